/*
 * Trigger that moves whatever touches its box to a destination. The constructor creates a
 * TeleportControl with a box shape, sets its collision groups, registers it with the physics space
 * and attaches the node under sceneNode at loc. trigger() reads the node recorded by that control
 * and moves it, through its CharacterControl when it has one.
 */
package Trigger;

import Controls.TeleportControl;

import com.jme3.bullet.PhysicsSpace;
import com.jme3.bullet.collision.shapes.BoxCollisionShape;
import com.jme3.bullet.control.CharacterControl;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import java.util.logging.Level;

public class Teleporter extends AbstractTrigger {

    protected TeleportControl teleportControl;

    public Teleporter(String name, Node sceneNode, PhysicsSpace space, Vector3f loc, Vector3f dest) {
        // The default trigger box uses half extents of 2 on each axis.
        this(name, sceneNode, space, loc, dest, 2, 2, 2);
    }

    public Teleporter(String name, Node sceneNode, PhysicsSpace space, Vector3f loc, Vector3f dest, float trigX, float trigY, float trigZ) {
        super(name);
        teleportControl = new TeleportControl(this, new BoxCollisionShape(new Vector3f(trigX, trigY, trigZ)), dest);
        addControl(teleportControl);
        teleportControl.setCollisionGroup(TeleportControl.COLLISION_GROUP_04);
        teleportControl.setCollideWithGroups(TeleportControl.COLLISION_GROUP_03);
        if (space != null) {
            space.add(teleportControl);
            space.addCollisionListener(teleportControl);
        } else {
            tl("Teleporter.constructor() : space not initialized");
        }
        if (sceneNode != null) {
            // Attached before the translation is set, so loc is relative to sceneNode. When
            // sceneNode is null, the node stays unattached but is still positioned.
            attachTo(sceneNode);
        } else {
            tl("Teleporter.constructor() : sceneNode not initialized");
        }
        setLocalTranslation(loc);
    }

    @Override
    public void trigger() {
        if (teleportControl.getTriggeredSpatial() != null) {
            // A node with a CharacterControl is moved through setPhysicsLocation, since that
            // control sets the node's translation from physics. Other nodes are moved directly.
            if (teleportControl.getTriggeredSpatial().getControl(CharacterControl.class) != null) {
                teleportControl.getTriggeredSpatial().getControl(CharacterControl.class).setPhysicsLocation(teleportControl.getDestination());
            } else {
                teleportControl.getTriggeredSpatial().setLocalTranslation(teleportControl.getDestination());
            }
        } else {
            tl("trigger() : spatial is null !", Level.WARNING);
        }
    }

    @Override
    public void setReady() {
    }

    /**
     * Does nothing, because a Teleporter wires its control in the constructor.
     */
    @Override
    public void build(AbstractTriggerControl control, PhysicsSpace space, Vector3f loc, float cycle) {
    }

    public TeleportControl getTeleportControl() {
        return teleportControl;
    }

    public void setTeleportControl(TeleportControl teleportControl) {
        this.teleportControl = teleportControl;
    }

    public void setDestination(Vector3f dest) {
        teleportControl.setDestination(dest);
    }

    public Vector3f getDestination() {
        return teleportControl.getDestination();
    }


  
}
