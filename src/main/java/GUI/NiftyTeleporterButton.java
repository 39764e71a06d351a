/*
 * Builds one image button whose picture changes between off, hover and pushed images, and which
 * calls the given interaction method when clicked. The display string is drawn over the image.
 * Each changeImage effect sits on the same image element and names imageOff as its resting image.
 */
package GUI;

import de.lessvoid.nifty.builder.EffectBuilder;
import de.lessvoid.nifty.builder.HoverEffectBuilder;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.TextBuilder;

final class NiftyTeleporterButton extends AbstractNiftyClickable {
	
	/**
	 * Constructor for a new ImageButton element with text.
	 */
	public NiftyTeleporterButton( final String id, String w, String h, String method, String display) {

        super(id, w, h);

        alignCenter();
        valignCenter();

        String imageOn = "/Interface/Gui/GUI-button_TP_on.png";
        String imageOff = "/Interface/Gui/GUI-button_TP_off.png";
        String imagePush = "/Interface/Gui/GUI-button_TP_push.png";

        this.backgroundColor("#0000");

        // The image gets id+"_but_image", while the outer clickable keeps the bare id;
        // NiftyTeleporter looks buttons up by that bare id.
        image(new ImageBuilder(id+"_but_image"){{
			this.imageMode("Normal");
			this.filename(imageOff);

			this.valignCenter();
            alignCenter();

			this.childLayoutAbsoluteInside();

            this.interactOnClick(method);

            // While the pointer hovers, the image shows imageOn; the end-of-hover effect then
            // shows imageOff.
            this.onHoverEffect(new HoverEffectBuilder("changeImage"){{
                this.neverStopRendering(false);
                this.effectParameter("active", imageOn);
                this.effectParameter("inactive", imageOff);
            }});
            this.onEndHoverEffect(new HoverEffectBuilder("changeImage"){{
               this.neverStopRendering(false);
               this.effectParameter("active", imageOff);
               this.effectParameter("inactive", imageOff);
            }});
            // A click shows imagePush for a length of "100", then the image returns to imageOff.
            onClickEffect(new EffectBuilder("changeImage"){{
                this.neverStopRendering(false);
                this.effectParameter("active", imagePush);
                this.effectParameter("inactive", imageOff);
                this.effectParameter("length", "100");
            }});

            // The label has no id and sits 35px right and 7px down inside the absolute-inside
            // layout, so it lies over the image.
            text(new TextBuilder(){{
                alignCenter();
                y("7px");
                x("35px");
                this.textVAlignCenter();
                this.text(display);
                font("Interface/Fonts/ChaosDialog.fnt");
                this.color("#deff");
            }});
		}});
	}
}
