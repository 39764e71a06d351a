/*
 * Shows a merchant window with ten item slots in two columns of five, a money display, and Buy and
 * Sell buttons. customBind must run first, because it caches the money text renderer, the second
 * title, and the slot and currency images. updateList then takes a MerchantStore and switches the
 * currency between PvP and normal. It fills each slot from the store's map by keys item0 to item9
 * and hides the rest. As an Observer, the class refreshes the money text on Integer notifications,
 * and the index getters return item instances that AbstractItemManager builds from store entries.
 */
package GUI;

import Interaction.MerchantStore;

import Item.AbstractItem;
import Item.ConsommableItem;
import Item.ModifierItem;
import Item.Stuff;

import Main.Storage;

import Manager.AbstractItemManager;

import Serialization.SavableConsommable;
import Serialization.SavableStuff;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.effects.EffectEventId;
import de.lessvoid.nifty.effects.Effect;
import de.lessvoid.nifty.effects.impl.Hint;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.ImageRenderer;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.render.NiftyImage;
import de.lessvoid.nifty.screen.Screen;

import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

public class NiftyMerchant extends NiftyWindow implements Observer {

    /**
     * store is set by updateList and is null until then. update ignores notifications while it is
     * null, but updateSlotImage and the getters dereference it.
     */
    MerchantStore store;
    TextRenderer playerMoney;
    NiftyImage imageMoneyPvp;
    NiftyImage imageMoneyNormal;
    NiftyImage imagePvpSlotOn, imagePvpSlotOff;
    NiftyImage imageSlotOn, imageSlotOff;
    /**
     * pvpStore is static, so every instance shares it. It holds the value from the latest
     * updateList call on any instance.
     */
    static boolean pvpStore;

    public NiftyMerchant(String windowTitle, String title, String dialog) {
        super("merchantFrame", windowTitle, title, dialog, "0px", "0px");
        this.backgroundImage("Interface/Gui/GUI-seller_frame.png");

        this.main.childLayoutHorizontal();
        this.main.y("85px");
        this.main.x("33px");
        this.main.valignCenter();
        this.main.panel(new PanelBuilder() {
            {

                childLayoutVertical();
                valignCenter();
                alignLeft();
                width("50%");
                height("100%");
                this.visibleToMouse(true);
                // Indices 0-4 go in the left column and 5-9 in the right. updateList looks up
                // elements by names ending in these indices.
                for (int i = 0; i < 5; i++) {
                    final int index = i;
                    panel(new SellerSlot(index));
                }
            }
        });
        this.main.panel(new PanelBuilder() {
            {

                childLayoutVertical();
                valignCenter();
                alignLeft();
                width("50%");
                height("100%");
                for (int i = 5; i < 10; i++) {
                    final int index = i;
                    panel(new SellerSlot(index));
                }
            }
        });

        this.bot.panel(new PanelBuilder() {
            {

                childLayoutAbsolute();
                width("100%");
                // updateList finds this image by id and swaps it between the normal and PvP
                // currency images.
                image(new ImageBuilder("mt_merchant_money_img") {
                    {
                        x("0");
                        y("7");
                        width("114");
                        height("28");
                        imageMode("Normal");
                        filename("/Interface/Gui/GUI-amount.png");
                    }
                });

                // The initial number is only a placeholder until updateList or update writes the
                // real amount.
                text(new TextBuilder("mt_merchant_player_money") {
                    {
                        x("10");
                        y("11");
                        width("70px");
                        height("15px");
                        wrap(true);
                        text("100000");
                        font("Interface/Fonts/ChaosDialog.fnt");
                        alignCenter();
                        textHAlignRight();
                        textVAlignCenter();
                    }
                });

                panel(new NiftyButton("Buy", "buy()", 1, "120", "5", "90", "34"));
                // closeAction sets NiftyModule.interactMode back to NORMALMODE.
                panel(new NiftyButton("Sell", "interactMode(1)", 1, "210", "5", "90", "34"));
            }
        });
    }

