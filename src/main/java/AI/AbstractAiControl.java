/*
 * Drives an NPC game character's AI. A periodic timerUpdate checks height limits and then calls
 * buildAction, which either drops aggro or builds an ActionRequest. That request comes first from
 * the subclass's doSpecialSequence, else from the healer or standard skill sequence. Each frame,
 * controlUpdate steers movement: it chases the target through the path-finder control, follows a
 * leader, or wanders randomly. It then calls runSpecialAction while aggro. Movement shares the
 * inherited targetLoc, dir and view vectors. Every built request is the reused tempAr instance, so
 * a caller holds it only until the next build.
 */
package AI;

import Controls.AggroList;
import Controls.ObjectControl;

import Entity.GameCharacter;

import Enum.FactionEnum;
import Enum.RangeEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;
import Enum.TargetingTypeEnum;

import Logger.LoggerManager;

import Main.Storage;

import Manager.GameManager;

import Map.SpotNode;

import Requests.ActionRequest;

import Skill.AbstractSkill;

import StateEnum.MovementState;

import Tools.Tools_2;

import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.Spatial;

import java.util.ArrayList;
import java.util.logging.Level;

public abstract class AbstractAiControl extends ObjectControl {

    /**
     * Random wandering in move() only happens while this is non-null and reports isRandom.
     */
    protected SpotNode spot;
    /**
     * Followed only by characters whose NpcEnum cannot move freely; when null and standMode is
     * off, masterLeader is copied in here.
     */
    protected GameCharacter leader;
    protected GameCharacter masterLeader;

    protected boolean passiveMode = false;
    protected boolean standMode = false;
    /**
     * Set when masterLeader is adopted; while true, the over-40-units teleport to the leader is
     * skipped, and it is cleared once within 3 units of the leader.
     */
    protected boolean changeLeaderOrderUp = false;

    /**
     * Millisecond bounds passed to Tools_2.rand to pick REST_MAXTIME; the WALK pair below does the
     * same for MOVE_MAXTIME.
     */
    protected int IDLE_MINTIME = 6000;
    protected int IDLE_MAXTIME = 12000;

    protected int WALK_MINTIME = 2000;
    protected int WALK_MAXTIME = 4000;

    protected final float LOCREACHED_VALUE = RangeEnum.VSHORT.getValue();

    /**
     * Reset to null at the start of each timerUpdate, so a tick that builds nothing returns null.
     */
    protected ActionRequest action = null;
    /**
     * Reused for every built request; callers get this same instance, and the next setWith
     * overwrites it.
     */
    protected ActionRequest tempAr = new ActionRequest();

    /**
     * Each entry is {targetId, -1, 0, casterId}, copied into the int[][] passed to tempAr.setWith.
     */
    protected ArrayList<int[]> targetList = new ArrayList<>();

    /**
     * Start time of the current rest or walk phase; setting it to 0 makes both phase timers count
     * as expired on the next check.
     */
    protected long moveTimeTrace = 0;
    protected long REST_MAXTIME;
    protected long MOVE_MAXTIME;

    /**
     * Updated by buildAction to the chosen skill's range, or to LOCREACHED_VALUE after dropping
     * aggro.
     */
    protected float actionRange = LOCREACHED_VALUE;
    protected float vSpeed = 0;

    protected AggroList aggroList;
    protected int prioTargetId = -1;

    /**
     * Next time the stuck check in move() may run; it runs at most once per cycleTime (500 ms).
     */
    protected long cycleTimeTag;
    public static final long cycleTime = 500;
    /**
     * Position saved at the last stuck check; moving no more than deltaWalkDist since then while
     * walking counts as stuck.
     */
    protected Vector3f lastWalkLoc = new Vector3f();
    public static final float deltaWalkDist = 0.2f;
    /**
     * Original target id saved when a Charm or Mezmerize skill redirects to another player;
     * standardSequence restores it after building the request.
     */
    protected int lastTarget = -1;

    public AbstractAiControl() {
    }

