/*
 * Extends the Bullet character control with per-skill run-speed bumps that decay over time.
 * addBumpingModifier registers a bump keyed by skill ordinal. Each physics update lowers it and
 * writes the remaining value as a RUNSPEED buff on the owner, and resetSpeedModifier cancels one
 * early.
 */
package Controls;

import Entity.GameCharacter;

import Enum.ObjectStateEnum;

import com.jme3.bullet.collision.shapes.CollisionShape;
import com.jme3.bullet.control.CharacterControl;

import java.util.concurrent.ConcurrentHashMap;

public class CustomCharacterControl extends CharacterControl {

    /**
     * Maps a skill ordinal to {remaining bump, length, initial bump}; update only reads and
     * changes index 0.
     */
    private ConcurrentHashMap<Integer, Float[]> bumpModifiers = new ConcurrentHashMap();
    private GameCharacter owner;

    public CustomCharacterControl(GameCharacter owner, CollisionShape shape, float stepHeight) {

        super(shape, stepHeight);
        this.owner = owner;
    }

    @Override
    public void update(float tpf) {

        if (!bumpModifiers.isEmpty()) {
            for (Integer id : bumpModifiers.keySet()) {
                // Bumps decay at 60 units per second. A bump of 30 at 60 fps loses 1 per frame and
                // ends after 0.5 s, while that skill's RUNSPEED buff follows the remaining value
                // down to 0.
                if (bumpModifiers.get(id)[0] > 0) {
                    Float[] t = bumpModifiers.get(id);
                    t[0] -= 60 * tpf;
                    bumpModifiers.put(id, t);
                    owner.changeBuff(ObjectStateEnum.RUNSPEED, id, Math.max(t[0], 0));
                    if (bumpModifiers.get(id)[0] <= 0) {
                        // Exhausted entries are dropped; ConcurrentHashMap allows removal while
                        // iterating its key set.
                        bumpModifiers.remove(id);
                    }
                }
            }
        }
        super.update(tpf);
    }

    /**
     * Cancels a bump early and zeroes its RUNSPEED buff at once.
     */
    public void resetSpeedModifier(int skillOrdinal) {
        this.bumpModifiers.remove(skillOrdinal);
        owner.changeBuff(ObjectStateEnum.RUNSPEED, skillOrdinal, 0);
    }

    public void addBumpingModifier(int skillOrdinal, float bump, float length) {
        // A repeated skill ordinal replaces its running bump with a fresh one.
        this.bumpModifiers.put(skillOrdinal, new Float[]{bump, length, bump});
    }

    public void setStepHeight(float value) {
        this.stepHeight = value;
    }
}
