/*
 * Base state and helpers shared by every item: level, rank, quality, a string-keyed stat map,
 * inventory and shortcut slot positions, and permission flags for stuffing, dropping, trading,
 * arcanising, selling and destroying. Subclasses supply the cost, short name, icon name and
 * savable form. The base turns the cost into a sell price and prefers a unique name for display.
 * Level drives the scaling helpers: getScaleLaddderLvl maps level to a fraction, getHeritedCoef
 * caps that fraction by the owner's level, and the cut and round helpers format scaled stat
 * numbers for display.
 */
package Item;

import Enum.RankEnum;

import Interaction.Interaction_2;

import Serialization.SavableItem;

import com.jme3.math.FastMath;

import java.util.HashMap;

/**
 * Abstract item object
 */
public abstract class AbstractItem extends Interaction_2 {

    protected int lvl; //lvl d'item
    protected RankEnum rank;
    protected float qual; // 0 - 1
    protected String uniqueName = null; // unique appelation
    protected boolean tradeLocked = false;
    protected boolean canBeStuffed = true; //Les évents sont-ils bindable à cette item ?
    protected boolean canBeDroped = true; //Peux tomber sur un mob ?
    protected boolean canBeTraded = true; //Peux être échangé ?
    protected boolean canBeArcanised = true; //Peux être modifier par un orbe ?
    protected boolean canBeSold = true; //Peux être vendu ?
    protected boolean canBeDestroyed = true;
    protected boolean uniqueItem;    //Si unique
    protected int slotIndex = -1; //Position global dans l'inventaire
    // -1 signifie qu'il n'est pas placé dans un slot précis.
    protected HashMap<String, Float> stats = new HashMap<>();
    protected int shortCutSlotIndex = -1; //The index de la raccourci si en a une, -1 sinon.
    protected boolean locked;

    public AbstractItem(){ }

    /**
     * Sets the name field inherited from Interaction_2 along with level, rank and quality; all
     * flags keep their field defaults.
     */
    protected AbstractItem(String name, int lvl, RankEnum rank, float qual) {
        this.name = name;
        this.lvl = lvl;
        this.qual = qual;
        this.rank = rank;
    }

    public abstract int getCost(boolean pvp);

    public abstract String getShortName();

    public abstract String getFormatedIcoName();

    public abstract SavableItem getSavableItem();

    /**
     * Return the item's uniqueName if present else the name.
     *
     * @return String
     */
    public String getDisplayName() {
        // A unique name set through setUniqueName takes precedence; otherwise the inherited name
        // is returned.
        if (uniqueName != null) {
            return uniqueName;
        }
        return super.getName();
    }

    /**
     * @return int - The sell vendeur price for a item.
     */
    public int getSellPrice() {
        // Sell price is 8% of the non-PvP cost, truncated: a cost of 1000 gives 80, and any cost
        // below 13 gives 0.
        return (int) (getCost(false) * 0.080f);
    }

    //values manipulators
    public void setValue(String key, float value) {
        // Replaces any earlier value stored under the same key.
        stats.put(key, value);
    }

    public float getValue(String key) {
        // A stat that was never set reads as 0 instead of failing when a null is unboxed.
        if (stats.containsKey(key)) {
            return stats.get(key);
        }
        return 0;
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

    public boolean isCanBeArcanised() {
        return canBeArcanised;
    }

    public void setCanBeArcanised(boolean canBeArcanised) {
        this.canBeArcanised = canBeArcanised;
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

    public boolean isTradeLocked() {
        return tradeLocked;
    }

    public void setTradeLocked(boolean tradeLocked) {
        this.tradeLocked = tradeLocked;
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    /**
     * Returns the live map, so changes made through it are seen by getValue and by the printing
     * code.
     */
    public HashMap<String, Float> getStats() {
        return stats;
    }

    public void setStats(HashMap<String, Float> stats) {
        this.stats = stats;
    }

    public RankEnum getRank() {
        return rank;
    }

    public void setRank(RankEnum rank) {
        this.rank = rank;
    }

    public float getQual() {
        return qual;
    }

    public void setQual(float qual) {
        this.qual = qual;
    }

    /**
     * Calculate and return the scaling factor of this item's level (lvl / 100).
     *
     * @return float
     */
    public float getScaleLaddderLvl() {
        // Level 60 gives 0.6; level 100 gives exactly 1.
        return getLvl() / 100f;
    }

    public float getHeritedCoef(int ownerlvl) {
        // Uses the item's own level fraction unless the owner is lower, in which case the owner's
        // level sets the fraction; the result is clamped to 0..1. Example: item 60 with owner 40
        // gives 0.4, with owner 80 gives 0.6; item 150 with owner 200 gives 1.5, clamped to 1.
        float c = getScaleLaddderLvl();
        if (ownerlvl < getLvl()) {
            c = ownerlvl / 100f;
        }

        return FastMath.clamp(c, 0, 1);
    }

    public float getCutValue(float value) {
        return getCutValue(value, 10f);
    }

    public float getCutValue(float value, float digit) {
        // Truncates toward zero at the precision given by digit: 3.57 with digit 10 becomes 35.7,
        // is cast to 35, then divided to 3.5; -3.57 gives -3.5. The int cast binds to i before the
        // float division.
        float i = value * digit;
        return (int) i / digit;
    }

    public int getRoundedValue(float value) {
        // Rounds half up to the nearest int: 2.5 gives 3, -2.5 gives -2.
        return Math.round(value);
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
        // Every call, even one with null, also flags the item as unique.
        setUniqueItem(true);
    }

    public boolean isUniqueItem() {
        return uniqueItem;
    }

    public void setUniqueItem(boolean uniqueItem) {
        this.uniqueItem = uniqueItem;
    }

    public int getShortCutSlotIndex() {
        return shortCutSlotIndex;
    }

    public void setShortCutSlotIndex(int shortCutSlotIndex) {
        this.shortCutSlotIndex = shortCutSlotIndex;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean isLocked) {
        this.locked = isLocked;
    }
}
