/*
 * Boss AI that starts phase-shifted, unselectable and passive, and listens on the
 * Corrupted_Crystal observable; a crystal death wakes it, broadcasting SOULEATER_SPAWN and making
 * it selectable and aggressive. Once awake, runSpecialAction spawns one Glowing_Soul per
 * player-list entry every 20 seconds, the first after 30. doSpecialSequence casts FrozenRing on
 * crossing 75%, 50% and 25% health, each crossing also shrinking the spawn range, and from the 50%
 * phase adds an IceStorm every 35 seconds. Both cast builders refill the shared targetList field.
 */
package AI;

import Controls.MonsterMakerObject;

import CustomListener.CustomStateEvent;

import Entity.GameCharacter;
import Entity.Npc;

import Enum.NpcEnum;
import Enum.ScriptedEventEnum;
import Enum.SkillEnum;

import Main.Storage;

import Manager.GameManager;

import Requests.ActionRequest;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;


public class AiSoulEaterControl extends AiBossControl implements Observer{ 
	private int maxInvokeCount = 1;
	/**
	 * Last range argument given to getRandomNodeLoc for spawned souls; it steps 60, 50, 40, 30 as
	 * phases advance.
	 */
	private float rangePerPhase = 60;
	/**
	 * Starts at 0 and is only decremented once useIceStorm is set, so no storm can be cast before
	 * the 50% phase.
	 */
	private float nextIceStormTime;
	
	private float frozenCycleTime = 75f;
	private float iceStormCycleTime = 35f;
	private boolean useIceStorm = false;
	private int cagedPlayerId;

	public AiSoulEaterControl(GameCharacter o) {
		super(o);
		
		setPassiveMode(true);
		o.setPhaseShift(true);
		o.setSelectable(false);
		NpcEnum.Corrupted_Crystal.getObservable().addObserver(this);
		// This delay only starts counting once the boss wakes, because runSpecialAction returns
		// early while passive.
		nextInvokeTime = 30;
	}
	
	@Override
	protected void movementControlUpdate(float tpf) {
		// While phase-shifted the boss is pinned to its current spot with no direction, so
		// inherited movement never moves it.
		if(object.isPhaseShift()) {
			targetLoc.set(object.getLoc());
			dir.set(0f, 0f, 0f);
			object.up = false;
			changeLeaderOrderUp = false;
		} else {
			super.movementControlUpdate(tpf);
		}
	}

	@Override
	public void runSpecialAction(float tpf) {
		if(object.isPassiveMode()) return;
		
		super.runSpecialAction(tpf);
		
		if (nextInvokeTime <= 0) {
			maxInvokeCount = Storage.getGameManager().getPlayerList().size();
			
			for (int i = 0; i < maxInvokeCount; i++) {
				MonsterMakerObject.createAggressiveMob(true, false, NpcEnum.Glowing_Soul, object.getLvl() - 2, MonsterMakerObject.getRandomNodeLoc(object, 10, rangePerPhase), object, 30L, null);
			}
			nextInvokeTime = 20;
		}
		if(useIceStorm) nextIceStormTime -= tpf;
		nextInvokeTime -= tpf;
	}

	@Override
	public ActionRequest doSpecialSequence() {
		if(object.isPassiveMode()) return null;
		
		// Each call advances at most one phase, so a hit from 80% to 20% health crosses phases 1,
		// 2 and 3 over three calls, each returning a FrozenRing.
		switch (getPhase()) {
		case 0:
			if (object.getPercentHp() < .75f) {
				setPhase(1);
				rangePerPhase = 50f;
				return runFrozenRing();
			}
			break;

		case 1:
			if (object.getPercentHp() < .5f) {
				setPhase(2);
				useIceStorm = true;
				rangePerPhase = 40f;
				return runFrozenRing();
			}
			break;

		case 2:
			if (object.getPercentHp() < .25f) {
				setPhase(3);
				useIceStorm = true;
				rangePerPhase = 30f;
				return runFrozenRing();
			}
			break;

		case 3:
			break;

		default:
			tl("doSpecialSequence() : error, phase not handled for " + object.getLogName(), Level.WARNING);
			break;

		}
		
		// Trace: entering phase 2 returns FrozenRing; the next runSpecialAction takes
		// nextIceStormTime from 0 to -tpf, so the following call casts IceStorm and resets the
		// cycle to 35 seconds.
		if(nextIceStormTime < 0) {
			nextIceStormTime = iceStormCycleTime;
			return runIceStorm();
		}
		
		return null;
	}
	
