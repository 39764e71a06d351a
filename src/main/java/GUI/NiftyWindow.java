/*
 * Base for in-game windows built with Nifty's panel builder. The full constructor lays out a
 * hidden, absolutely positioned 360 by 499 frame with a close button whose action carries the
 * window id, optional title texts, a centered main panel and a horizontal bottom bar; the shorter
 * constructors build only the frame, with or without a close button. Subclasses resolve live
 * elements in customBind once a Nifty instance and screen exist. runSoundFromController, and so
 * openAction and closeAction, dereference screen, so it must be set before they run. The tl
 * overloads send messages to the logger and, at CONFIG level, to the on-screen message display.
 */
package GUI;

import Logger.LoggerManager;
import Logger.LoggerUser;

import Manager.NiftyManager;

import ScreenController.AbstractCustomScreenController;

import com.jme3.math.Vector3f;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.effects.EffectEventId;
import de.lessvoid.nifty.effects.Effect;
import de.lessvoid.nifty.effects.impl.Hint;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.Color;

import java.util.ArrayList;
import java.util.logging.Level;

public abstract class NiftyWindow extends PanelBuilder implements LoggerUser {

    /**
     * Null until assigned by a subclass; isVisible treats null as hidden, while sound playback
     * dereferences it.
     */
    protected Screen screen;

    protected Nifty nifty;

    /**
     * Built only by the full constructor; the other constructors leave main and bot null.
     */
    protected PanelBuilder main;
    protected PanelBuilder bot;
    /**
     * Live elements, assigned only through the setters; no constructor sets them.
     */
    protected Element title1, title2, dialog;

    /**
     * Also the suffix of child ids such as closeButton_ and mainPanel_, and the name isVisible
     * looks up, so setId after building leaves those children with the old suffix.
     */
    protected String id;

    protected NiftyButton closeButton;

    /**
     * Cleared by closeAction; otherwise changed only through setInteractedLoc.
     */
    protected Vector3f interactedLoc;

    // Whither this screen accept to be displayed along with an other
    protected ArrayList<WindowTagEnum> windowCompatibility;

    protected WindowTagEnum tag;

    protected static enum WindowTagEnum {
        QUEST,
        MERCHANT,
        VAULT,
        DIALOG,
        INVENTORY,
        LANNETIA,
        TRAINER
    }

    /**
     *
     * @param id
     * @param title1 Text of the first title label
     * @param title2 Text of the second title label, if null the title panel won't be built
     * @param x
     * @param y
     */
    public NiftyWindow(String id, final String title1, final String title2, String dialog, String x, String y) {
        super(id);
        this.id = id;
        // Children are placed by their own x and y offsets, which the fixed pixel layout below
        // relies on.
        childLayoutAbsolute();
    	width("360");
    	height("499");

        this.x(x);
        this.y(y);
        visible(false);
        
        // At 328px and 26px wide the button ends at 354px, inside the 360-wide frame; the action
        // embeds the id unquoted, e.g. toggleWindow(quest) for id quest.
        panel(new NiftyButton("closeButton_" + id, "toggleWindow("+id+")", 3, "328px", "6px", "26px", "26px"));

        // title1 is shown only together with title2: a null title2 skips the whole title panel
        // even when title1 is set.
        if (title2 != null)
        {
            panel(new PanelBuilder() {

                {
                	childLayoutVertical();
                	height("35px");
                    width("258px");
                    x("85px");
                    y("28px");

                    // Each title row takes half of the 35px panel, and its id carries the window
                    // id, which keeps ids distinct between windows.
                    text(new TextBuilder("text_title1_" + id) {

                        {
                        	text(title1);
                        	font("Interface/Fonts/ChaosDialog.fnt");
                        	wrap(true);
                        	color("#ffcc00");
                            height("50%");
                            width("100%");
                            textHAlignLeft();
                        }
                    });

                    text(new TextBuilder("text_title2_" + id) {

                        {
                        	text(title2);
                        	font("Interface/Fonts/ChaosDialog.fnt");
                        	wrap(true);
                            height("50%");
                            color("#ffff");
                            width("100%");
                            textHAlignLeft();
                        }
                    });
                }
            });
        }

        // Spans y 90px to 435px, overlapping the bottom bar that starts at 430px.
        main = new PanelBuilder("mainPanel_" + id) {

            {
                childLayoutCenter();
                height("345px");
                width("300px");
                x("29px");
                y("90px");
            }
        };

        bot = new PanelBuilder() {

            {
            	childLayoutHorizontal();
            	valignCenter();
            	alignCenter();
                height("45px");
                width("300px");
                x("31px");
                y("430px");
            }
        };

        // Added after the close button and titles, so main and bot come last in child order.
        this.panel(main);
        this.panel(bot);
    }

