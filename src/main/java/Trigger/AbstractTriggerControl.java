/*
 * Ghost physics control that turns a collision into a one-shot trigger. When a node carrying the
 * canTriggerPO user data touches the node this control is attached to, it records that node and
 * calls run(). After that, active stays false, so later collision callbacks are ignored until
 * something calls setActive(true).
 */
package Trigger;

import Logger.LoggerManager;

import com.jme3.bullet.collision.PhysicsCollisionEvent;
import com.jme3.bullet.collision.PhysicsCollisionListener;
import com.jme3.bullet.collision.shapes.CollisionShape;
import com.jme3.bullet.control.GhostControl;
import com.jme3.scene.Node;

import java.util.logging.Level;

public abstract class AbstractTriggerControl extends GhostControl implements PhysicsCollisionListener {

    private Node triggeredSpatial;
    private boolean active = true;

    public AbstractTriggerControl(CollisionShape shape) {
        super(shape);
    }

    public void collision(PhysicsCollisionEvent event) {
        // Locks on this so that, for concurrent callbacks in this method, the active check, the
        // reset of triggeredSpatial and the clearing of active happen as one step.
        synchronized (this) {
            if (active) {

                // Cleared on every event, so a node from an earlier hit is not kept when this
                // event matches nothing.
                triggeredSpatial = null;
                if (event.getNodeA() == null) {
                    return;
                }
                if (event.getNodeB() == null) {
                    return;
                }


                // Matching compares names case-insensitively against the spatial this control is
                // attached to. Either side of the pair may be the triggering node, and side A is
                // checked first.
                if ((event.getNodeA().getUserData("canTriggerPO") != null) && (event.getNodeB().getName().equalsIgnoreCase(spatial.getName()))) {
                    triggeredSpatial = (Node) event.getNodeA();
                } else {
                    if ((event.getNodeB().getUserData("canTriggerPO") != null) && (event.getNodeA().getName().equalsIgnoreCase(spatial.getName()))) {
                        triggeredSpatial = (Node) event.getNodeB();
                    }
                }


                // active is cleared before run(), so nothing fires again until setActive(true).
                if (triggeredSpatial != null) {
                    active = false;
                    run();
                }
            }
        }
    }

    public abstract void run();

    public Node getTriggeredSpatial() {
        return triggeredSpatial;
    }

    public void setTriggeredSpatial(Node triggeredSpatial) {
        this.triggeredSpatial = triggeredSpatial;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Casts the attached spatial, so this control must be added to an AbstractTrigger or the cast
     * throws ClassCastException.
     */
    public AbstractTrigger getTrigger() {
        return (AbstractTrigger) spatial;
    }

    public void tl(Object o, Level lvl) {
        String msg = o.toString();
        LoggerManager.tl(msg, lvl);
    }

    public void tl(Object o) {
        tl(o, Level.FINEST);
    }
}
