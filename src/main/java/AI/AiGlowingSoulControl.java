/*
 * NPC AI for a caster that sticks to a living target and casts GlowingWave when it is in range and
 * free to act. Guards in timerUpdate run first: an NPC more than 100 units above or below its
 * spawn height either loses its target (swarm NPCs) or is moved to one unit above its spawn.
 * Outside town-only mode, any non-Merals NPC above y -100 is deactivated. Only after those checks
 * does buildAction build the request, which is returned through the shared action field.
 */
package AI;

import Entity.GameCharacter;

import Enum.FactionEnum;
import Enum.SkillEnum;

import Logger.LoggerManager;

import Manager.GameManager;

import Requests.ActionRequest;

import StateEnum.MovementState;

import java.util.logging.Level;

public class AiGlowingSoulControl extends AbstractAiControl {

    public AiGlowingSoulControl(GameCharacter character) {
        super(character);
        setPassiveMode(true);
    }


    @Override
    public ActionRequest timerUpdate() {
        action = null;
        // The check uses the absolute height difference: spawned at y 0 and now at y -150, the gap
        // is 150 and the NPC is handled.
        if(Math.abs(object.getLoc().y-object.getSpawnLoc().y)>100){
            if(object.getNpcEnum().actAsSwarm()){
                //swarm have no spawn point
                object.setTarget(null);
            } else{
                tl(object.getLogName()+" is falling throught walls (y < -100), goto spwan (y+1) loc",Level.WARNING);
                // The spawn location is raised by one unit before the NPC is moved there.
                object.getSpawnLoc().addLocal(0, 1, 0);//we dont want to spawn in the ground
                object.setLoc(object.getSpawnLoc());
                object.setNeedSync(true);
            }

            return action;
        }
        if(!GameManager.mod.isTownOnly() && object.getLoc().y>-100f && !object.getNpcEnum().getFaction().equals(FactionEnum.Merals)){
            //this monster is in dungeon. spawn eggs is /allways/ unactive EXCEPT in TOWN
            object.setTarget(null);
            object.activated(false, true);
            return action;
        }

        
        buildAction();
        return action;
    }

    @Override
    public void buildAction() {
        if (object.getTarget() == null) {
            return;
        }

        if (!object.getTarget().isAlive()) {
            // A dead target sets the expired time to 0.5 and builds no action.
            object.setExpiredTime(0.5f);
            
        } else {
            object.setMovState(MovementState.STICK);
            // The action is only built when the NPC is free to act, so no new request is made
            // while one is still waiting on the server.
            if (object.isActionFree()) {//dont redo an action while waiting for server action creation
                try {
                    action = new ActionRequest();
                    action.setActionFromSkillEnum(false);
                    action.setWith(object, SkillEnum.GlowingWave,
                            new int[][]{{object.getTarget().getId(), -1, 0 ,object.getId()}}, object.getTarget().getLoc());
                    // Replaces the action index with GlowingWave's template index. If
                    // getSkillByName returns null, this line throws, the catch below handles it,
                    // and action stays null.
                    action.setAction(object.getSkillByName("GlowingWave").getTemplateTabIndex());
                    action.setSuccess(false);

                } catch (Exception e) {
                    tl("buildAction() : "+object.getLogName()+" Exception catched", Level.WARNING);
                    LoggerManager.tle(e);
                    action = null;
                }
                actionRange = SkillEnum.GlowingWave.getRange();

                if(action!=null){
                    if(object.isGlobalCoolDownDRunning()
                            || object.isMuted()
                            || object.getRangeToTarget() + (-2) > actionRange) {
                        action = null;
                    } else {
                        action.setRequestFightStatus(ActionRequest.FightStatus.Start);
                    }
                }
            }else{
                tl("buildAction() : "+object.getLogName()+" cannot fight, not actionFree !", Level.WARNING);
            }
        }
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
