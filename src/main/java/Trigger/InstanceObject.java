package Trigger;

import Enum.AmbientEnum;

import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

/**
 * A named instance of the world ("TOWN", "DUNGEON"): its scene node, the ambient loaded with it and
 * the location where characters start in it.
 */
public class InstanceObject {

    protected final String name;
    protected final Node sceneNode;
    protected final AmbientEnum amb;
    protected final Vector3f startLoc;

    public InstanceObject(String name, Node sceneNode, AmbientEnum amb, Vector3f startLoc) {
        this.name = name;
        this.sceneNode = sceneNode;
        this.amb = amb;
        this.startLoc = startLoc;
    }

    public Node getSceneNode() {
        return sceneNode;
    }

    public AmbientEnum getAmb() {
        return amb;
    }

    public Vector3f getStartLoc() {
        return startLoc;
    }
}
