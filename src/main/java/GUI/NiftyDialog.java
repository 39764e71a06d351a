/*
 * Builds the centred dialog window, whose body is a wrapped, black, centred text element, and
 * fills its two titles and body from an ActionDialog. customBind must run first, because
 * openAction and updateDialog use the title1, title2 and dialog elements it looks up by id.
 * updateDialog uppercases the given title, takes the second title from the dialog's enum and
 * adapts the body text to the current player.
 */
package GUI;

import Interaction.ActionDialog;

import Main.Storage;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.Color;

/**
 * Center Dialog window implementation for displaying
 * interaction to player.
 */
public class NiftyDialog extends NiftyWindow {

    public NiftyDialog() {
        // Empty title and body, to be filled later through updateDialog.
        this( "", "");
    }

    /**
     *
     * @param title, String
     * @param dialog, String
     * @param x, String
     * @param y, String
     */
    public NiftyDialog(String title, String dialog,  String x, String y) {
        this(title, dialog);
        // The position is applied after delegation, so it overrides the 0px values passed there.
        x(x);
        y(y);
    }

    /**
     * 
     * @param title, String
     * @param dialog, String
     */
    public NiftyDialog(String title, String dialog) {
        super("dialogFrame", "DIALOG", title, dialog, "0px", "0px");

        backgroundImage("/Interface/Gui/GUI-dialog_frame.png");
        main.childLayoutAbsolute();
        main.alignCenter();

        // customBind searches for the id text_dialog_dialogFrame to bind this text as the dialog
        // element.
        main.text(new TextBuilder("text_dialog_dialogFrame") {
            {
                text(dialog);
                x("0px");
                y("0px");
                width("100%");
                font("Interface/Fonts/ChaosDialog.fnt");
                textHAlignCenter();
                textVAlignTop();
                color(Color.BLACK);
                wrap(true);

            }
        });
    }

    @Override
    public void openAction() {
        super.openAction();
        // Wrapping is turned on again, and each element's grandparent is laid out afresh, so the
        // containers are sized to the wrapped text once the window is open.
        title1.getRenderer(TextRenderer.class).setLineWrapping(true);
        title1.getParent().getParent().layoutElements();
        title2.getRenderer(TextRenderer.class).setLineWrapping(true);
        title2.getParent().getParent().layoutElements();
        dialog.getRenderer(TextRenderer.class).setLineWrapping(true);
        dialog.getParent().getParent().layoutElements();
    }

    /**
     * Update title and dialog
     * @param title, String
     * @param interaction, ActionDialog
     */
    public void updateDialog(final String title, final ActionDialog interaction) {
        // The caller's title is shown in upper case; each text change is followed by a layout of
        // that element.
        title1.getRenderer(TextRenderer.class).setText(title.toUpperCase());
        title1.getRenderer(TextRenderer.class).setLineWrapping(true);
        title1.layoutElements();

        title2.getRenderer(TextRenderer.class).setText(interaction.getActionDialogEnum().getTitle());
        title2.getRenderer(TextRenderer.class).setLineWrapping(true);
        title2.layoutElements();

        // adaptText receives the player from Storage, so the body text can vary per player.
        dialog.getRenderer(TextRenderer.class).setText(interaction.adaptText(Storage.getPlayer(),interaction.getText()));
        dialog.getRenderer(TextRenderer.class).setLineWrapping(true);
        dialog.layoutElements();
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
        // These ids must match the ones built by the window frame and the constructor, or the
        // fields stay unbound.
        setTitle1(this.screen.findElementByName("text_title1_dialogFrame"));
        setTitle2(this.screen.findElementByName("text_title2_dialogFrame"));
        setDialog(this.screen.findElementByName("text_dialog_dialogFrame"));

    }
}