    /**
     * Randomizes the first rest and walk durations so characters built together do not all move in
     * step.
     */
    public AbstractAiControl(GameCharacter object) {
        super(object);
        REST_MAXTIME = Tools_2.rand(IDLE_MINTIME, IDLE_MAXTIME);
        MOVE_MAXTIME = Tools_2.rand(WALK_MINTIME, WALK_MAXTIME);
        moveTimeTrace = System.currentTimeMillis();
        aggroList = new AggroList();
    }

    public void setNextLoc() {
        targetLoc.set(getRandomLoc());
    }

    /**
     * Picks x and z uniformly around the current position, keeping y; e.g. x = 100.7 gives
     * rand(76, 124), since the int casts truncate before adding or subtracting 24.
     */
    public Vector3f getRandomLoc() {
        int rX = 24;
        int rZ = 24;
        
        float x = Tools_2.rand((int) (object.getLoc().x - rX), (int) (object.getLoc().x + rX));
        float y = object.getLoc().y;
        float z = Tools_2.rand((int) (object.getLoc().z - rZ), (int) (object.getLoc().z + rZ));
        return new Vector3f(x, y, z);
    }

    /**
     * Alternates between resting and walking towards a random location
     * around the current position.
     */
    public void move() {
        // Wandering needs a random spot and a character free to move; otherwise the walk direction
        // is left untouched.
        if (spot == null) {
            return;
        }
        if (!spot.isRandom()) {
            return;
        }
        if (!object.isMoveFree()) {
            return;
        }
        // Stuck detection: every 500 ms, if the character moved 0.2 units or less while dir is
        // non-zero, zeroing moveTimeTrace ends the walk phase at once.
        if (System.currentTimeMillis() >= cycleTimeTag) {
            cycleTimeTag = System.currentTimeMillis() + cycleTime;
            if (isInRange(lastWalkLoc, deltaWalkDist)) {
                // we assume we have nowhere to go...
                // stuck
                if (dir.length() > 0 && object.isMoveFree()) {
                    // well need a new Loc ASAP            
                    moveTimeTrace = 0;
                }
            }
            lastWalkLoc.set(object.getLoc());
        }

        // Walk time elapsed while moving: stop and start a new rest phase timed from now with a
        // freshly randomized length.
        if (checkMaxMoveTimeEnded() && dir.length() > 0) {
            dir.set(0, 0, 0);
            object.up = false;
            // back to rest
            moveTimeTrace = System.currentTimeMillis();
            // Re-rolled each time so rest lengths vary between IDLE_MINTIME and IDLE_MAXTIME.
            REST_MAXTIME = Tools_2.rand(IDLE_MINTIME, IDLE_MAXTIME);
            object.setNeedSync(true);
        }

        // Rest elapsed while standing: choose a destination and start walking toward it for a new
        // random duration.
        if (checkRestTimeEnded() && dir.length() == 0) {
            if (spot == null) {
                setNextLoc();
            } else if (spot.isRandom()) {
                setNextLoc();
            } else {
                targetLoc.set(object.getSpawnLoc());
            }
            moveTimeTrace = System.currentTimeMillis();
            MOVE_MAXTIME = Tools_2.rand(WALK_MINTIME, WALK_MAXTIME);
            object.setNeedSync(true);
            // Step length per call is 8% of the real run speed; e.g. a run speed of 10 gives a
            // horizontal dir of length 0.8 toward targetLoc.
            vSpeed = object.getRealRunSpeed() * 0.08f;
            dir = targetLoc.subtract(object.getLoc());
            // Y is zeroed before normalizing so the step stays horizontal and its full length goes
            // into x and z.
            dir.setY(0);
            dir.normalizeLocal().multLocal(vSpeed);
            object.setViewDirection(dir);
            object.up = true;

        }
        // Applied on every call, so a resting character keeps a zero walk direction.
        object.setWalkDirection(dir);

    }

    
    /**
     * E.g. moveTimeTrace = 1000 and REST_MAXTIME = 8000 make rest end once the clock passes 9000;
     * checkMaxMoveTimeEnded works the same with MOVE_MAXTIME.
     */
    protected boolean checkRestTimeEnded() {
        return System.currentTimeMillis() > (REST_MAXTIME + moveTimeTrace);
    }

