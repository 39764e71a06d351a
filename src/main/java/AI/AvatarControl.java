/*
 * Boss AI that starts passive and phase-shifted. Once no longer phase-shifted, it plays a timed
 * intro script of fades, camera control and text lines, then targets the nearest player. Health
 * thresholds alternate: at 85%, 60% and 30% it casts ChaosEnergy. At 70% and 45% it warps out,
 * becoming unselectable and immune, and calls invoke with Wraith_of_Chaos; a Wraith death reported
 * through the observer warps it back. While warped it holds still and repeats a BloodStorm that
 * marks a random player's position and strikes there 2.5 seconds later.
 */
package AI;

import CustomListener.CustomStateEvent;

import Entity.GameCharacter;
import Entity.Npc;

import Enum.NpcEnum;
import Enum.ScriptedEventEnum;
import Enum.SkillEnum;

import Main.Storage;

import Manager.GameManager;

import Requests.ActionRequest;

import com.jme3.math.Vector3f;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import java.util.logging.Level;

public class AvatarControl extends AiBossControl implements Observer {
	private float bloodStormCycle = 8f;
	/**
	 * Both timers start full, so the first storm of a warp needs the 8-second cycle plus the
	 * 2.5-second warning, about 10.5 seconds.
	 */
	private float bloodStormNextTime = bloodStormCycle;

	private float bloodStormNotifyCycle = 2.5f;
	private float bloodStormNotifyNextTime = bloodStormNotifyCycle;

	private boolean hasNotified;
	/**
	 * Set when a storm is announced; the warning timer only counts after hasNotified is set, so
	 * runBloodStorm always finds it assigned.
	 */
	private Vector3f bloodStormLoc;

	public AvatarControl(GameCharacter o) {
		super(o);

		setPassiveMode(true);
		o.setPhaseShift(true);

		NpcEnum.Wraith_of_Chaos.getObservable().addObserver(this);
	}

	@Override
	protected void controlUpdate(float tpf) {
		// The script advances only while phase is still 0, one step per expired timer. Steps wait
		// 2, 2, 2, 4, 4, 2, 2, 2 and 1 seconds after the first, and once scriptOrder passes 8 no
		// case matches.
		if (!object.isPhaseShift() && getPhase() == 0) {
			timeElapsed -= tpf;

			switch (scriptOrder) {
			case 0:
				if (timeElapsed <= 0) {
					scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.PLAYERS_FADEIN_OUT.ordinal());
					scriptedEventRequest.setValue(true);
					Storage.getRequestManager().sendToAll(scriptedEventRequest);
					timeElapsed = 2f;
					scriptOrder++;
				}
				break;

			case 1:
				if (timeElapsed <= 0) {
					scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.PLAYERS_CAMCONTROL.ordinal());
					scriptedEventRequest.setGameCharacterId(object.getId());
					scriptedEventRequest.setValue(true);
					Storage.getRequestManager().sendToAll(scriptedEventRequest);
					timeElapsed = 2f;
					scriptOrder++;
				}
				break;

			case 2:
				if (timeElapsed <= 0) {
					scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.PLAYERS_FADEIN_OUT.ordinal());
					scriptedEventRequest.setValue(false);
					Storage.getRequestManager().sendToAll(scriptedEventRequest);
					timeElapsed = 2f;
					scriptOrder++;
				}

				break;

			case 3:
				if (timeElapsed <= 0) {
					object.getCustomAnimControl().doSpecialAnim("attack2");
					sendTextLine("You arrive far too late.");
					timeElapsed = 4;
					scriptOrder++;
				}
				break;

			case 4:
				if (timeElapsed <= 0) {
					sendTextLine("The Gods themselves betrayed the Men by releasing me...");
					timeElapsed = 4;
					scriptOrder++;
				}
				break;

			case 5:
				if (timeElapsed <= 0) {
					sendTextLine("And there will be no salvation for any of you !");
					timeElapsed = 2f;
					scriptOrder++;
				}
				break;

