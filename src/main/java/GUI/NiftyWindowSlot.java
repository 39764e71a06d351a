/*
 * Adds to the window a map from integer index to item slot widgets and keeps each slot's icon,
 * rarity halo, tooltip, lock marker and usability flag in step with the item it shows.
 * registerBackedItem stores a slot under an index and can position it,
 * updateWindowAbstractItemSlot fills or empties one slot, and resetLockedInvSlot and openAction
 * sweep every registered slot to refresh lock markers and usability against the player's template
 * eligibility.
 */
package GUI;

import Item.AbstractItem;
import Item.QuestItem;
import Item.Stuff;

import Main.Storage;

import de.lessvoid.nifty.elements.render.ImageRenderer;

import java.util.HashMap;

public abstract class NiftyWindowSlot extends NiftyWindow {

    /**
     * Keyed by slot index; registering under an index already in use replaces the earlier slot.
     */
    protected HashMap<Integer, NiftyBackedItem> slotList = new HashMap<Integer, NiftyBackedItem>();

    public NiftyWindowSlot(String id, String x, String y) {
        super(id, x, y);
    }

    public NiftyWindowSlot(String id, String x, String y, String closeButX, String closeButY) {
        super(id, x, y, closeButX, closeButY);
    }

    /**
     *
     * @param title1 Text displayed on the first title label
     * @param title2 Text displayed on the second title label
     * @param dialog Text displayed under the title
     * @param x distance axis x frame
     * @param y distance axis y frame
     */
    public NiftyWindowSlot(String id, String title1, String title2, final String dialog, String x, String y) {
        super(id, title1, title2, dialog, x, y);
    }

    public NiftyBackedItem registerBackedItem(NiftyBackedItem slot, int index) {
        return registerBackedItem(slot, index, -1, -1);
    }

    /**
     * -1 means leave that axis alone: (slot, 4, 40, -1) stores slot at index 4, sets x to "40" and
     * keeps y, so -1 itself can't be set as a coordinate here.
     */
    public NiftyBackedItem registerBackedItem(NiftyBackedItem slot, int index, int x, int y) {
        slotList.put(index, slot);
        if (x != -1) {
            slot.x("" + x);
        }
        if (y != -1) {
            slot.y("" + y);
        }
        return slot;
    }

    public void updateWindowAbstractItemSlot(NiftyBackedItem slot, boolean toBeDisplayed, AbstractItem item) {
        // Empty case: blank icon, rank-0 halo, no backed item, N/A tooltip, hidden lock and
        // usable, so an empty slot never shows as unusable.
        if (!toBeDisplayed) {
            slot.getImageElement().getRenderer(ImageRenderer.class).setImage(NiftyModule.emptySlot);
            slot.getHaloElement().getRenderer(ImageRenderer.class).setImage(NiftyModule.nifty.createImage("/Interface/Hud/Item/ICO-halo_0.png", false));
            slot.setBackedItem(null);
            updateToolTip(slot.getImageElement(), "N/A");
            slot.getLockedElement().hide();
            slot.setNotUsable(false);

        } else {
            // item must be non-null here; it is stored first because the halo and usability checks
            // read it back through getAbstractItem.
            slot.setBackedItem(item);
            slot.getLockedElement().setVisible(item.isLocked());
            slot.getImageElement().getRenderer(ImageRenderer.class).setImage(NiftyModule.getAbstractItemHudIco(item));
            // Halo choice: quest items get the rank-0 halo, unique items a dedicated one, others
            // the file named by the rank ordinal, e.g. ordinal 2 gives ICO-halo_2.png.
            if (slot.getAbstractItem() instanceof QuestItem) {
                slot.getHaloElement().getRenderer(ImageRenderer.class).setImage(NiftyModule.nifty.createImage("/Interface/Hud/Item/ICO-halo_0.png", false));
            } else if (slot.getAbstractItem().isUniqueItem()) {
                slot.getHaloElement().getRenderer(ImageRenderer.class).setImage(NiftyModule.nifty.createImage("/Interface/Hud/Item/ICO-halo_unique.png", false));
            } else {
                slot.getHaloElement().getRenderer(ImageRenderer.class).setImage(NiftyModule.nifty.createImage("/Interface/Hud/Item/ICO-halo_" + item.getRank().ordinal() + ".png", false));
            }
            // Tooltip text is the item's own description for the current player level.
            updateToolTip(slot.getImageElement(), item.printMe(Storage.getPlayer().getLvl()));

            // Only Stuff can be marked unusable, when the player fails the eligibility check for
            // its template list.
            if (slot.getAbstractItem() instanceof Stuff) {
                Stuff stuff = (Stuff) slot.getAbstractItem();
                slot.setNotUsable(!NiftyModule.savablePlayer.isTemplateElligible(stuff.getTemplateList()));
            } else {
                slot.setNotUsable(false);
            }
        }
    }

    /**
     * Unlike openAction, this also clears the locked flag on each item, then hides every lock
     * marker and recomputes usability.
     */
    public void resetLockedInvSlot() {
        for (NiftyBackedItem n : slotList.values()) {
            n.getLockedElement().hide();
            if (n.getAbstractItem() != null) {
                n.getAbstractItem().setLocked(false);
                if (n.getAbstractItem() instanceof Stuff) {
                    Stuff stuff = (Stuff) n.getAbstractItem();
                    n.setNotUsable(!NiftyModule.savablePlayer.isTemplateElligible(stuff.getTemplateList()));
                } else {
                    n.setNotUsable(false);
                }
            } else {
                n.setNotUsable(false);
            }

        }
    }

    /**
     * Shows the lock marker of each locked slot and refreshes whether its item is usable
     */
    @Override
    public void openAction() {
        for (NiftyBackedItem n : slotList.values()) {
            if (!n.isLocked()) {
                n.getLockedElement().setVisible(false);
            } else {
                n.getLockedElement().setVisible(true);
            }
            // Same usability rule as updateWindowAbstractItemSlot: empty slots and items other
            // than Stuff count as usable.
            if (n.getAbstractItem() != null) {
                if (n.getAbstractItem() instanceof Stuff) {
                    Stuff stuff = (Stuff) n.getAbstractItem();
                    n.setNotUsable(!NiftyModule.savablePlayer.isTemplateElligible(stuff.getTemplateList()));
                } else {
                    n.setNotUsable(false);
                }
            } else {
                n.setNotUsable(false);
            }

        }
    }

    public HashMap<Integer, NiftyBackedItem> getSlotList() {
        return slotList;
    }

    public void setSlotList(HashMap<Integer, NiftyBackedItem> slotList) {
        this.slotList = slotList;
    }

    /**
     * Null for an index never registered.
     */
    public NiftyBackedItem getNiftyBackedItem(int index) {
        return slotList.get(index);
    }

}
