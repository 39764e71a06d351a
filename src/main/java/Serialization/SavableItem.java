/*
 * Adds a slot index and six permission flags to a saved named object with a level. Each flag
 * starts as true.
 */
package Serialization;

public class SavableItem extends SavableGameObject {

    protected int slotIndex;
    protected boolean canBeStuffed = true;
    protected boolean canBeDroped = true;
    protected boolean canBeTraded = true;
    protected boolean canBeArcanised = true;
    protected boolean canBeSold = true;
    protected boolean canBeDestroyed = true;

    public SavableItem() {
    }

    /**
     * The level goes into userData through SavableGameObject, and five flags are set to true
     * again; canBeArcanised keeps its field value of true.
     */
    public SavableItem(String name, float lvl, int slotIndex) {
        super(name, lvl);
        this.slotIndex = slotIndex;
        canBeDestroyed = true;
        canBeDroped = true;
        canBeSold = true;
        canBeStuffed = true;
        canBeTraded = true;
    }

    public SavableItem(String name) {
        // Level 1 and slot 0.
        this(name, 1, 0);
    }

    @Override
    public String printMe() {
        // The level is not printed separately; it appears only inside userData.
        return "name=" + name + ", slotIndex=" + slotIndex + ", userData=" + userData;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public boolean isCanBeStuffed() {
        return canBeStuffed;
    }

    public void setCanBeStuffed(boolean canBeStuffed) {
        this.canBeStuffed = canBeStuffed;
    }

    public boolean isCanBeDroped() {
        return canBeDroped;
    }

    public void setCanBeDroped(boolean canBeDroped) {
        this.canBeDroped = canBeDroped;
    }

    public boolean isCanBeTraded() {
        return canBeTraded;
    }

    public void setCanBeTraded(boolean canBeTraded) {
        this.canBeTraded = canBeTraded;
    }

    public boolean isCanBeSold() {
        return canBeSold;
    }

    public void setCanBeSold(boolean canBeSold) {
        this.canBeSold = canBeSold;
    }

    public boolean isCanBeDestroyed() {
        return canBeDestroyed;
    }

    public void setCanBeDestroyed(boolean canBeDestroyed) {
        this.canBeDestroyed = canBeDestroyed;
    }

    public boolean isCanBeArcanised() {
        return canBeArcanised;
    }

    public void setCanBeArcanised(boolean canBeArcanised) {
        this.canBeArcanised = canBeArcanised;
    }
}
