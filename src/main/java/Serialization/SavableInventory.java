/*
 * Stores a list of saved items with a fixed slot count; addItem refuses items once that count is
 * reached. The constructor that takes an InventoryManager snapshots its items into 34 slots.
 */
package Serialization;

import Item.AbstractItem;

import Manager.InventoryManager;

import java.util.ArrayList;

public class SavableInventory extends SavableEntity {

    private int nbSlot;
    private ArrayList<SavableItem> inventory;

    public SavableInventory() {
    }

    public SavableInventory(InventoryManager manager) {
        this("inventory", 34);
        // Items past the 34th are dropped by addItem, with only a console message.
        for (AbstractItem i : manager.getItemList().values()) {
            this.addItem(i.getSavableItem());
        }
    }

    public SavableInventory(String name, int nbSlot) {
        super(name);
        // The slot count is also the list's initial capacity.
        inventory = new ArrayList<SavableItem>(nbSlot);
        this.nbSlot = nbSlot;
    }

    public SavableInventory(String name) {
        this(name, 34);
    }

    public final void addItem(SavableItem it) {
        // Over capacity, the item is dropped and the caller gets no error; with nbSlot 3 and three
        // items, a fourth is not added.
        if (inventory.size() < nbSlot) {
            inventory.add(it);
        } else {
            tl("Inventory is full !");
        }
    }

    public void clearInventory() {
        inventory.clear();
    }

    @Override
    public String printMe() {
        String s = "printMe() : inventory" + System.lineSeparator();
        for (SavableItem i : inventory) {
            s += i.printMe() + System.lineSeparator();
        }
        return s;
    }

    public String toString() {
        return "Inventory [name=" + name + ", itemList=" + inventory + "]";
    }

    public ArrayList<SavableItem> getInventory() {
        return inventory;
    }

    public void setInventory(ArrayList<SavableItem> inventory) {
        this.inventory = inventory;
    }

    public int getNbSlot() {
        return nbSlot;
    }
}