			case 6:
				if (timeElapsed <= 0) {
					scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.PLAYERS_FADEIN_OUT.ordinal());
					scriptedEventRequest.setValue(true);
					Storage.getRequestManager().sendToAll(scriptedEventRequest);
					timeElapsed = 2f;
					scriptOrder++;
				}
				break;

			case 7:
				if (timeElapsed <= 0) {
					scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.PLAYERS_CAMCONTROL.ordinal());
					scriptedEventRequest.setGameCharacterId(object.getId());
					scriptedEventRequest.setValue(false);
					Storage.getRequestManager().sendToAll(scriptedEventRequest);

					setPassiveMode(false);
					object.setAggro();
					// Nearest entry of the player list, alive or not; with an empty list the
					// target is set to null.
					float minDist = Float.MAX_VALUE;
					GameCharacter p = null;
					
					for (GameCharacter g : Storage.getGameManager().getPlayerList().values()) {
						float dist = object.getRange(g);
						if (dist < minDist) {
							minDist = dist;
							p = g;
						}
					}
						
					object.setTarget(p);
					stateRequest.set(object);
					Storage.getRequestManager().sendToAll(stateRequest);
					timeElapsed = 2f;
					scriptOrder++;
				}

				break;

			case 8:
				if (timeElapsed <= 0) {
					scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.PLAYERS_FADEIN_OUT.ordinal());
					scriptedEventRequest.setValue(false);
					Storage.getRequestManager().sendToAll(scriptedEventRequest);
					timeElapsed = 1f;
					scriptOrder++;
				}

				break;

			}
		}

		super.controlUpdate(tpf);
	}

	@Override
	protected void movementControlUpdate(float tpf) {
		// Fight logic here and in the next two methods is gated on scriptOrder 5, reached after
		// the second text line, while passive mode stays on until step 7.
		if (scriptOrder < 5) return;
		
		// Unselectable means warped out: the boss is held in place and kept out of passive mode.
		if (!object.isSelectable()) {
			targetLoc.set(object.getLoc());
			dir.set(Vector3f.ZERO);
			object.up = false;
			setPassiveMode(false);
			changeLeaderOrderUp = false;
		} else {
			super.movementControlUpdate(tpf);
		}
	}

	@Override
	public void runSpecialAction(float tpf) {
		if (scriptOrder < 5) return;
		
		super.runSpecialAction(tpf);

		// Storm timers run only while warped; the warning timer starts only after a notification.
		if (!object.isSelectable()) {
			bloodStormNextTime -= tpf;

			if (hasNotified) {
				bloodStormNotifyNextTime -= tpf;
			}
		}
	}

	@Override
	public ActionRequest doSpecialSequence() {
		if (scriptOrder < 5) return null;

		switch (getPhase()) {
		case 0:
			if (object.getPercentHp() < .85f) {
				setPhase(1);
				return runChaosEnergy();
			}
			break;

		case 1:
			if (object.getPercentHp() < .70f) {
				// runPhase returns no action, so this call falls through to the BloodStorm check.
				runPhase(2);
			}
			break;

		case 2:
			if (object.getPercentHp() < .60f) {
				setPhase(3);
				return runChaosEnergy();
			}
			break;

		case 3:
			if (object.getPercentHp() < .45f) {
				runPhase(4);
			}

			break;

		case 4:
			if (object.getPercentHp() < .30f) {
				setPhase(5);
				return runChaosEnergy();
			}

			break;

		case 5:
			break;

		default:
			tl("doSpecialSequence() : error, phase not handled for " + object.getLogName(), Level.WARNING);
			break;
		}

		// Trace: once the 8-second timer goes negative a position is announced; when the
		// 2.5-second warning also expires, both timers and the flag reset and the storm fires at
		// the stored position.
		if (bloodStormNextTime < 0) {
			if (!hasNotified) {
				notifyForBloodStorm();
			}

			if (bloodStormNotifyNextTime < 0) {
				bloodStormNotifyNextTime = bloodStormNotifyCycle;
				bloodStormNextTime = bloodStormCycle;
				hasNotified = false;
				return runBloodStorm();
			}
		}

		return null;
	}

	private void runPhase(int phase) {
		setPhase(phase);
		bloodStormNextTime = bloodStormCycle;
		bloodStormNotifyNextTime = bloodStormNotifyCycle;
		hasNotified = false;

		// Every id already in the aggro list gets updateAggro with 1.
		for (Integer i : object.getAggroManager().getAggroList().keySet()) {
			object.getAggroManager().updateAggro(i, 1);
		}

		// The warp starts before the summon; if invoke throws, the boss is warped back so it is
		// not left immune with no Wraith to kill.
		togglePhase(true);
		try {
			invoke(NpcEnum.Wraith_of_Chaos, 1, 0);
		} catch (Exception e) {
			e.printStackTrace();
			togglePhase(false);
		}
	}

	private void togglePhase(boolean value) {
		object.getCustomAnimControl().doAnim("attack3");
		// Selectable is the inverse of warped and immunity matches it; the AVATAR_WARP event and a
		// fresh state are then broadcast to all clients.
		object.setSelectable(!value);
		object.setImmune(value);
		setPassiveMode(false);

		scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.AVATAR_WARP.ordinal());
		scriptedEventRequest.setGameCharacterId(object.getId());
		scriptedEventRequest.setValue(value);
		Storage.getRequestManager().sendToAll(scriptedEventRequest);

		stateRequest.set(object);
		Storage.getRequestManager().sendToAll(stateRequest);
	}

	private void notifyForBloodStorm() {
		Object[] o = Storage.getGameManager().getPlayerList().values().toArray();
		// With no players nothing is announced and hasNotified stays false, so the next call
		// retries.
		if (o.length == 0) return;
		Random rand = new Random();
		GameCharacter randomPlayer = (GameCharacter) o[rand.nextInt(o.length)];
		// Cloned so the stored spot stays fixed while the chosen player moves.
		bloodStormLoc = randomPlayer.getLoc().clone();

		scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.BLOODSTORM_TARGET.ordinal());
		scriptedEventRequest.setGameCharacterId(randomPlayer.getId());
		scriptedEventRequest.setValue(true);
		Storage.getRequestManager().sendToAll(scriptedEventRequest);
		hasNotified = true;
	}

	private ActionRequest runChaosEnergy() {
		ActionRequest r = new ActionRequest();
		object.getLoc().toArray(r.getLoc());
		r.setWith(object, SkillEnum.ChaosEnergy, new int[][] { { object.getId(), -1, 0, object.getId() } }, object.getLoc());
		r.setSuccess(false);
		r.setRequestFightStatus(ActionRequest.FightStatus.Fire);
		r.setActionFromSkillEnum(true);
		return r;
	}

	private ActionRequest runBloodStorm() {

		ActionRequest r = new ActionRequest();
		bloodStormLoc.toArray(r.getLoc());
		ArrayList<int[]> tempTargetList = new ArrayList<int[]>();

		for (GameCharacter p : Storage.getGameManager().getPlayerList().values()) {
			if (p.isAlive()) {
				if (GameManager.mod.isEnnemy(object, p)) {
					// Range is measured from the marked position, not from the boss; players 8
					// units or closer are hit.
					float dist = bloodStormLoc.distance(p.getLoc());

					if (dist <= 8) {
						tempTargetList.add(new int[] { p.getId(), -1, 0, object.getId() });
					}
				}
			}
		}

		int[][] a = new int[tempTargetList.size()][4];
		for (int i = 0; i < tempTargetList.size(); i++) {
			a[i] = tempTargetList.get(i);
		}

		r.setWith(object, SkillEnum.BloodStorm, a, null);
		r.setSuccess(false);
		r.setRequestFightStatus(ActionRequest.FightStatus.Fire);
		r.setActionFromSkillEnum(true);
		return r;
	}

	public void update(Observable o, Object arg) {
		CustomStateEvent<Integer> event = (CustomStateEvent<Integer>) arg;
		GameCharacter wraith = (Npc) event.getOwner();

		// Any Wraith_of_Chaos death event warps the boss back; this observer stays registered.
		if (!wraith.isAlive()) {
			togglePhase(false);
		}
	}
}
