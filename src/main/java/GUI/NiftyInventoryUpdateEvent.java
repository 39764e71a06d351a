package GUI;

import Enum.ObjectStateEnum;

import Item.AbstractItem;

/**
 * What an item manager sends to its observers (inventory, chest, trade and black market windows):
 * either an item whose slot must be filled or cleared, or a stat that changed. Exactly one of the
 * two is set; getItem() is null for a stat change.
 */
public class NiftyInventoryUpdateEvent {

    private AbstractItem item;
    private boolean toBeDisplayed;
    private ObjectStateEnum e;

    /**
     * A stat change.
     *
     * @param e the stat that changed
     */
    public NiftyInventoryUpdateEvent(ObjectStateEnum e) {
        this.e = e;
    }

    /**
     * A slot change.
     *
     * @param item the item whose slot changed
     * @param toBeDisplayed true when the item is put in its slot, false when it leaves it
     */
    public NiftyInventoryUpdateEvent(AbstractItem item, boolean toBeDisplayed) {
        this.item = item;
        this.toBeDisplayed = toBeDisplayed;
    }

    public AbstractItem getItem() {
        return item;
    }

    public boolean isToBeDisplayed() {
        return toBeDisplayed;
    }

    public ObjectStateEnum getE() {
        return e;
    }
}