    protected boolean checkMaxMoveTimeEnded() {
        return System.currentTimeMillis() > (MOVE_MAXTIME + moveTimeTrace);
    }

    
    /**
     * True when either targetLoc or the spawn point is farther than the mod's aggro drop range.
     */
    public boolean standardDropAggroConditions() {
        return object.getRange(targetLoc) > GameManager.mod.getAggroDropRange() || 
               object.getRange(object.getSpawnLoc()) > GameManager.mod.getAggroDropRange();
    }

    
    /**
     * Healer templates always use healerSequence; every other template uses standardSequence.
     */
    public ActionRequest doSequence(GameCharacter user) {
        // depends on NpcTemplate
        if (user.getNpcEnum().getTemplate().isHealerTemplate()) {
            return healerSequence(user);
        }
        
        return standardSequence(user);
    }
    
    protected ActionRequest standardSequence(GameCharacter user) {
        
        // Cleared on each call so targets from the previous build never leak into this one.
        targetList.clear();
        targetList.trimToSize();
        if (object.getTarget() == null) {
            return null;
        }
        // Chosen before the lock because selectNextSkill may switch the target; the synchronized
        // block then locks on the possibly new target.
        AbstractSkill skill = selectNextSkill();
        // avoid NPE in multithreading context
        synchronized(object.getTarget()){
            if (object.getTarget().isPhaseShift()) {
                return null;
            }
            // Self skills skip the visibility check; every other skill needs line of sight to the
            // target.
            if(skill.getStt().equals(TargetingTypeEnum.self) || Storage.getGameManager().checkVisuBetween(object, object.getTarget())){
                
                // Ground-targeted area skills are not built here and fall back to the primary
                // skill.
                if(skill.getStt().equals(TargetingTypeEnum.gtaoe)){
                    skill = object.getTemplate().getPrimarySkill();
                }
                // A skill on cooldown falls back to the primary skill, and nothing is built when
                // both are cooling down.
                if(skill.isCoolDown()){
                    if(object.getTemplate().getPrimarySkill().isCoolDown()){
                        return null;
                    } else {
                        skill = object.getTemplate().getPrimarySkill();                
                    }
                }
                
                if(skill.getStt().isTargetNeeded()){
                    // Edge-to-edge distance; e.g. range 14 with volumes 1.5 and 1 gives 11.5, and
                    // 11.5 - 1 = 10.5 exceeds a skill range of 10, so null is returned.
                    float dist = object.getRange(object.getTarget()) - object.getTarget().getNpcEnum().getRangeVolume() - object.getNpcEnum().getRangeVolume();
                    // A negative skill range is accepted at any distance.
                    if(skill.getValueFromManager(SkillStateEnum.Range) < 0  || dist -1  <= skill.getValueFromManager(SkillStateEnum.Range)){

                        // Area skills centre on the target's current location and hit every
                        // spawned, living enemy within Radius of it, the target included when it
                        // is an enemy.
                        if(skill.getStt().equals(TargetingTypeEnum.aoe)){
                            // need to change dynamically to account for mobile targets
                            object.getTarget().getLoc().toArray(tempAr.getLoc());
                            // all enemies around the target
                            for(GameCharacter p: Storage.getGameManager().getGameCharactertList().values()){
                                if(p.isSpawn() && p.isAlive() && GameManager.mod.isEnnemy(object, p)
                                        && object.getTarget().getLoc().distance(p.getLoc()) <= skill.getValueFromManager(SkillStateEnum.Radius)){
                                            targetList.add(new int[]{p.getId(),-1,0,object.getId()});
                                            }
                                    }
                        } else {
                            targetList.add(new int[]{object.getTarget().getId(),-1,0,object.getId()});
                        }

                    } else {
                        return null;
                    }
                } else {
                    // Skills that need no target are centred on the caster's location.
                    object.getLoc().toArray(tempAr.getLoc());
                    if(skill.getStt().equals(TargetingTypeEnum.self)){
                        // skill self only 
                        targetList.add(new int[]{object.getId(),-1,0,object.getId()});
                    } else if(skill.getStt().equals(TargetingTypeEnum.pbaoe)){
                        // all enemies in caster close range
                        for(GameCharacter p: Storage.getGameManager().getGameCharactertList().values()){
                            if(p.isSpawn() && p.isAlive() && GameManager.mod.isEnnemy(object, p)){
                                // Point-blank area subtracts the victim's volume and 1, so large
                                // enemies are reached from farther away.
                                float dist = object.getRange(p.getLoc()) - p.getNpcEnum().getRangeVolume() -1;
                                if(dist <= skill.getValueFromManager(SkillStateEnum.Radius)){
                                    targetList.add(new int[]{p.getId(),-1,0,object.getId()});
                                }

                            }
                        }
                        // A point-blank area skill with no enemy in reach builds nothing.
                        if(targetList.isEmpty()) return null;
                    } else {
                        return null;
                    }
                }

                // Rows are the same int[] objects held by targetList, not copies.
                int[][] targets = new int[this.targetList.size()][4];
                for (int i = 0; i < this.targetList.size(); i++) {
                    targets[i] = targetList.get(i);
                }
                tempAr.setWith(object, skill, targets, null);
                tempAr.setSuccess(false);
                // Restores the target saved by a Charm/Mezmerize redirect, so the charm lands on
                // the other player while the user returns to its original target.
                if(lastTarget != -1){
                    user.setTarget(Storage.getGameManager().getGameCharacter(lastTarget));
                    lastTarget = -1;
                }
                
                return tempAr;
            }
            
            return null;
            
        } // synchronized end
    }
    
