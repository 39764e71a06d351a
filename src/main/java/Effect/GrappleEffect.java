/*
 * Pulls the owner horizontally toward the caster with a jump and a speed boost tied to the parent
 * skill, and takes movement away from AI or player input for the duration. fadeAction() undoes the
 * speed modifier and hands control back. Both methods index SkillEnum by the parent skill id, so
 * it must be a valid ordinal, and the caster must be set before apply().
 */
package Effect;

import Enum.EffectDefinitionEnum;
import Enum.ObjectStateEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;

import Manager.GameManager;

import com.jme3.math.Vector3f;

public class GrappleEffect extends AbstractEffect {

    public GrappleEffect() {
        super(null,
                EffectDefinitionEnum.GRAPPLE.name(),
                EffectDefinitionEnum.GRAPPLE.getDuration().getPower(),
                EffectDefinitionEnum.GRAPPLE);
    }

    @Override
    public boolean apply() {
        SkillEnum skillEnum = SkillEnum.values()[getParentSkillId()];
        Vector3f dir = caster.getLoc().subtract(owner.getLoc()).normalizeLocal();
        owner.addBuff(ObjectStateEnum.RUNSPEED, skillEnum.ordinal(), skillEnum.getValue(SkillStateEnum.Speed));
        // Speed is read after the buff is added. The direction is flattened after normalizing, so
        // its length is then at most 1. E.g. a real run speed of 10 gives 0.8, and a flat unit
        // direction (0.6,0,0.8) becomes (0.48,0,0.64).
        float vSpeed = owner.getRealRunSpeed() * 0.08f;
        dir.setY(0f);
        dir.multLocal(vSpeed);

        if (owner.getAiControl() != null) {
            owner.getAiControl().setPassiveMode(true);
            owner.getAiControl().setEnabled(false);
            owner.getPathFinderMoveControl().setEnabled(false);
            owner.up = false;
        } else {
            owner.setAutoControl(true);
            owner.setAutoControlDir(dir);
        }
        // On the client the walk direction is scaled by a further 0.08.
        if(GameManager.isClient){
            dir.multLocal(0.08f);
        }
        if (owner.getCharacterControl() != null) {
            owner.getCharacterControl().setWalkDirection(dir);
            owner.getCharacterControl().addBumpingModifier(
                    skillEnum.ordinal(),
                    skillEnum.getValue(SkillStateEnum.Speed),
                    skillEnum.getValue(SkillStateEnum.Length));
            owner.getCharacterControl().jump();
        }
        return true;
    }

    @Override
    public void fadeAction() {
        SkillEnum skillEnum = SkillEnum.values()[getParentSkillId()];

        if (owner.getCharacterControl() != null) {
            owner.getCharacterControl().resetSpeedModifier(skillEnum.ordinal());
        }

        if (owner.getAiControl() != null) {
            owner.getAiControl().setPassiveMode(false);
            owner.getAiControl().setEnabled(true);
        } else {
            owner.setAutoControl(false);
            owner.setAutoControlDir(null);
        }
        if (owner.getItemManager() != null && GameManager.isClient&&owner.isHuman()) {
            owner.getItemManager().updateStat(ObjectStateEnum.RUNSPEED);
        }
    }
}
