/*
 * Groups the particle emitters under one node so they can be attached, enabled, disabled and
 * detached together. The added flag makes repeated add or remove calls do nothing.
 */
package Manager;

import com.jme3.effect.ParticleEmitter;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.ArrayList;

public final class EmitterHandler {

    private ArrayList<ParticleEmitter> list = new ArrayList<>();
    private ParticleEmitter p;
    private Node parent;
    private Vector3f worldLocation;

    private boolean added;

    public EmitterHandler(Node parent) {
        this.parent = parent;

        // Every child must be a ParticleEmitter; any other child throws ClassCastException here.
        for (Spatial s : parent.getChildren()) {
            ParticleEmitter p = ((ParticleEmitter) s);
            p.setName("emitter_FX");
            list.add(p);
        }
        // Read once here; getWorldTranslation returns this stored value.
        worldLocation = parent.getWorldTranslation();
        // The emitters stay attached but disabled while added is false, so a remove call before
        // any add does nothing.
        setEnabled(false);
    }

    public void remove() {

        if (added) {
            for (ParticleEmitter p : list) {
                p.setEnabled(false);
                p.killAllParticles();
                p.removeFromParent();
            }
        }
        added = false;
    }

    public void add() {

        if (!added) {
            for (ParticleEmitter p : list) {
                parent.attachChild(p);
                p.setEnabled(true);
            }
        }
        added = true;
    }

    public void setEnabled(boolean value) {
        for (ParticleEmitter p : list) {
            p.setEnabled(value);
        }
    }

    public Vector3f getWorldTranslation() {
        return this.worldLocation;
    }
}
