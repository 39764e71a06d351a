/*
 * Runs the server-side game simulation: it resolves skill casts and impacts, updates entities and
 * NPC AI on timed ticks, and broadcasts state to connected clients. An action request goes from
 * computeCast (cost and cooldown) to computeImpact, which calls useSkill for range, immunity,
 * faction and block checks and then applySkill for the damage or heal, effects and combat
 * messages. update drives updateEntity and updateAiControl from the frame time. Each runs only
 * when its own static countdown reaches zero. AI actions go through scheduleAiActionRequest, which
 * sends the cast at once and the impact later on the shared executor. startSyncControl pushes
 * periodic snapshots of every spawned character, so initialise must create the executor before any
 * of these scheduling methods run.
 */
package Manager;

import CustomListener.CustomStateEvent;

import Effect.AbstractEffect;

import Entity.GameCharacter;
import Entity.Npc;
import Entity.Player;

import Enum.AmbientEnum;
import Enum.EffectDefinitionEnum;
import Enum.FactionEnum;
import Enum.InteractionEnum;
import Enum.ObjectStateEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;

import Interaction.Interaction_2;

import Logger.LoggerManager;

import Map.DungeonBuilder;

import Mod.ClassicMod;

import Requests.ActionRequest;
import Requests.AuraUpdateRequest;
import Requests.InteractionInfoRequest;
import Requests.MessageRequest;
import Requests.NSyncPlayerRequest;
import Requests.Request;
import Requests.SnapShotRequest;
import Requests.StateUpdateRequest;

import Server.ServerMain;

import Skill.AbstractSkill;
import Skill.Skill_2;

import Tools.Tools_2;

