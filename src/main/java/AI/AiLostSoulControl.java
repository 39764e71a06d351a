/*
 * Monster AI whose only special move is a last-ditch DeathBlow. Once it is aggroed and below 15%
 * health, doSpecialSequence aims the skill at every living enemy player within 8 units; otherwise
 * it returns null. World-object characters are put into passive mode at construction.
 */
package AI;

import Entity.GameCharacter;

import Enum.SkillEnum;

import Main.Storage;

import Manager.GameManager;

import Requests.ActionRequest;

import java.util.ArrayList;

public class AiLostSoulControl extends AbstractAiControl {

	public AiLostSoulControl() {
		super();
	}

	public AiLostSoulControl(GameCharacter o) {
		super(o);

		if (o.getNpcEnum().isWorldObject()) {
			setPassiveMode(true);
		}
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
		if (object.getPercentHp() < .15f && object.isAggro()) {
			ActionRequest r = new ActionRequest();
			ArrayList<int[]> tempTargetList = new ArrayList<int[]>();

			for (GameCharacter p : Storage.getGameManager().getPlayerList().values()) {
				if (p.isAlive()) {
					if (GameManager.mod.isEnnemy(object, p)) {
						float dist = object.getRange(p);

						if (dist <= 8) {
							// Each target entry is {targetId, -1, 0, casterId}, the same four-slot
							// layout the other controls here build.
							tempTargetList.add(new int[] { p.getId(), -1, 0, object.getId() });
						}
					}
				}
			}

			// The list is copied into a plain int[][] for setWith; with nobody in range the array
			// is empty and the request is still returned.
			int[][] a = new int[tempTargetList.size()][4];
			for (int i = 0; i < tempTargetList.size(); i++) {
				a[i] = tempTargetList.get(i);
			}

			r.setWith(object, SkillEnum.DeathBlow, a, null);
			r.setSuccess(false);
			r.setRequestFightStatus(ActionRequest.FightStatus.Fire);
			r.setActionFromSkillEnum(true);
			return r;
		}

		return null;
	}
}
