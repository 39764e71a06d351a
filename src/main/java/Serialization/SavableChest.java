/*
 * Snapshots a chest's gold and items for saving.
 */
package Serialization;

import Item.AbstractItem;

import Manager.ChestManager;

public class SavableChest extends SavableInventory {

    private int gold;

    public SavableChest() {
    }

    public SavableChest(ChestManager chestManager) {
        // The slot count equals the current item count, so every item fits the capacity check in
        // addItem.
        this("MyChest", chestManager.getItemList().size(), chestManager.getGold());
        for (AbstractItem i : chestManager.getItemList().values()) {
            addItem(i.getSavableItem());
        }
    }

    public SavableChest(String name, int nbSlot, int gold) {
        super(name, nbSlot);
        this.gold = gold;

    }

    @Override
    public String toString() {
        return super.toString() + " SavableChest{" + "gold=" + gold + '}';
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }
}
