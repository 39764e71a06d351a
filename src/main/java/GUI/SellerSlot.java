package GUI;

import de.lessvoid.nifty.builder.HoverEffectBuilder;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.tools.Color;

/**
 * One merchant slot, a fifth of a merchant column. The panel id is "mt" + index and every child id
 * ends in the index; NiftyMerchant.updateList fills them. Clicking the slot frame selects the slot
 * for buy(), which reads the index after the '#' of the frame id.
 */
public class SellerSlot extends PanelBuilder {

    public SellerSlot(final int index) {
        super("mt" + index);
        childLayoutAbsolute();
        width("100%");
        height("20%");
        visibleToMouse(true);

        // updateList writes the item description in this hint.
        onHoverEffect(new HoverEffectBuilder("hint") {
            {
                effectParameter("hintText", "N/A");
                effectParameter("hintDelay", "0");
                effectParameter("offsetX", "right");
            }
        });

        // Slot frame; updateSlotImage swaps its on/off image.
        image(new ImageBuilder("mt_seller_slot#" + index) {
            {
                x("0");
                y("0");
                width("150px");
                height("65px");
                imageMode("Normal");
                filename("Interface/Gui/GUI-seller_slot_off.png");
                visibleToMouse(true);
                interactOnMouseOver("resetFocusAndEvents()");
                interactOnClick("selectSellerSlot(mt_seller_slot#" + index + ",true)");
            }
        });

        image(new ImageBuilder("mt_image_seller_slot" + index) {
            {
                x("8");
                y("8");
                width("50px");
                height("50px");
                imageMode("Normal");
                filename("/Interface/Hud/HUD-empty_slot.png");
                visibleToMouse(false);
            }
        });

        image(new ImageBuilder("mt_image_seller_slot_halo" + index) {
            {
                x("8");
                y("8");
                width("50px");
                height("50px");
                imageMode("Normal");
                filename("/Interface/Hud/Item/ICO-halo_0.png");
                visibleToMouse(false);
            }
        });

        // Shown over the icon when the player's template cannot use the item.
        panel(new PanelBuilder("mt_usable" + index) {
            {
                x("14");
                y("13");
                width("40px");
                height("41px");
                backgroundColor(new Color("#a006"));
                visibleToMouse(false);
                visible(false);
            }
        });

        text(new TextBuilder("mt_text_name" + index) {
            {
                x("62px");
                y("8px");
                width("84px");
                height("30px");
                wrap(true);
                text("");
                font("Interface/Fonts/ChaosDialog.fnt");
                color("#fb6f");
                textHAlignLeft();
                textVAlignCenter();
                visibleToMouse(false);
            }
        });

        text(new TextBuilder("mt_text_price" + index) {
            {
                x("62px");
                y("40px");
                width("84px");
                height("18px");
                wrap(true);
                text("");
                font("Interface/Fonts/ChaosDialog_bold.fnt");
                textHAlignLeft();
                textVAlignCenter();
                visibleToMouse(false);
            }
        });
    }
}
