/*
 * Monster AI that never issues special actions; while aggroed it counts its invoke timer down and,
 * once that reaches zero, calls invoke with Reaper, 1 and 22.
 */
package AI;

import Entity.GameCharacter;

import Enum.NpcEnum;

import Requests.ActionRequest;

public class AiSummonerControl extends SpecialAiControl {

	public AiSummonerControl(GameCharacter o) {
		super(o);
	}

	@Override
	public void runSpecialAction(float tpf) {
		if (object.isAggro()) {
			nextInvokeTime -= tpf;

			if (nextInvokeTime <= 0) {
				invoke(NpcEnum.Reaper, 1, 22);
			}
		}
	}

	@Override
	public boolean dropAggroConditions() {
		return standardDropAggroConditions();
	}

	@Override
	public ActionRequest doSpecialSequence() {
		return null;
	}
}
