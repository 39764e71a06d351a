/*
 * Moves a character toward the targetLoc it inherits from ObjectControl on each frame and turns
 * its model to face a direction. While enabled, controlUpdate either steps the model along the
 * normalised direction at the character's run speed or, for characters not under auto control,
 * jumps straight to the target. setView keeps only the horizontal part of the view. moveAnim and
 * actualY are only stored here.
 */
package Controls;

import Entity.GameCharacter;
import Entity.GameObject;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

public class MoveControl extends ObjectControl {

    private Quaternion rotation = new Quaternion();
    private String moveAnim = "";
    private float actualY = 0f;
    private float distToTargetLoc;

    public MoveControl(GameCharacter object, boolean enabled) {
        super(object);
        this.enabled = enabled;
    }

    public MoveControl(GameCharacter object) {
        super(object);
        this.enabled = true;
    }

    protected void controlUpdate(float tpf) {
        // Characters under auto control always take the stepping branch, whatever the distance.
        distToTargetLoc = object.getRange(targetLoc);
        if (!object.isAutoControl() && (distToTargetLoc <= 0.1f || distToTargetLoc >= 12f)) {
            // snap directly when very close or too far away
            object.setLoc(targetLoc);
        } else {
            dir = targetLoc.subtract(object.getLoc());
            // Normalising and then scaling gives a frame step of run speed × tpf. For example, a
            // speed of 5 and tpf 0.02 move the model 0.1 units.
            dir.normalizeLocal().multLocal(object.getRealRunSpeed() * tpf);
            object.getModel().move(dir);
        }
    }

    /**
     * Only disables the control. targetLoc and dir keep their last values.
     */
    public void reset() {
        this.setEnabled(false);
    }

    /**
     * The direction points from this character to the other object.
     */
    public void setView(GameObject target) {
        setView(target.getLoc().subtract(object.getLoc()).normalizeLocal());
    }

    @Override
    public void setView(Vector3f view) {
        // Stores and then mutates the caller's vector. Zeroing y keeps the rotation to a yaw about
        // UNIT_Y.
        this.view = view;
        this.view.y = 0f;
        this.rotation.lookAt(this.view, Vector3f.UNIT_Y);
        object.getModel().setLocalRotation(rotation);
    }

    public String getMoveAnim() {
        return moveAnim;
    }

    public void setMoveAnim(String moveAnim) {
        this.moveAnim = moveAnim;
    }

    public float getActualY() {
        return actualY;
    }

    public void setActualY(float actualY) {
        this.actualY = actualY;
    }

}
