/*
 * A base class for loading screens. While the loading flag is true, each update counts a frame,
 * puts callableLoad on the application queue and then sleeps pauseTime milliseconds on the
 * updating thread. Messages logged at CONFIG level go to the screen's "loadMessage" text instead
 * of the logger. The Nifty Controller callbacks have empty bodies.
 */
package ScreenController;

import com.jme3.app.SimpleApplication;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.controls.Controller;
import de.lessvoid.nifty.controls.Parameters;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.input.NiftyInputEvent;
import de.lessvoid.nifty.screen.Screen;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is a blue print used to create a custom loading screen.
 * 
 * 
 * 
 */
public abstract class AbstractLoadScreenController extends AbstractCustomScreenController implements Controller {

    /**
     * Nothing happens until setLoading(true); loading then continues until the flag is cleared.
     */
    public boolean loading = false;
    public float frameId = 0;
    public Callable<Void> callableLoad;
    public final long pauseTime;

    public AbstractLoadScreenController(SimpleApplication app) {
        // The default pause is 300 ms per frame.
        this(app, 300);
    }

    public AbstractLoadScreenController(SimpleApplication app, long pauseTime) {
        super(app);
        this.pauseTime = pauseTime;
    }
    
    @Override
    public void update(float tpf) {
        if (loading) {
            frameId++;
            if (callableLoad != null) {
                // The same callable is queued again on every frame while loading is true, so it
                // can run many times.
                app.enqueue(callableLoad);
            } else {
                // This goes through the CONFIG override below, so it appears as the loading
                // message.
                tl("nothing to load !", Level.CONFIG);
            }
            
            try {
                // A pause of zero or less skips the sleep; a positive pause blocks the thread that
                // calls update.
                if (pauseTime > 0) {
                    Thread.sleep(pauseTime);
                }
            } catch (InterruptedException ex) {
                Logger.getLogger(LoadScreenController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    @Override
    public void bind(Nifty nifty, Screen screen, Element element, Parameters parameter) {
        
    }

    @Override
    public void init(Parameters parameter) {

    }

    @Override
    public void onFocus(boolean getFocus) {

    }

    @Override
    public boolean inputEvent(NiftyInputEvent inputEvent) {
        return false;
    }

    public void setMessage(String msg) {
        // Needs a bound screen that contains a "loadMessage" element; otherwise this throws
        // NullPointerException.
        screen.findElementByName("loadMessage").getRenderer(TextRenderer.class).setText(msg);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
    
    public long getPauseTime(){
        return this.pauseTime;
    }

    @Override
    public void tl(Object o, Level lvl) {
        // CONFIG messages only replace the loading text; all other levels go to the parent's
        // logger.
        if (lvl.equals(Level.CONFIG)) {
            setMessage(o.toString());
        } else {
            super.tl(o, lvl);
        }
    }
}
