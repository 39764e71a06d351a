/*
 * Builds a hidden fixed-size frame that holds a tier image, a close button and wrapped black text,
 * then fills them for a given tier. customBind finds the image and the text by the id-based names
 * set in the constructor. setWith writes through both elements, so it must run after binding.
 */
package GUI;

import Enum.ActionDialogEnum;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.ImageRenderer;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.Color;

public class NiftySuccess extends NiftyWindow {

    private Element image, text;
    public NiftySuccess() {

        super("SuccessFrame", "0", "0");
        childLayoutAbsolute();

        width("357");
        height("540");

        visible(false);
        image(new ImageBuilder(id+"_image"){{
            x("0");
            y("0");
            alignCenter();
            filename("Interface/Gui/GUI-boss_down_1.png");
        }});
        panel(new NiftyButton("closeButton_" + id, "toggleWindow(" + id + ")", 3, "329", "44", "26", "26"));
        text(new TextBuilder(id + "_text"){{
            x("32");
            y("150");
            width("90%");
            height("350");
            font("Interface/Fonts/ChaosDialog.fnt");
            text("sev");
            textHAlignLeft();

            color(Color.BLACK);
            wrap(true);
        }});
    }

    @Override
    public void openAction(){
    	super.openAction();
        // The sound plays after the base open action has run.
        runSoundFromController("RuneSoul");
    }

    /**
     * The tier picks both the image file and the dialog from ActionDialogEnum; for example, tier 2
     * loads "Interface/Gui/GUI-boss_down_2.png". The parent is laid out again so that the new text
     * length takes effect.
     */
    public void setWith(int tier) {
        image.getRenderer(ImageRenderer.class).setImage(NiftyModule.nifty.createImage("Interface/Gui/GUI-boss_down_" + tier + ".png", false));
        text.getRenderer(TextRenderer.class).setText(ActionDialogEnum.getTierSuccessDialog(tier).getText());
        text.getParent().layoutElements();
    }

	@Override
    public void customBind(Nifty nifty, Screen screen){
		this.nifty = nifty;
		this.screen = screen;
		image = screen.findElementByName(id+"_image");
		text = screen.findElementByName(id+"_text");
    }
}
