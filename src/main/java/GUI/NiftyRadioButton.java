/*
 * Builds a 26-by-26 clickable radio option from a button image and a text label laid out side by
 * side. Clicking the image runs the given method and plays a click sound.
 */
package GUI;

import de.lessvoid.nifty.builder.EffectBuilder;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.render.NiftyImage;
import de.lessvoid.nifty.tools.Color;

public class NiftyRadioButton extends AbstractNiftyClickable {

    private String id;
    /**
     * Both images are created during class loading from NiftyModule.nifty, so that field must be
     * set before this class is first used.
     */
    public static NiftyImage imgOn = NiftyModule.nifty.createImage("/Interface/Gui/BlackMarket/GUI-blackmarket_bidbutton_on.png", false);
    public static NiftyImage imgOff = NiftyModule.nifty.createImage("/Interface/Gui/BlackMarket/GUI-blackmarket_bidbutton_off.png", false);

    public NiftyRadioButton(String id, String method, String x, String y, String text) {
        super(id, "26", "26");
        this.id = id;
        x(x);
        y(y);
        childLayoutHorizontal();
        alignCenter();
        valignCenter();
        backgroundColor("#0000");

        image(new ImageBuilder(id + "_but_image") {
            {
                x("0");
                y("0");
                imageMode("Normal");
                // The image is built with the off file, the same one imgOff holds.
                filename("/Interface/Gui/BlackMarket/GUI-blackmarket_bidbutton_off.png");
                valignCenter();
                alignCenter();
                childLayoutAbsolute();
                interactOnClick(method);
                onClickEffect(new EffectBuilder("playSound") {
                    {
                        effectParameter("sound", "button_click");
                    }
                });
            }
        });

        text(new TextBuilder("radioText_" + id) {
            {
                x("15");
                y("15");
                paddingRight("15px");
                height("20");
                text(text);
                textHAlignLeft();
                textVAlignBottom();
                font("Interface/Fonts/ChaosDialog_bold.fnt");
                color(Color.BLACK);
            }
        });
    }

    public String getId() {
        return id;
    }

    /**
     * Changes only the stored id. Element names built in the constructor keep the original.
     */
    public void setId(String id) {
        this.id = id;
    }

}
