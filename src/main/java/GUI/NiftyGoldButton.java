package GUI;

import de.lessvoid.nifty.builder.EffectBuilder;
import de.lessvoid.nifty.builder.HoverEffectBuilder;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;

/**
 * Simple gold Button
 */
public class NiftyGoldButton extends PanelBuilder {

    /**
     * Define a gold styled button
     * @param id, String
     * @param w, String, width
     * @param h, String, height
     * @param method String, callback method
     * @param buttonType, int, button type
     * @param display String, text button for display
     * @param scaleToDim, boolean
     */
    public NiftyGoldButton(final String id, final String w, final String h,
            final String method, final int buttonType, final String display,
            final boolean scaleToDim) {
        // The id names the panel and, with "_but_image" appended, the image inside it.
        super(id);


        childLayoutCenter();
        width(w);
        height(h);
        alignCenter();
        valignCenter();
        visibleToMouse(true);

        final String imageOn, imageOff, imagePush;
        imageOn = "/Interface/Gui/GUI-button_trash_on.png";
        imageOff = "/Interface/Gui/GUI-button_trash_off.png";
        imagePush = "/Interface/Gui/GUI-button_trash_push.png";

        // Transparent background, so only the image shows.
        backgroundColor("#0000");

        image(new ImageBuilder(id+"_but_image") {
            {
                imageMode("Normal");
                filename(imageOff);
                valignCenter();
                alignCenter();
                childLayoutOverlay();
                // The callback fires on mouse release over the image, not on press; Nifty resolves
                // the method string against the screen controller.
                interactOnRelease(method);

                // Hovering shows the on image; ending the hover returns to the off image.
                onHoverEffect(new HoverEffectBuilder("changeImage") {
                    {
                        neverStopRendering(false);
                        effectParameter("active", imageOn);
                        effectParameter("inactive", imageOff);
                    }
                });
                onEndHoverEffect(new HoverEffectBuilder("changeImage") {
                    {
                        neverStopRendering(false);
                        effectParameter("active", imageOff);
                        effectParameter("inactive", imageOff);
                    }
                });
                // A click shows the pressed image for 100 ms, then the off image.
                onClickEffect(new EffectBuilder("changeImage") {
                    {
                        neverStopRendering(false);
                        effectParameter("active", imagePush);
                        effectParameter("inactive", imageOff);
                        effectParameter("length", "100");
                    }
                });

            }
        });
    }

    /**
     * Define a gold styled button
     * @param id, String
     * @param method String, callback method
     * @param buttonType, int, button type
     * @param x, String, x position
     * @param y, String, y position
     */
    public NiftyGoldButton(final String id, final String method, final int buttonType, 
            final String x, final String y) {
        // Defaults: 80% by 20% of the parent, type 1, display text equal to id. The position is
        // applied after the delegated constructor has built the button.
        this(id, "80%", "20%", method, buttonType, id, false);
        x(x);
        y(y);
    }
    
    /**
     * Define a gold styled button
     * @param id, String
     * @param method String, callback method
     * @param buttonType, int, button type
     * @param x, String, x position
     * @param y, String, y position
     * @param w, String, width
     * @param h, String, height 
     */
    public NiftyGoldButton(final String id, final String method, final int buttonType, 
            final String x, final String y, final String w, final String h) {
        this(id, w, h, method, buttonType, id, false);
        x(x);
        y(y);
    }

    /**
     * Define a gold styled button
     * @param id, String
     * @param method String, callback method
     * @param buttonType, int, button type
     */
    public NiftyGoldButton(final String id, final String method, final int buttonType) {
        this(id, "80%", "20%", method, buttonType, id, false);
    }

    /**
     * Define a gold styled button
     * @param id, String
     * @param method String, callback method
     */
    public NiftyGoldButton(final String id, final String method) {
        // Uses the default 80% by 20% size and type 1.
        this(id, "80%", "20%", method, 1, id, false);
    }

    /**
     * Define a gold styled button
     * @param id, String
     * @param w, String, width
     * @param h, String, height
     * @param method String, callback method
     */
    public NiftyGoldButton(final String id, final String w, final String h,
            final String method) {
        this(id, w, h, method, 1, id, false);
    }

    /**
     * Define a gold styled button
     * @param id, String
     * @param w, String, width
     * @param h, String, height
     * @param method String, callback method
     * @param display String, text button for display
     */
    public NiftyGoldButton(final String id, String w, String h,
            final String method, final String display) {
        this(id, w, h, method, 1, display, false);
    }
    /**
     * Define a gold styled button
     * @param id, String
     * @param w, String, width
     * @param h, String, height
     * @param method String, callback method
     * @param display String, text button for display
     * @param buttonType, int, button type
     */
    public NiftyGoldButton(final String id, String w, String h,
            final String method, final String display, final int buttonType) {
        this(id, w, h, method, buttonType, display, false);
    }

    /**
     * Define a gold styled button
     * @param id, String
     * @param w, String, width
     * @param h, String, height
     * @param method String, callback method
     * @param buttonType, int, button type
     */
    public NiftyGoldButton(final String id, String w, String h,
            final String method, final int buttonType) {
        this(id, w, h, method, buttonType, id, false);
    }
}
