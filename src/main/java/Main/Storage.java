package Main;

import Entity.Player;

import Manager.CfgManager;
import Manager.ClientSideGameManager;
import Manager.GameManager;
import Manager.NetWorkManager;
import Manager.NiftyManager;
import Manager.OnActionManager;
import Manager.RequestManager;
import Manager.SoundsManager;
import Manager.WorldManager;

import com.jme3.app.SimpleApplication;
import com.jme3.bullet.BulletAppState;
import com.jme3.system.AppSettings;

/**
 * Static registry shared by the client, the server and the map editor. Each program sets app to
 * itself and attaches its managers to the app state manager; the getters look them up there, so a
 * manager the running program does not create is returned as null.
 */
public final class Storage {

    /**
     * The running application (Client, ServerMain or the map editor).
     */
    public static SimpleApplication app;
    /**
     * The client settings, set before the client starts.
     */
    public static AppSettings settings;
    /**
     * The local player of the client.
     */
    public static Player player;
    /**
     * The client key action manager.
     */
    public static OnActionManager onActionManager;

    public static Player getPlayer() {
        return player;
    }

    public static void setPlayer(Player player) {
        Storage.player = player;
    }

    public static GameManager getGameManager() {
        return app.getStateManager().getState(GameManager.class);
    }

    public static ClientSideGameManager getClientSideGameManager() {
        return app.getStateManager().getState(ClientSideGameManager.class);
    }

    public static NiftyManager getNiftyManager() {
        return app.getStateManager().getState(NiftyManager.class);
    }

    public static NetWorkManager getNetWorkManager() {
        return app.getStateManager().getState(NetWorkManager.class);
    }

    public static SoundsManager getSoundsManager() {
        return app.getStateManager().getState(SoundsManager.class);
    }

    public static WorldManager getWorldManager() {
        return app.getStateManager().getState(WorldManager.class);
    }

    public static CfgManager getCfgManager() {
        return app.getStateManager().getState(CfgManager.class);
    }

    public static BulletAppState getBulletAppState() {
        return app.getStateManager().getState(BulletAppState.class);
    }

    public static RequestManager getRequestManager() {
        return app.getStateManager().getState(RequestManager.class);
    }
}
