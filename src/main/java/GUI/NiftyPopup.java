package GUI;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.screen.Screen;

/**
 * Yes/no confirmation popup owned by each screen controller. showPopup writes the question in the
 * text_popup child and shows the panel; the buttons answer through the controller's
 * closePopup(0) for yes, which runs the pending action, and closePopup(1) for no.
 */
public class NiftyPopup extends PanelBuilder {

    private Element element;

    public NiftyPopup() {
        super("panel_niftyPopup");
        childLayoutVertical();
        width("400px");
        height("150px");
        alignCenter();
        valignCenter();
        backgroundColor("#000d");
        visibleToMouse(true);
        // Hidden until showPopup.
        visible(false);

        text(new TextBuilder("text_popup") {
            {
                text("");
                font("Interface/Fonts/ChaosDialog.fnt");
                color("#ffff");
                width("100%");
                height("100px");
                wrap(true);
                textHAlignCenter();
                textVAlignCenter();
            }
        });

        panel(new PanelBuilder() {
            {
                childLayoutHorizontal();
                width("100%");
                height("50px");
                panel(new NiftyButton("popup_yes", "50%", "100%", "closePopup(0)", "Yes"));
                panel(new NiftyButton("popup_no", "50%", "100%", "closePopup(1)", "No"));
            }
        });
    }

    /**
     * Finds the built popup on the screen; on a screen without the popup getElement() stays null.
     */
    public void customBind(Nifty nifty, Screen screen) {
        element = screen.findElementById(getId());
    }

    public Element getElement() {
        return element;
    }
}
