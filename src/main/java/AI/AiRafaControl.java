/*
 * Monster AI with the standard aggro-drop rule whose special sequence hands DeathLook, the value
 * 0.2 and its current target to the inherited execute helper.
 */
package AI;

import Entity.GameCharacter;

import Enum.SkillEnum;

import Requests.ActionRequest;

public class AiRafaControl extends SpecialAiControl {

	public AiRafaControl(GameCharacter o) {
		super(o);
	}

	@Override
	public void runSpecialAction(float tpf) {
	}

	@Override
	public boolean dropAggroConditions() {
		return standardDropAggroConditions();
	}

	@Override
	public ActionRequest doSpecialSequence() {
		return execute(SkillEnum.DeathLook, .2f, object.getTarget());
	}
}
