/*
 * Base scene-graph control that ties a GameCharacter to per-frame updates. It holds the targetLoc,
 * dir and view vectors that subclasses read and write, hands target get and set through to the
 * character, and sends tl logging to LoggerManager. controlRender does nothing.
 */
package Controls;

import Entity.GameCharacter;

import Logger.LoggerManager;
import Logger.LoggerUser;

import com.jme3.math.Vector3f;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.control.AbstractControl;

import de.lessvoid.nifty.tools.Color;

import java.util.logging.Level;

public abstract class ObjectControl extends AbstractControl implements LoggerUser {

    protected GameCharacter object;
    /**
     * setTargetLoc and setDir copy into these fixed instances, so callers keep their own vectors.
     * setView stores the reference it is given instead.
     */
    protected Vector3f targetLoc = new Vector3f(0, 0, 0);
    protected Vector3f dir = new Vector3f(0, 0, 0);
    protected Vector3f view = new Vector3f(0, 0, 0);

    /**
     * Leaves object null until setObject is called, and getTarget and setTarget need it set.
     */
    public ObjectControl() {
        enabled = true;
    }

    public ObjectControl(GameCharacter object) {
        this();
        this.object = object;
    }

    @Override
    protected void controlRender(RenderManager rm, ViewPort vp) {
    }

    public GameCharacter getObject() {
        return object;
    }

    public void setObject(GameCharacter object) {
        this.object = object;
    }

    public GameCharacter getTarget() {
        return object.getTarget();
    }

    public void setTarget(GameCharacter target) {
        object.setTarget(target);
    }

    public Vector3f getTargetLoc() {
        return targetLoc;
    }

    public void setTargetLoc(Vector3f targetLoc) {
        this.targetLoc.set(targetLoc);
    }

    public Vector3f getView() {
        return view;
    }

    public void setView(Vector3f view) {
        this.view = view;
    }

    public Vector3f getDir() {
        return dir;
    }

    public void setDir(float x, float y, float z) {
        dir.set(x, y, z);
    }

    public void setDir(Vector3f dir) {
        this.dir.set(dir);
    }
    
     /**
      * Logs at FINEST unless a level is given.
      */
     public void tl(Object o) {
        this.tl(o, Level.FINEST);
    }

    public void tl(Object o, Level lvl) {
        LoggerManager.tl(o, lvl);
    }

    public void tl(Object o, Level lvl, Color color) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
