/*
 * Council member AI that starts frozen, immune and unselectable, and does nothing until something
 * turns passive mode off. Once active it picks random template skills. Below 80% health it casts
 * GreaterVeil on itself every 24 seconds, and it only targets human players on its own tier within
 * 100 range. setPassiveMode ties immunity, freezing, selectability and animation to the passive
 * flag, so that one call wakes or sleeps a member.
 */
package AI;

import Entity.GameCharacter;

import Enum.SkillEnum;

import Main.Storage;

import Manager.GameManager;

import Requests.ActionRequest;

import Skill.AbstractSkill;

import com.jme3.math.FastMath;

import java.util.concurrent.ConcurrentHashMap;

public class AiCouncilControl extends AbstractAiControl {

    public AiCouncilControl(GameCharacter character) {
        super(character);
        setPassiveMode(true);
    }

    @Override
    protected void controlUpdate(float tpf) {
        // While passive, all AI work is skipped, including targeting and skill use.
        if (passiveMode){
            return;
        }
        super.controlUpdate(tpf);
    }



    boolean useCouncilShield;
    /**
     * Starts at 0 and must fall below zero, so the first veil comes one tick after health drops
     * under 80%.
     */
    float shieldNextTime;
    @Override
    public void runSpecialAction(float tpf) {
        // Checked every tick, so healing back above 80% stops the shield countdown.
        useCouncilShield = object.getPercentHp()<0.8f;
        if(useCouncilShield){
            shieldNextTime -= tpf;
        }
    }

    @Override
    public boolean dropAggroConditions() {
        return false;
    }

    @Override
    protected AbstractSkill selectNextSkill() {
        AbstractSkill skill;
        // Draws an index from 1 to the skill table length inclusive. A null result, or Drain on
        // normal difficulty, falls back to the primary skill.
        skill = object.getSkillByIndex(FastMath.nextRandomInt(1, object.getTemplate().getSkillTab().length),true);
        if(skill==null ||(skill.getSkillEnum()== SkillEnum.Drain && GameManager.GAME_DIFFICULTY==GameManager.GAME_NORMAL)){
            skill = object.getTemplate().getPrimarySkill();
        }
        return skill;
    }

    @Override
    public ActionRequest doSpecialSequence() {
        if(useCouncilShield && shieldNextTime<0){
            // Restarts the 24-second shield cooldown before returning the veil request.
            shieldNextTime = 24f;
            return runVeil();
        }
        return null;
    }


    @Override
    protected boolean noMoreEnnemies() {
        // Returns false on the first qualifying player, after making it the target; a passive
        // member, or one with no player in range, returns true.
        if(!passiveMode){
            ConcurrentHashMap<Integer,GameCharacter> ennemies =  Storage.getGameManager().getPlayerList();
            for(GameCharacter p:ennemies.values()){
                if(p.isHuman() && GameManager.getTierFromY(p)==GameManager.getTierFromY(object)){
                    if(p.isAlive() && !p.isPhaseShift()){
                        if(object.getRange(p)<=100){
                            object.setTarget(p);
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }



    private ActionRequest runVeil() {
        // Builds a GreaterVeil request with this NPC as both caster and target.
        ActionRequest r = new ActionRequest();
        r.setWith(object, SkillEnum.GreaterVeil,
                new int[][]{{object.getId() , -1, 0, object.getId()}},null);
        r.setActionFromSkillEnum(true);
        r.setSuccess(false);
        return r;
    }

    @Override
    public final void setPassiveMode(boolean passiveMode) {
        // The passive flag sets immunity and freezing, and its inverse sets selectability and
        // animation, keeping all of them in step.
        super.setPassiveMode(passiveMode);
        object.setImmune(passiveMode);
        object.setFrozen(passiveMode);
        object.setSelectable(!passiveMode);

        if(object.getCustomAnimControl()!=null){
            object.getCustomAnimControl().setEnabled(!passiveMode);
            object.getCustomAnimControl().getAnimationControl().setEnabled(!passiveMode);
        }
    }
}
