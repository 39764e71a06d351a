/*
 * Subscribes itself at construction, as a java.util.Observer, to the observable of each NPC that
 * MapEnum.T13D003 lists as listened. Its logging methods forward to LoggerManager.
 */
package Controls;

import Enum.MapEnum;
import Enum.NpcEnum;

import Logger.LoggerManager;
import Logger.LoggerUser;

import Map.GameMap;

import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.control.AbstractControl;

import de.lessvoid.nifty.tools.Color;

import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;

public class CrystalMapControl extends AbstractControl implements Observer, LoggerUser {

    GameMap map;

    public CrystalMapControl(GameMap map) {
        this.map = map;
        setUpListener();
    }

    /**
     * The NPC list comes from the constant MapEnum.T13D003, not from the map passed to the
     * constructor.
     */
    private void setUpListener() {
        for (NpcEnum n : MapEnum.T13D003.getNpcEnumListened()) {
            n.getObservable().addObserver(this);
        }
    }

    @Override
    protected void controlUpdate(float tpf) {
    }

    @Override
    protected void controlRender(RenderManager rm, ViewPort vp) {

    }

    @Override
    public void update(Observable o, Object arg) {
    }

    /**
     * Logs at FINEST by default; the two-argument form adds the logger's default colour.
     */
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
    }
}
