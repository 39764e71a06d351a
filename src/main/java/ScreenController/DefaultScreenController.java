/*
 * Routes Nifty GUI callbacks from the default screen to game modules: black-market bidding and
 * auction setup, quest-log tiers, skill training, zone portals, mini-group HUD slots and inventory
 * clicks. Most handlers forward straight to a static NiftyModule component, so the controller
 * itself holds only three pieces of state: the selected seller slot, the last announced ZonePortal
 * and the mini-group slot map. Inventory clicks are queued on the application thread and resolved
 * by checking which frame is visible. Destroy and consume actions are stored in delayedAction and
 * wait behind a confirmation popup. selectSellerSlot and blackMarketBid write selectedSellerSlot,
 * and buy reads it.
 */
package ScreenController;

import BlackMarket.Auction;
import BlackMarket.TimeLengthEnum;

import Entity.GameCharacter;

import GUI.NiftyBackedItem;
import GUI.NiftyMiniGroupSlot;
import GUI.NiftyModule;

import Item.AbstractItem;
import Item.ModifierItem;
import Item.Stuff;

import Main.Storage;

import Tools.Tools_2;

import Trigger.ZonePortal;

import com.jme3.app.SimpleApplication;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.NiftyEventSubscriber;
import de.lessvoid.nifty.controls.CheckBoxStateChangedEvent;
import de.lessvoid.nifty.controls.SliderChangedEvent;
import de.lessvoid.nifty.effects.EffectEventId;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.screen.Screen;

import java.util.HashMap;
import java.util.Observable;
import java.util.concurrent.Callable;
import java.util.logging.Level;

public class DefaultScreenController extends AbstractCustomScreenController{

    /**
     * Slots are keyed by their own getId, so registering a second slot with the same id replaces
     * the first. HashMap iteration order is unspecified, so loops over values() visit slots in no
     * guaranteed order.
     */
    public HashMap<String, NiftyMiniGroupSlot> miniGroup = new HashMap<>();
    /**
     * Element last chosen by selectSellerSlot or blackMarketBid. buy expects its id to end in
     * "#index", while blackMarketBid expects the whole id to parse as an integer.
     */
    public Element selectedSellerSlot;
    /**
     * Set by update when a ZonePortal is observed. Both portal actions catch any exception,
     * including one raised while zp is still null, and log it instead of throwing.
     */
    public ZonePortal zp;

    public DefaultScreenController(SimpleApplication app) {
        super(app);
        this.soundElligible = true;
    }

    @Override
    public void customBind(Nifty nifty, Screen screen) {
    }

    public void onStartScreen() {
    }

    public void onEndScreen() {
    }

    /**
     * Every event from a control whose id matches slider.* ends up in sliderAction, whose body is
     * empty here.
     */
    @NiftyEventSubscriber(pattern="slider.*")
    public void onSliderChange(final String id, final SliderChangedEvent event) {
        sliderAction(id, event);
    }

    public void sliderAction(String id, SliderChangedEvent event) {
    }

    /**
     * The current radio button is deselected before the enum changes and reselected after it.
     * value must be the exact name of a TimeLengthEnum constant, or valueOf throws
     * IllegalArgumentException after the deselection has already run.
     */
    public void setLengthEnum(String id, String value) {
        NiftyModule.blackMarket.deselectRadioButton(id);
        NiftyModule.blackMarket.setTimeLengthEnum(TimeLengthEnum.valueOf(value));
        NiftyModule.blackMarket.selectRadioButton(id);
    }

    public void plusGold(String id) {
        NiftyModule.blackMarket.plusGold(id);
    }

    public void lessGold(String id) {
        NiftyModule.blackMarket.lessGold(id);
    }

