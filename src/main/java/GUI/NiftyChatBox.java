/*
 * Builds a fixed chat panel with a column of five navigation buttons, fifty text lines and an
 * input field, and keeps up to fifty logger entries in a list, newest first. addMsg echoes error
 * and HUD-coloured entries to the HUD info line, stores the entry unless the filter rejects it,
 * and then redraws. redraw paints a window of eight entries, starting at userIndex, onto the top
 * eight text lines, with the newest entry at the bottom of that window. The navigation methods
 * only move userIndex, so their effect appears on the next redraw. redraw needs the Nifty current
 * screen to contain the lineN elements.
 */
package GUI;

import Logger.LoggerEntry;
import Logger.LoggerManager;
import Logger.LoggerUser;

import Main.Storage;

import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.controls.textfield.builder.TextFieldBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.tools.Color;

import java.util.LinkedList;
import java.util.logging.Level;

/**
 * Chat box without scrolling, backward navigation instead.
 */
final public class NiftyChatBox extends PanelBuilder implements LoggerUser {

    /**
     * Maximum number of chat entries kept, also the number of text lines
     * created inside the chat box.
     */
    private final int maxStack = 50;
    /**
     * Holds the newest entry at index 0 and the oldest at the end; addMsg trims the end so the
     * size never exceeds maxStack.
     */
    private LinkedList<LoggerEntry> entryStack
            = new LinkedList<LoggerEntry>();
    /**
     * Offset into entryStack of the newest entry shown, where 0 shows the latest eight; every
     * navigation method keeps it at 0 or above, and setUserIndexToStart and incrementUserIndex cap
     * it at size minus maxStack / 6.
     */
    private int userIndex = 0;
    /**
     * Define if default and error lines are hidden from the chat
     */
    private boolean filterOn = false;

    /**
     * 
     * @param id, String
     * @param w, String
     * @param h, String
     */
    public NiftyChatBox(final String id, final String w, final String h,
            final String x, final String y) {
        // The panel id is always chatBox; the id argument only suffixes the five button ids.
        super("chatBox");

        childLayoutAbsolute();
        alignCenter();
        width(w);
        height(h);
        x(x);
        y(y);
        visibleToMouse(false);
        visible(true);

        // Left column of 26px buttons whose callbacks are the named controller methods, such as
        // chatLinePrev().
        panel(new PanelBuilder() {
            {
                x("0");
                y("0");
                childLayoutVertical();
                panel(new NiftyButton("chatFilter_" + id,
                        "toggleChatFilter()", 7, "0", "0", "26", "26"));
                panel(new NiftyButton("chatLineStart_" + id,
                        "chatLineStart()", 5, "0", "0", "26", "26"));
                panel(new NiftyButton("chatLinePrev_" + id,
                        "chatLinePrev()", 8, "0", "0", "26", "26"));
                panel(new NiftyButton("chatLineNext_" + id,
                        "chatLineNext()", 9, "0", "0", "26", "26"));
                panel(new NiftyButton("chatLineEnd_" + id,
                        "chatLineEnd()", 6, "0", "0", "26", "26"));
            }
        });

        // Text area shifted 25px right of the button column, holding one 16px text element per
        // possible entry.
        panel(new PanelBuilder() {
            {
                width("100%");
                height("100%");
                x("25");
                y("0");
                childLayoutAbsolute();

                backgroundImage("/Interface/Gui/GUI-chat.png");

                for (int i = 0; i < maxStack; i++) {
                    final int j = i;

                    /**
                     * Create a text dynamically
                     */
                    TextBuilder txt = new TextBuilder("line" + j) {
                        {
                            text("");
                            x("6");
                            // Lines stack top to bottom in 16px steps, so line0 sits at y 0 and
                            // line7 at y 112; redraw only writes line0 to line7.
                            y((j * 16) + "");
                            textHAlignLeft();
                            textVAlignBottom();
                            font("Interface/Fonts/ChaosDialog.fnt");
                            color("#ffff");
                            height("16");
                            childLayoutCenter();
                            visibleToMouse(false);
                            interactOnMouseOver("resetFocusAndEvents()");
                        }
                    };

                    text(txt);

                }
            }
        });

        // The input field is limited to 50 characters, and its id is fixed rather than derived
        // from the id argument.
        panel(new PanelBuilder() {
            {
                childLayoutCenter();
                alignLeft();
                valignCenter();
                width("100%");
                x("32");
                y("138");

                control(new TextFieldBuilder("ChatBox_TextField", "") {
                    {
                        alignLeft();
                        valignBottom();
                        maxLength(50);
                        focusable(true);
                        color(Color.WHITE);
                    }
                });
            }
        });
    }