    /**
     * Priorities: heal itself when below 0.60 HP, else heal a nearby friend at or below 0.75 or
     * resurrect a dead human, else attack the top aggro character; any exception is logged and
     * yields null.
     */
    protected ActionRequest healerSequence(GameCharacter user) {
        // first = do you need healing ?
        AbstractSkill skill = null;
        GameCharacter friendlyTarget = null;
        try{
            if(object.getPercentHp() < 0.60d){
                friendlyTarget = user;
                skill = user.getTemplate().getBestHealSkill();
            } 
            if(friendlyTarget == null){
                for(GameCharacter m : Storage.getGameManager().getGameCharactertList().values()){            
                                    // The loop never breaks, so the last matching friend found in
                                    // iteration order becomes the heal or rez target.
                                    if(m.isSpawn() && ! m.isPhaseShift() && !GameManager.mod.isEnnemy(object, m) && object.getRange(m.getLoc()) < 50){             
                                        if(m.isAlive() ){
                                            if( m.getPercentHp() <= 0.75f){
                                                friendlyTarget = m;
                                                skill = object.getTemplate().getBestHealSkill();
                                            }
                                        } else if(m.isHuman()){
                                            friendlyTarget = m;
                                            skill = object.getTemplate().geRezSkill();
                                        }
                                    }
                                } 
            }
            
            if(skill != null){
                object.setTarget(friendlyTarget);
            } else {
                // set an attacker as target
                skill = object.getTemplate().getOffensiveSkill();
                // -1 means the aggro list holds nobody, so there is nothing to attack.
                if(object.getMaxAggroCharacterId() == -1){
                    return null;
                }
                GameCharacter aggroTarget = Storage.getGameManager().getGameCharacter(object.getMaxAggroCharacterId());
                if(aggroTarget == null){
                    // The aggro entry names a character the game manager no longer returns, so it
                    // is removed before giving up.
                    object.getAggroManager().removeAggro(object.getMaxAggroCharacterId());
                    return null;
                }
                object.setTarget(aggroTarget);
            }
        
            // Raw distance is compared here, without the body volumes subtracted in
            // standardSequence.
            if(object.getRange(object.getTarget()) > skill.getRange()){
                tl("healerSequence() : not in Skill range !");
                return null;
            }
            if(skill.isCoolDown()){
                tl("healerSequence() : CD down");
                return null;
            }
            if(Storage.getGameManager().checkVisuBetween(object, object.getTarget())){
                tempAr.setWith(object, skill, new int[][]{{object.getTarget().getId(),-1,0,object.getId()}}, null);
                tempAr.setSuccess(false);
                tl("healerSequence() : "+tempAr);
                return tempAr;
            }
            return null;
        } catch(Exception e){
            LoggerManager.tle(e);
            return null;
        }
    }
    
    
    
    
    /**
     * Runs on each timer tick and leaves its result in action: null when the NPC disengages or
     * cannot act, otherwise a request marked FightStatus.Start.
     */
    public void buildAction(){
        // smart drop aggro        
        if(dropAggroConditions()){
            if(noMoreEnnemies()){
                setTargetLoc(object.getLoc());
                object.reset();
                dir.set(0, 0, 0);
                object.up = false;
                object.setWalkDirection(dir);
            }
            actionRange = LOCREACHED_VALUE;            
            return;
        }
        if(object.getTarget() == null){
            // not expected but ... need to deaggro !
            GameManager.mod.gameCharacterActionOnNullTarget(this);
            return;
        }
        // A dead or phase-shifted target is handled only while aggro; a non-aggro NPC goes on to
        // build an action.
        if(!object.getTarget().isAlive() || object.getTarget().isPhaseShift()){
            if(object.isAggro()){
                if(noMoreEnnemies()){
                    setTargetLoc(object.getLoc());
                    object.reset();
                    dir.set(0, 0, 0);
                    object.up = false;
                    object.setWalkDirection(dir);
                }
                actionRange = LOCREACHED_VALUE;
                return;
            }
        }
        // Set before the action checks, so the NPC sticks to its target even on ticks where no
        // skill is built.
        object.setMovState(MovementState.STICK);
        try {

            // Returning here leaves action null, as set by timerUpdate.
            if (!object.isActionFree() || object.isMuted()) {
                tl("buildAction() : "+object.getLogName()+" cannot fight, not actionFree !", Level.WARNING);
                return;
            }            
            if (object.isGlobalCoolDownDRunning()) {
                return;
            } 

            // Subclass sequences take priority; the generic sequence runs only when they build
            // nothing.
            action = doSpecialSequence();
            if (action == null) {
                action = doSequence(object);
            }
            if (action != null) {
                SkillEnum se;
                // The action id is either a SkillEnum ordinal or an index into the character's own
                // skill list, and both resolve to the SkillEnum whose range becomes actionRange.
                if (action.isActionFromSkillEnum()) {
                    se = SkillEnum.values()[action.getAction()];
                } else {
                    se = object.getSkillByIndex(action.getAction(), false).getSkillEnum();
                }
                actionRange = se.getRange();
                action.setRequestFightStatus(ActionRequest.FightStatus.Start);
            } else {
                // With no action, the primary skill's range still gives actionRange a sensible
                // engagement distance.
                actionRange = object.getTemplate().getPrimarySkill().getRange();
            }
        } catch (Exception e) {
            tl("buildAction() : "+object.getLogName()+" Exception catched", Level.WARNING);
            LoggerManager.tle(e);
            action = null;
        }
        
    }
    
