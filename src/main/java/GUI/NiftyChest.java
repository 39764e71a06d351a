/*
 * Builds the chest window as a six-column grid of item slots plus a gold label, then mirrors the
 * player's chest by observing updates once customBind has bound the screen elements. update treats
 * an Integer as the new gold amount and any other argument as a NiftyInventoryUpdateEvent, and
 * redraws the slot at the item's slot index. loadCharacter shows the player's name in the second
 * title, which customBind must have bound first.
 */
package GUI;

import Serialization.SavablePlayer;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.Screen;

import java.util.Observable;
import java.util.Observer;

/**
 * Chest window associated to the player.
 */
public class NiftyChest extends NiftyWindowSlot implements Observer {

    /**
     * Set by loadCharacter and null until then.
     */
    SavablePlayer player;
    /**
     * Renderer of the chest_player_gold text; it is null until customBind runs, so setPlayerGold
     * and Integer updates require binding first.
     */
    TextRenderer playerGold;

    public NiftyChest() {
        super("chestFrame", "CHEST", "Character", "", "0px", "0px");

        backgroundImage("/Interface/Gui/GUI-account_chest.png");
        panel(new PanelBuilder() {
            {
                childLayoutAbsolute();
                x("31px");
                y("91px");

                // chest, always 42 slots
                for (int i = 0; i < NiftyModule.NB_CHEST_SLOT; i++) {
                    NiftyBackedItem inventorySlot = new NiftyBackedItem("chest_slot#" + i, null);
                    // Six slots per row, spaced 50px horizontally and 53px vertically; slot 13
                    // sits at column 1, row 2, which is 50px, 106px.
                    inventorySlot.x((i % 6) * 50 + "px");
                    inventorySlot.y((i / 6) * 53 + "px");
                    panel(NiftyChest.this.registerBackedItem(inventorySlot, i));
                }
            }
        });

        panel(new PanelBuilder() {
            {
                childLayoutCenter();
                x("241px");
                y("39px");
                // The gold label reads 0 until the first setPlayerGold call or Integer update.
                text(new TextBuilder("chest_player_gold") {
                    {
                        x("0px");
                        y("20px");
                        width("70px");
                        height("15px");
                        wrap(true);
                        text("0");

                        font("Interface/Fonts/ChaosDialog.fnt");

                        alignCenter();
                        textHAlignRight();
                        textVAlignCenter();
                    }
                });

            }
        });
    }

    /**
     * Action trigger when chest is opened
     */
    @Override
    public void openAction() {
        // The open sound plays before the inherited open behaviour runs.
        runSoundFromController("Chest_open");
        super.openAction();
    }

    /**
     * Load player character as chest card holder
     * @param player, SavablePlayer
     */
    public void loadCharacter(SavablePlayer player) {
        this.player = player;

        // title2 is only set in customBind, so calling this before binding fails.
        title2.getRenderer(TextRenderer.class)
                .setText(player.getName());

    }

    /**
     * 
     * @param o, Observable
     * @param arg, Object
     */
    public void update(Observable o, Object arg) {

        // An Integer argument is a gold amount update
        if (arg instanceof Integer) {
            playerGold.setText(arg + "");
            return;
        }
        
        // Every non-Integer argument is cast here, so only NiftyInventoryUpdateEvent values may be
        // sent.
        NiftyInventoryUpdateEvent event = (NiftyInventoryUpdateEvent) arg;

        // The item's own slot index picks the slot, so it must be below NB_CHEST_SLOT.
        NiftyBackedItem slot = this.slotList.get(event.getItem().getSlotIndex());
        updateWindowAbstractItemSlot(slot, event.isToBeDisplayed(), event.getItem());
    }

    /**
     * 
     * @param nifty, Nifty
     * @param screen, Screen
     */
    @Override
    public void customBind(Nifty nifty, Screen screen) {
        this.screen = screen;
        this.nifty = nifty;
        // Elements are found by the ids the constructor and the window frame gave them,
        // chest_player_gold and the chestFrame title.
        setPlayerGoldRenderer(this.screen.findElementByName("chest_player_gold").getRenderer(TextRenderer.class));
        setTitle2(screen.findElementByName("text_title2_chestFrame"));
        // The same NB_CHEST_SLOT slots the constructor creates.
        for (int i = 0; i < NiftyModule.NB_CHEST_SLOT; i++) {
            this.slotList.get(i).customBind(nifty, screen);
        }
    }

    public void setPlayerGoldRenderer(TextRenderer renderer) {
        this.playerGold = renderer;
    }

    public void setPlayerGold(int gold) {
        playerGold.setText(gold + "");
    }
}