    /**
     * Also records the clicked element as selectedSellerSlot. Its id must parse as an integer, or
     * Integer.valueOf throws NumberFormatException. Only ids above 4 lead to a bid: "7" proceeds,
     * while "3" is ignored. The effect and sound play only when makeBid returns true.
     */
    public void blackMarketBid(String id) {
        selectedSellerSlot = screen.findElementByName(id);
        if (selectedSellerSlot != null) {
            int slotId = Integer.valueOf(selectedSellerSlot.getId());
            if (slotId > 4) {
                Auction a = NiftyModule.blackMarket.getSlot(selectedSellerSlot).getAuction();
                if (NiftyModule.blackMarket.makeBid(a)) {
                    selectedSellerSlot.startEffect(EffectEventId.onCustom);
                    playSound("item_gold");
                }
            }
        }
    }

    /**
     * Ids are compared ignoring case, and other check_ ids are ignored. A checked GOLD_STEP box
     * sets step 1, and an unchecked one sets 0.
     */
    @NiftyEventSubscriber(pattern="check_.*")
    public void onCheckBoxStateChange(final String id, final CheckBoxStateChangedEvent event) {
        if (id.equalsIgnoreCase("check_cashBid")) {
            NiftyModule.blackMarket.setCashBid(event.isChecked());
        } else if (id.equalsIgnoreCase("check_GOLD_STEP")) {
            NiftyModule.blackMarket.setGoldStep(event.isChecked() ? 1 : 0);
        }
    }

    public void releaseFromBid() {
        NiftyModule.blackMarket.releaseFromBid();
    }

    public void submitAuction() {
        NiftyModule.blackMarket.performNewAuction();
    }

    public void loadQuest(String id) {
        NiftyModule.questLog.loadQuest(id);
    }

    /**
     * The tier must be computed before loadTier runs, otherwise the old tier would be reloaded.
     */
    public void loadPrevTier() {
        NiftyModule.questLog.computePrevTier();
        NiftyModule.questLog.loadTier();
    }

    public void loadNextTier() {
        NiftyModule.questLog.computeNextTier();
        NiftyModule.questLog.loadTier();
    }

    public void loadSkill(String name) {
        NiftyModule.lanneTia.loadSkill(name);
    }

    /**
     * The index arrives from the GUI as a string. A non-numeric value makes parseInt throw
     * NumberFormatException, and the same holds for the two methods below.
     */
    public void minorMethod(String index) {
        NiftyModule.lanneTia.unTrain(Integer.parseInt(index));
    }

    public void majorMethod(String index) {
        NiftyModule.lanneTia.train(Integer.parseInt(index));
    }

    public void maxMethod(String index) {
        NiftyModule.lanneTia.trainToMax(Integer.parseInt(index));
    }

    public void saveLanneTia() {
        NiftyModule.lanneTia.save();
    }

    public void resetLanneTia() {
        NiftyModule.lanneTia.reset();
    }

    public void respeLanneTia() {
        NiftyModule.lanneTia.respe();
    }

    /**
     * Only prints the skill name; no skill is fired here.
     */
    public void fireSkill(String name) {
        System.out.println(name);
    }

    /**
     * Only prints to standard output.
     */
    public void teleporterAction(String name) {
        System.out.println("fire teleporterAction " + name);
    }

    @Override
    public void updateInteractMode() {
    }

    /**
     * Observer callback that handles only ZonePortal arguments. It keeps the portal for the later
     * trigger and activate calls and runs the mask-layer effect on whatever screen is current.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof ZonePortal) {
            zp = (ZonePortal)arg;
            startZonePortalEffect(nifty.getCurrentScreen().findElementByName("zonePortalMaskLayer"));
        }
    }

    /**
     * The layer is made visible before the onCustom and onShow effects start, in that order.
     */
    public void startZonePortalEffect(final Element maskLayer) {
        maskLayer.setVisible(true);
        maskLayer.startEffect(EffectEventId.onCustom);
        maskLayer.startEffect(EffectEventId.onShow);
    }