    public void toggleChatFilter() {
        // Affects only entries added later; entries already stored stay in the list.
        filterOn = !filterOn;
    }

    /**
     * Define user index at start, for backword navigation
     */
    public void setUserIndexToStart() {
        // Points the window at the oldest eight entries: 20 entries give index 12, showing entries
        // 12 to 19; with fewer than 8 entries the index clamps to 0.
        userIndex = entryStack.size() - maxStack / 6;
        if (userIndex < 0) {
            userIndex = 0;
        }
    }

    /**
     * Backward navigation int chat lines
     */
    public void decrementUserIndex() {
        // Lowering the index moves the window toward newer entries and stops at 0, the newest.
        userIndex--;
        if (userIndex < 0) {
            userIndex = 0;
        }
    }

    /**
     *Forward navigation in chat lines
     */
    public void incrementUserIndex() {
        userIndex++;
        // Same upper bound as setUserIndexToStart; with 5 entries the bound is -3, and the next
        // check lifts the index to 0.
        if (userIndex > entryStack.size() - maxStack / 6) {
            userIndex = entryStack.size() - maxStack / 6;
        }
        if (userIndex < 0) {
            userIndex = 0;
        }
    }

    /**
     * Reset user index to 0
     */
    public void setUserIndexToEnd() {
        // Index 0 shows the eight newest entries.
        userIndex = 0;
    }

    /**
     * Add as message displayed from stack
     * @param entry, LoggerEntry
     */
    synchronized public void addMsg(final LoggerEntry entry) {

        // Error, HUD and HUD dialogue entries also go to the HUD info line, whether or not the
        // filter below keeps them in the chat.
        if (entry.getColor().equals(LoggerManager.LOG_COLOR.ERROR_COLOR.getColor())
                || entry.getColor().equals(LoggerManager.LOG_COLOR.HUD_COLOR.getColor())
                || entry.getColor().equals(LoggerManager.LOG_COLOR.HUD_DIALOGUE_COLOR.getColor())) {
            Storage.getNiftyManager().hudScreenController.displayInfoLine(entry.getObject().toString(), entry.getColor());
        }

        // Evaluates as !filterOn || (not default && not error): with the filter off every entry is
        // stored, and with it on default and error entries are dropped, so an error then appears
        // only on the HUD line.
        if(!filterOn || !entry.getColor().equals(LoggerManager.LOG_COLOR.DEFAULT_COLOR.getColor())
                && !entry.getColor().equals(LoggerManager.LOG_COLOR.ERROR_COLOR.getColor())){
            // Dropping the oldest entry before adding keeps the list at no more than maxStack
            // entries.
            if (isFull()) {
                entryStack.removeLast();
            }
            entryStack.addFirst(entry);
            redraw();
        }
    }

    /**
     * Test if chat box empty
     * @return boolean, true if chat box empty
     */
    public boolean isEmpty() {
        return entryStack.isEmpty();
    }

    /**
     * Test if chat box full
     * @return boolean, true if chat box full
     */
    public boolean isFull() {
        return entryStack.size() >= maxStack;
    }

    /**
     * Refresh and print chat lines
     */
    synchronized public void redraw() {
        int j = 0;
        try {
            // Blanks only the eight visible lines, line0 to line7 (maxStack / 6 = 8), so a window
            // with fewer entries leaves empty lines rather than stale text.
            for (int i = 0; i < maxStack / 6; i++) {
                Element line = NiftyModule.nifty.getCurrentScreen()
                        .findElementByName("line" + i);
                line.getRenderer(TextRenderer.class)
                        .setText("");

            }
            for (int i = userIndex; i < entryStack.size() && j <= maxStack / 6 - 1; j++, i++) {

                LoggerEntry l = entryStack.get(i);
                Element line = NiftyModule.nifty.getCurrentScreen()
                        .findElementByName("line" + (maxStack / 6 - 1 - j));
                line.getRenderer(TextRenderer.class)
                        .setText(l.getObject().toString());
                line.getRenderer(TextRenderer.class)
                        .setColor(l.getColor());
            }

        } catch (Exception e) {
            // Any failure, such as a screen without the lineN elements, is only logged at FINEST
            // with its cause, and the lines may be left partly written.
            tl("redraw() : error ! " + e.getCause());
        }
    }

    /**
     * Chat box diagnostics are logged at FINEST.
     */
    @Override
    public void tl(Object o) {
        tl(o, Level.FINEST);
    }

    @Override
    public void tl(Object o, Level lvl) {
        LoggerManager.tl(o, lvl);
    }
}
