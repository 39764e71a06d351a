/*
 * Base scene-graph node for world triggers. A subclass gets a collision control, is placed under
 * sceneNode at a location, and reacts through trigger() when that control fires. sceneNode must be
 * set before bindToWorld is called. Log messages go through LoggerManager and carry the node name
 * as a prefix except at INFO.
 */
package Trigger;

import Logger.LoggerManager;
import Logger.LoggerUser;

import com.jme3.bullet.PhysicsSpace;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.logging.Level;

public abstract class AbstractTrigger extends Node implements TriggerInterface, LoggerUser {

    protected Node sceneNode;
    protected AbstractTriggerControl control;
    protected Spatial fx;

    public AbstractTrigger(String name) {
        super(name);
    }
    /**
     * Requires a non-null sceneNode. The node is attached first and then moved, so loc is relative
     * to sceneNode.
     */
    public void bindToWorld(Vector3f loc){
        sceneNode.attachChild(this);
        setLocalTranslation(loc);
    }
    protected void attachTo(Node node){
        node.attachChild(this);
    }
    public abstract void trigger();
    public abstract void build(AbstractTriggerControl control,PhysicsSpace space,Vector3f loc,float cycle);
    public abstract void setReady();
    public Node getSceneNode() {
        return sceneNode;
    }
    public void setSceneNode(Node sceneNode) {
        this.sceneNode = sceneNode;
    }
    public AbstractTriggerControl getControl() {
        return control;
    }
    public void setControl(AbstractTriggerControl control) {
        this.control = control;
    }
    public Spatial getFx() {
        return fx;
    }
    public void setFx(Spatial fx) {
        this.fx = fx;
    }
    /**
     * At INFO the message is logged as given. Any other level gets the node name in front: for a
     * node named "pu1" at FINEST, "text" is logged as "pu1.text".
     */
    public void tl(Object o,Level lvl){
        String msg=o.toString();
        if (!lvl.equals(Level.INFO))
        msg=getName()+"."+o.toString();
        LoggerManager.tl(msg, lvl);
    }
    public void tl(Object o){
        tl(o,Level.FINEST);
    }
}
