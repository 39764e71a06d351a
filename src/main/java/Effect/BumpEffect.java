/*
 * Knocks the owner away from the caster. apply adds a run-speed buff from the parent skill's
 * Speed, disables AI and pathfinding, sets auto-control along a horizontal push direction and
 * makes the character control jump with a bump modifier keyed by the skill ordinal. fadeAction
 * resets that speed modifier, turns AI back on and clears auto-control.
 */
package Effect;

import Enum.EffectDefinitionEnum;
import Enum.ObjectStateEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;

import Manager.GameManager;

import com.jme3.math.Vector3f;

public class BumpEffect extends AbstractEffect {
	public BumpEffect() {
		super(null, EffectDefinitionEnum.BUMP.name(), EffectDefinitionEnum.BUMP.getDuration().getPower(), EffectDefinitionEnum.BUMP);
	}

	@Override
	public boolean apply() {
		SkillEnum skillEnum = SkillEnum.values()[this.getParentSkillId()];
		Vector3f casterLoc = caster.getLoc().clone();
		// Using the owner's height for the caster keeps the push direction horizontal.
		casterLoc.setY(owner.getLoc().getY());
		Vector3f dir = owner.getLoc().subtract(casterLoc).normalizeLocal();
		owner.addBuff(ObjectStateEnum.RUNSPEED, skillEnum.ordinal(), skillEnum.getValue(SkillStateEnum.Speed));
		// Push speed is 8% of the real run speed after the buff, scaled once more by 0.08 on the
		// client.
		float vSpeed = (owner.getRealRunSpeed() * 0.08f);
		dir.multLocal(vSpeed);
		if (owner.getAiControl() != null) {
			owner.getAiControl().setPassiveMode(true);
			owner.getAiControl().setEnabled(false);
			owner.getPathFinderMoveControl().setEnabled(false);
		}

		owner.up = false;
		owner.setAutoControl(true);
		owner.setAutoControlDir(dir);
		if (GameManager.isClient) {
			dir.multLocal(0.08f);
		}
		if (owner.getCharacterControl() != null) {
			owner.getCharacterControl().setWalkDirection(dir);
			owner.getCharacterControl().addBumpingModifier(skillEnum.ordinal(), skillEnum.getValue(SkillStateEnum.Speed), skillEnum.getValue(SkillStateEnum.Length));
			owner.getCharacterControl().jump();
		}
		return true;
	}

	@Override
	public void fadeAction() {
		SkillEnum skillEnum = SkillEnum.values()[this.getParentSkillId()];
		if (owner.getCharacterControl() != null) {
			owner.getCharacterControl().resetSpeedModifier(skillEnum.ordinal());
		}

		if (owner.getAiControl() != null) {
			owner.getAiControl().setPassiveMode(false);
			owner.getAiControl().setEnabled(true);
		}

		owner.setAutoControl(false);
		owner.setAutoControlDir(null);

		// On the client a human owner's run-speed stat is recomputed.
		if (owner.getItemManager() != null && GameManager.isClient && owner.isHuman()) {
			owner.getItemManager().updateStat(ObjectStateEnum.RUNSPEED);
		}
	}
}
