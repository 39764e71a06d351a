/*
 * Position sync for mobs, sent unreliably once set is called. It adds a walk direction, scaled by
 * DIR_ACCURACY, to the shared sync fields, and applyData feeds both into the mob's movement
 * control.
 */
package Requests;

import Entity.GameCharacter;

import com.jme3.math.Vector3f;
import com.jme3.network.serializing.Serializable;

@Serializable
public class NSyncMobRequest extends NSyncRequest {

    private NVector3f walkDirection = new NVector3f();

    public NSyncMobRequest() {
    }

    @Override
    public final void set(GameCharacter p) {
        super.set(p);
        walkDirection = new NVector3f(p.getWalkDirection(), NVector3f.DIR_ACCURACY);
    }

    public Vector3f getWalkDirection() {
        return walkDirection.toVector3f(NVector3f.DIR_ACCURACY);
    }

    public void setWalkDirection(Vector3f walkDirection) {
        this.walkDirection.set(walkDirection, NVector3f.DIR_ACCURACY);
    }

    @Override
    public String toString() {
        return "NSyncMobRequest{" + "walkDirection=" + walkDirection + '}';
    }

    @Override
    public void applyData(GameCharacter p) {
        float dist = p.getRange(getLocation());
        // The mob is snapped to the sent location only when getRange reports 2 or more, so smaller
        // drift is left to the movement control.
        if (dist >= 2) {

            p.setLoc(getLocation());
        }
        p.getMoveControl().setDir(walkDirection.toVector3f(NVector3f.DIR_ACCURACY));
        // Uses location's own scale, LOC_ACCURACY, while the walk direction above must be decoded
        // with DIR_ACCURACY.
        p.getMoveControl().setActualY(location.getY());
    }

}