    /**
     * Picks a random skill index from 1 to the skill table length (FastMath.nextRandomInt includes
     * both bounds), so index 0 is never drawn; a null skill falls back to the primary skill.
     */
    protected AbstractSkill selectNextSkill(){
        // choose index skill
        AbstractSkill skill = object.getSkillByIndex(
                FastMath.nextRandomInt(1, object.getTemplate().getSkillTab().length)
                , true);

        if(skill == null){
            skill = object.getTemplate().getPrimarySkill();
        } else if(skill.getSkillEnum() == SkillEnum.Charm || skill.getSkillEnum() == SkillEnum.Mezmerize){

            // With more than one player present, Charm and Mezmerize are redirected to another
            // living, non-phased player within Charm range; the last such player in iteration
            // order wins, and the original target id is saved in lastTarget.
            if(Storage.getGameManager().getPlayerList().size() > 1){
                GameCharacter target = object.getTarget();
                for(GameCharacter p : Storage.getGameManager().getPlayerList().values()){
                    if(target.getId() != p.getId()){   
                        if(object.getRange(p) <= SkillEnum.Charm.getRange()
                            && !p.isPhaseShift()
                            && p.isAlive()){
                                lastTarget = target.getId();
                                object.setTarget(p);
                                }
                            }
                    }
            }    
        }                             

        return skill;
    }
    
    /**
     * False when no character matches the top aggro id, so an empty aggro list never counts as no
     * more enemies.
     */
    protected boolean noMoreEnnemies(){
        GameCharacter tempTarget = Storage.getGameManager().getGameCharacter(object.getMaxAggroCharacterId());
        if(tempTarget != null){
            return !tempTarget.isAlive() || tempTarget.isPhaseShift();
        } 
        return false;
    }
 