    /**
     * Minimal frame with no size, visibility setting, close button or content panels; subclasses
     * add everything.
     */
    public NiftyWindow(String id, String x, String y) {
        super(id);
        this.id = id;
        x(x);
        y(y);
        this.childLayoutAbsolute();
    }

    public NiftyWindow(String id, String x, String y, String closeButX, String closeButY) {
        super(id);
        this.id = id;
        x(x);
        y(y);
        this.childLayoutAbsolute();
        panel(new NiftyButton("closeButton_" + id, "toggleWindow("+id+")", 3, closeButX, closeButY, "26px", "26px"));
    }

    public abstract void customBind(Nifty nifty, Screen screen);

    /**
     * Takes the first onHover Hint effect of the element and overwrites its hintText; an element
     * without such an effect makes get(0) throw.
     */
    public void updateToolTip(final Element element, String msg) {
        Effect e = element.getEffectManager().getEffects(EffectEventId.onHover, Hint.class).get(0);
        e.getParameters().put("hintText", msg);
    }

    public void updateNiftyBackedItemToolTip(NiftyBackedItem slot, String msg) {
        updateToolTip(slot.getImageElement(), msg);
    }

    /**
     * Plays the close sound and forgets the world location the window was opened for.
     */
    public void closeAction() {
        runSoundFromController("window_default_close");
        interactedLoc = null;
    }

    public void openAction() {
        runSoundFromController("window_default_open");
    }

    public void runSoundFromController(String name) {
        ((AbstractCustomScreenController) screen.getScreenController()).playSound(name);
    }

    public boolean isVisible() {
        if (screen != null) {
            return screen.findElementByName(id).isVisible();
        } else {
            return false;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Element getTitle1() {
        return title1;
    }

    public void setTitle1(Element title1) {
        this.title1 = title1;
    }

    public Element getTitle2() {
        return title2;
    }

    public void setTitle2(Element title2) {
        this.title2 = title2;
    }

    public void setDialog(Element dialog) {
        this.dialog = dialog;
    }

    public Element getDialog() {
        return dialog;
    }

    public ArrayList<WindowTagEnum> getWindowCompatibility() {
        return windowCompatibility;
    }

    public void setWindowCompatibility(ArrayList<WindowTagEnum> windowCompatibility) {
        this.windowCompatibility = windowCompatibility;
    }

    public WindowTagEnum getTag() {
        return tag;
    }

    public void setTag(WindowTagEnum tag) {
        this.tag = tag;
    }

    public Vector3f getInteractedLoc() {
        return interactedLoc;
    }

    public void setInteractedLoc(Vector3f interactedLoc) {
        this.interactedLoc = interactedLoc;
    }

    public void setElementText(Element text, String str) {
        text.getRenderer(TextRenderer.class).setText(str);
    }

    /**
     * NiftyWindow Tracelog
     * @param o
     */
    public void tl(Object o) {
        tl(o, Level.FINEST);
    }

    /**
     * NiftyWindow Tracelog
     * @param o
     * @param lvl
     */
    public void tl(Object o, Level lvl) {
        tl(o, lvl, LoggerManager.LOG_COLOR.DEFAULT_COLOR.getColor());
    }

    /**
     * NiftyWindow Tracelog
     * @param o
     * @param lvl
     * @param color 
     */
    public void tl(Object o, Level lvl, Color color) {
        // Every message goes to LoggerManager; CONFIG messages are also shown in game through
        // NiftyManager.nMod, and when that is null a FINEST note is logged instead, which cannot
        // recurse since FINEST is not CONFIG.
        LoggerManager.tl(o, lvl);
        if (lvl.equals(Level.CONFIG)) {
            if (NiftyManager.nMod != null) {
                NiftyManager.nMod.displayMsg(o);
            } else {
                tl("nmod == null");
            }
        }
    }
}
