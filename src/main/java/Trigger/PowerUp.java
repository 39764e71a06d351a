/*
 * Collectible pickup placed in the world. Construction stores the effect spatial, the location and
 * a respawn timer, and build() adds a PowerUpControl to the physics space and attaches the effect
 * under the scene node. When triggered, the pickup hides itself; if its cycle is positive, it also
 * disables collision and starts the timer, which restores it later. The long constructor calls
 * build(), while the short one leaves building to the caller.
 */
package Trigger;

import Enum.PowerUpEnum;

import Manager.NetWorkInterface;

import com.jme3.bullet.PhysicsSpace;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.logging.Level;

public class PowerUp extends AbstractTrigger {

    protected PowerUpEnum powerUpEnum;
    protected String ambientSound;
    private InternalTimeControl internalRepopControl;

    public PowerUp(PowerUpEnum powerUpEnum, Spatial fx, String name, Node sceneNode, Vector3f loc) {
        super(name);
        this.fx = fx;
        // The effect spatial is renamed from the enum, replacing whatever name fx had.
        this.fx.setName(powerUpEnum.getFxName());
        setLocalTranslation(loc);
        this.powerUpEnum = powerUpEnum;
        this.sceneNode = sceneNode;
        // The timer is created here but is added as a control in build() only when the cycle is
        // positive.
        internalRepopControl = new InternalTimeControl(powerUpEnum.getCycle());
    }

    public PowerUp(PowerUpEnum powerUpEnum, NetWorkInterface network, String name, Spatial fx, Node sceneNode, PhysicsSpace space, Vector3f loc) {
        this(powerUpEnum, fx, name, sceneNode, loc);
        build(new PowerUpControl(network), space, loc, powerUpEnum.getCycle());
    }

    @Override
    public void trigger() {
        // The node is always hidden. With no positive cycle, the collision control stays enabled
        // but inactive, because it cleared active when it fired, and nothing here re-arms it.
        setCullHint(CullHint.Always);
        if (internalRepopControl.getCycleTiming() > 0) {
            control.setEnabled(false);
            internalRepopControl.setEnabled(true);
        }
    }

    @Override
    public void setReady() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Adds the timer disabled, so the countdown starts only from trigger(). control must be a
     * PowerUpControl, because its base height is set from loc.y for the bobbing motion.
     */
    @Override
    public final void build(AbstractTriggerControl control, PhysicsSpace space, Vector3f loc, float cycle) {
        if (cycle > 0) {
            addControl(internalRepopControl);
            internalRepopControl.setEnabled(false);
        }
        this.control = control;
        if (control != null) {
            ((PowerUpControl) this.control).setY(loc.y);
            addControl(this.control);
            if (space != null) {
                space.add(this.control);
                space.addCollisionListener(this.control);
            } else {
                tl("AbstractTrigger.build() : space not initialized");
            }
            if (sceneNode != null) {
                // fx is attached only when sceneNode is set, at the same time as the node is
                // placed in the world.
                attachChild(fx);
                bindToWorld(loc);
            } else {
                tl("AbstractTrigger.build() : sceneNode not initialized");
            }
        } else {
            tl("AbstractTrigger.build() : no control detected for " + name, Level.WARNING);
        }
    }

    /**
     * Returns -100 whenever the timer is absent or not running.
     */
    public float getTimeLeft() {
        if (internalRepopControl != null && internalRepopControl.isEnabled()) {
            return internalRepopControl.getTimeLeft();
        } else {
            return -100;
        }
    }

    public void setTimeLeft(float t) {
        if (internalRepopControl != null) {
            internalRepopControl.setTimeLeft(t);
        }
    }

    public PowerUpEnum getPowerUpEnum() {
        return powerUpEnum;
    }

    public void setPowerUpEnum(PowerUpEnum powerUpEnum) {
        this.powerUpEnum = powerUpEnum;
    }

    public String getAmbientSound() {
        return ambientSound;
    }

    public void setAmbientSound(String ambientSound) {
        this.ambientSound = ambientSound;
    }

    /**
     * Reads the timer's cycle from the enum at construction, not the cycle passed to build().
     */
    public float getCycle() {
        return internalRepopControl.getCycleTiming();
    }
}