	private ActionRequest runIceStorm() {
		ActionRequest r = new ActionRequest();
		
		targetList.clear();
		for (GameCharacter p : Storage.getGameManager().getPlayerList().values()) {
			if (p.isAlive()) {
				
				if (GameManager.mod.isEnnemy(object, p)) {
					// Distance is taken to the player's edge minus one unit, e.g. 12 units away
					// with a range volume of 2 gives 9, compared with the skill radius.
					float dist = object.getRange(p.getLoc()) - p.getNpcEnum().getRangeVolume() - 1;
					
					if (dist <= SkillEnum.IceStorm.getRadius()) {
						targetList.add(new int[] { p.getId(), -1, 0, object.getId() });
					}
				}
			}
		}

		int[][] a = new int[targetList.size()][4];
		for (int i = 0; i < targetList.size(); i++) {
			a[i] = targetList.get(i);
		}
		
		r.setWith(object, SkillEnum.IceStorm, a, null);
		r.setSuccess(false);
		r.setActionFromSkillEnum(true);
		return r;
	}
	
	private ActionRequest runFrozenRing() {
		ActionRequest r = new ActionRequest();
		object.getLoc().toArray(r.getLoc());
		targetList.clear();
		for (GameCharacter p : Storage.getGameManager().getPlayerList().values()) {
			if (p.isAlive()) {
				
				if (GameManager.mod.isEnnemy(object, p)) {
					float dist = object.getRange(p.getLoc()) - p.getNpcEnum().getRangeVolume() - 1;
					
					if (dist <= SkillEnum.FrozenRing.getRadius()) {
						targetList.add(new int[] { p.getId(), -1, 0, object.getId() });
					}
				}
			}
		}

		int[][] a = new int[targetList.size()][4];
		for (int i = 0; i < targetList.size(); i++) {
			a[i] = targetList.get(i);
		}

		r.setWith(object, SkillEnum.FrozenRing, a, null);
		r.setSuccess(false);
		r.setActionFromSkillEnum(true);
		return r;
	}

	public void update(Observable o, Object arg) {
		// Once awake or dead, crystal events no longer matter, so it stops listening.
		if(!object.isAlive() || !object.isPhaseShift()) {
			o.deleteObserver(this);
			return;
		}
		CustomStateEvent<Integer> event = (CustomStateEvent<Integer>) arg;
		GameCharacter npc = (Npc) event.getOwner();
		
		if(!npc.isAlive() && npc.getNpcEnum() == NpcEnum.Corrupted_Crystal && object.isPhaseShift()) {
			scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.SOULEATER_SPAWN.ordinal());
			scriptedEventRequest.setGameCharacterId(object.getId());
			scriptedEventRequest.setValue(true);
			
			Storage.getRequestManager().sendToAll(scriptedEventRequest);
			o.deleteObserver(this);
			object.setPhaseShift(false);
			object.setSelectable(true);
			// Passive mode must be cleared first, since noMoreEnnemies returns true without
			// choosing a target while passive.
			object.getAiControl().setPassiveMode(false);
			object.getAiControl().noMoreEnnemies();
			object.setAggro();
			
			stateRequest.set(object);
			Storage.getRequestManager().sendToAll(stateRequest);
		}		
	}
	
	/**
	 * Targets the first qualifying player in map iteration order, not the nearest: human, same
	 * tier, alive, not phase-shifted and within 100 units. Returns true when none qualifies or
	 * while passive.
	 */
	@Override
	protected boolean noMoreEnnemies() {
		if(!passiveMode) {
			ConcurrentHashMap<Integer, GameCharacter> ennemies = Storage.getGameManager().getPlayerList(); 
			for(GameCharacter p : ennemies.values()) {
				if(p.isHuman() && GameManager.getTierFromY(p) == GameManager.getTierFromY(object)) {
					if(p.isAlive() && !p.isPhaseShift() && object.getRange(p) <= 100) {
						object.setTarget(p);
						return false;
					}
				}
			}
		}
			
		return true;
	}
}
