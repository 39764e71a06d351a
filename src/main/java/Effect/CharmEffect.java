/*
 * Turns the owner toward its caster: AI-driven characters are frozen, others get auto-control
 * toward the caster, and fadeAction undoes whichever branch applied.
 */
package Effect;

import Enum.EffectDefinitionEnum;

import com.jme3.math.Vector3f;

public class CharmEffect extends AbstractEffect {
	public CharmEffect() {
		super(null, EffectDefinitionEnum.CHARM.name(), EffectDefinitionEnum.CHARM.getDuration().getPower(), EffectDefinitionEnum.CHARM);
	}

	@Override
	public boolean apply() {
		Vector3f dir = caster.getLoc().subtract(owner.getLoc()).normalizeLocal();
		// Y is zeroed after normalizing, so the vector is shorter than 1 when the heights differ.
		dir.setY(0);
		if (owner.getAiControl() != null) {
			owner.getAiControl().setPassiveMode(true);
			owner.getAiControl().setEnabled(false);
			owner.getPathFinderMoveControl().setEnabled(false);
			owner.up = false;
		} else {
			owner.setAutoControl(true);
			owner.setAutoControlDir(dir);
		}
		if (owner.getCharacterControl() != null) {
			owner.getCharacterControl().setWalkDirection(dir);
		}
		return true;
	}

	@Override
	public void fadeAction() {
		if (owner.getAiControl() != null) {
			owner.getAiControl().setPassiveMode(false);
			owner.getAiControl().setEnabled(true);
		} else {
			owner.setAutoControl(false);
			owner.setAutoControlDir(null);
		}
	}
}
