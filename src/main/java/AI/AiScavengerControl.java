/*
 * Monster AI that enrages itself when its living target falls under half health. The invoke timer
 * only counts down while aggroed, and a successful cast resets it to 10 seconds.
 */
package AI;

import Entity.GameCharacter;

import Enum.SkillEnum;

import Requests.ActionRequest;

public class AiScavengerControl extends SpecialAiControl {

	public AiScavengerControl(GameCharacter o) {
		super(o);
	}

	@Override
	public void runSpecialAction(float tpf) {
		if (object.isAggro()) {
			nextInvokeTime -= tpf;
		}
	}

	@Override
	public boolean dropAggroConditions() {
		return standardDropAggroConditions();
	}

	@Override
	public ActionRequest doSpecialSequence() {
		if (nextInvokeTime <= 0) {
			if (object.getTarget().isAlive() && object.getTarget().getPercentHp() < .5f) {

				// The request is kept in the inherited action field and reused across casts.
				if (action == null) {
					action = new ActionRequest();
				}

				action.setWith(object, SkillEnum.Enrage, new int[][] { { object.getId(), -1, 0, object.getId() } }, object.getLoc());
				action.setActionFromSkillEnum(true);
				action.setSuccess(false);

				nextInvokeTime = 10;
				return action;
			} else {
				// Target still healthy: retry in one second rather than a full cooldown, e.g. a
				// timer of -0.2 becomes 0.8.
				nextInvokeTime += 1f;
			}
		}

		return null;
	}
}
