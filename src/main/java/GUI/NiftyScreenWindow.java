/*
 * Builds a Nifty panel description laid out as a vertical window: a top strip holding the wrapped
 * title text, a middle area and a bottom strip, taking 20%, 60% and 20% of the window height. The
 * three sub-builders are public fields, so callers can add content to them. Each sub-builder is
 * fully set up before it is attached to the window at the end of the constructor. The constructors
 * chain, so the image variant first builds the plain window and then adds a background.
 */
package GUI;

import de.lessvoid.nifty.builder.EffectBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;

public class NiftyScreenWindow extends PanelBuilder
{

    public TextBuilder titleBuilder;
    public PanelBuilder top;
    public PanelBuilder main;
    public PanelBuilder bot;
    public String id;

    public NiftyScreenWindow(String id, String title)
    {
        // Without an explicit size the window defaults to half the parent's width and 80% of its
        // height.
        this(id, title, "50%", "80%");
    }

    public NiftyScreenWindow(String id, String title, String w, String h)
    {
        // The same id is kept in the field and used as the prefix for child ids, e.g. "inv" gives
        // "inv_title", "invTOP", "invCENTER" and "invBOT".
        super(id);
        this.id = id;
        childLayoutVertical();
        width(w);
        height(h);
        visibleToMouse(true);


        // Fades alpha from 0 to full over 300 ms when the screen starts; the end-of-screen effects
        // below run the reverse.
        onStartScreenEffect(new EffectBuilder("fade")
        {

            {
                length(300);
                effectParameter("start", "#0");
                effectParameter("end", "#f");
            }
        });

        onEndScreenEffect(new EffectBuilder("fade")
        {

            {
                length(300);
                effectParameter("start", "#f");
                effectParameter("end", "#0");
            }
        });

        onEndScreenEffect(new EffectBuilder("fade")
        {

            {
                length(300);
                effectParameter("start", "#f");
                effectParameter("end", "#0");
            }
        });

        titleBuilder = new TextBuilder(id + "_title")
        {

            {
                text(title);
                font("Interface/Fonts/Default.fnt");
                wrap(true);
                height("100%");
                width("100%");
            }
        };

        top = new PanelBuilder(id + "TOP")
        {

            {
                childLayoutVertical();
                valignCenter();
                alignCenter();
                height("20%");
                width("100%");
                text(titleBuilder);
            }
        };

        main = new PanelBuilder(id + "CENTER")
        {

            {
                childLayoutVertical();
                valignCenter();
                alignCenter();
                height("60%");
                width("100%");
            }
        };

        bot = new PanelBuilder(id + "BOT")
        {

            {
                childLayoutVertical();
                valignCenter();
                alignCenter();
                height("20%");
                width("100%");
            }
        };
        // The order of these calls sets the stacking from top to bottom, and their heights add up
        // to 100%.
        panel(top);
        panel(main);
        panel(bot);
    }

    public NiftyScreenWindow(String id, String title, String image, String w, String h)
    {
        this(id, title, w, h);
        backgroundImage(image);
        // An alpha of 0 leaves the background colour fully transparent, so only the image shows.
        backgroundColor("#0000");
    }

    public String getId()
    {
        return id;
    }

    /**
     * Changes only the stored field; the id already given to super and the child ids built from it
     * keep the old value.
     */
    public void setId(String id)
    {
        this.id = id;
    }

    public void tl(Object o)
    {
        System.out.println(o);
    }
}