    public void triggerZonePortal() {
        try {
            zp.trigger();
        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);
        }
    }

    public void activateZonePortal() {
        try {
            zp.getTeleportControl().setActive(true);
        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);
        }
    }

    public void test(String id) {
        tl("test from " + id, Level.WARNING);
    }

    /**
     * Returns the same slot it was given, so callers can register and use it in one expression.
     */
    public NiftyMiniGroupSlot registerMiniGroupSlot(NiftyMiniGroupSlot miniGroup) {
        this.miniGroup.put(miniGroup.getId(), miniGroup);
        return miniGroup;
    }

    /**
     * Linear scan that compares character ids, so its cost grows with the number of registered
     * slots.
     */
    public boolean isAlreadyAddToMiniGroup(int id) {
        for (NiftyMiniGroupSlot s : miniGroup.values()) {
            if (s.getCharacterId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds the character to the first free slot the iteration meets. If no slot is free, nothing
     * is bound and nothing is reported.
     */
    public void bindPlayerToMiniGroup(GameCharacter p) {
        for(NiftyMiniGroupSlot s : miniGroup.values()) {
            if (s.isFree()) {
                s.setGameCharacter(p);
                break;
            }
        }
    }

    /**
     * Stops this controller from observing the character before clearing the slot, so later
     * notifications from that character no longer reach update.
     */
    public void removePlayerFromMiniGroupSlot(NiftyMiniGroupSlot s, GameCharacter p) {
        p.getObserver().deleteObserver(this);
        s.removeGameCharacter();
    }

    /**
     * Mini-group slots are checked first, and the early return means a grouped character's map
     * spot is left untouched. Otherwise the map element named "MapCharacterSpot_" plus the
     * character id is removed, if it exists.
     */
    public void removePlayerFromHud(GameCharacter p) {
        for(NiftyMiniGroupSlot s : miniGroup.values()) {
            if (s.getCharacterId() == p.getId()) {
                removePlayerFromMiniGroupSlot(s, p);
                return;
            }
        }
        Element e = screen.findElementByName("MapCharacterSpot_" + p.getId());
        if (e != null) {
            NiftyModule.map.removePlayerSlot(e);
        }
    }

    /**
     * The work runs later on the application thread through enqueue. The surrounding try covers
     * only the enqueue call itself: an exception thrown inside call ends up in the returned
     * Future, which is discarded.
     */
    public void manageInventorySlot(final String id) {
        try {
            app.enqueue(new Callable() {
                @Override
                public Object call() throws Exception {
                    boolean chestFrameVisible = false;
                    boolean merchantFrameVisible = false;
                    boolean tradeFrameVisible = false;
                    boolean blackMarketFrameVisible = false;
                    // Each frame counts as hidden when its element is absent from the screen.
                    if (screen.findElementByName("merchantFrame") != null) {
                        merchantFrameVisible = screen.findElementByName("merchantFrame").isVisible();
                    }
                    
                    if (screen.findElementByName("chestFrame") != null) {
                        chestFrameVisible = screen.findElementByName("chestFrame").isVisible();
                    }
                    
                    if (screen.findElementByName("tradeFrame") != null) {
                        tradeFrameVisible = screen.findElementByName("tradeFrame").isVisible();
                    }
                    
                    if (screen.findElementByName("BlackMarketFrame") != null) {
                        blackMarketFrameVisible = screen.findElementByName("BlackMarketFrame").isVisible();
                    }
                    
                    // Ids take the form name#index, so "inventory#12" gives index 12 with fromInv
                    // true. Ids without "#" do nothing. The source is chosen by substring in this
                    // order: "inventory", "trade", "Market", and otherwise the chest. Every source
                    // except the inventory resets the interact mode to "0".
                    if (id.contains("#")) {
                        final int index = Integer.valueOf(id.split("#")[1]);
                        boolean fromInv = id.contains("inventory");
                        NiftyBackedItem niftyBackedItem = null;
                        final Object item;
                        if (fromInv) {
                            niftyBackedItem = NiftyModule.inventory.getSlotList().get(index);
                        } else if (id.contains("trade")) {
                            niftyBackedItem = NiftyModule.trade.getSlotList().get(index);
                            interactMode("0");
                        } else if (id.contains("Market")) {
                            niftyBackedItem = NiftyModule.blackMarket.getNiftyBackedItem(index);
                            interactMode("0");
                        } else {
                            niftyBackedItem = NiftyModule.chest.getSlotList().get(index);
                            interactMode("0");
                        }
                        // An empty slot has a null backed item and the click is ignored.
                        item = niftyBackedItem.getBackedItem();
                        if (item != null) {
                            final AbstractItem aItem = (AbstractItem) item;
                            // inventory slots 0..9 hold equipped stuff
                            if (NiftyModule.interactMode == 2 && fromInv && index > 9) {
                                // In interact mode 2, a bag item is not removed right away. The
                                // removal is stored in delayedAction and runs only if the popup is
                                // confirmed.
                                delayedAction = new Callable() {
                                    @Override
                                    public Object call() {
                                        Storage.getPlayer().getItemManager().remove(aItem);
                                        return null;
                                    }
                                };
                                showPopup("Do you really want to destroy " + item + " ?");
                            } else if (NiftyModule.interactMode == 1 && fromInv && merchantFrameVisible) {
                                if (index > 9) {
                                    sell((AbstractItem)item, index); 
                                }
                                return null;
                            } else if (chestFrameVisible) {
                                if (fromInv) {
                                    if (aItem.getSlotIndex() <= 9) {
                                        if (Storage.getPlayer().getItemManager().isFull()) {
                                            tl("manageInventorySlot() : Chest is full !", Level.INFO);
                                            return null;
                                        } else {
                                            Storage.getPlayer().getItemManager().unEquip((Stuff)aItem);
                                        }
                                    } else {
                                        if (NiftyModule.chestManager.isFull()) {
                                            tl("manageInventorySlot() : Chest is full !", Level.INFO);
                                            return null;
                                        } else {
                                            Storage.getPlayer().getItemManager().remove(aItem);
                                            NiftyModule.chestManager.add(aItem);
                                        }
                                    }
                                } else {
                                    if (Storage.getPlayer().getItemManager().isFull()) {
                                        tl("manageInventorySlot() : Inventory is full !", Level.INFO);
                                        return null;
                                    } else {
                                        NiftyModule.chestManager.remove(aItem);
                                        Storage.getPlayer().getItemManager().add(aItem);
                                    }
                                }
                            } else if (tradeFrameVisible) {
                                if (fromInv) {
                                    if (aItem.getSlotIndex() <= 9) {
                                        if (Storage.getPlayer().getItemManager().isFull()) {
                                            tl("manageInventorySlot() : Chest is full !", Level.INFO);
                                            return null;
                                        } else {
                                            Storage.getPlayer().getItemManager().unEquip((Stuff)aItem);
                                        }
                                    } else {
                                        if (NiftyModule.tradeManager.isFull()) {
                                            tl("manageInventorySlot() : Trade is full !", Level.INFO);
                                            return null;
                                        } else {
                                            Storage.getPlayer().getItemManager().remove(aItem);
                                            NiftyModule.tradeManager.add(aItem);
                                        }
                                    }
                                } else {
                                    if (Storage.getPlayer().getItemManager().isFull()) {
                                        tl("manageInventorySlot() : Inventory is full !", Level.INFO);
                                        return null;
                                    } else {
                                        NiftyModule.tradeManager.remove(aItem);
                                        Storage.getPlayer().getItemManager().add(aItem);
                                    }
                                }
                            } else if (blackMarketFrameVisible) {
                                if (!niftyBackedItem.isLocked()) {
                                    NiftyModule.blackMarket.pushNewItemForBid(niftyBackedItem);
                                }
                            } else {
                                // With no frame open, Stuff is toggled by its index: index 3
                                // unequips and index 15 equips. A ModifierItem is consumed only
                                // after the popup is confirmed. Any other item type does nothing.
                                if (aItem instanceof Stuff) {
                                    if (index <= 9) {
                                        Storage.getPlayer().getItemManager().unEquip((Stuff) aItem);
                                    } else {
                                        Storage.getPlayer().getItemManager().equip((Stuff) aItem);
                                    }
                                } else if (aItem instanceof ModifierItem) {
                                    delayedAction = new Callable() {

                                        @Override
                                        public Object call() {
                                            Storage.getPlayer().getSkillManager().consumeAndDestroyItem((ModifierItem)aItem, Storage.getPlayer());
                                            return null;
                                        }
                                    };
                                    showPopup("Confirm the use of " + aItem + " ? ");
                                }
                            }
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);
        }
    }

    /**
     * Resets the interact mode to 0 before doing anything else. A full inventory stops the
     * purchase before the selection is even read.
     */
    public void buy() {
        NiftyModule.interactMode = 0;
        updateInteractMode();
        if (Storage.getPlayer().getItemManager().isFull()) {
            tl("buy() : Inventory is full !", Level.INFO);
        } else {
            AbstractItem item = null;
            if (selectedSellerSlot == null) {
                return;
            }
            // The merchant index follows the "#", so "merchant#2" buys slot 2. The merchant's item
            // class decides whether the modifier-item or stuff getter is used.
            int slotId = Integer.valueOf(selectedSellerSlot.getId().split("#")[1]);
            if (NiftyModule.merchant.getItemClassType() == ModifierItem.class) {
                item = NiftyModule.merchant.getModifierItem(slotId);
            } else {
                item = NiftyModule.merchant.getStuff(slotId);
            }
            if (item != null) {
                // Gold is kept in chestManager, and the full getCost(false) is compared and then
                // subtracted.
                if (NiftyModule.chestManager.getGold() >= item.getCost(false)) {
                    NiftyModule.chestManager.substractGold(item.getCost(false));
                    tl("buy() : you bought " + item.getLogName() + " for " + item.getCost(false) + " gold(s).", Level.INFO);
                    Storage.getPlayer().getItemManager().add(item);
                    Storage.getSoundsManager().playSoundFromList("item_gold");
                } else {
                    tl("buy() : you can't afford " + item.getLogName() + " ! playerGold=" + NiftyModule.chestManager.getGold() + ", needed=" + item.getCost(false), Level.INFO);
                }
            } else {
                tl("buy() : stuff does not exist !", Level.WARNING);
            }
        }
    }

    public void sell(AbstractItem item, int index) {
        if (item != null) {
            // The payout is a quarter of the cost, truncated by the int cast: cost 30 gives 7.5
            // and pays 7. The item is removed by slot index, not by reference.
            NiftyModule.chestManager.addGold((int) (item.getCost(false) * 0.25f));
            tl("sell() : you sold " + item.getLogName() + " for " + item.getCost(false) + " gold(s).", Level.INFO);
            Storage.getPlayer().getItemManager().remove(index);
            Storage.getSoundsManager().playSoundFromList("item_gold");
        } else {
            tl("sell() : stuff does not exist !", Level.WARNING);
        }
    }

    /**
     * The custom effect on the previous selection is stopped before the selection is replaced. It
     * restarts only when startCustom equals "true", ignoring case.
     */
    public void selectSellerSlot(String id, final String startCustom) {
        if (selectedSellerSlot != null) {
            selectedSellerSlot.stopEffect(EffectEventId.onCustom);
        }
        selectedSellerSlot = screen.findElementByName(id);
        if (startCustom.equalsIgnoreCase("true")) {
            selectedSellerSlot.startEffect(EffectEventId.onCustom);
        }
    }
}
