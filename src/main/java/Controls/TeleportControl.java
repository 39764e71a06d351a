/*
 * Physics ghost volume that marks its teleporter ready when a node carrying canTriggerTP user data
 * collides with it. collision checks both orders of the colliding pair, requires the other node's
 * name to match this control's spatial name ignoring case, records the triggering node and starts
 * a five-second cooldown. update counts that cooldown down by frame time. The stored destination
 * sits one unit above the point given.
 */
package Controls;

import Logger.LoggerManager;
import Logger.LoggerUser;

import Trigger.Teleporter;

import com.jme3.bullet.collision.PhysicsCollisionEvent;
import com.jme3.bullet.collision.PhysicsCollisionListener;
import com.jme3.bullet.collision.shapes.CollisionShape;
import com.jme3.bullet.control.GhostControl;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import java.util.logging.Level;

public class TeleportControl extends GhostControl implements PhysicsCollisionListener, LoggerUser
{
    /**
     * Cooldown in seconds; collision acts only once it is zero or below, and the starting value of
     * 1 blocks the first second.
     */
    private float lastTriggerTime = 1f;
    private Vector3f destination;
    private Teleporter tp;
    private Node triggeredSpatial;
    private boolean active = true;

    public TeleportControl(Teleporter tp, CollisionShape shape, Vector3f destination)
    {
        super(shape);
        this.tp = tp;
        // Vector3f.add returns a new vector, so the caller's vector stays unchanged.
        this.destination = destination.add(0, 1, 0);
        tl("Constructor.TeleportControl() : new instance " + tp);
    }
    
    @Override
    public synchronized void collision(PhysicsCollisionEvent event)
    {
        if(lastTriggerTime <= 0f)
        {
            if(event.getNodeB() == null || event.getNodeA() == null)
            {
                return ;
            }
            
            // Cleared on each check so a pair that does not qualify leaves no stale node behind.
            triggeredSpatial = null;
            
            if(event.getNodeA().getUserData("canTriggerTP") != null && event.getNodeB().getName().equalsIgnoreCase(spatial.getName()))
            {
                triggeredSpatial = (Node) event.getNodeA();
            } else
            
            if(event.getNodeB().getUserData("canTriggerTP") != null && event.getNodeA().getName().equalsIgnoreCase(spatial.getName()))
            {
                triggeredSpatial = (Node) event.getNodeB();
            }

            if(triggeredSpatial != null)
            {
                // The five-second cooldown stops a body that stays inside the volume from
                // re-triggering on every physics tick.
                lastTriggerTime = 5f;
                tp.setReady();
            }
        }
    }

    @Override
    public void update(float tpf)
    {
        // The ghost base update runs first so the physics object keeps following its spatial.
        super.update(tpf);
        
        if(lastTriggerTime > 0f)
        {
            lastTriggerTime -= tpf;
        }
    }
    
    
    
    public Vector3f getDestination()
    {
        return destination;
    }

    public void setDestination(Vector3f destination)
    {
        this.destination = destination;
    }

    public Teleporter getTp()
    {
        return tp;
    }

    public void setTp(Teleporter tp)
    {
        this.tp = tp;
    }

    public Node getTriggeredSpatial()
    {
        return triggeredSpatial;
    }

    public void setTriggeredSpatial(Node triggeredSpatial)
    {
        this.triggeredSpatial = triggeredSpatial;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }
    
    
    
    
   
    public void tl(Object o)
    {
        LoggerManager.tl(o, Level.FINEST);
    }

    
    @Override
    public void tl(Object o, Level lvl)
    {
        LoggerManager.tl(o, lvl);
    }
    
}
