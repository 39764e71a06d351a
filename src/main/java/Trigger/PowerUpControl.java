/*
 * Collision control for a PowerUp. It makes the pickup bob up and down around a base height. On
 * contact, it sends a request over the network, or triggers the pickup directly when there is no
 * network.
 */
package Trigger;

import Manager.GameManager;
import Manager.NetWorkInterface;

import Requests.MessageRequest;

import com.jme3.bullet.collision.shapes.BoxCollisionShape;
import com.jme3.bullet.collision.shapes.CollisionShape;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;

public class PowerUpControl extends AbstractTriggerControl {

    /**
     * One shared box with half extents of 1 (2 units per side), used by every control built with
     * the one-argument constructor.
     */
    private static final BoxCollisionShape box = new BoxCollisionShape(new Vector3f(1f, 1f, 1f));
    private float deltaY;
    private NetWorkInterface network;
    private float y;

    public PowerUpControl(NetWorkInterface network, CollisionShape shape) {
        super(shape);
        // POWERUP is 32, jME's COLLISION_GROUP_06.
        setCollisionGroup(GameManager.POWERUP);
        this.network = network;
        // Random whole-number start phase between 0 and 6 radians.
        deltaY = FastMath.nextRandomInt(0, 6);
    }

    public PowerUpControl(NetWorkInterface network) {
        this(network, box);
    }

    @Override
    public void update(float tpf) {
        super.update(tpf);
        // The phase advances 4 radians per second and wraps to 0 past 2π. The offset is
        // sin(phase)*0.25, so the node swings up to 0.25 above and below y.
        deltaY += tpf * 4f;
        if (deltaY > FastMath.TWO_PI) {
            deltaY = 0;
        }

        spatial.setLocalTranslation(spatial.getLocalTranslation().getX(), getY() + FastMath.sin(deltaY) * 0.25f, spatial.getLocalTranslation().getZ());
    }

    public void run() {
        if (network != null) {
            // Sends the trigger node's name in a /powerUp message. In this branch trigger() is not
            // called locally.
            network.sendRequest(new MessageRequest("/powerUp " + getTrigger().getName() ));
        } else {
            getTrigger().trigger();
        }
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