    /**
     * Subclasses decide when to leave combat; standardDropAggroConditions is available for that.
     */
    public abstract boolean dropAggroConditions();
    public abstract ActionRequest doSpecialSequence();

    public abstract void runSpecialAction(float tpf);
    
    

    /**
     * Returns the built action, or null when the character was moved, deactivated, passive, or
     * could not act.
     */
    public ActionRequest timerUpdate() {
        action = null;
        
        // More than 100 units above or below spawn: swarm NPCs drop their target, others are put
        // back 1 unit above spawn; addLocal raises the stored spawn point itself by 1 each time.
        if(Math.abs(object.getLoc().y - object.getSpawnLoc().y) > 100){
            if(object.getNpcEnum().actAsSwarm()){
                object.setTarget(null);
            } else {
                tl(object.getLogName()+" is falling throught walls (y < -100), goto spwan (y+1) loc", Level.WARNING);
                object.getSpawnLoc().addLocal(0, 1, 0);
                object.setLoc(object.getSpawnLoc());
                object.setNeedSync(true);
            }
            return null;
        }
        // Outside town-only mode, non-Merals characters above y = -100 lose their target and are
        // deactivated instead of acting.
        if(!GameManager.mod.isTownOnly()){
            if(object.getLoc().y > -100
                    && !object.getNpcEnum().getFaction().equals(FactionEnum.Merals)){
                object.setTarget(null);
                object.activated(false, true);
                return null;
            }
        }
        // Passive characters still move but never build actions.
        if (this.passiveMode) {
            return null;
        }
        buildAction();
        return action;

    }

    /**
     * With a live target it steers the path-finder toward it; otherwise it wanders, follows a
     * leader or returns to spawn, depending on whether the NPC can move freely.
     */
    protected void movementControlUpdate(float tpf) {
        if (object.getTarget() != null) {
            if (object.getTarget().isPhaseShift() || !object.getTarget().isAlive()) {
                // Clearing the target here lets the next buildAction run its deaggro handling.
                object.setTarget(null);
                // on the next loop we will deaggro
            } else {
                // targetLoc is updated only when the target has drifted more than 4 units from it,
                // so the path is not reset every frame; view still faces the target horizontally.
                if (targetLoc.distance(object.getTarget().getLoc()) > 4.0f) {
                    targetLoc.set(object.getTarget().getLoc());
                    view.set(targetLoc.x - object.getLoc().x, 0, targetLoc.z - object.getLoc().z);
                } else {
                    view.set(object.getTarget().getLoc().x - object.getLoc().x, 0, object.getTarget().getLoc().z - object.getLoc().z);
                }
                view.y = 0;
                view.normalizeLocal();
                if(object.getPathFinderMoveControl() != null){
                    object.getPathFinderMoveControl().setTargetLoc(targetLoc);
                    object.getPathFinderMoveControl().setView(view);
                    object.getPathFinderMoveControl().setEnabled(true);
                }
            }
        } else {
            // Free-moving NPCs hand movement from the path-finder over to the random wandering in
            // move().
            if (object.getNpcEnum().isCanMove()) {
                if(object.getPathFinderMoveControl() != null){
                    object.getPathFinderMoveControl().setEnabled(false);
                }
                move();
            } else {
                
                if (leader != null) {
                    // leader too far above or below: rebuild the path graph and teleport
                    if(Math.abs(leader.getLoc().y - object.getLoc().y) > 200){
                        if(object.getPathFinderMoveControl() != null){
                            object.getPathFinderMoveControl().setEnabled(false);

                            int tier = 1;
                            if(!GameManager.mod.isTownOnly()) {
                                tier = GameManager.getTierFromY(leader);
                            }
                            if(tier > 0){
                                object.getPathFinder().reset();
                                object.getPathFinder().build(GameManager.getGraphFromTier(tier));
                            }
                        }
                        object.setLoc(leader.getLoc());
                        return;
                    }
                    if(!changeLeaderOrderUp){
                        // Teleports to a leader more than 40 units away while not in combat,
                        // unless a pending order from masterLeader is still being walked.
                        if(leader.getLoc().distance(object.getLoc()) > 40 && !object.isAggro()){
                            object.setLoc(leader.getLoc());
                            return;
                        }
                    }
                    targetLoc.set(leader.getLoc());
                } else if (!standMode && masterLeader != null) {
                    // it is owner order who set moveState
                    changeLeaderOrderUp = true;
                    leader = masterLeader;
                } else {
                    targetLoc.set(object.getSpawnLoc());
                }
                
                // Both branches use 3, so the arrival distance is 3 units with or without a
                // leader.
                if (object.getLoc().distance(targetLoc) > (leader != null ? (3) : 3)) {
                    view = targetLoc.subtract(object.getLoc());
                    view.y = 0;
                    view.normalizeLocal();
                    if(object.getPathFinderMoveControl() != null){
                        object.getPathFinderMoveControl().setEnabled(true);
                        object.getPathFinderMoveControl().setTargetLoc(targetLoc);
                        object.getPathFinderMoveControl().setView(view);
                    }
                } else {
                    // Arrived: stop moving and clear the pending owner order.
                    targetLoc.set(object.getLoc());
                    dir.set(0, 0, 0);
                    object.up = false;
                    changeLeaderOrderUp = false;
                }
                // Synced every frame in this branch, moving or not.
                object.setNeedSync(true);
            }
        }
    }

