/*
 * Position sync for players, sent unreliably once set is called. On top of the shared fields it
 * carries a walk direction, and applyData steers the receiving character toward the sent state.
 */
package Requests;

import Entity.GameCharacter;

import Enum.ObjectStateEnum;

import Manager.GameManager;

import com.jme3.animation.LoopMode;
import com.jme3.math.Vector3f;
import com.jme3.network.serializing.Serializable;

/**
 * Sync message for players.
 */
@Serializable
public class NSyncPlayerRequest extends NSyncRequest {

    private NVector3f walkDirection = new NVector3f();

    public NSyncPlayerRequest() {
    }

    public NSyncPlayerRequest(GameCharacter p) {
        set(p);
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
        return "NSyncPlayerRequest{" + "id=" + id + ", viewDirection=" + view + ", walkDirection=" + walkDirection + ", location=" + location + '}';
    }

    @Override
    public void applyData(GameCharacter p) {
        // info holds the move animation id written by NSyncRequest.set and is used here as an
        // index into the move animation list; an id outside the list throws.
        String moveAnim = p.getCustomAnimControl().getMoveAnimList().get(info);
        float speedAttenuation;
        // Strafing animations move at 0.66 of full speed and back at 0.33; any other animation
        // moves at full speed.
        if (moveAnim.contains("strafe")) {
            speedAttenuation = .66f;
        } else if (moveAnim.equalsIgnoreCase("back")) {
            speedAttenuation = .33f;
        } else {
            //avant atk ou avant simple
            speedAttenuation = 1f;
        }
        p.setMoveSpeedModif(speedAttenuation);
        if (GameManager.isClient) {
            // Only clients take run speed and celerity, and the animation channel speed is
            // refreshed right after run speed changes.
            p.setValue(ObjectStateEnum.RUNSPEED, getRunSpeed());
            p.getCustomAnimControl().updateMoveAnimChannelSpeed();
            p.setValue(ObjectStateEnum.CELERITY, getCelerity());
        }
        p.setViewDirection(getViewDirection());
        if (p.isAlive()) {
            p.getMoveControl().setEnabled(true);
        }
        // The location becomes a movement target rather than being snapped to.
        p.getMoveControl().setTargetLoc(getLocation());
        // The move animation starts looped, blended in over 0.3, only when its name is non-empty
        // and the animation control is free.
        if (!moveAnim.equalsIgnoreCase("") && p.getCustomAnimControl().getMoveAnimList().contains(moveAnim) && p.getCustomAnimControl().isAnimFree()) {
            p.getCustomAnimControl().doAnim(moveAnim, LoopMode.Loop, 0.3f, 0f);
        }
        p.setMezzed(mezzed);
    }

}