    /**
     * customBind must have run, because playerMoney and title2 come from it.
     */
    public final void updateList(Nifty nifty, Screen screen, MerchantStore store) {
        this.store = store;
        pvpStore = store.isPvpStore();
        title2.getRenderer(TextRenderer.class).setText(store.getName() + "'s store");

        Element elemntMoney = screen.findElementByName("mt_merchant_money_img");
        // PvP stores show the player's Pp resource, and other stores show the chest manager's
        // gold.
        if (store.isPvpStore()) {
            elemntMoney.getRenderer(ImageRenderer.class).setImage(imageMoneyPvp);
            playerMoney.setText("" + Storage.getPlayer().getRessource().getPp());
        } else {
            elemntMoney.getRenderer(ImageRenderer.class).setImage(imageMoneyNormal);
            playerMoney.setText("" + NiftyModule.chestManager.getGold());
        }

        NiftyImage img_sellerSlot;

        if (store.isPvpStore()) {
            img_sellerSlot = nifty.createImage("Interface/Gui/GUI-pvpseller_slot_off.png", false);
        } else {
            img_sellerSlot = nifty.createImage("Interface/Gui/GUI-seller_slot_off.png", false);

        }

        // Slot i is shown only when i is below the item count. With 3 items, slots 0-2 are filled
        // and 3-9 hidden. Shown slots fetch key item+i, so the store's keys must run from item0
        // upward without gaps, and items past the tenth never appear.
        for (int i = 0; i < 10; i++) {
            Element parent = screen.findElementByName("mt" + i);
            if (i > store.getItemList().size() - 1) {
                parent.setVisible(false);
            } else {
                parent.setVisible(true);

                Element sellerSlot = parent.findElementById("mt_seller_slot#" + i);
                sellerSlot.getRenderer(ImageRenderer.class).setImage(img_sellerSlot);
                AbstractItem s = store.getItem("item" + i);
                Element image = parent.findElementById("mt_image_seller_slot" + i);
                Element halo = parent.findElementById("mt_image_seller_slot_halo" + i);
                Element name = parent.findElementById("mt_text_name" + i);
                Element price = parent.findElementById("mt_text_price" + i);
                // The mt_usable marker shows only for Stuff whose template list the saved player
                // is not eligible for. Every other item type hides it.
                if (s instanceof Stuff) {
                    Stuff stuff = (Stuff) s;
                    if (!NiftyModule.savablePlayer.isTemplateElligible(stuff.getTemplateList())) {
                        parent.findElementById("mt_usable" + i).show();
                    } else {
                        parent.findElementById("mt_usable" + i).hide();
                    }
                } else {
                    parent.findElementById("mt_usable" + i).hide();
                }

                NiftyImage img = NiftyModule.getAbstractItemHudIco(s);
                image.getRenderer(ImageRenderer.class).setImage(img);

                // The halo element is optional; its image is chosen by the item's rank ordinal.
                if (halo != null) {
                    NiftyImage imghalo = nifty.createImage("/Interface/Hud/Item/ICO-halo_" + s.getRank().ordinal() + ".png", false);
                    halo.getRenderer(ImageRenderer.class).setImage(imghalo);
                }

                // A unique name takes precedence over the short name.
                if (s.getUniqueName() != null) {
                    name.getRenderer(TextRenderer.class).setText(s.getUniqueName());
                } else {
                    name.getRenderer(TextRenderer.class).setText(s.getShortName());
                }
                name.getRenderer(TextRenderer.class).setLineWrapping(true);

                // The price comes from getCost with the store type, so the same item can show
                // different prices in PvP and normal stores.
                price.getRenderer(TextRenderer.class).setText(s.getCost(store.isPvpStore()) + "");
                price.getRenderer(TextRenderer.class).setLineWrapping(true);

                // The hint text is set only when the onHover Hint list is non-null, and it
                // describes the item at the player's current level.
                if (parent.getEffectManager().getEffects(EffectEventId.onHover, Hint.class) != null) {
                    Effect e = parent.getEffectManager().getEffects(EffectEventId.onHover, Hint.class).get(0);
                    e.getParameters().put("hintText", s.printMe(Storage.getPlayer().getLvl()));
                }

                parent.layoutElements();
            }
        }
    }