    /**
     * Dead characters neither move nor run special actions; runSpecialAction runs only after
     * movement, and only while aggro with a target.
     */
    protected void controlUpdate(float tpf) {
        if (!object.isAlive()) {
            return;
        }
        
        movementControlUpdate(tpf);
        if(object.isAggro() && object.getTarget() != null){
            runSpecialAction(tpf);
        }
    }

    /**
     * Attaches this same instance to the given spatial instead of a copy, so the two spatials
     * share AI state.
     */
    @Override
    public AbstractAiControl cloneForSpatial(Spatial spatial) {
        spatial.addControl(this);
        return this;
    }

    @Override
    protected void controlRender(RenderManager rm, ViewPort vp) {

    }

    @Override
    public String toString() {
        return "AiControl{" + "spot=" + spot + ", enabled=" + enabled + '}';
    }

    public boolean isStandMode() {
        return standMode;
    }

    public void setStandMode(boolean standMode) {
        this.standMode = standMode;
    }

    public boolean isPassiveMode() {
        return passiveMode;
    }

    public void setPassiveMode(boolean passiveMode) {
        this.passiveMode = passiveMode;
    }

    public boolean isChangeLeaderOrderUp() {
        return changeLeaderOrderUp;
    }

    public void setChangeLeaderOrderUp(boolean changeLeaderOrderUp) {
        this.changeLeaderOrderUp = changeLeaderOrderUp;
    }

    public GameCharacter getMasterLeader() {
        return masterLeader;
    }

    public void setMasterLeader(GameCharacter masterLeader) {
        this.masterLeader = masterLeader;
    }

    public GameCharacter getLeader() {
        return leader;
    }

    public void setLeader(GameCharacter leader) {
        this.leader = leader;
    }

    /**
     * The absolute value is taken, so a negative range acts like its positive counterpart.
     */
    public boolean isInRange(Vector3f loc, float range_Value) {
        return object.getRange(loc) <= Math.abs(range_Value);
    }

    public boolean isLocReached(float range_Value) {
        return isInRange(targetLoc, range_Value);
    }

    public SpotNode getSpot() {
        return spot;
    }

    public void setSpot(SpotNode spot) {
        this.spot = spot;
    }

    public ActionRequest getAction() {
        return action;
    }

    public void setAction(ActionRequest action) {
        this.action = action;
    }

    public float getActionRange() {
        return actionRange;
    }

    public void setActionRange(float actionRange) {
        this.actionRange = actionRange;
    }

    public AggroList getAggroList() {
        return aggroList;
    }

    public void setAggroList(AggroList aggroList) {
        this.aggroList = aggroList;
    }

    public int getPrioTargetId() {
        return prioTargetId;
    }

    public void setPrioTargetId(int prioTargetId) {
        this.prioTargetId = prioTargetId;
    }
}