import com.jme3.app.SimpleApplication;
import com.jme3.math.FastMath;
import com.jme3.network.HostedConnection;
import com.jme3.system.JmeContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerSideGameManager extends GameManager {

    /**
     * Outgoing channel for every broadcast and single-client message. It is injected through
     * setRequestManager, and several paths check it for null before sending.
     */
    public RequestManager requestManager;
    public float updateRootTimeStamp = 0;
    /**
     * Swarm limits start at 1 and are rescaled from the player count in updateGeneralDifficulty
     * when the server is not running with a display context.
     */
    public static float SWARM_MAX_COUNT = 1;
    public static final float SWARM_CHAMP_RATE = 0.15f;
    public static int SWARM_MAX_POP = 1;
    public static int SWARM_MIN_POP = 1;
    public static int[] SWARM_POP_COUNT = new int[3];
    public static float swarmNextTime = 0;
    public static final float swarmTimeMinOffSet = 500.0f;
    public static final float swarmTimeMaxOffSet = 1000.0f;
    public static final float swarmExpirationTime = 45.0f;
    public static final float swarmPopMinRange = 10.0f;
    public static final float swarmPopMaxRange = 50.0f;
    /**
     * Countdowns in seconds shared by all instances. Each frame subtracts tpf from them, and a
     * tick runs once they reach zero or below.
     */
    public static float aiNextTime = 0;
    public static float updateNextTime = 0;
    public static final float aiTimeOffSet = 0.5f;
    public static final float updateTimeOffSet = 1.0f;
    public static float MAP_RANGE = 175;
    /**
     * Champions whose aura must be pushed to nearby allies. updateEntity adds a champion when its
     * model is first attached and removes it when the champion leaves the game; updateAiControl
     * reads the list.
     */
    private ArrayList<Npc> champAuraList = new ArrayList();
    /**
     * A single reusable request. Callers fill it with set(...) and send it straight away, so the
     * contents only stay valid until the next set.
     */
    private StateUpdateRequest stateUpdateRequest = new StateUpdateRequest();
    private AuraUpdateRequest auraUpdateRequest = new AuraUpdateRequest();
    
    public ServerSideGameManager(SimpleApplication app) {
        super(app);
    }

    @Override
    public void restart() {
    }

    /**
     * Builds a four-character serial in which each character has a random code from 0 to 254,
     * since FastMath.nextRandomInt includes both bounds.
     */
    public final void generatedGameSerial() {
        GAME_SERIAL = "";
        for (int i = 0; i < 4; i++) {
            GAME_SERIAL += (char) FastMath.nextRandomInt(0, 254);
        }
        tl("generatedGameSerial() : gameSerial sets to " + GAME_SERIAL, Level.FINE);
    }

    @Override
    public void initialise() {
        // The executor has to exist before updateGeneralDifficulty, scheduleAiActionRequest or
        // startSyncControl submit work to it.
        startExecutor();
    }

    public void startExecutor() {
        // Created lazily, so a repeated initialise reuses the existing pool and does not start a
        // second one.
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(NB_THREAD);
        }
    }

    /**
     * Handles the cast phase of an action: it charges the skill's energy cost and starts
     * cooldowns. Damage, effects and aggro happen later in computeImpact.
     */
    public void computeCast(ActionRequest ar) {
        GameCharacter user = getGameCharacter(ar.getId());
        if (user == null) {
            tl("compute() : user is null", Level.WARNING);
            return;
        }
        // Any cast made while the global cooldown is running is dropped without a log entry or a
        // reply.
        if (user.isGlobalCoolDownDRunning()) {
            return;
        }
        AbstractSkill skill;
        // When the action comes from a SkillEnum, a fresh skill is built from the enum ordinal and
        // its own cooldown is not fired. Only skills owned by the character get fireCD.
        if (ar.isActionFromSkillEnum()) {
            skill = new Skill_2(SkillEnum.values()[ar.getAction()]);
        } else {
            skill = user.getSkillManager().getSkill(ar.getAction());
            if (skill == null) {
                // A fallback lookup for when the skill manager has no skill under this action id:
                // the action is then treated as an index into the character's skill list.
                skill = user.getSkillByIndex(ar.getAction());
            }
            skill.fireCD();
        }
        // The energy cost comes from the skill manager, so modifiers it applies to Energy are
        // included in the amount taken from MP.
        user.setMp(user.getMp() - user.getSkillManager().getValue(skill, SkillStateEnum.Energy));

        // NPCs get a global cooldown here, which the AI respects. Humans instead receive their
        // updated state right away, so the client shows the new MP.
        if (!user.isHuman()) {
            user.fireGlobalCD();
        } else {
            stateUpdateRequest.set(user);
            sendToOne(stateUpdateRequest);
        }
        user.setNeedSync(true);
    }

    /**
     * Resolves each target listed in the request through useSkill and then updates aggro, team
     * membership, mob linking and XP. Any exception is logged and ends the processing of the
     * remaining targets.
     */
    public void computeImpact(ActionRequest ar) {
        try {
            GameCharacter target = null;
            boolean linkDone = false;
            GameCharacter user = getGameCharacter(ar.getId());
            if (user == null) {
                tl("compute() : user is null", Level.WARNING);
                return;
            }
            AbstractSkill skill;
            if (ar.isActionFromSkillEnum()) {
                skill = new Skill_2(SkillEnum.values()[ar.getAction()]);
            } else {
                skill = user.getSkillManager().getSkill(ar.getAction());
            }

            // A second fallback: when the owner has no skill under this action id, the id is read
            // as a SkillEnum ordinal.
            if (skill == null) {
                skill = new Skill_2(SkillEnum.values()[ar.getAction()]);
            }

            skill.setOwner(user);
            user.setNeedSync(true);
            // Each row of the target list starts with the target id. Index 1 receives the
            // interaction result, and applySkill also fills indexes 2 and 3.
            int[][] targets = ar.getTargetList();
            for (int[] targetListParam : targets) {
                target = getGameCharacter(targetListParam[0]);
                if (target == null) {
                    tl("computeImpact() : target does not exist anymore, skip", Level.WARNING);
                    continue;
                }
                if (!target.isAlive()) {
                    tl("computeImpact() : target is dead, skip", Level.WARNING);
                    continue;
                }
                // Fortune is read before the skill lands. If the hit kills the target,
                // manageXpReward still gets the value from before death.
                float targetFortune = target.getValueAndBuff(ObjectStateEnum.FORTUNE);
                float userFortune = user.getValueAndBuff(ObjectStateEnum.FORTUNE);
                synchronized (target) {
                    // useSkill also sets ar's base power, and the aggro updates below use that
                    // value, so this call must come first.
                    targetListParam[1] = useSkill(skill, user, target, ar);
                    // Friendly skills only drag the caster into combat when the target is already
                    // in combat. Any hostile skill always puts the caster in combat.
                    if (skill.isRealmOnly()) {
                        if (target.isAggro()) {
                            user.setAggro();
                        }
                    } else {
                        user.setAggro();
                    }
                    if (targetListParam[1] > 0) {
                        requestManager.sendToAll(new InteractionInfoRequest((byte) targetListParam[1], target.getId()));
                    }
                    target.setNeedSync(true);
                    if (!skill.isRealmOnly()) {
                        if (target.isAlive()) {
                            if (target.getAiControl() != null) {
                                // linkDone limits mob linking to one pull per request, even when
                                // an area skill hits several idle mobs.
                                if (!target.isAggro() && !target.isHuman() && !linkDone) {
                                    doMobLink(user, target);
                                    linkDone = true;
                                }
                                if (target instanceof Player) {
                                    mod.attack((Player) target, user, false);
                                }
                                teamManager.add(target);
                                if (!target.isHuman() && target.isPassiveMode() == false) {
                                    target.getAggroManager().updateAggro(user.getId(), ar.getBasePower());
                                    // When the top-threat character no longer exists, its entry is
                                    // removed so the mob does not keep targeting a missing id.
                                    if (getGameCharacter(target.getMaxAggroCharacterId()) == null) {
                                        target.getAggroManager().removeAggro(target.getMaxAggroCharacterId());
                                    }
                                    if (target.getAiControl() != null) {
                                        // A priority target set on the AI overrides threat order
                                        // while it is alive. A dead priority target is cleared,
                                        // and the mob falls back to top threat on later hits.
                                        if (target.getAiControl().getPrioTargetId() != -1) {
                                            GameCharacter prioTarget = getGameCharacter(target.getAiControl().getPrioTargetId());
                                            if (prioTarget != null) {
                                                if (prioTarget.isAlive()) {
                                                    target.setTarget(prioTarget);
                                                } else {
                                                    target.getAiControl().setPrioTargetId(-1);
                                                }
                                            }
                                        } else {
                                            target.setTarget(getGameCharacter(target.getMaxAggroCharacterId()));
                                        }
                                    }
                                }
                            }
                            if (target.isPassiveMode() == false) {
                                target.setAggro();
                            }
                        } else {
                            // A target that is no longer alive after the hit gives the caster its
                            // XP reward, based on the fortune read before the hit.
                            mod.manageXpReward(targetFortune, user, target);
                        }
                    } else if (user.isHuman()) {
                        // This branch handles friendly skills cast by players: the reverse team is
                        // the set of hostile characters whose threat tables are adjusted.
                        if (skill.getSkillEnum().equals(SkillEnum.Evanescence)) {
                            for (GameCharacter p : teamManager.getReverseTeam(user.getRealmEnum()).getFriends().values()) {
                                if (p.isAggro() && !p.getNpcEnum().actAsSwarm()) {
                                    // Evanescence clears the caster from the threat table of every
                                    // engaged non-swarm enemy.
                                    p.getAggroManager().removeAggro(user.getId());
                                }
                            }
                        } else if (skill.getInteractionEnum().equals(InteractionEnum.I_HEAL)) {
                            for (GameCharacter p : teamManager.getReverseTeam(user.getRealmEnum()).getFriends().values()) {
                                if (p.isAggro()) {
                                    // Healing adds half the heal's base power as threat on every
                                    // engaged enemy. For example, a heal with base power 40 adds
                                    // 20 threat to each of them.
                                    p.getAggroManager().updateAggro(user.getId(), (int) (ar.getBasePower() / 2));
                                }
                            }
                        }
                    }
                }
            }
            // target holds the last looked-up character, so it is null when the list was empty or
            // when the last id no longer resolved. In that case an NPC caster is reset.
            if (target == null) {
                if (!user.isHuman()) {
                    tl("compute() : target is null", Level.WARNING);
                    user.reset();
                }
            }

        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);
        }
    }

    /**
     * Runs the checks that decide whether a skill can land on a target and returns a result code.
     * 0 means the skill did not apply; IMMUNE and DEFENSE are InteractionResult ordinals. In every
     * other case the result of applySkill is returned.
     */
    public Byte useSkill(AbstractSkill skill, GameCharacter user, GameCharacter target, ActionRequest ar) {
        String msg;
        // Success is reset first. Only applySkill sets it back to true, so every early return
        // leaves the request marked as failed.
        ar.setSuccess(false);
        if (target == null) {
            msg = "Select a valid target first !";
            tl("useSkill() : target is null !", Level.WARNING);
            return 0;
        }
        synchronized (target) {
            try {
                // Self-only skills owned by the character ignore the chosen target and are applied
                // to the caster.
                if (skill.isSelfUseOnly() && !ar.isActionFromSkillEnum()) {
                    tl("useSkill() : " + user.getName() + " use " + skill.getName() + "!");
                    return applySkill(skill, user, user, ar);
                } else {
                    // The distance is measured between body edges: the range volumes of both
                    // characters are subtracted from the center distance.
                    float dist = user.getRange(target.getLoc()) - target.getNpcEnum().getRangeVolume() - user.getNpcEnum().getRangeVolume();
                    // There is a tolerance of 5.5 units. With a Range of 10, an edge distance of
                    // 14 passes (10 < 8.5 is false) and 16 fails (10 < 10.5). A Range of 0 or less
                    // skips the check.
                    if (skill.getValueFromManager(SkillStateEnum.Range) > 0 && skill.getValueFromManager(SkillStateEnum.Range) < dist - 5.5f && !ar.isActionFromSkillEnum()) {
                        msg = target.getName() + " is out of range ! (" + dist + ")";
                        tl("useSkill() : " + target.getLogName() + " is out of range ! (" + dist + ")", Level.WARNING);
                        return 0;
                    }
                    if (target.isImmune() && !skill.isRealmOnly()) {
                        msg = target.getName() + " is immune !";
                        tl("useSkill() : " + msg, Level.INFO);
                        return (byte) Interaction_2.InteractionResult.IMMUNE.ordinal();
                    }
                    if (!ar.isActionFromSkillEnum()) {
                        // realmOnly 0 means the skill must hit an enemy, and 1 means it must hit a
                        // non-enemy. Requests built from a SkillEnum skip this check.
                        switch (skill.getRealmOnly()) {
                            case 0:
                                if (!mod.isEnnemy(user, target)) {
                                    msg = target.getName() + " is friendly !";
                                    tl("useSkill() : " + msg, Level.INFO);
                                    return 0;
                                }
                                break;
                            case 1:
                                if (mod.isEnnemy(user, target)) {
                                    msg = target.getName() + " is not friendly !";
                                    tl("useSkill() : " + msg, Level.INFO);
                                    return 0;
                                }
                                break;
                        }
                    }
                    // A resurrection skill is the only kind that may target a dead character.
                    if (!skill.getInteractionEnum().equals(InteractionEnum.I_REZ) && !target.isAlive()) {
                        msg = target.getName() + " is dead !";
                        tl("useSkill() : " + msg, Level.INFO);
                        return 0;
                    }
                    boolean useDefense = true;
                    if (!target.isHuman()) {
                        // NPCs only get to block Primary-source skills, and only when their buffed
                        // DEFENSE is above 5. Human targets always get the chance to block.
                        useDefense = ((target.getValueAndBuff(ObjectStateEnum.DEFENSE) - 5) > 0) && skill.getSkillEnum().getSource().equalsIgnoreCase("Primary");
                    }
                    // A block is only attempted against a single-target damage skill from a normal
                    // request, when the positional id is not 3 and the target's defense skill is
                    // not on cooldown.
                    if (!ar.isActionFromSkillEnum() && useDefense && !skill.getStt().isAoe() && ar.getPositionalId() != 3 && !target.getTemplate().getDefenseSkill().isCoolDown() && !skill.isRealmOnly() && skill.getInteractionEnum().equals(InteractionEnum.I_DMG)) {
                        float defRate = target.getValueAndBuff(ObjectStateEnum.DEFENSE);
                        // A level rank gap lowers the block chance by 15 percent per rank. For
                        // example, DEFENSE 20 with a rank difference of 2 gives 20 × 0.7 = 14
                        // percent.
                        float defMalusFromRank = 1 - (0.15f * getDiffRank(user.getLvl(), target.getLvl()));
                        if (Math.random() * 100.0f <= defRate * defMalusFromRank) {
                            msg = target.getName() + " blocks the attack !";
                            tl("useSkill() : " + msg, Level.INFO);
                            return (byte) Interaction_2.InteractionResult.DEFENSE.ordinal();
                        }
                    }
                }
                tl("useSkill() : " + user.getName() + " use " + skill.getName() + " on " + target.getName() + "!");
                return applySkill(skill, user, target, ar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Computes the final amount of a skill, applies its effect and HP/MP change to the target,
     * records combat traces, and fills the request with display data. It returns the result code
     * from addEffectWithParam.
     */
    private Byte applySkill(AbstractSkill skill, GameCharacter user, GameCharacter target, ActionRequest ar) {
        MessageRequest combatInfoRequest = new MessageRequest();
        float tier_adjustCoef = 1;
        float tier = Math.max(getInstanceTierFromY(user.getLoc().y), 1);
        float lvlDiff = user.getLvl() - target.getLvl();
        AbstractSkill referencedSkill = null;
        float value;
        HashMap<String, Integer> param = new HashMap();
        // A custom power skips every scaling step below. The exception is a buff built from a
        // SkillEnum: its custom power goes into effectPower and the direct value is 0.
        if (ar.getCustomPower() != 0) {
            if (ar.isActionFromSkillEnum() && skill.getSkillEnum().getInteraction().equals(InteractionEnum.I_BUFF)) {
                param.put("effectPower", ar.getCustomPower());
                value = 0;
            } else {
                value = ar.getCustomPower();
            }
        } else if (ar.isActionFromSkillEnum()) {
            // When the effect names a linked skill, the power comes from the caster's copy of that
            // skill. For Length, or when no state is named, it comes from the enum's base Power
            // instead.
            if (skill.getEffect().getEffectDefinition().getLinkedSkill() != null) {
                referencedSkill = user.getSkillByName(skill.getEffect().getEffectDefinition().getLinkedSkill());
                if (skill.getEffect().getEffectDefinition().getSkillStateEnum() != null) {
                    if (!skill.getEffect().getEffectDefinition().getSkillStateEnum().equals(SkillStateEnum.Length)) {
                        value = referencedSkill.getValueFromManager(skill.getEffect().getEffectDefinition().getSkillStateEnum());
                    } else {
                        value = SkillEnum.values()[ar.getAction()].getValue(SkillStateEnum.Power);
                    }
                } else {
                    value = SkillEnum.values()[ar.getAction()].getValue(SkillStateEnum.Power);
                }
            } else {
                value = SkillEnum.values()[ar.getAction()].getValue(SkillStateEnum.Power);
            }
        } else {
            value = skill.getValueFromManager(SkillStateEnum.Power);
        }
        if (ar.getCustomPower() == 0) {
            if (!user.isHuman()) {
                // NPC output is multiplied by the difficulty factor for the player count and by
                // the power coefficients of the NPC and its template.
                value *= getPowerBonusFromDifficulty() * user.getNpcEnum().getPowerCoef() * user.getNpcEnum().getTemplate().getPowerBonus();
                // Area skills from NPCs do half damage to swarm units, with a minimum of 1.
                if (target.getNpcEnum().isSwarm() && skill.getStt().isAoe()) {
                    value *= 0.5f;
                    value = Math.max(1, value);
                }
            }

            float instanceConstQAQDEF = getInstanceQAQDefConst((int) tier);

            float qd;
            if (!skill.isRealmOnly()) {
                qd = target.getQDef(skill.getPowerType(), target.getLvl(), false);
            } else {
                // Friendly skills have no target defense to pass. The caster's level × 12 plus the
                // instance constant for the tier is used instead.
                qd = (user.getLvl() * 12) + instanceConstQAQDEF;
            }
            float coefQAttVQDef = getCoefQAFromChar(user.isHuman(), target.getLvl(), user.getQA(ar.getWeaponBonus(), user.getLvl(), false), qd);
            if (!skill.isRealmOnly()) {
                // The level difference changes power by 5 percent per level, and DEFCOEF is a
                // percent reduction. For example, 20 × coef 1 × 1.1 (2 levels above) × 0.9
                // (DEFCOEF 10) = 19.8, which is ceiled to 20 with a minimum of 1.
                float resLvl = 1 + (0.05f * lvlDiff);
                value *= coefQAttVQDef * resLvl * (1-target.getValueAndBuff(ObjectStateEnum.DEFCOEF) / 100);
                value = Math.max(1, value * tier_adjustCoef);
                value = FastMath.ceil(value);
            } else {
                value *= (coefQAttVQDef);
                // Friendly results are forced to −1 or lower and floored, so they are negative.
                // Later, subtracting power from HP raises the target's HP.
                value = Math.min(value, -1);
                value = FastMath.floor(value);
            }
        }
        // The POWERCOEF bonus is taken from the value before the critical roll and added after it,
        // so crits do not scale it.
        float powerCoefbonus = value * (user.getValueAndBuff(ObjectStateEnum.POWERCOEF) / 100);
        float criticBonusValue = 0f;

        if (skill.getInteractionEnum().equals(InteractionEnum.I_DMG) || skill.getInteractionEnum().equals(InteractionEnum.I_HEAL) || skill.getInteractionEnum().equals(InteractionEnum.I_REZ)) {
            float f = FastMath.nextRandomFloat() * 100;
            ObjectStateEnum s = ObjectStateEnum.CRITICS;
            float rate;
            if (referencedSkill != null) {
                rate = user.getValueAndBuff(s) + referencedSkill.getValueFromManager(SkillStateEnum.Mastery);
            } else {
                rate = user.getValueAndBuff(s) + skill.getValueFromManager(SkillStateEnum.Mastery);
            }
            // The crit chance is the buffed CRITICS plus the skill's Mastery, with the linked
            // skill's Mastery used when there is one. The roll is a random number in [0,100)
            // compared with that rate.
            if (f <= rate) {
                // The crit bonus factor is 0.5 plus CRITDMG/100 plus a random amount up to 0.5.
                // For example, value 20, CRITDMG 10 and a roll of 0.4 give 0.8, a bonus of 16 and
                // a value of 36.
                float critBonus = (0.50f + (user.getValueAndBuff(ObjectStateEnum.CRITDMG) / 100) + (FastMath.nextRandomFloat() * 0.5f));
                criticBonusValue = Math.round(value * critBonus);
                value += criticBonusValue;
                if (user.isHuman()) {
                    combatInfoRequest.setId(user.getId());
                    if (!skill.isRealmOnly()) {
                        combatInfoRequest.setMsg("You perform a critical strike on " + target.getName() + " !");
                    } else {
                        combatInfoRequest.setMsg("You perform a perfect spell on " + target.getName() + " !");
                    }
                    combatInfoRequest.setColorId(LoggerManager.LOG_COLOR.COMBAT_SPECIAL_COLOR.ordinal());
                    sendToOne(combatInfoRequest);
                }
            }
        }

        value += powerCoefbonus;
        // The base power stored here is what computeImpact adds to the target's threat, scaled by
        // the caster template's aggro coefficient.
        ar.setBasePower(value * user.getTemplate().getGenAggroCoef());

        int roundedValue = Math.round(value);
        param.put("id", user.getId());
        param.put("target", target.getId());
        param.put("power", roundedValue);
        param.put("SkillPower", (int) skill.getSkillEnum().getPower());
        // Each application gets its own clone of the effect, so caster and parent skill settings
        // do not leak into the skill's template effect.
        AbstractEffect effect = skill.getEffect().clone();
        effect.setParentSkillId(skill.getSkillEnum().ordinal());
        effect.setCaster(user);
        if (SkillStateEnum.Length.equals(skill.getEffect().getEffectDefinition().getSkillStateEnum())) {
            long l = user.getSkillByName(skill.getEffect().getEffectDefinition().getLinkedSkill()).getValueFromManager(SkillStateEnum.Length).longValue();
            param.put("length", (int) l);
        }
        // addEffectWithParam can write back into param. applySkill reads "absorbed" and
        // "iterationLeft" from it afterwards.
        ar.setRes(target.addEffectWithParam(effect, param));

        // Fills the row for this target: result code, displayed power minus any absorbed amount,
        // and the caster id.
        for (int i = 0; i < ar.getTargetList().length; i++) {
            if (ar.getTargetList()[i][0] == target.getId()) {
                ar.getTargetList()[i][1] = ar.getRes().byteValue();
                if (param.get("absorbed") != null) {
                    ar.getTargetList()[i][2] = param.get("power") - param.get("absorbed");
                } else {
                    ar.getTargetList()[i][2] = param.get("power");
                }
                ar.getTargetList()[i][3] = param.get("id");
            }
        }

        int power;

        if (param.get("absorbed") != null) {
            // An absorbing shield lowers the power actually applied. For example, 50 rounded with
            // 30 absorbed leaves 20 to remove from the target.
            power = roundedValue - param.get("absorbed");

            //if the target is human and shield present
            if (target.isHuman()) {
                // An iterationLeft value of 0 means the shield has used up all its charges.
                if (param.get("iterationLeft") != null) {
                    if (param.get("iterationLeft") == 0) {
                        combatInfoRequest.setMsg("Your shield is broken !");
                    } else {
                        combatInfoRequest.setMsg("Your shield absorded " + param.get("absorbed") + " dmg. (" + param.get("iterationLeft") + " point(s) left)");
                    }
                } else {
                    combatInfoRequest.setMsg("Your shield absorded " + param.get("absorbed") + " dmg.");
                }
                combatInfoRequest.setId(target.getId());
                combatInfoRequest.setColorId(LoggerManager.LOG_COLOR.COMBAT_SPECIAL_COLOR.ordinal());
                sendToOne(combatInfoRequest);
            }
        } else {
            power = roundedValue;
        }

        // Buffs and defensive skills never change HP or MP directly; their whole outcome comes
        // from the effect added above.
        if (skill.getInteractionEnum().equals(InteractionEnum.I_BUFF) || skill.getInteractionEnum().equals(InteractionEnum.I_DEFENSE)) {
            power = 0;
            roundedValue = 0;
        }
        String criticLine = "";
        if (Math.round(criticBonusValue) != 0) {
            criticLine = " (+" + (int) criticBonusValue + ")";
        }

        ar.setDisplayedCriticValue((int) criticBonusValue);
        ar.setDisplayedValue(Math.abs(power));

        ar.setMsgTypeOrdinal(ActionRequest.MessageType.none);
        if (skill.getSkillEnum() == SkillEnum.Defense) {
            ar.setMsgTypeOrdinal(ActionRequest.MessageType.none);
        } else if (power == roundedValue) {
            if (power != 0) {
                if (criticLine.length() == 0) {
                    ar.setMsgTypeOrdinal(ActionRequest.MessageType.power);
                } else {
                    ar.setMsgTypeOrdinal(ActionRequest.MessageType.power_Crit);
                }
            } else {
                ar.setMsgTypeOrdinal(ActionRequest.MessageType.power_Less);
            }
        } else {
            ar.setDisplayedAbsValue(param.get("absorbed"));
            ar.setMsgTypeOrdinal(ActionRequest.MessageType.power_Crit_Abs);
        }

        ar.setSuccess(true);

        // HP is captured before the change, so the amount actually healed can be measured after
        // any clamping done by setHp.
        float realHealValue = target.getHp();
        if (skill.getSkillEnum().getTargetObjectStateEnum().equals(ObjectStateEnum.HP)) {
            target.setHp(target.getHp() - power);
        } else if (skill.getSkillEnum().getTargetObjectStateEnum().equals(ObjectStateEnum.MP)) {
            target.setMp(target.getMp() - power);
        } else if (skill.getSkillEnum().getTargetObjectStateEnum().equals(ObjectStateEnum.HPMP)) {
            target.setHp(target.getHp() - power);
            target.setMp(target.getMp() - power);
        }

        // Friendly skills record the real HP change as healing received and done, together with
        // the caster's best heal. All other skills record the signed power as damage.
        if (skill.isRealmOnly()) {
            realHealValue = target.getHp() - realHealValue;
            target.addTraceValue("HR", realHealValue);
            user.addTraceValue("HD", realHealValue);
            user.replaceTraceIfBest("BH", realHealValue);
        } else {
            target.addTraceValue("DR", power);
            user.addTraceValue("DD", power);
            user.replaceTraceIfBest("BD", power);
        }

        // A side effect can fire under up to three separate conditions, so it may trigger more
        // than once for one hit. Every state it returns is passed to fireEventGeneratedAction.
        if (skill.getSideApply() != null) {
            MessageRequest sideApplyMsgRequest = new MessageRequest();
            sideApplyMsgRequest.setId(user.getId());
            sideApplyMsgRequest.setMsg(null);
            CustomStateEvent<Integer> state;
            if (skill.getSideApply().getInteractionEnum() != null && target.hasEffect(skill.getSideApply().getInteractionEnum())) {
                state = skill.getSideApply().fire(target, ar.getPositionalId(), power, skill, sideApplyMsgRequest);
                if (state != null) {
                    fireEventGeneratedAction(state);
                }
            }
            if (skill.getSideApply().getPositional() != -1) {
                state = skill.getSideApply().fire(target, ar.getPositionalId(), power, skill, sideApplyMsgRequest);
                if (state != null) {
                    fireEventGeneratedAction(state);
                }
            }
            if (skill.getSideApply().getEffectDefinition() != null) {
                for (EffectDefinitionEnum e : skill.getSideApply().getEffectDefinition()) {
                    if (target.hasEffect(e.name() + "_BUFF")) {
                        state = skill.getSideApply().fire(target, ar.getPositionalId(), power, skill, sideApplyMsgRequest);
                        if (state != null) {
                            fireEventGeneratedAction(state);
                        }
                    }
                }
            }
            // All side-effect triggers share one message, which is sent to whichever of the two
            // parties is human and then cleared.
            if (sideApplyMsgRequest.getMsg() != null) {
                sideApplyMsgRequest.setColorId(LoggerManager.LOG_COLOR.COMBAT_SPECIAL_COLOR.ordinal());
                if (user.isHuman()) {
                    sideApplyMsgRequest.setId(user.getId());
                    sendToOne(sideApplyMsgRequest);
                }
                if (target.isHuman()) {
                    sideApplyMsgRequest.setId(target.getId());
                    sendToOne(sideApplyMsgRequest);
                }
                sideApplyMsgRequest.setMsg(null);
            }
        }

        return ar.getRes();
    }

    /**
     * Puts a mob into combat against a player: it gives a minimal threat of 1 on the player, adds
     * both to the team manager and broadcasts the mob's new state.
     */
    public void doBodyPull(GameCharacter p, GameCharacter mob) throws Exception {
        // A local request is used here, so the shared field is not overwritten while a caller may
        // be partway through using it.
        StateUpdateRequest stateUpdateRequest = new StateUpdateRequest();
        mob.setTarget(p);
        mob.getAggroManager().updateAggro(p.getId(), 1);
        mob.setAggro();
        teamManager.add(mob);
        if (p.isPassiveMode() == false) {
            p.setAggro();
        }
        teamManager.add(p);

        // Linking only happens with two or more players. doMobLink's random count can be 0 for two
        // players.
        if (getPlayerList().size() > 1) {
            doMobLink(p, mob);
        }
        stateUpdateRequest.set(mob);
        if (requestManager != null) {
            requestManager.sendToAll(stateUpdateRequest);
        }
    }

    public void doMobLink(GameCharacter player, GameCharacter mob) throws Exception {
        // The number of extra mobs to link is picked at random, inclusive, from the player count
        // minus 2 up to the player count minus 1. For example, 3 players give 1 or 2, and 2
        // players give 0 or 1, where 0 returns at once.
        int link = FastMath.nextRandomInt(getPlayerList().size() - 2, getPlayerList().size() - 1);
        if (link < 1) {
            return;
        }

        if (mob.getAiControl().getSpot() == null) {
            return;
        }

        // Each pick is random from the mob's spot and may repeat. Picks that are dead, already
        // engaged or beyond yell range are skipped, so fewer mobs than link may join.
        for (int i = 0; i < link; i++) {
            GameCharacter linkedMob = getRandomObject(mob.getAiControl().getSpot().getObjectList().values());
            if (linkedMob.isAlive() && !linkedMob.isAggro() && mob.getRange(linkedMob) <= mob.getYELL_RANGE()) {
                // A linked mob goes after a random player if that player is alive, and otherwise
                // after the player who triggered the pull. Threat is still added to the random
                // player in both cases.
                GameCharacter randomPlayer = getRandomObject(getPlayerList().values());
                if (randomPlayer.isAlive()) {
                    linkedMob.setTarget(randomPlayer);
                } else {
                    linkedMob.setTarget(player);
                }
                linkedMob.getAggroManager().updateAggro(randomPlayer.getId(), 1);
                linkedMob.setAggro();
                teamManager.add(linkedMob);
                stateUpdateRequest.set(linkedMob);
                requestManager.sendToAll(stateUpdateRequest);
            }
        }
    }

    @Override
    public void loadAmbiance(AmbientEnum a, boolean runAmbient) {
    }

    /**
     * Rescales the max HP of non-swarm Chaos mobs to the player count on the executor thread. The
     * current HP is set so each mob keeps the same share it had before.
     */
    public synchronized void updateGeneralDifficulty(final float NB_PLAYER) {
        executor.submit(new Runnable() {
            public void run() {
                float PLAYER_COEF = (NB_PLAYER - 1) * HP_BONUS_PER_PLAYER;
                float HPcoef = ServerSideGameManager.HP_BASE_COEF + PLAYER_COEF;
                float value;
                float diffAtt = 1;
                tl("updateGeneralDifficulty() : updating Npc HPCoef to " + HPcoef, Level.FINE);
                for (final GameCharacter m : getMobList(FactionEnum.Chaos, false).values()) {
                    if (m.getNpcEnum().actAsSwarm()) {
                        continue;
                    }
                    Npc npc = (Npc) m;
                    // Max HP is 100 scaled by race vitality, template and type HP bonuses, and the
                    // player-based coefficient. On normal difficulty it is reduced further by
                    // level, for example 0.38 + 0.02 × 10 = 0.58 at level 10.
                    value = 100 * npc.getNpcEnum().getRace().getVitalCoef() * npc.getNpcEnum().getTemplate().getHpBonus() * npc.getNpcEnum().getTypeEnum().getHpBonus() * HPcoef;
                    if (GAME_DIFFICULTY == GAME_NORMAL) {
                        diffAtt = (0.38f + (0.02f * m.getLvl()));
                        value *= diffAtt;
                    }
                    float percentHp = m.getPercentHp();
                    m.setMaxHp(value);
                    m.setHp(value * percentHp);
                }
                if (!ServerMain.serverContext.equals(JmeContext.Type.Display)) {
                    // The swarm limits grow with the player count: the minimum is one per player
                    // and the maximum three per player.
                    SWARM_MIN_POP = (int) NB_PLAYER * 1;
                    SWARM_MAX_POP = (int) NB_PLAYER * 3;
                    SWARM_MAX_COUNT = (int) NB_PLAYER * 3;
                }
                tl("updateGeneralDifficulty() : updating SWARM_MAX_COUNT to " + SWARM_MAX_COUNT, Level.FINE);

            }
        });
    }

    @Override
    public void updateEntity(float tpf) {
        updateNextTime -= tpf;
        if (updateNextTime <= 0 && isEnabled()) {
            try {
                mod.entitySpotSeenUpdate();

                for (int i = 0; i < eventManager.getNbObject(); i++) {
                    GameCharacter m = getGameCharacterByIndex(i);

                    if (m.isSpawn() && !m.isOutOfGame()) {
                        // Attaching the model happens only once. A champion with an aura is
                        // registered the first time its model enters the scene.
                        if (!rootNode.hasChild(m.getModel())) {
                            rootNode.attachChild(m.getModel());
                            if (m.getNpcEnum().isChampion()) {
                                Npc n = (Npc) m;
                                if (n.hasAura() && !champAuraList.contains(n)) {
                                    champAuraList.add(n);
                                }
                            }
                        }
                        // regen reports whether anything changed. A state broadcast is sent only
                        // in that case.
                        if (m.regen()) {
                            stateUpdateRequest.set(m);
                            getRequestManager().sendToAll(stateUpdateRequest);
                        }

                        if (m.isAlive() && !m.getNpcEnum().actAsSwarm() && m.getNpcEnum().isBoss() == false) {
                            m.checkAggroFade();
                        }
                    } else {
                        if (rootNode.hasChild(m.getModel())) {
                            rootNode.detachChild(m.getModel());
                        }
                        // Teardown order: aura observers are told the champion is gone, then the
                        // character leaves the event manager, teams, observers, listeners and its
                        // spawn spot.
                        if (m.isOutOfGame()) {
                            if (m.getNpcEnum().isChampion()) {
                                Npc n = (Npc) m;
                                if (n.hasAura() && champAuraList.contains(n)) {
                                    n.getChampionAura().notifyObservers(n.getId());
                                    champAuraList.remove(n);
                                }
                            }
                            eventManager.removeObject(m.getId());
                            teamManager.remove(m);
                            m.getObserver().deleteObservers();
                            m.getListenerLink().removeAllListener();
                            m.reset();
                            if (m.getAiControl() != null) {
                                if (m.getAiControl().getSpot() != null) {
                                    m.getAiControl().getSpot().dettach(m);
                                }
                            }
                            m = null;
                        }
                    }
                }
            } catch (Exception e) {
                LoggerManager.tle(e);
            }
            // Adding the offset instead of resetting keeps the tick rate steady when a frame
            // overshoots the countdown.
            updateNextTime += updateTimeOffSet;
        }
    }

    @Override
    public void updateAiControl(float tpf) {
        aiNextTime -= tpf;
        if (aiNextTime <= 0 && isEnabled()) {
            // With no players the method returns before resetting the countdown, so the check
            // repeats every frame until a player joins.
            if (getGameManager().getPlayerList().isEmpty()) {
                return;
            }
            ActionRequest r;
            for (final GameCharacter m : getGameCharactertList().values()) {
                if (m.isUseExpired()) {
                    // Timed characters lose aiTimeOffSet of their remaining time per tick. At zero
                    // they are marked as already rewarded and killed, so their death gives no XP.
                    m.setExpiredTime(m.getExpiredTime() - aiTimeOffSet);
                    if (m.getExpiredTime() <= 0) {
                        m.setHasRewarded(true);
                        m.setHp(0);
                        m.setNeedSync(true);
                        stateUpdateRequest.set(m);
                        getRequestManager().sendToAll(stateUpdateRequest);
                        tl("updateAiControl() : EXPIRED - " + m.getLogName() + " time has expired !", Level.FINE);
                    }
                }
                if (m.isAlive() && !m.isHuman() && m.isSpawn() && m.getAiControl() != null) {
                    if (m.getAiControl() != null) {
                        m.setNeedSync(true);
                        if (m.getAiControl().isEnabled()) {
                            if (requestManager != null && !mod.isPaused()) {
                                r = m.getAiControl().timerUpdate();
                                if (r != null) {
                                    scheduleAiActionRequest(m, r);
                                }
                            }
                        }
                    }
                    if (!m.isHuman() && GameManager.mod instanceof ClassicMod) {
                        boolean hasChanged = false;
                        for (GameCharacter n : champAuraList) {
                            if (!mod.isEnnemy(m, n) && !m.isPhaseShift() && m.isSelectable()) {
                                Npc champ = (Npc) n;
                                if (m.getRange(n) < 24.0f && n.isAlive()) {
                                    // An aura is applied only when this champion's aura is not
                                    // already on the character and no other champion has applied
                                    // the same aura skill. This stops identical auras from
                                    // stacking.
                                    if (m.getAuraIdList().get(champ.getId()) == null && !m.getAuraIdList().containsValue(champ.getChampionAura().getSkillEnum())) {
                                        m.applyAura(champ.getId(), champ.getChampionAura());
                                        hasChanged = true;
                                    }
                                } else {
                                    // Leaving the 24-unit radius, or the champion dying, removes
                                    // that champion's aura.
                                    if (!m.getAuraIdList().isEmpty() && m.getAuraIdList().get(champ.getId()) != null) {
                                        m.removeAura(champ.getId(), champ.getChampionAura());
                                        hasChanged = true;
                                    }
                                }
                            }
                        }
                        if (!champAuraList.isEmpty() && hasChanged) {
                            auraUpdateRequest.set(m);
                            getRequestManager().sendToAll(auraUpdateRequest);
                        }
                    }
                    if (mod.isPaused() || m.getAiControl() == null || m.isPassiveMode()) {
                        continue;
                    }
                    // Mobs already fighting a live target do not scan for new ones.
                    if (m.isAggro() && m.getTarget() != null && m.getTarget().isAlive()) {
                        continue;
                    }
                    for (GameCharacter p : getGameCharactertList().values()) {
                        if (p.isHuman()) {
                            tl("lpop");
                        }
                        // Every live, spawned enemy within the mob's aggro range and line of sight
                        // gets a body pull. Several can be pulled in the same tick.
                        if (p.isAlive() && p.isSpawn() && GameManager.mod.isEnnemy(p, m) && p.getRange(m) <= m.getAGGRO_RANGE() && checkVisuBetween(m, p)) {
                            try {
                                doBodyPull(p, m);
                            } catch (Exception ex) {
                                Logger.getLogger(ServerSideGameManager.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    }
                }
            }
            // The countdown is reset to the offset, not advanced by it, so time that overshoots is
            // dropped.
            aiNextTime = aiTimeOffSet;
        }
    }

    /**
     * Sends an AI action's cast phase right away and schedules its impact phase after the cast
     * time. The same request object is reused for both phases.
     */
    public void scheduleAiActionRequest(final GameCharacter m, final ActionRequest r) {
        AbstractSkill skill = m.getSkillManager().getSkillList().get(r.getAction());
        SkillEnum skillEnum;
        if (r.isActionFromSkillEnum() || skill == null) {
            skillEnum = SkillEnum.values()[r.getAction()];
        } else {
            skillEnum = skill.getSkillEnum();
        }
        // A random animation index is picked from the skill's animations, and the cast is sent
        // with it. The impact phase then clears it to −1.
        r.setActionAnimId(FastMath.nextRandomInt(0, skillEnum.getAnim().length - 1));
        requestManager.processAction(null, r);
        r.setRequestFightStatus(ActionRequest.FightStatus.Impact);
        r.setActionAnimId(-1);
        // the impact is processed once the cast time has elapsed
        executor.schedule(new TimerTask() {
            @Override
            public void run() {
                if (m.isActionFree()) {
                    if (m.getTarget() == null || m.getTarget().isPhaseShift()) {
                        tl("updateAiControl() : " + r.getAction() + " from " + m.getLogName() + " interrupted ! Target has disapears");
                    } else {
                        requestManager.processAction(null, r);
                    }
                } else {
                    tl("updateAiControl() : " + r.getAction() + " from " + m.getLogName() + " interrupted !");
                }
            }
        }, (long) (skillEnum.getCastTriggeringTime() * m.getCelerityCoef()), TimeUnit.MILLISECONDS);
    }

    @Override
    public void startSyncControl() {
        // Every SERVER_SYNC milliseconds, starting after one second, all clients receive a
        // snapshot of every spawned character. It is skipped while the manager is disabled or
        // while no client is ready.
        executor.scheduleAtFixedRate(new Runnable() {
            SnapShotRequest ss = new SnapShotRequest();
            boolean exit;

            public void run() {
                try {
                    if (!ServerSideGameManager.this.isEnabled()) {
                        return;
                    }
                    exit = true;

                    for (HostedConnection client : ServerSideGameManager.this.requestManager.getMyServer().getConnections()) {
                        // A client counts as ready only when its "ready" attribute equals 1. One
                        // ready client is enough to send the snapshot to everyone.
                        if (client.getAttribute("ready") != null) {
                            if (client.getAttribute("ready").equals(1)) {
                                exit = false;
                            }
                        }
                    }
                    if (exit) {
                        return;
                    }
                    NSyncPlayerRequest[] p2SyncMatrix;
                    ArrayList<NSyncPlayerRequest> temp = new ArrayList();
                    for (int i = 0; i < ServerSideGameManager.this.eventManager.getNbObject(); i++) {
                        GameCharacter p = ServerSideGameManager.this.getGameCharacterByIndex(i);
                        if (p.isSpawn()) {
                            temp.add(new NSyncPlayerRequest(p));
                        }
                    }
                    p2SyncMatrix = temp.toArray(new NSyncPlayerRequest[temp.size()]);
                    ss.setSyncMatrix(p2SyncMatrix);
                    ServerSideGameManager.this.requestManager.sendToAll(ss);
                } catch (Exception e) {
                    // Exceptions are caught inside the task because a scheduled fixed-rate task
                    // that throws is never run again.
                    Tools_2.exceptionToLogger(e);
                }
            }
        }, 1000, SERVER_SYNC, TimeUnit.MILLISECONDS);
    }

    public void update(float tpf) {
        // Entity updates run before AI updates, so the AI sees models attached and teardowns done
        // in the same frame.
        updateEntity(tpf);
        updateAiControl(tpf);
    }

    @Override
    public void stop() {
        super.stop();
    }

    public void sendToOne(Request r) {
        try {
            // The recipient is taken from the request's own id, so callers must set the id before
            // sending. Failures are logged and not rethrown.
            this.requestManager.sendToOne(r.getId(), r);
        } catch (Exception ex) {
            Tools_2.exceptionToLogger(ex);
        }
    }

    public void setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public DungeonBuilder getBuilder() {
        return builder;
    }

    public float getPowerBonusFromDifficulty() {
        // With one player this returns POWER_BASE_COEF. Each extra player adds
        // POWER_BONUS_PER_PLAYER.
        return POWER_BASE_COEF + POWER_BONUS_PER_PLAYER * (getPlayerList().size() - 1);
    }

    @Override
    public void loadEntity() {
        mod.loadEntity();
    }
}
