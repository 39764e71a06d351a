/*
 * Swarm AI that never drops aggro on its own. When its target dies, it switches to the first
 * living human player on its tier at any distance, or clears its target and stops if there is
 * none. Otherwise buildAction keeps it sticking to the target and prepares the next skill request,
 * setting actionRange from that skill or from the primary skill.
 */
package AI;

import Entity.GameCharacter;

import Logger.LoggerManager;

import Main.Storage;

import Manager.GameManager;

import Requests.ActionRequest;

import Skill.AbstractSkill;

import StateEnum.MovementState;

import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

public class AiSwarmControl extends AbstractAiControl {

	public AiSwarmControl(GameCharacter o) {
		super(o);
	}

	@Override
	public void buildAction() {
		if(object.getTarget() == null) return;
		
		if (!object.getTarget().isAlive() && object.isAggro()) {

			if (noMoreEnnemies()) {
				object.setTarget(null);
				object.setAggressive(false);

				setTargetLoc(object.getLoc());
				object.reset();
				dir.set(0f, 0f, 0f);
				object.up = false;
				object.setWalkDirection(dir);
			}

			// Set even when a new target was found, and no action is built on this call; the next
			// call works against the new target.
			actionRange = LOCREACHED_VALUE;
			return;
		}

		object.setMovState(MovementState.STICK);

		try {
			if (object.isActionFree()) {
				action = doSequence(object);

				if (action != null) {
					AbstractSkill s = object.getSkillByIndex(action.getAction(), true);

					if (s != null) {
						actionRange = s.getRange();

						// A ready skill is dropped while the global cooldown runs or the character
						// is muted.
						if (!object.isGlobalCoolDownDRunning() && !object.isMuted()) {
							action.setRequestFightStatus(ActionRequest.FightStatus.Start);
						} else {
							action = null;
						}
					} else {
						tl("buildAction() : skill not found for " + object.getLogName() + ", index = " + action.getAction() + ", " + object.getSkills(), Level.WARNING);
						action = null;
					}
				} else {
					// With no special action, the approach range falls back to the primary skill's
					// range.
					actionRange = object.getTemplate().getPrimarySkill().getRange();
				}

			} else {
				tl("buildAction() : " + object.getLogName() + " cannot fight, not actionFree !", Level.WARNING);
			}

		} catch (Exception e) {
			tl("buildAction() : " + object.getLogName() + " Exception catched", Level.WARNING);
			LoggerManager.tle(e);
			action = null;
		}
	}

	@Override
	protected boolean noMoreEnnemies() {
		ConcurrentHashMap<Integer, GameCharacter> ennemies = Storage.getGameManager().getPlayerList();
		for (GameCharacter p : ennemies.values()) {
			if (p.isHuman() && GameManager.getTierFromY(p) == GameManager.getTierFromY(object)) {
				if (p.isAlive()) {
					object.setTarget(p);
					return false;
				}
			}
		}

		return true;
	}

	@Override
	public void runSpecialAction(float tpf) {
	}

	@Override
	public boolean dropAggroConditions() {
		return false;
	}

	@Override
	public ActionRequest doSpecialSequence() {
		return null;
	}
}
