/*
 * Base Nifty panel builder for clickable elements. The constructor fixes a centered, mouse-visible
 * panel of the given size that calls resetFocusAndEvents() on hover. Subclasses may override
 * customBind to look up their elements once the screen exists. The tl helpers forward messages to
 * the shared logger, with FINEST as the default level.
 */
package GUI;

import Logger.LoggerManager;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.screen.Screen;

import java.util.logging.Level;

public abstract class AbstractNiftyClickable extends PanelBuilder {

    public AbstractNiftyClickable(final String id, final String w, final String h) {

        super(id);
        childLayoutCenter();
        width(w);
        height(h);
        alignCenter();
        valignCenter();
        visibleToMouse(true);
        interactOnMouseOver("resetFocusAndEvents()");
    }

    /**
     * Binds the screen elements this clickable uses. A plain clickable has none, so the default
     * binds nothing.
     */
    public void customBind(Nifty nifty, Screen screen) {
    }

    /* ------------------------------------------------------------------------------------------------------------ */
    public void tl(Object obj) {

        LoggerManager.tl(obj, Level.FINEST);
    }

    public void tl(Object obj, Level level) {

        LoggerManager.tl(obj, level);
    }
}
