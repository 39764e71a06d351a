/*
 * Turns key and mouse-button presses into queued game actions, and picks the object under the
 * cursor by casting a ray. Each action is stored under a mapping name, together with the
 * InputManager mapping and this listener. onAction then hands the release of that mapping to
 * fireAction, which queues the stored Callable on the application. fireMouseInteraction casts a
 * ray from the cursor into the root node and returns the number that names the first hit that is
 * not an effect. The tl overloads forward to LoggerManager, and CONFIG messages also go to the
 * Nifty message display.
 */
package Manager;

import Logger.LoggerManager;

import Tools.Tools_2;

import com.jme3.app.SimpleApplication;
import com.jme3.collision.CollisionResult;
import com.jme3.collision.CollisionResults;
import com.jme3.input.InputManager;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.input.controls.MouseButtonTrigger;
import com.jme3.input.controls.Trigger;
import com.jme3.math.Ray;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import de.lessvoid.nifty.tools.Color;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.logging.Level;

public class OnActionManager implements ActionListener {

    private InputManager inputManager;
    private SimpleApplication app;
    /**
     * Maps each registered mapping name to the Callable that fireAction queues; registering a name
     * again replaces its Callable.
     */
    private HashMap<String, Callable> actionList = new HashMap<String, Callable>();
    private Vector3f camDir = new Vector3f();
    private Vector2f click2d = Vector2f.ZERO;
    private Vector3f click3d = Vector3f.ZERO;
    private Vector3f clickDir = Vector3f.ZERO;
    private Ray ray = new Ray();
    private Vector3f rayDir = new Vector3f();
    private CollisionResults results = new CollisionResults();
    /**
     * -1 means no numeric target was hit; fireMouseInteraction resets it and then returns it.
     */
    private int lastSelectedMeshId;

    public OnActionManager(final SimpleApplication app) {
        this.inputManager = app.getInputManager();
        this.app = app;
    }

    @Override
    public void onAction(String binding, boolean value, float tpf) {
        // Fires only on release (value false), so holding a key does not repeat the action and the
        // press itself does nothing.
        if (!value) {
            fireAction(binding);
        }
    }

    public int fireMouseInteraction() {
        lastSelectedMeshId = -1;
        click2d = inputManager.getCursorPosition();
        // Depth 0 gives the point on the near plane under the cursor, which becomes the ray
        // origin; it is cloned so it is its own vector.
        click3d = app.getCamera().getWorldCoordinates(new Vector2f(click2d.x, click2d.y), 0f).clone();
        // The point at depth 1 lies on the far plane; subtracting the near point gives the
        // direction of the view through the cursor.
        clickDir = app.getCamera().getWorldCoordinates(new Vector2f(click2d.x, click2d.y), 1f).subtractLocal(click3d);
        ray.setDirection(clickDir.normalize());
        ray.setOrigin(click3d);
        // A fresh result set per click, so hits from earlier clicks never leak into this one.
        results = new CollisionResults();
        app.getRootNode().collideWith(ray, results);
        CollisionResult col;
        Node n;
        String targetName;
        for (int i = 0; i < results.size(); i++) {
            col = results.getCollision(i);

            // The parent node's name is preferred, so a mesh inside a node named "42" selects 42
            // even if the geometry has another name.
            n = (col.getGeometry().getParent());

            tl("fireMouseInteraction() : " + n, Level.WARNING);
            if (n != null) {
                targetName = n.getName();
            } else {
                targetName = col.getGeometry().getName();
            }
            if (targetName == null) {
                tl("fireMouseInteraction() : Geometry has a null name : " + col.getGeometry(), Level.WARNING);
            } else if (!targetName.contains("_FX") && !targetName.contains("emitter")) {
                // The first non-effect target decides the selection, numeric name or not
                try {
                    lastSelectedMeshId = Integer.valueOf(targetName);
                    break;
                } catch (NumberFormatException e) {
                    break;
                } catch (Exception e) {
                    Tools_2.exceptionToLogger(e);
                }
            }
        }

        return lastSelectedMeshId;
    }

    public void removeMapping(String name) {
        inputManager.deleteMapping(name);
        actionList.remove(name);
    }

    public void registerAction(String name, KeyTrigger key, Callable action) {
        // Wraps the single trigger in an array because addMapping takes a list of triggers; the
        // listener is then bound to only this name.
        inputManager.addMapping(name, new Trigger[]{key});
        inputManager.addListener(this, new String[]{name});
        actionList.put(name, action);
    }

    public void registerMouseAction(String name, MouseButtonTrigger key, Callable action) {
        inputManager.addMapping(name, new Trigger[]{key});
        inputManager.addListener(this, new String[]{name});
        actionList.put(name, action);
    }

    public void fireAction(final String name) {
        // The extra thread only calls enqueue; the Callable itself runs later on the application's
        // update thread, not on the input thread.
        Thread t = new Thread(new Runnable() {
            public void run() {
                app.enqueue(actionList.get(name));
            }
        });
        t.start();
    }

    public void tlSys(Object o) {
        System.out.println(o);
    }

    public void tl(Object o) {
        tl(o, Level.FINEST);
    }

    public void tl(Object o, final Level lvl) {
        tl(o, lvl, LoggerManager.LOG_COLOR.DEFAULT_COLOR.getColor());
    }

    public void tl(Object o, final Level lvl, final Color color) {
        LoggerManager.tl(o, lvl, color);
        // Only CONFIG messages are also shown to the player; if the Nifty module is absent, that
        // fact is logged at FINEST instead.
        if (lvl.equals(Level.CONFIG)) {
            if (NiftyManager.nMod != null) {
                NiftyManager.nMod.displayMsg(o);
            } else {
                tl("nmod == null");
            }
        }
    }
}