    /**
     * With a PvP store the Integer is ignored and Pp is re-read from the player; otherwise the
     * Integer itself is shown. Non-Integer arguments, or no store yet, change nothing.
     */
    @Override
    public void update(Observable o, Object arg) {
        if ((arg instanceof Integer) && store != null) {
            if (store.isPvpStore()) {
                playerMoney.setText("" + Storage.getPlayer().getRessource().getPp());
            } else {
                playerMoney.setText("" + arg);
            }
        }
    }

    @Override
    public void customBind(Nifty nifty, Screen screen) {
        this.screen = screen;
        this.nifty = nifty;
        // These lookups fill fields that updateList, update and setPlayerMoney rely on, so this
        // binding must precede them.
        setPlayerMoneyRenderer(screen.findElementByName("mt_merchant_player_money").getRenderer(TextRenderer.class));
        setTitle2(screen.findElementByName("text_title2_merchantFrame"));

        imagePvpSlotOn = nifty.createImage("Interface/Gui/GUI-pvpseller_slot_on.png", false);
        imagePvpSlotOff = nifty.createImage("Interface/Gui/GUI-pvpseller_slot_off.png", false);

        imageSlotOff = nifty.createImage("Interface/Gui/GUI-seller_slot_off.png", false);
        imageSlotOn = nifty.createImage("Interface/Gui/GUI-seller_slot_on.png", false);

        imageMoneyPvp = nifty.createImage("/Interface/Gui/GUI-amount_pvp.png", false);
        imageMoneyNormal = nifty.createImage("/Interface/Gui/GUI-amount.png", false);

    }

    /**
     * Picks one of four cached images by store type and the on/off flag, so it needs both
     * customBind and updateList to have run. It then relays out the parent.
     */
    public void updateSlotImage(Element slot, boolean value) {
        if (store.isPvpStore()) {
            if (value) {
                slot.getRenderer(ImageRenderer.class).setImage(imagePvpSlotOn);
            } else {
                slot.getRenderer(ImageRenderer.class).setImage(imagePvpSlotOff);
            }
        } else if (value) {
            slot.getRenderer(ImageRenderer.class).setImage(imageSlotOn);
        } else {
            slot.getRenderer(ImageRenderer.class).setImage(imageSlotOff);
        }
        slot.getParent().layoutElements();
    }

    @Override
    public void closeAction() {
        super.closeAction();
        // The mode is reset after the superclass close logic runs.
        NiftyModule.interactMode = NiftyModule.NORMALMODE;
    }

    public static boolean isPvpStore() {
        return pvpStore;
    }

    public Class<?> getItemClassType() {
        return store.getItemClass();
    }

    public TreeMap<String, AbstractItem> getList() {
        return store.getItemList();
    }

    public MerchantStore getStore() {
        return store;
    }

    /**
     * Casts the entry at key item+index and returns the instance AbstractItemManager builds from
     * its savable item. A wrong type throws ClassCastException, and a missing key throws
     * NullPointerException.
     */
    public ConsommableItem getConsommableItem(int index) {
        ConsommableItem s = (ConsommableItem) store.getItemList().get("item" + index);
        return AbstractItemManager.getConsommableInstance((SavableConsommable) s.getSavableItem());
    }

    /**
     * Same lookup as getConsommableItem, but the savable item is passed on without a cast.
     */
    public ModifierItem getModifierItem(int index) {
        ModifierItem s = (ModifierItem) store.getItemList().get("item" + index);
        return AbstractItemManager.getModifierInstance(s.getSavableItem());
    }

    /**
     * Same lookup, with the savable item cast to SavableStuff.
     */
    public Stuff getStuff(int index) {
        Stuff s = (Stuff) store.getItemList().get("item" + index);
        return AbstractItemManager.getStuffInstance((SavableStuff) s.getSavableItem());
    }

    public void setPlayerMoneyRenderer(TextRenderer renderer) {
        this.playerMoney = renderer;
    }

    /**
     * Needs the renderer set by customBind or setPlayerMoneyRenderer; otherwise playerMoney is
     * null.
     */
    public void setPlayerMoney(int money) {
        playerMoney.setText("" + money);
    }
}
