/*
 * Base for jME app states that keeps the SimpleApplication and looks up sibling managers through
 * its AppStateManager. It also routes logging to LoggerManager and echoes CONFIG-level messages to
 * the Nifty display.
 */
package Manager;

import Logger.LoggerManager;
import Logger.LoggerUser;

import com.jme3.app.SimpleApplication;
import com.jme3.app.state.AbstractAppState;
import com.jme3.bullet.BulletAppState;

import de.lessvoid.nifty.tools.Color;

import java.util.logging.Level;

public abstract class AbstractManager extends AbstractAppState implements LoggerUser {

    public SimpleApplication app;
    /**
     * Static, so one flag is shared by every manager; it starts false.
     */
    public static boolean isClient = false;
    

    public AbstractManager(SimpleApplication app) {
        this.app = app;
    }

    public SimpleApplication getApp() {
        return app;
    }

    public void setApp(SimpleApplication app) {
        this.app = app;
    }

    public NiftyManager getNiftyManager() {
        // jME's getState returns null when no state of that class is attached, and the same holds
        // for the lookups below.
        return app.getStateManager().getState(NiftyManager.class);
    }

    public GameManager getGameManager() {
        return app.getStateManager().getState(GameManager.class);
    }

    public ClientSideGameManager getClientSideGameManager() {
        // Throws ClassCastException if the attached GameManager is not a ClientSideGameManager.
        return (ClientSideGameManager) getGameManager();
    }

    public BulletAppState getBulletAppState() {
        return app.getStateManager().getState(BulletAppState.class);
    }

    public WorldManager getWorldManager() {
        return app.getStateManager().getState(WorldManager.class);
    }

    public NetWorkManager getNetWorkManager() {
        return app.getStateManager().getState(NetWorkManager.class);
    }

    public RequestManager getRequestManager() {
        return app.getStateManager().getState(RequestManager.class);
    }

    public SoundsManager getSoundsManager() {
        return app.getStateManager().getState(SoundsManager.class);
    }

    public CfgManager getCfgManager() {
        return app.getStateManager().getState(CfgManager.class);
    }




    public void tlSys(Object o) {
        System.out.println(o);
    }



    @Override
    public void tl(Object o) {
        tl(o, Level.FINEST);
    }

    @Override
    public void tl(Object o, Level lvl) {
        tl(o, lvl, LoggerManager.LOG_COLOR.DEFAULT_COLOR.getColor());
    }

    public void tl(Object o, Level lvl, Color color) {
        LoggerManager.tl(o, lvl, color);
        // CONFIG messages are also shown on screen when nMod exists. The "nmod == null" fallback
        // logs at FINEST, so it does not re-enter this branch.
        if (lvl.equals(Level.CONFIG)) {
            if (NiftyManager.nMod != null) {
                NiftyManager.nMod.displayMsg(o);
            } else {
                tl("nmod == null");
            }
        }
    }
    
    
}
