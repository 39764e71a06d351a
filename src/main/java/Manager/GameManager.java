/*
 * Holds the game state shared by the concrete game managers: a static catalogue of skill effects
 * keyed by effect definition name, the character registry in eventManager, the town and dungeon
 * maps and scene instances, and the scheduled executor. Construction registers effects into
 * skillEffectList and the three display lists. loadMod must set mod from GAME_MODE first, because
 * loadPlan, createInstance, the target checks and stop all call through it. loadPlan turns the
 * DungeonBuilder plan into GameMap entries, createInstance builds the town and dungeon scene nodes
 * from gameMapList, and loadInstance attaches a node with its physics. During play
 * checkApplyCondition, checkVisu and fireEventGeneratedAction gate and relay skill actions to the
 * request manager, and stop queues a full teardown on the application thread.
 */
package Manager;

import CustomListener.AbstractListenerEvent;
import CustomListener.CustomStateEvent;

import Effect.AbstractEffect;
import Effect.AttackEffect;
import Effect.BuffEffect;
import Effect.BumpEffect;
import Effect.CharmEffect;
import Effect.CommonEffect;
import Effect.CustomTimer2;
import Effect.CustomTimerTask;
import Effect.DefenseEffect;
import Effect.EvanescenceEffect;
import Effect.FrozenShieldEffect;
import Effect.GrappleEffect;
import Effect.HealEffect;
import Effect.IceEffect;
import Effect.MarkEffect;
import Effect.MarkOfAelienEffect;
import Effect.MarkOfBromharEffect;
import Effect.MarkOfChaosEffect;
import Effect.MarkOfNerhacteEffect;
import Effect.MarkOfStabiaEffect;
import Effect.MarkOfYshanteEffect;
import Effect.MedalEffect;
import Effect.MezEffect;
import Effect.MuteEffect;
import Effect.PurgeEffect;
import Effect.ReverseSkillEffect;
import Effect.StunEffect;
import Effect.TauntEffect;

import Entity.AbstractGameWorldObject;
import Entity.Entity_2;
import Entity.GameCharacter;
import Entity.Player;

import Enum.AmbientEnum;
import Enum.DurationEnum;
import Enum.EffectDefinitionEnum;
import Enum.FactionEnum;
import Enum.InteractionEnum;
import Enum.MapEnum;
import Enum.NpcEnum;
import Enum.ObjectStateEnum;
import Enum.PowerEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;
import Enum.SlotEnum;

import FX.InteractionFX;

import Logger.LoggerManager;

import Main.Storage;

import Map.DungeonBuilder;
import Map.GameMap;
import Map.GameMapModule;
import Map.MapMatrix;
import Map.MapNodeGraph;
import Map.Path;
import Map.SpotNode;

import Mod.AbstractMod;
import Mod.ClassicMod;
import Mod.DefenseMod;
import Mod.PvpMod;

import Requests.ActionRequest;

import Skill.AbstractSkill;
import Skill.AdvancedSkillManager;
import Skill.MapTag;

import Tools.Tools_2;

import Trigger.InstanceObject;
import Trigger.PowerUp;

import com.jme3.app.SimpleApplication;
import com.jme3.asset.AssetManager;
import com.jme3.collision.CollisionResult;
import com.jme3.collision.CollisionResults;
import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.light.Light;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Ray;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.shape.Quad;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Level;

/**
 * Most of the state is static, such as the effect catalogue, the display lists, mod, executor and
 * the tier graphs, so every instance of a subclass shares it. Only the registries, the scene nodes
 * and the ray helpers belong to an instance. Subclasses supply the loading, sync and update steps
 * declared abstract below.
 */
public abstract class GameManager extends AbstractManager {

    /**
     * Rules object for the current game mode, set by loadMod from GAME_MODE. Enemy tests, tile
     * dimensions, town ambient and the map customization hooks below all call it, so it must be
     * non-null before loadPlan, createInstance, checkApplyCondition or stop run.
     */
    public static AbstractMod mod;
    public static boolean withOutMob = false, specialMobOnly = false, bossOnly = false;
    public Node hudNode = new Node("hudNode");
    public static final String GAME_VERSION = "v3.2";
    public static final int NB_THREAD = 2;
    public BitmapText threadCount;
    /**
     * Static and shared by every instance; stop removes syncTask and updateTask from it, shuts it
     * down and sets it to null, so a restart has to install a new executor through setExecutor.
     */
    public static ScheduledThreadPoolExecutor executor;
    public static final String GOOD_SLASH = System.getProperty("file.separator");
    public static final String CFG_PATH = GOOD_SLASH + "ChaosKeyBindings.cfg";
    public static final String RELATIVE_PATH = System.getProperty("user.dir");
    /**
     * Built from the working directory, giving <user.dir><separator>ChaosKeyBindings.cfg with the
     * platform's own separator.
     */
    public static final String CFG_FULLPATH = RELATIVE_PATH + CFG_PATH;
    public static final String EMITTER_PATH = RELATIVE_PATH + GOOD_SLASH + "Ressources" + GOOD_SLASH + "Emitters" + GOOD_SLASH;
    private boolean useFullscreen = false, useFog = true, useSsao = false, useDof = true, usePssm = true, useDynlight = true, useLowQuality = false;
    private float IgMusicPower = 0.15f, OffMusicPower = 0.15f, ambientPower = 0.15f, fxPower = 0.15f;
    public DungeonBuilder builder = new DungeonBuilder();
    public final Node rootNode;
    /**
     * Vertical offset between the town and the dungeon. loadPlan subtracts it from every dungeon
     * map's y, getInstanceTierFromY adds it back, and createInstance uses the same value as the
     * town map's id.
     */
    public static final int ZoffSetFromTown = 1000;
    /**
     * Rotations about the world Y axis by 180, 90, 270 and 45 degrees, built once and shared.
     */
    public static final Quaternion YAW180 = new Quaternion().fromAngleAxis(FastMath.PI, new Vector3f(0, 1, 0)),
            YAW090 = new Quaternion().fromAngleAxis(FastMath.HALF_PI, new Vector3f(0, 1, 0)),
            YAW270 = new Quaternion().fromAngleAxis(FastMath.PI + FastMath.HALF_PI, new Vector3f(0, 1, 0)),
            YAW045 = new Quaternion().fromAngleAxis(FastMath.QUARTER_PI, new Vector3f(0, 1, 0));
    public final TeleporterManager teleporterManager = new TeleporterManager();
    public static final TeamManager teamManager = new TeamManager();
    /**
     * Registry of live game characters keyed by their id. getGameCharactertList exposes its map,
     * bindToGame adds to it, remove takes from it and stop clears it; most lookups and filters
     * below walk its values.
     */
    public final EventManager<Integer, ObjectStateEnum, GameCharacter> eventManager = new EventManager<Integer, ObjectStateEnum, GameCharacter>("GameCharacterListener");
    protected AdvancedSkillManager asm;
    /**
     * Power-ups keyed by id, held in a concurrent map. stop takes each one's physics control out
     * of the physics space, detaches it and then clears the map.
     */
    public final ConcurrentHashMap<Integer, PowerUp> dynamicObjectManager = new ConcurrentHashMap<>();
    /**
     * Maps keyed by GameMap id and filled only through addMap, where a second map with the same id
     * replaces the first. It is a plain HashMap, so lookups that stop at the first name match
     * depend on its iteration order.
     */
    public final HashMap<Integer, GameMap> gameMapList = new HashMap<>();
    /**
     * Scene instances keyed by their node name, which createInstance sets to THE_TOWN or
     * THE_DUNGEON.
     */
    public final HashMap<String, InstanceObject> instanceList = new HashMap<>();
    public static final String THE_TOWN = "TOWN", THE_DUNGEON = "DUNGEON";
    public static int nbMob = 0, nbSpot = 0;
    protected ArrayList<Integer> addedNamedMapId = new ArrayList<>();
    public final long SERVER_SYNC = 100, CLIENT_SYNC = 100;
    public static final float PHYSIC_TPF = 0.08f;
    public static String GAME_SERIAL;
    public static CustomTimer2 globalCDTimer = new CustomTimer2();
    public static final int XPGAIN_RANGE = 100;
    public Runnable syncTask, updateTask;
    public static final int GAME_NORMAL = 1, GAME_HARD = 2, GAME_HELL = 3;
    public static final int GAME_PVE = 0, GAME_PVP = 1, GAME_DEF = 2;
    public static boolean GAME_SHAREDATA = false;
    public static boolean GAME_HARDCORE = false;
    public static int GAME_MODE = GAME_PVE;
    public static int GAME_DIFFICULTY = GAME_NORMAL;
    public static int GAME_MAX_LVL = 30;
    public static float HP_BONUS_PER_PLAYER = 0.4f;
    public static float HP_BASE_COEF = 1;
    public static float POWER_BONUS_PER_PLAYER = .2f;
    public static float POWER_BASE_COEF = 1f;
    public static float GOLD_DEATH_PENALITY = 0.05f;
    public static final float maxNbStatPerItem = 5,
            nbEditableStat = 7, nbSpecialEditableStat = 9,
            orangeSpecialStateRate = 0.3f,
            LOOTCOEF_MAINSTAT = 0.2f,
            LOOTCOEF_QUEST_BONUS = 2,
            LOOTCOEF_CHEST_BONUS_PER_TYPE = 1f,
            LOOTCOEF_UNIQUEITEM = 0.1f;
    public static final double GAME_MODIFIER_DROPRATE = 0.16f;
    //SECOND COEFS FROM CALIBRATION
    public static final float CALIB_maxLvl = 100, CALIB_maxPPPStat = 5, CALIB_statCap = 500;
    /**
     * Derived calibration values: CALIB_maxPPPS is 5 times the slot count from SlotEnum. In
     * getCoefQAFromChar a human's ceiling QA is CALIB_QAOffSet * level + CALIB_QAOffSet_CONST,
     * e.g. 25 * 10 + 750 = 1000 at level 10.
     */
    public static final float CALIB_maxPPPS = CALIB_maxPPPStat * SlotEnum.getNbSlot(), CALIB_statCapPerStuff = CALIB_statCap * 5,
            CALIB_PowerOverCap = 2, CALIB_PowerMiddleCap = 1, CALIB_PowerMiddleAtt = 1.35f, CALIB_PowerMiddleAttPerLevel = 0.5f,
            CALIB_QAOffSet = 25, CALIB_QAOffSet_CONST = 250 * 3, CALIB_QDefOffSet = 25, CALIB_QDefOffSet_CONST = 250 * 3, CALIB_QAOffSet_MOB = 12, CALIB_QDefOffSet_MOB = 12,
            CALIB_INSTANCE_QAQDEF = 60, CALIB_compoStuffBonus = 0.3f, CALIB_compoLanneTiaBonus = 0.2f,
            CALIB_compoWeaponBonus = 0.5f, CALIB_criticBonus = 0.5f, CALIB_lvlDiffCoef = 0.05f, CALIB_compoAfBonus = 0.5f, CALIB_compoResBonus = 0.5f;
    public static final float CALIB_maxAF = 40, CALIB_maxRES = 40;
    /**
     * Effect catalogue keyed by EffectDefinitionEnum name and filled only by registerEffect. When
     * two effects share a definition, the one registered later replaces the earlier one here.
     */
    public static HashMap<String, AbstractEffect> skillEffectList = new HashMap<>();
    /*
     * DEBUFF
     */
    public static BuffEffect weaknessEffect = new BuffEffect(EffectDefinitionEnum.WEAKNESS, SkillStateEnum.Attribute, ObjectStateEnum.POWERCOEF);
    /*
     * DOT
     */
    public static BuffEffect ragingClawsEffect = new BuffEffect(EffectDefinitionEnum.RAGINGCLAWS, new int[][]{{ObjectStateEnum.REGENHP.ordinal(), SkillStateEnum.Vigor.ordinal()}});
    /**
     * In these tables each row pairs a stat, given as an ObjectStateEnum ordinal, with a skill
     * state, given as a SkillStateEnum ordinal; the poison and raging claws rows pair REGENHP with
     * Vigor, and energy burn pairs REGENMP with Fervour.
     */
    public static BuffEffect poisonEffect = new BuffEffect(EffectDefinitionEnum.POISON, new int[][]{{ObjectStateEnum.REGENHP.ordinal(), SkillStateEnum.Vigor.ordinal()}});
    public static BuffEffect energyBurnEffect = new BuffEffect(EffectDefinitionEnum.ENERGYBURN, new int[][]{{ObjectStateEnum.REGENMP.ordinal(), SkillStateEnum.Fervour.ordinal()}});
    /*
     * BUFF
     */
    public static BuffEffect chaosEnergyEffect = new BuffEffect(EffectDefinitionEnum.CHAOSENERGY, new int[][]{{ObjectStateEnum.CELERITY.ordinal(), SkillStateEnum.Celerity.ordinal()}, {ObjectStateEnum.RUNSPEED.ordinal(), SkillStateEnum.Speed.ordinal()}});
    public static BuffEffect enrageEffect = new BuffEffect(EffectDefinitionEnum.ENRAGE, new int[][]{{ObjectStateEnum.CELERITY.ordinal(), SkillStateEnum.Celerity.ordinal()}, {ObjectStateEnum.RUNSPEED.ordinal(), SkillStateEnum.Speed.ordinal()}});
    /**
     * Damage-reflecting buff. Each consumed iteration turns part of the incoming skill power into
     * a ChaosRevenge skill event aimed back at the attacker.
     */
    public static ReverseSkillEffect aegisOfBonesEffect = new ReverseSkillEffect(EffectDefinitionEnum.AEGISOFBONES.name() + "_BUFF", EffectDefinitionEnum.AEGISOFBONES, EffectDefinitionEnum.AEGISOFBONES.getDuration().getPower(),
            null, InteractionEnum.I_DMG, (int[][]) null, -1, "ChaosRevenge", false, false, true) {
        @Override
        public void consummeIteration(GameCharacter user, HashMap<String, Integer> param) {
            // Only runs when isClient is false, so the reflected hit is worked out and fired in
            // one place.
            if (!GameManager.isClient) {
                int skillPower = 0;
                // Mirror is read from the caster's AegisOfBones modifier as a percentage; 30
                // becomes a coefficient of 0.3.
                float reversedCoef = (float) caster.getSkillModifierValue("AegisOfBones", SkillStateEnum.Mirror) / 100f;
                if (param != null) {
                    if (param.get(PARAM_SKILLPOWER) != null) {
                        skillPower = param.get(PARAM_SKILLPOWER);
                    }
                    // A missing or non-positive SkillPower entry leaves param untouched and fires
                    // nothing.
                    if (skillPower > 0) {
                        // Rounds up, so any positive power reflects at least 1: with power 101 and
                        // coefficient 0.3, 30.3 becomes 31. The value is written into the caller's
                        // param map under PARAM_ABS before the event is fired.
                        int reversedPower = (int) Math.ceil(skillPower * reversedCoef);
                        param.put(PARAM_ABS, reversedPower);
                        CustomStateEvent<Integer> state = new CustomStateEvent<>();
                        state.set(this, param.get(PARAM_ID), SkillEnum.ChaosRevenge.ordinal(), param.get(PARAM_TARGET), reversedPower);
                        state.setName("FIRE_SKILL_INFO");
                        fireEvent(state);
                    }
                }
            }
        }
    };
    /**
     * Grants immunity for the length of the CLOAKOFDARKNESS duration; apply and fadeAction each
     * call the base behaviour first and then set or clear the owner's immune flag.
     */
    public static BuffEffect cloakOfDarknessEffect = new BuffEffect(null, EffectDefinitionEnum.CLOAKOFDARKNESS.name() + "_BUFF", EffectDefinitionEnum.CLOAKOFDARKNESS.getDuration().getPower(),
            EffectDefinitionEnum.CLOAKOFDARKNESS, PowerEnum.NONE.getPower(), null, null, (int[][]) null, -1, "CloakOfDarkness_FX", false) {
        @Override
        public boolean apply() {
            super.apply();
            owner.setImmune(true);
            return true;
        }

        @Override
        public void fadeAction() {
            super.fadeAction();
            owner.setImmune(false);
        }
    };
    public static BuffEffect lesserVeilEffect = new BuffEffect(null, EffectDefinitionEnum.LESSER_VEIL.name() + "_BUFF", EffectDefinitionEnum.LESSER_VEIL.getDuration().getPower(),
            EffectDefinitionEnum.LESSER_VEIL, PowerEnum.NONE.getPower(), null, null, new int[][]{{ObjectStateEnum.DEFCOEF.ordinal(), SkillStateEnum.Attribute.ordinal()}, {ObjectStateEnum.POWERCOEF.ordinal(), SkillStateEnum.AttributePercent.ordinal()}}, -1, null,
            false);
    /**
     * Veil that, when it fades and isClient is false, fires a skill event naming LesserVeil for
     * the owner with the caster's id in info1.
     */
    public static BuffEffect greaterVeilEffect = new BuffEffect(null, EffectDefinitionEnum.GREATER_VEIL.name() + "_BUFF", EffectDefinitionEnum.GREATER_VEIL.getDuration().getPower(),
            EffectDefinitionEnum.GREATER_VEIL, PowerEnum.NONE.getPower(), null, null, new int[][]{{ObjectStateEnum.DEFCOEF.ordinal(), SkillStateEnum.Attribute.ordinal()}, {ObjectStateEnum.POWERCOEF.ordinal(), SkillStateEnum.AttributePercent.ordinal()}}, -1, null,
            false) {
        @Override
        public void fadeAction() {
            super.fadeAction();
            if (!GameManager.isClient) {
                CustomStateEvent<Integer> state = new CustomStateEvent<>();
                state.set(this, owner.getId(), SkillEnum.LesserVeil.ordinal(), null, null);
                state.setInfo1(caster.getId());
                state.setName("FIRE_SKILL_INFO");
                fireEvent(state);
            }
        }
    };
    /**
     * Hides the owner from play. It cannot be selected, takes no harm, its AI goes passive and its
     * aggro list is emptied.
     */
    public static CommonEffect andleigVeilEffect = new CommonEffect(EffectDefinitionEnum.ANDLEIG_VEIL) {
        @Override
        public boolean apply() {
            owner.setSelectable(false);
            owner.setImmune(true);
            owner.getAiControl().setPassiveMode(true);
            // The aggro reset is not undone in fadeAction, so the owner comes back with an empty
            // aggro list, while selectability, immunity and passive mode are restored.
            owner.getAggroManager().reset();
            return true;
        }

        @Override
        public void fadeAction() {
            owner.setSelectable(true);
            owner.setImmune(false);
            owner.getAiControl().setPassiveMode(false);
        }
    };
    /*
     * AURA
     */
    public static BuffEffect auraBloodLustEffect = new BuffEffect(EffectDefinitionEnum.AURA, new int[][]{{ObjectStateEnum.CELERITY.ordinal(), SkillStateEnum.Celerity.ordinal()}, {ObjectStateEnum.POWERCOEF.ordinal(), SkillStateEnum.Power.ordinal()}});
    /**
     * All six aura buffs are built on the same AURA definition and differ only in which stat and
     * skill state pairs they carry.
     */
    public static BuffEffect auraHealthEffect = new BuffEffect(EffectDefinitionEnum.AURA, new int[][]{{ObjectStateEnum.DEFCOEF.ordinal(), SkillStateEnum.Power.ordinal()}, {ObjectStateEnum.REGENHP.ordinal(), SkillStateEnum.Vigor.ordinal()}});
    public static BuffEffect auraPowerFullEffect = new BuffEffect(EffectDefinitionEnum.AURA, new int[][]{{ObjectStateEnum.CRITICS.ordinal(), SkillStateEnum.Mastery.ordinal()}, {ObjectStateEnum.POWERCOEF.ordinal(), SkillStateEnum.Power.ordinal()}});
    public static BuffEffect auraSpeedinessEffect = new BuffEffect(EffectDefinitionEnum.AURA, new int[][]{{ObjectStateEnum.RUNSPEED.ordinal(), SkillStateEnum.Speed.ordinal()}, {ObjectStateEnum.CELERITY.ordinal(), SkillStateEnum.Celerity.ordinal()}});
    public static BuffEffect auraCrueltyEffect = new BuffEffect(EffectDefinitionEnum.AURA, new int[][]{{ObjectStateEnum.CRITICS.ordinal(), SkillStateEnum.Mastery.ordinal()}, {ObjectStateEnum.CRITDMG.ordinal(), SkillStateEnum.Ruthless.ordinal()}});
    public static BuffEffect auraFanaticEffect = new BuffEffect(EffectDefinitionEnum.AURA, new int[][]{{ObjectStateEnum.REGENHP.ordinal(), SkillStateEnum.Vigor.ordinal()}, {ObjectStateEnum.DEFENSE.ordinal(), SkillStateEnum.Defense.ordinal()}});
    /*
     * INSTANT
     */
    public static AttackEffect attackEffect = new AttackEffect();
    public static GrappleEffect grappleEffect = new GrappleEffect();
    public static CharmEffect charmEffect = new CharmEffect();
    public static BumpEffect bumpEffect = new BumpEffect();
    public static DefenseEffect defenseEffect = new DefenseEffect();
    public static HealEffect healEffect = new HealEffect();
    public static HealEffect healingWaveEffect = new HealEffect(EffectDefinitionEnum.HEALINGWAVE);
    /**
     * Single-stat buffs: RESTORATION drives REGENHP and RENEW drives REGENMP.
     */
    public static BuffEffect regenHpEffect = new BuffEffect(EffectDefinitionEnum.RESTORATION, ObjectStateEnum.REGENHP), regenMpEffect = new BuffEffect(EffectDefinitionEnum.RENEW, ObjectStateEnum.REGENMP);
    public static FrozenShieldEffect frozenShieldEffect = new FrozenShieldEffect();
    /**
     * Three purge effects, one per definition: PURGE_CC, PURGE_NEGATIVE and PURGE_ALL.
     */
    public static PurgeEffect purgeCcEffect = new PurgeEffect(EffectDefinitionEnum.PURGE_CC), purgeNegativeEffect = new PurgeEffect(EffectDefinitionEnum.PURGE_NEGATIVE), purgeEffect = new PurgeEffect(EffectDefinitionEnum.PURGE_ALL);
    /*
     * STATE
     */
    public static TauntEffect tauntEffect = new TauntEffect();
    public static IceEffect iceEffect = new IceEffect();
    public static StunEffect stunEffect = new StunEffect();
    /**
     * trapOfLightEffect is a mez built on its own TRAPOFLIGHT definition, so it gets its own
     * catalogue key.
     */
    public static MezEffect mezEffect = new MezEffect(), trapOfLightEffect = new MezEffect(EffectDefinitionEnum.TRAPOFLIGHT);
    public static MuteEffect muteEffect = new MuteEffect();
    public static BuffEffect slowEffect = new BuffEffect(EffectDefinitionEnum.SLOW, ObjectStateEnum.CELERITY), snareEffect = new BuffEffect(EffectDefinitionEnum.SNARE, ObjectStateEnum.RUNSPEED);
    /*
     * POT
     */
    public static MedalEffect medalEffect = new MedalEffect();
    /**
     * All BUFFBOOK effects share one definition name. Because registerEffect keys the catalogue by
     * that name, only the last one registered in the constructor, criticEffect, stays under
     * BUFFBOOK, while each registered one still adds its name to the display list.
     */
    public static BuffEffect spiritEffect = new BuffEffect(EffectDefinitionEnum.BUFFBOOK, SkillStateEnum.AttributePercent, ObjectStateEnum.SPIRIT);
    public static BuffEffect intelligenceEffect = new BuffEffect(EffectDefinitionEnum.BUFFBOOK, SkillStateEnum.AttributePercent, ObjectStateEnum.INTELLIGENCE);
    public static BuffEffect dexterityEffect = new BuffEffect(EffectDefinitionEnum.BUFFBOOK, SkillStateEnum.AttributePercent, ObjectStateEnum.DEXTERITY);
    public static BuffEffect willEffect = new BuffEffect(EffectDefinitionEnum.BUFFBOOK, SkillStateEnum.AttributePercent, ObjectStateEnum.WILL);
    public static BuffEffect strengthEffect = new BuffEffect(EffectDefinitionEnum.BUFFBOOK, SkillStateEnum.AttributePercent, ObjectStateEnum.STRENGTH);
    public static BuffEffect celerityEffect = new BuffEffect(EffectDefinitionEnum.BUFFBOOK, SkillStateEnum.Attribute, ObjectStateEnum.CELERITY);
    public static BuffEffect criticEffect = new BuffEffect(EffectDefinitionEnum.BUFFBOOK, SkillStateEnum.Attribute, ObjectStateEnum.CRITICS);
    public static BuffEffect speedEffect = new BuffEffect(EffectDefinitionEnum.BUFFBOOK, SkillStateEnum.Attribute, ObjectStateEnum.RUNSPEED);
    public static BuffEffect mpEffect = new BuffEffect(EffectDefinitionEnum.BUFFBOOK, SkillStateEnum.Attribute, ObjectStateEnum.REGENMP);
    public static BuffEffect hpEffect = new BuffEffect(EffectDefinitionEnum.BUFFBOOK, SkillStateEnum.Attribute, ObjectStateEnum.REGENHP);
    /**
     * The ELIXIR effects share one definition name in the same way. The constructor registers
     * thiefEffect last, so it is the one left in skillEffectList under ELIXIR.
     */
    public static BuffEffect adrenalineEffect = new BuffEffect(EffectDefinitionEnum.ELIXIR, new int[][]{
        {ObjectStateEnum.REGENMP.ordinal(), SkillStateEnum.Fervour.ordinal()}, {ObjectStateEnum.CELERITY.ordinal(), SkillStateEnum.Celerity.ordinal()}, {ObjectStateEnum.RUNSPEED.ordinal(), SkillStateEnum.Speed.ordinal()}});
    public static BuffEffect unstoppableEffect = new BuffEffect(EffectDefinitionEnum.ELIXIR, new int[][]{
        {ObjectStateEnum.DEFENSE.ordinal(), SkillStateEnum.Defense.ordinal()}, {ObjectStateEnum.DEFCOEF.ordinal(), SkillStateEnum.Power.ordinal()}, {ObjectStateEnum.MAXHP.ordinal(), SkillStateEnum.Attribute.ordinal()}});
    public static BuffEffect berserkerEffect = new BuffEffect(EffectDefinitionEnum.ELIXIR, new int[][]{
        {ObjectStateEnum.CELERITY.ordinal(), SkillStateEnum.Celerity.ordinal()}, {ObjectStateEnum.MAXHP.ordinal(), SkillStateEnum.Attribute.ordinal()}, {ObjectStateEnum.POWERCOEF.ordinal(), SkillStateEnum.Power.ordinal()}});
    public static BuffEffect dreadfullEffect = new BuffEffect(EffectDefinitionEnum.ELIXIR, new int[][]{
        {ObjectStateEnum.CRITDMG.ordinal(), SkillStateEnum.Power.ordinal()}, {ObjectStateEnum.DEXTERITY.ordinal(), SkillStateEnum.Purity.ordinal()}, {ObjectStateEnum.CRITICS.ordinal(), SkillStateEnum.Mastery.ordinal()}});
    public static BuffEffect thiefEffect = new BuffEffect(EffectDefinitionEnum.ELIXIR, new int[][]{
        {ObjectStateEnum.FORTUNE.ordinal(), SkillStateEnum.Attribute.ordinal()}, {ObjectStateEnum.DEFENSE.ordinal(), SkillStateEnum.Defense.ordinal()}, {ObjectStateEnum.RUNSPEED.ordinal(), SkillStateEnum.Speed.ordinal()}});
    public static BuffEffect destructionEffect = new BuffEffect(EffectDefinitionEnum.DESTRUCTION, ObjectStateEnum.DEFCOEF);
    public static BuffEffect IronWillEffect = new BuffEffect(EffectDefinitionEnum.IRONWILL, new int[][]{{ObjectStateEnum.WILL.ordinal(), SkillStateEnum.IronWill.ordinal()}, {ObjectStateEnum.REGENMP.ordinal(), SkillStateEnum.Fervour.ordinal()}});
    /*
     * SHIELD
     */
    public static BuffEffect protectionEffect = new BuffEffect(null, EffectDefinitionEnum.PROTECTION.name() + "_BUFF", EffectDefinitionEnum.PROTECTION.getDuration().getPower(),
            EffectDefinitionEnum.PROTECTION, 0, null, InteractionEnum.I_DMG, (int[][]) null, 50, EffectDefinitionEnum.PROTECTION.getEffectMaterial(), false) {
        @Override
        public boolean apply() {
            super.apply();
            // The absorb cap is set after the base apply. It is a percentage of the caster's max
            // HP, read from the Protection value of the caster's TakeCover skill: 2000 max HP with
            // Protection 15 gives 300.
            MAX_ITERATION = (int) (caster.getMaxHp() * caster.getSkillManager().getValue(caster.getSkillByName("TakeCover"), SkillStateEnum.Protection) / 100f);
            return true;
        }

        @Override
        public String printMe(Object... param) {
            String s = super.printMe(param);
            s += System.getProperty("line.separator") + "You are protected by a magical shield.";
            if (caster != null) {
                // The cap line is added only when a caster is known, because MAX_ITERATION is only
                // derived from the caster in apply.
                s += System.getProperty("line.separator") + "Absorbs a maximum of " + MAX_ITERATION + " damages before fading out.";
            }
            return s;
        }
    };
    /**
     * Defensive reverse effect on InteractionEnum.I_DEFENSE that carries Defense and Vigor stat
     * pairs; it uses its definition's base settings and overrides nothing.
     */
    public static ReverseSkillEffect prescienceEffect = new ReverseSkillEffect(EffectDefinitionEnum.PRESCIENCE.name() + "_BUFF", EffectDefinitionEnum.PRESCIENCE, PowerEnum.NONE.getPower(), null,
            InteractionEnum.I_DEFENSE, new int[][]{{ObjectStateEnum.DEFENSE.ordinal(), SkillStateEnum.Defense.ordinal()}, {ObjectStateEnum.REGENHP.ordinal(), SkillStateEnum.Vigor.ordinal()}}, -1, "NerhacteGift",
            false, false, false);
    /**
     * Immunity window of fixed DurationEnum.MEDIUM_2k5 length. When it ends, and isClient is
     * false, it fires a Protection skill event for the owner with the caster's id in info1.
     */
    public static BuffEffect takeCoverEffect = new BuffEffect(null, EffectDefinitionEnum.TAKECOVER.name() + "_BUFF", DurationEnum.MEDIUM_2k5.getPower(),
            EffectDefinitionEnum.TAKECOVER, PowerEnum.NONE.getPower(), null, null, (int[][]) null, -1, "TakeCover_FX", false) {
        @Override
        public boolean apply() {
            super.apply();
            owner.setImmune(true);
            return true;
        }

        @Override
        public void fadeAction() {
            // The base fade and the immunity removal run on both sides; only the event that
            // follows is limited to the non-client side.
            super.fadeAction();
            owner.setImmune(false);
            if (!GameManager.isClient) {
                CustomStateEvent<Integer> state = new CustomStateEvent<>();
                state.set(this, owner.getId(), SkillEnum.Protection.ordinal(), null, null);
                state.setInfo1(caster.getId());
                state.setName("FIRE_SKILL_INFO");
                fireEvent(state);
            }
        }
    };
    /**
     * Built on the SLOW definition like slowEffect. It is registered after slowEffect, so it
     * replaces slowEffect under SLOW in skillEffectList.
     */
    public static BuffEffect lunarImpactEffect = new BuffEffect(EffectDefinitionEnum.SLOW, new int[][]{{ObjectStateEnum.CELERITY.ordinal(), SkillStateEnum.Dazzle.ordinal()}});
    public static BuffEffect sanctuaryEffect = new BuffEffect(EffectDefinitionEnum.SANCTUARY, new int[][]{{ObjectStateEnum.DEFENSE.ordinal(), SkillStateEnum.Defense.ordinal()}});
    /**
     * Works like aegisOfBonesEffect but fires YshanteRevenge and reads Mirror from the
     * AegisOfThorns modifier.
     */
    public static ReverseSkillEffect aegisOfThornsEffect = new ReverseSkillEffect(EffectDefinitionEnum.AEGISOFTHORNS.name() + "_BUFF", EffectDefinitionEnum.AEGISOFTHORNS, EffectDefinitionEnum.AEGISOFTHORNS.getDuration().getPower(),
            null, InteractionEnum.I_DMG, (int[][]) null, -1, "YshanteRevenge", false, false, true) {
        @Override
        public String printMe(Object... param) {
            // Does not call super.printMe. The caller must pass the base text as the first
            // argument; anything else causes a cast failure or an index error here.
            String s = (String) param[0];
            s += System.getProperty("line.separator") + System.getProperty("line.separator") + "You are protected by a magical shield.";
            if (caster != null) {
                s += System.getProperty("line.separator") + "Absorbs and reflects " + caster.getSkillModifierValue("AegisOfThorns", SkillStateEnum.Mirror) + "% of damages received to the attacker.";
            }
            return s;
        }

        @Override
        public void consummeIteration(GameCharacter user, HashMap<String, Integer> param) {
            if (!GameManager.isClient) {
                int skillPower = 0;
                float reversedCoef = (float) caster.getSkillModifierValue("AegisOfThorns", SkillStateEnum.Mirror) / 100f;
                if (param != null) {
                    if (param.get(PARAM_SKILLPOWER) != null) {
                        skillPower = param.get(PARAM_SKILLPOWER);
                    }
                    if (skillPower > 0) {
                        // Rounded up as in aegisOfBonesEffect: power 50 with Mirror 25 gives 12.5,
                        // which becomes 13, stored under PARAM_ABS and sent as the reflected
                        // power.
                        int reversedPower = (int) Math.ceil(skillPower * reversedCoef);
                        param.put(PARAM_ABS, reversedPower);
                        CustomStateEvent<Integer> state = new CustomStateEvent<>();
                        state.set(this, param.get(PARAM_ID), SkillEnum.YshanteRevenge.ordinal(), param.get(PARAM_TARGET), reversedPower);
                        state.setName("FIRE_SKILL_INFO");
                        fireEvent(state);
                    }
                }
            }
        }
    };
    public static BuffEffect burstOfPowerEffect = new BuffEffect(EffectDefinitionEnum.BURSTOFPOWER, new int[][]{{ObjectStateEnum.POWERCOEF.ordinal(), SkillStateEnum.Power.ordinal()}});
    /**
     * Shield with mana, health and speed stat pairs whose absorb cap comes from the owner's
     * Barrier skill, unlike protectionEffect, which uses the caster's.
     */
    public static BuffEffect barrierEffect = new BuffEffect(null, EffectDefinitionEnum.BARRIER.name() + "_BUFF", EffectDefinitionEnum.BARRIER.getDuration().getPower(),
            EffectDefinitionEnum.BARRIER, 0, null, InteractionEnum.I_DMG,
            new int[][]{{ObjectStateEnum.REGENMP.ordinal(), SkillStateEnum.Fervour.ordinal()}, {ObjectStateEnum.REGENHP.ordinal(), SkillStateEnum.Fervour.ordinal()}, {ObjectStateEnum.RUNSPEED.ordinal(), SkillStateEnum.Speed.ordinal()}}, 50, EffectDefinitionEnum.BARRIER.getEffectMaterial(), false) {
        @Override
        public String printMe(Object... param) {
            String s = super.printMe(param);
            s += System.getProperty("line.separator") + System.getProperty("line.separator") + "You are protected by a magical shield.";
            if (caster != null) {
                s += System.getProperty("line.separator") + "Absorbs a maximum of " + MAX_ITERATION + " damages before fading out.";
            }
            return s;
        }

        @Override
        public boolean apply() {
            super.apply();
            // The Resilience modifier is cut down to an int, so 120.9 gives a cap of 120.
            MAX_ITERATION = owner.getSkillModifierValue("Barrier", SkillStateEnum.Resilience).intValue();
            return true;
        }
    };
    public static EvanescenceEffect evanescenceEffect = new EvanescenceEffect();
    public static BuffEffect quicknessEffect = new BuffEffect(EffectDefinitionEnum.QUICKNESS, ObjectStateEnum.CELERITY);
    public static BuffEffect serialKillerEffect = new BuffEffect(EffectDefinitionEnum.SERIALKILLER, new int[][]{{ObjectStateEnum.CELERITY.ordinal(), SkillStateEnum.Celerity.ordinal()}, {ObjectStateEnum.CRITICS.ordinal(), SkillStateEnum.Mastery.ordinal()}, {ObjectStateEnum.DEFENSE.ordinal(), SkillStateEnum.Defense.ordinal()}, {ObjectStateEnum.REGENMP.ordinal(), SkillStateEnum.Fervour.ordinal()}, {ObjectStateEnum.RUNSPEED.ordinal(), SkillStateEnum.Speed.ordinal()}});
    public static BuffEffect chargeEffect = new BuffEffect(EffectDefinitionEnum.CHARGE, ObjectStateEnum.REGENMP);
    /**
     * Bromhar's breath is an attack and his charge a stun, each with its own definition, so they
     * do not replace the generic attackEffect or stunEffect in the catalogue.
     */
    public static AttackEffect breathOfBromharEffect = new AttackEffect(EffectDefinitionEnum.BREATHOFBROMHAR);
    public static StunEffect chargeOfBromharEffect = new StunEffect(EffectDefinitionEnum.CHARGEOFBROMHAR);
    public static BuffEffect warCryEffect = new BuffEffect(EffectDefinitionEnum.WARCRY, new int[][]{{ObjectStateEnum.STRENGTH.ordinal(), SkillStateEnum.Purity.ordinal()}, {ObjectStateEnum.RUNSPEED.ordinal(), SkillStateEnum.Speed.ordinal()}});
    /**
     * Carries resistance, power, critic, celerity and mana stat pairs; every event it reacts to
     * fires a LifeLeech skill event for the owner.
     */
    public static ReverseSkillEffect warriorFuryEffect = new ReverseSkillEffect(EffectDefinitionEnum.WARRIORFURY.name() + "_BUFF", EffectDefinitionEnum.WARRIORFURY, 0, InteractionEnum.I_DMG,
            null, new int[][]{
        {ObjectStateEnum.RESMAG.ordinal(), SkillStateEnum.Resistance.ordinal()},
        {ObjectStateEnum.RESPHY.ordinal(), SkillStateEnum.Resistance.ordinal()},
        {ObjectStateEnum.POWERCOEF.ordinal(), SkillStateEnum.Rage.ordinal()},
        {ObjectStateEnum.CRITICS.ordinal(), SkillStateEnum.Rage.ordinal()},
        {ObjectStateEnum.CELERITY.ordinal(), SkillStateEnum.Celerity.ordinal()},
        {ObjectStateEnum.REGENMP.ordinal(), SkillStateEnum.Fervour.ordinal()}}, 0, "WarriorFury_FX", false, false, false) {
        @Override
        public <T> void reactToEvent(AbstractListenerEvent<T> event) {
            // Passes the caster's id in both trailing slots of state.set; only fires when isClient
            // is false.
            if (!GameManager.isClient) {
                CustomStateEvent<Integer> state = new CustomStateEvent<>();
                state.set(this, owner.getId(), SkillEnum.LifeLeech.ordinal(), caster.getId(), caster.getId());
                state.setName("FIRE_SKILL_INFO");
                fireEvent(state);
            }
        }
    };
    //MARK
    public static MarkOfStabiaEffect markOfStabiaEffect = new MarkOfStabiaEffect();
    /**
     * Mark effects go into skillEffectList like any other, but registerEffect never adds a
     * MarkEffect name to a display list.
     */
    public static MarkOfBromharEffect markOfBromharEffect = new MarkOfBromharEffect();
    public static MarkOfAelienEffect markOfAelienEffect = new MarkOfAelienEffect();
    public static MarkOfYshanteEffect markOfYshanteEffect = new MarkOfYshanteEffect();
    public static MarkOfNerhacteEffect markOfNerhacteEffect = new MarkOfNerhacteEffect();
    public static MarkOfChaosEffect markOfChaosEffect = new MarkOfChaosEffect();
    /*
     * DISPLAY EFFECT LIST
     */
    public static ArrayList<String> topEffectList = new ArrayList<>();
    /**
     * Effect names grouped by where their visual is shown; registerEffect adds a name only if the
     * effect has a j3o buff effect. Single-argument registerEffect calls go to centerEffectList.
     */
    public static ArrayList<String> centerEffectList = new ArrayList<>();
    public static ArrayList<String> groundEffectList = new ArrayList<>();
    /**
     * Indexed by getDiffRank, from index 0 for a much weaker target up to index 5 for a much
     * stronger one.
     */
    public static ColorRGBA[] combatTextNodeColor = new ColorRGBA[]{ColorRGBA.Gray, ColorRGBA.White, ColorRGBA.Yellow, ColorRGBA.Orange, ColorRGBA.Red, ColorRGBA.Cyan};
    /**
     * Scratch ray objects reused by every checkVisu call; checkVisu is synchronized because the
     * calls share them.
     */
    public Ray ray = new Ray();
    public Vector3f rayDir = new Vector3f();
    public CollisionResults results = new CollisionResults();
    /**
     * Selection marker quad created by prepareSelectionCircle and then resized by
     * setUpSelectionCircle and moved by updateSelectionCirclePosition.
     */
    public Spatial circle;
    public Material mat_selectionCircle;
    public static ColorRGBA friendlyColor = ColorRGBA.Green, ennemyColor = new ColorRGBA(0.94f, 0.08f, 0.06f, 1f);
    /**
     * A second set of ray objects for getFirstWorldCollision, so a ground probe does not overwrite
     * the ray that checkVisu is using.
     */
    public Ray myRay = new Ray();
    public Vector3f myRayDir = new Vector3f();
    public CollisionResults myResults = new CollisionResults();
    public Vector3f downVector = new Vector3f(0f, -1f, 0f);
    //COLLISION
    public static final int MOB = 1 << 1, PLAYER = 1 << 2, FX_2 = 1 << 3, HELPER = 1 << 4, POWERUP = 1 << 5;
    //EVENT
    public static final java.lang.String PARAM_ID = "id",
            PARAM_POWER = "power",
            PARAM_ABS = "absorbed",
            PARAM_EFFECTPOWER = "effectPower",
            PARAM_LENGTH = "length",
            PARAM_IT = "iterationLeft",
            PARAM_SKILLPOWER = "SkillPower",
            PARAM_TARGET = "target";
    /**
     * One node graph per dungeon tier, returned by getGraphFromTier for tiers 1 to 3 and reset in
     * stop.
     */
    public static MapNodeGraph masterMng_T1 = new MapNodeGraph(), masterMng_T2 = new MapNodeGraph(), masterMng_T3 = new MapNodeGraph();
    public int championMinSpotLvl = 2;
    public float championPopRate = 0.1f;
    protected EnumMap<NpcEnum, GameCharacter> bossList = new EnumMap<>(NpcEnum.class);

    /**
     * The HUD node is attached to the GUI node before the effects are registered. The registry and
     * the display lists are static, so every construction adds to the same collections.
     */
    public GameManager(SimpleApplication app) {
        super(app);
        rootNode = app.getRootNode();
        app.getGuiNode().attachChild(hudNode);
        // Calls without a list put the effect's name in centerEffectList; calls with topEffectList
        // or groundEffectList choose where its visual is grouped.
        registerEffect(attackEffect);
        registerEffect(healEffect);
        registerEffect(defenseEffect);
        registerEffect(regenHpEffect);
        registerEffect(regenMpEffect);
        registerEffect(grappleEffect);
        registerEffect(bumpEffect);
        registerEffect(charmEffect, topEffectList);
        registerEffect(chaosEnergyEffect);
        registerEffect(ragingClawsEffect);
        registerEffect(energyBurnEffect);
        registerEffect(poisonEffect);
        registerEffect(enrageEffect);
        registerEffect(aegisOfBonesEffect);
        registerEffect(greaterVeilEffect, groundEffectList);
        registerEffect(lesserVeilEffect, groundEffectList);
        registerEffect(andleigVeilEffect);
        registerEffect(weaknessEffect, topEffectList);
        registerEffect(cloakOfDarknessEffect);
        registerEffect(purgeEffect);
        registerEffect(purgeNegativeEffect);
        registerEffect(purgeCcEffect);
        registerEffect(tauntEffect, groundEffectList);
        registerEffect(stunEffect, topEffectList);
        registerEffect(mezEffect, topEffectList);
        registerEffect(muteEffect, topEffectList);
        registerEffect(snareEffect, groundEffectList);
        registerEffect(slowEffect);
        registerEffect(iceEffect);
        registerEffect(strengthEffect);
        registerEffect(dexterityEffect);
        registerEffect(willEffect);
        registerEffect(intelligenceEffect);
        registerEffect(spiritEffect);
        registerEffect(regenMpEffect);
        registerEffect(regenHpEffect);
        registerEffect(celerityEffect);
        registerEffect(speedEffect);
        registerEffect(criticEffect);
        registerEffect(medalEffect);
        registerEffect(adrenalineEffect);
        registerEffect(unstoppableEffect);
        registerEffect(berserkerEffect);
        registerEffect(dreadfullEffect);
        registerEffect(thiefEffect);
        registerEffect(markOfStabiaEffect);
        registerEffect(markOfAelienEffect);
        registerEffect(markOfBromharEffect);
        registerEffect(markOfNerhacteEffect);
        registerEffect(markOfYshanteEffect);
        registerEffect(markOfChaosEffect);
        registerEffect(barrierEffect, groundEffectList);
        registerEffect(burstOfPowerEffect);
        registerEffect(evanescenceEffect);
        registerEffect(quicknessEffect, groundEffectList);
        registerEffect(serialKillerEffect, groundEffectList);
        registerEffect(chargeEffect);
        //BofB
        registerEffect(breathOfBromharEffect);
        registerEffect(chargeOfBromharEffect);
        //WarCry
        registerEffect(warCryEffect, groundEffectList);
        //WarriorFury
        registerEffect(warriorFuryEffect, groundEffectList);
        registerEffect(lunarImpactEffect);
        //AegisOfThorns
        registerEffect(aegisOfThornsEffect);
        //Sanctuary
        registerEffect(sanctuaryEffect, topEffectList);
        registerEffect(trapOfLightEffect, topEffectList);
        //Prescience
        registerEffect(prescienceEffect, groundEffectList);
        //IronWill
        registerEffect(IronWillEffect, groundEffectList);
        //Destruction
        registerEffect(destructionEffect, topEffectList);
        //TakeCover
        registerEffect(takeCoverEffect);
        //Protection
        registerEffect(protectionEffect, groundEffectList);
    }

    /**
     * Shorthand that sends the effect to the center display group.
     */
    private static void registerEffect(AbstractEffect effect) {
        registerEffect(effect, centerEffectList);
    }

    /**
     * Always stores the effect under its definition name. The name goes to the list only if the
     * list is non-null, the effect is not a MarkEffect and it has a j3o buff effect.
     */
    private static void registerEffect(AbstractEffect effect, ArrayList<String> list) {
        skillEffectList.put(effect.getEffectDefinition().name(), effect);
        if (list != null && !(effect instanceof MarkEffect) && effect.getJ3oBuffEffect() != null) {
            list.add(effect.getName());
        }
    }

    /**
     * Reads the static GAME_MODE and creates the matching mod against Storage.app. A value other
     * than GAME_PVE, GAME_PVP or GAME_DEF leaves mod as it was.
     */
    public static void loadMod() {
        switch (GAME_MODE) {
            case GAME_PVE:
                mod = new ClassicMod(Storage.app);
                break;
            case GAME_PVP:
                mod = new PvpMod(Storage.app);
                break;
            case GAME_DEF:
                mod = new DefenseMod(Storage.app);
                break;
            default:
                break;
        }
    }

    public abstract void initialise();

    public abstract void startSyncControl();

    public abstract void updateEntity(float tpf);

    public abstract void updateAiControl(float tpf);

    public abstract void restart();

    /**
     * The teardown is queued with app.enqueue so it runs on the jME application thread, which is
     * the thread allowed to change the scene graph and physics space.
     */
    public void stop() {
        app.enqueue(new Callable() {
            @Override
            public Object call() throws Exception {
                // The periodic tasks are removed and purged before shutdown so no sync or update
                // run starts while the registries below are being emptied.
                if (executor != null) {
                    executor.remove(syncTask);
                    executor.remove(updateTask);
                    executor.purge();
                    executor.shutdown();
                    executor = null;
                }
                syncTask = null;
                updateTask = null;
                eventManager.getObjectList().clear();
                gameMapList.clear();
                instanceList.clear();
                hudNode.detachAllChildren();
                getWorldManager().emitterInfoList.clear();
                getWorldManager().emitterMasterList.clear();
                // The emitter master list is rebuilt with empty TreeMaps under keys 0, 1 and 2, so
                // later code that reads these keys finds a map there.
                getWorldManager().emitterMasterList.put(0, new TreeMap<>());
                getWorldManager().emitterMasterList.put(1, new TreeMap<>());
                getWorldManager().emitterMasterList.put(2, new TreeMap<>());
                // Each world object's physics capsule leaves the physics space before its model is
                // detached, so no physics body is left without a scene object.
                for (AbstractGameWorldObject g : getWorldManager().getGameWorldObjectList().values()) {
                    if (g.getCapsule() != null) {
                        Storage.getBulletAppState().getPhysicsSpace().remove(g.getCapsule());
                    }
                    g.getModel().removeFromParent();
                }
                getWorldManager().gameWorldObjectList.clear();
                for (PowerUp p : dynamicObjectManager.values()) {
                    if (p.getControl() != null) {
                        Storage.getBulletAppState().getPhysicsSpace().remove(p.getControl());
                    }
                    p.removeFromParent();
                }
                dynamicObjectManager.clear();
                masterMng_T1.reset();
                masterMng_T2.reset();
                masterMng_T3.reset();
                // Lights are removed from the last index down, because each removal shrinks the
                // light list that the loop indexes.
                for (int i = getWorldManager().getWorldNode().getLocalLightList().size() - 1; i >= 0; i--) {
                    getWorldManager().getWorldNode().removeLight(getWorldManager().getWorldNode().getLocalLightList().get(i));
                }
                // Physics for every node under the world node is removed before detaching, while
                // the nodes are still reachable; the same is then done for the root node.
                getBulletAppState().getPhysicsSpace().removeAll(getWorldManager().getWorldNode());
                getWorldManager().getWorldNode().detachAllChildren();

                for (int i = app.getRootNode().getLocalLightList().size() - 1; i >= 0; i--) {
                    app.getRootNode().removeLight(app.getRootNode().getLocalLightList().get(i));
                }
                getBulletAppState().getPhysicsSpace().removeAll(app.getRootNode());
                app.getRootNode().detachAllChildren();
                // Instance id counters are reset after the registries are cleared, so new objects
                // can start their ids again without clashing with the removed ones.
                resetClassInstanceId();
                // Needs mod to be set. The manager is disabled and garbage collection is requested
                // as the last steps.
                mod.stop();
                setEnabled(false);
                System.gc();
                return null;
            }
        });
    }

    /**
     * Resets the static instance counters of the entity, map module, timer task, effect, FX, path,
     * map tag and world object classes.
     */
    public void resetClassInstanceId() {
        Entity_2.resetInstanceId();
        GameMapModule.resetInstanceId();
        CustomTimerTask.resetInstanceId();
        AbstractEffect.resetInstanceId();
        InteractionFX.resetInstanceId();
        Path.resetInstanceId();
        MapTag.resetInstanceId();
        AbstractGameWorldObject.resetInstanceId();
    }

    public abstract void loadEntity();

    @Override
    public String toString() {
        return "GameManager{" + "gameCharacterList=" + eventManager.getObjectList() + ", gameMapList=" + gameMapList + ", enabled=" + isEnabled() + '}';
    }

    /**
     * Creates an empty text on the GUI node, using the default font's rendered size and a height
     * of one line; other code fills in the text.
     */
    public void displayThreadCount(float x, float y, float z) {
        BitmapFont guiFont = app.getAssetManager().loadFont("Interface/Fonts/Default.fnt");
        threadCount = new BitmapText(guiFont, false);
        threadCount.setSize(guiFont.getCharSet().getRenderedSize());      // font size
        threadCount.setText(""); // the text
        threadCount.setLocalTranslation(x, threadCount.getLineHeight(), z); // position
        app.getGuiNode().attachChild(threadCount);
    }

    /**
     * Builds a single-target Fire request from user to target at loc and sends it to every peer
     * through the request manager. The target row uses the layout {targetId, -1, 0, userId}, as
     * fireEventGeneratedAction does.
     */
    public void manageWorldActionRequest(SkillEnum skillEnum, GameCharacter user, GameCharacter target, Vector3f loc, int customPower) {
        ActionRequest r = new ActionRequest();
        r.setWith(user, skillEnum, new int[][]{{target.getId(), -1, 0, user.getId()}}, null);
        r.setSuccess(false);
        r.setActionFromSkillEnum(true);
        r.setRequestFightStatus(ActionRequest.FightStatus.Fire);
        r.setMsgTypeOrdinal(ActionRequest.MessageType.power);
        // The displayed value is the magnitude, so a custom power of -40 shows as 40, while
        // setCustomPower keeps the sign.
        r.setDisplayedValue(Math.abs(customPower));
        r.setLoc(loc.toArray(null));
        r.setCustomPower(customPower);
        getRequestManager().sendToAll(r);
    }

    public abstract void loadAmbiance(AmbientEnum amb, boolean playAmbient);

    /**
     * Attaches the instance's scene to the world node and adds its physics. The ambiance changes
     * only on a client that asks for it. A null instance only logs a warning.
     */
    public void loadInstance(InstanceObject i, boolean playAmbient, boolean changeAmbient) {
        if (i != null) {
            getWorldManager().getWorldNode().attachChild(i.getSceneNode());
            if (isClient && changeAmbient) {
                loadAmbiance(i.getAmb(), playAmbient);
            }
            getBulletAppState().getPhysicsSpace().addAll(i.getSceneNode());
        } else {
            tl("loadInstance() : cannot load instance", Level.WARNING);
        }
    }

    /**
     * Looks the instance up by node name and never starts ambient playback; an unknown name ends
     * in the null branch of loadInstance.
     */
    public void loadInstance(String name, boolean changeAmbient) {
        loadInstance(instanceList.get(name), false, changeAmbient);
    }

    /**
     * Keyed by the node's name, so a second node with the same name replaces the first instance.
     */
    public void addInstance(Node instanceWorldNode, AmbientEnum amb, Vector3f startLoc) {
        instanceList.put(instanceWorldNode.getName(), new InstanceObject(instanceWorldNode.getName(), instanceWorldNode, amb, startLoc));
    }

    public void createInstance() {
        createInstance(false);
    }

    /**
     * Always builds the town. The dungeon is also built unless townOnly is set, from every
     * non-town map already in gameMapList, so loadPlan has to run first for dungeon maps to
     * appear.
     */
    public void createInstance(boolean townOnly) {
        Node townNode = new Node(GameManager.THE_TOWN);
        GameMap townGameMap;
        // DefenseMod gets its own town model; every other mod uses the standard town.
        if (GameManager.mod instanceof DefenseMod) {
            townGameMap = new GameMap(MapEnum.TownMod.getModelName());
        } else {
            townGameMap = new GameMap(MapEnum.Town.getModelName());
        }
        townGameMap.setWorldLocation(Vector3f.ZERO);
        townNode.attachChild(getWorldManager().createSceneForInstance(townGameMap, 1));
        // The scene is expected to contain children named "Town" and "startLoc"; the start
        // location is read as a world position once the scene is attached to townNode.
        Node town = (Node) townNode.getChild("Town");
        town.setShadowMode(RenderQueue.ShadowMode.CastAndReceive);
        Vector3f townStartLoc = townNode.getChild("startLoc").getWorldTranslation();
        AmbientEnum amb = GameManager.mod.getModTownAmbient();
        addInstance(townNode, amb, townStartLoc);
        // The town map takes ZoffSetFromTown as its id before addMap, so it is stored under that
        // key in gameMapList.
        townGameMap.setId(ZoffSetFromTown);
        addMap(townGameMap);
        GameManager.mod.customizeTown(townNode);
        //DUNGEON
        if (!townOnly) {
            Node dungeonNode = new Node(THE_DUNGEON);
            dungeonNode.setShadowMode(RenderQueue.ShadowMode.Receive);
            if (mod instanceof PvpMod) {
                addInstance(dungeonNode, AmbientEnum.ARENA_T1, null);
            } else {
                addInstance(dungeonNode, AmbientEnum.DUNGEON_T1, null);
            }
            // The town map is skipped by name because it is already in gameMapList at this point.
            for (GameMap map : gameMapList.values()) {
                if (map.getName().contains("Town")) {
                    continue;
                }
                // Matrix floor 0 is tier 1, which matches getInstanceTierFromY for maps placed by
                // loadPlan.
                int tier = map.getMatrixFloor() + 1;
                dungeonNode.attachChild(getWorldManager().createSceneForInstance(map, 1));
                // The "id" user data is the map's step id; getGameMapByStepId later finds maps by
                // this value.
                map.getModel().setUserData("id", map.getStepId());
                map.getModel().setUserData("title", map.getMapTitle());
                map.getModel().setUserData("tier", tier);
                GameManager.mod.customizeGameMap(town, map);
            }
        }
        tl("createInstance() : " + teleporterManager.getTpList(), Level.FINE);
    }

    /**
     * Turns one plan module into a GameMap placed at (x, y, z) and registers it. The map name is
     * the first 7 characters of the module name.
     */
    public void loadMap(GameMapModule m, float x, float y, float z) {
        try {
            GameMap map = new GameMap(m.getName().substring(0, 7));
            map.setWorldLocation(new Vector3f(x, y, z));
            map.setRotationCoef(m.getRotationCoef());
            map.setId(m.getId());
            map.setStepId(m.getStepId());
            map.setMainExit(m.isEnd());
            map.setStartMap(m.isStart());
            map.setSpotLvl(m.getSpotLvl());
            map.setMatrixFloor(m.getZ());
            addMap(map);
        } catch (Exception e) {
            tl("loadMap() : map ignored");
        }
    }

    /**
     * Walks the plan level by level, then row by row, then column by column, and places each
     * module at the centre of its cell.
     */
    public void loadPlan() {
        MapMatrix plan = builder.getPlan();
        GameMapModule m;
        float x, z, y;
        for (Integer level = 0; level < plan.getLevel(); level++) {
            for (Integer row = 0; row < plan.getRow(); row++) {
                for (Integer col = 0; col < plan.getCol(); col++) {
                    m = plan.getGameMapModule(row, col, level);
                    m.setZ(level);
                    // Cell centring: with a tile length of 100, column 2 gives x = 200 + 50 = 250.
                    x = col * GameManager.mod.getTdLength() + GameManager.mod.getTdLength() * 0.5f;
                    z = row * GameManager.mod.getTdWidth() + GameManager.mod.getTdWidth() * 0.5f;
                    // Each level goes one tile height further down below the town offset. With
                    // height 40, level 0 sits at y = -(20 + 1000) = -1020 and level 1 at -1060.
                    y = -(level * GameManager.mod.getTdHeight() + GameManager.mod.getTdHeight() * 0.5f + ZoffSetFromTown);
                    loadMap(m, x, y, z);
                }
            }
        }
    }

    /**
     * Synchronized so that maps added from different threads do not write the HashMap at the same
     * time.
     */
    public synchronized void addMap(GameMap map) {
        tl("add() : " + map);
        gameMapList.put(map.getId(), map);
    }

    /**
     * Matches the "id" user data that createInstance writes; maps whose model has no such data,
     * such as those built with townOnly, are skipped.
     */
    public GameMap getGameMapByStepId(int stepId) {
        for (GameMap m : gameMapList.values()) {
            if (m.getModel().getUserData("id") != null && stepId == (Integer) m.getModel().getUserData("id")) {
                return m;
            }
        }
        return null;
    }

    /**
     * Checks that a skill may hit the target, in this order: target present, not phase-shifted,
     * selectable, not a world object, in range, realm rule met, alive unless the skill resurrects,
     * and in view for hostile skills. forCollateralTarget skips the range and view checks and the
     * error messages.
     */
    public boolean checkApplyCondition(String skillName, GameCharacter user, GameCharacter target, boolean forCollateralTarget) {
        if (target == null) {
            tl("checkSkillApplyCondition() : target is null !", Level.WARNING);
            return false;
        }
        if (target.isPhaseShift()) {
            return false;
        }
        if (!target.isSelectable()) {
            return false;
        }
        // World objects are rejected for every skill; the "You can't do that" message is logged
        // only for the chosen target.
        if (target.getNpcEnum().isWorldObject()) {
            if (!forCollateralTarget) {
                tl("You can't do that !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
            }
            return false;
        }
        // valueOf throws IllegalArgumentException when skillName is not a SkillEnum constant.
        SkillEnum skillEnum = SkillEnum.valueOf(skillName);
        float range;
        // The user's own skill range, as modified by its skill manager, wins over the default
        // range in SkillEnum.
        if (user.getSkillByName(skillName) != null) {
            range = user.getSkillByName(skillName).getValueFromManager(SkillStateEnum.Range);
        } else {
            range = skillEnum.getRange();
        }
        // Holds the target's lock so its location and state stay the same during all remaining
        // checks.
        synchronized (target) {
            // The target's volume counts in the user's favour: range 10, distance 12 and volume 3
            // give 9, which passes. A range of 0 or less means no range limit.
            if (range > 0 && user.getRange(target.getLoc()) - target.getNpcEnum().getRangeVolume() > range && !forCollateralTarget) {
                tl(target.getName() + " is too far away !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                return false;
            }
            //HANDLE REALM
            switch (skillEnum.isRealmOnly()) {
                // Enemy-only skills need the mod to call the target an enemy and also to pass its
                // own skill check.
                case 0://ennemy only
                    if (!GameManager.mod.isEnnemy(user, target)) {
                        return false;
                    }
                    if (!GameManager.mod.checkApplyCondition(skillName, user, target, forCollateralTarget)) {
                        return false;
                    }
                    break;
                // A friend-only single-target skill cast on an enemy moves the user's target onto
                // the user before it fails; AoE skills just fail. Any other realm value adds no
                // rule.
                case 1://friend only
                    if (GameManager.mod.isEnnemy(user, target)) {
                        if (!skillEnum.getSkillType().isAoe()) {
                            user.setTarget(user);
                        }
                        return false;
                    }
                    break;
            }
            //HANDLE HP
            if (!skillEnum.getInteraction().equals(InteractionEnum.I_REZ) && !target.isAlive()) {
                tl(target.getName() + " is dead !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                return false;
            }
            // Only debuffs, damage and crowd control need the target inside the user's view
            // frustum; heals and buffs do not.
            if ((skillEnum.getInteraction().equals(InteractionEnum.I_DEBUFF) || skillEnum.getInteraction().equals(InteractionEnum.I_DMG) || skillEnum.getInteraction().equals(InteractionEnum.I_CC))
                    && !forCollateralTarget && !user.isTargetInViewFrustum(target.getLoc())) {
                tl(target.getName() + " is not in view !", Level.INFO);
                return false;
            }
            return true;
        }
    }

    /**
     * The character is built before it is registered, so nothing in eventManager is unbuilt.
     */
    public void bindToGame(GameCharacter m, boolean isPhysic, boolean isGraphic, boolean isAiControlled, boolean needGhost, Vector3f loc) {
        m.build(app, isPhysic, isGraphic, isAiControlled, needGhost, loc);
        eventManager.addObject(m.getId(), m);
    }

    /**
     * Non-human characters are first detached from their AI spot; humans are only removed from the
     * registry.
     */
    public synchronized void remove(GameCharacter m) {
        if (!m.isHuman()) {
            removeObjectFromSpot(m.getAiControl().getSpot(), m);
        }
        eventManager.removeObject(m.getId());
        tl("remove() : list size = " + eventManager.getNbObject(), Level.FINER);
    }

    /**
     * A phase-shifted target is never visible; otherwise the test uses the two characters' current
     * locations.
     */
    public synchronized boolean checkVisuBetween(GameCharacter user, GameCharacter target) {
        if (target.isPhaseShift()) {
            return false;
        }
        return checkVisu(user.getId(), user.getLoc(), target.getId(), target.getLoc());
    }

    /**
     * Line-of-sight test: casts a ray from origin toward dest through the whole scene and decides
     * from the first blocking hit. A user is always visible to itself, and a null location gives
     * false.
     */
    public synchronized boolean checkVisu(int userId, Vector3f origin, int targetId, Vector3f dest) {
        if (userId == targetId) {
            return true;
        }
        if (origin != null && dest != null) {
            // addLocal raises the caller's origin vector itself by 2 units, so a vector passed in
            // here stays raised afterwards.
            origin.addLocal(0, 2, 0);
            rayDir.set(dest.subtract(origin).normalizeLocal());
            ray.setOrigin(origin);
            ray.setDirection(rayDir);
            results.clear();
            // Hits are read in the order CollisionResults returns them, which in jME is nearest
            // first.
            app.getRootNode().collideWith(ray, results);
            String targetName;
            Node n;
            for (int i = 0; i < results.size(); i++) {
                CollisionResult col = results.getCollision(i);
                n = col.getGeometry().getParent();
                if (n != null) {
                    targetName = n.getName();
                } else {
                    targetName = col.getGeometry().getName();
                }
                // Ground, target markers, emitters, effect nodes and unnamed hits do not block
                // sight.
                if (targetName == null || "ground".equalsIgnoreCase(col.getGeometry().getName()) || "target".equalsIgnoreCase(col.getGeometry().getName()) || "emitter".equalsIgnoreCase(col.getGeometry().getName()) || targetName.contains("_FX")) {
                    continue;
                }
                // Nodes named with an integer are characters named by their id: reaching the
                // target's id means it is visible, and another character's id is passed over
                // without blocking.
                if (Tools_2.isInteger(targetName)) {
                    if (Integer.valueOf(targetName) == targetId) {
                        return true;
                    }
                } else {
                    // The first non-character, non-ignored hit counts as a wall, even if the
                    // target lies further along the ray.
                    return false;//found wall
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Turns a skill event raised by an effect into an action request for the request manager. The
     * event's old info is the target id, its new info is a SkillEnum ordinal, info1 is an optional
     * caster id and info2 an optional power.
     */
    public void fireEventGeneratedAction(CustomStateEvent<?> event) {
        // Without info1 the caster is the target itself, so the skill is cast by the character it
        // lands on.
        int targetId = (int) event.getOldInfo(), casterId = targetId;
        ActionRequest r = new ActionRequest();
        if (event.getOwner() instanceof AbstractEffect) {
            AbstractEffect effect = (AbstractEffect) event.getOwner();
            // Marks other than the chaos mark take their own power as the custom power. An info2
            // value set on the event is applied after this and takes precedence.
            if (effect instanceof MarkEffect && !(effect instanceof MarkOfChaosEffect)) {
                r.setCustomPower((int) effect.getPower());
            }
        }
        if (event.getInfo2() != null) {
            r.setCustomPower((int) event.getInfo2());
        }

        if (event.getInfo1() != null) {
            casterId = (int) event.getInfo1();
        }

        GameCharacter caster = getGameCharacter(casterId);
        // An unknown caster id drops the event without a request or a log line.
        if (caster == null) {
            return;
        }
        int id = (int) event.getNewInfo();
        SkillEnum skillEnum = SkillEnum.values()[id];
        // A non-human caster gets a Fake request, which the following code uses for display. For
        // an AoE skill its targets are the spawned, living enemies within the skill's Radius of
        // the caster.
        if (!caster.isHuman()) {//FAKE ACTION REQUEST = DISPLAY ONLY
            if (skillEnum.getSkillType().isAoe()) {
                ArrayList<int[]> targetList = new ArrayList<>();
                caster.getLoc().toArray(r.getLoc());
                for (GameCharacter p : Storage.getGameManager().getGameCharactertList().values()) {
                    // Enemies are decided by the mod from the caster's side; characters that are
                    // not spawned or not alive are left out before the distance is measured.
                    if (!p.isSpawn() || !p.isAlive() || !GameManager.mod.isEnnemy(caster, p)) {
                        continue;
                    }
                    if (caster.getRange(p) <= skillEnum.getValue(SkillStateEnum.Radius)) {
                        targetList.add(new int[]{p.getId(), -1, 0, caster.getId()});
                    }
                }
                // The list is copied into a fixed array of rows. An AoE with no one in reach gives
                // an empty, non-null array, so the single-target default below is not added.
                int[][] a = new int[targetList.size()][4];
                for (int i = 0; i < targetList.size(); i++) {
                    a[i] = targetList.get(i);
                }
                r.setTargetList(a);
            }
            r.setRequestFightStatus(ActionRequest.FightStatus.Fake);
        } else {
            r.setRequestFightStatus(ActionRequest.FightStatus.Fire);
        }

        // Single-target default row: {targetId, -1, customPower, casterId}, with the same layout
        // as manageWorldActionRequest but carrying the resolved power.
        if (r.getTargetList() == null) {
            r.setTargetList(new int[][]{{targetId, -1, r.getCustomPower(), casterId}});
        }
        r.setId(casterId);
        r.setAction(skillEnum.ordinal());
        r.setActionFromSkillEnum(true);
        getRequestManager().processActionFire(null, r);
        // Non-human casts are processed a second time as Impact, right after the fire step; human
        // casts only go through the fire step here.
        if (!caster.isHuman()) {
            r.setRequestFightStatus(ActionRequest.FightStatus.Impact);
            getRequestManager().processAction(null, r);
        }
    }

    /**
     * Entrance level rises 4 per tier and 12 per difficulty: tier 1 normal gives 2, tier 2 normal
     * gives 6, tier 3 hard gives (3 + 2) * 4 + 2 = 22.
     */
    public static float getMinBookEntranceLvl(int tier, int diff) {
        return ((diff - 1) * 3 + tier - 1) * 4 + 2;
    }

    /**
     * Each tier adds 10 levels and each difficulty 30: tier 1 normal gives 11, tier 2 hard gives
     * 30 + 20 + 1 = 51.
     */
    public static float getMaxLvl(int tier, int diff) {
        return (diff - 1) * 30 + tier * 10 + 1;
    }

    /**
     * The floor of a tier is the ceiling of the tier below, so tier 1 normal starts at
     * getMaxLvl(0, 1) = 1.
     */
    public static float getMinLvl(int tier, int diff) {
        return getMaxLvl(tier - 1, diff);
    }

    /**
     * Depends on the static GAME_DIFFICULTY: tier 2 on normal gives 60 + 50 = 110, and tier 1 on
     * hard gives 60 + 200 + 30 = 290.
     */
    public static float getInstanceQAQDefConst(int tier) {
        return GameManager.CALIB_INSTANCE_QAQDEF + 200 * (GAME_DIFFICULTY - 1) + (tier - 1) * 50 + (GAME_DIFFICULTY - 1) * 30;
    }

    /**
     * Damage coefficient from attack quality against defense quality, always clamped to 0.05
     * through 3. Humans compare against a level-based ceiling; non-humans use their own qa.
     */
    public static float getCoefQAFromChar(boolean isUserHuman, int refLvl, float qa, float qdef) {
        float userMaxQA;
        if (isUserHuman) {
            userMaxQA = GameManager.CALIB_QAOffSet * refLvl + GameManager.CALIB_QAOffSet_CONST;
        } else {
            userMaxQA = qa;
        }

        float rangeV = qa - qdef, rangeB, res, coefQAttVQDef;
        // At or above the defense, the surplus is scaled by the space left to the ceiling. A level
        // 10 human with qa 600 against qdef 400 gives 200 / (1000 - 400) * 2 + 1, about 1.67. A
        // non-human with qa 500 gives 100 / 500 * 2 + 1 = 1.4.
        if (qa >= qdef) {
            if (isUserHuman) {
                rangeB = userMaxQA - qdef;
            } else {
                rangeB = userMaxQA;
            }
            res = rangeV / rangeB;
            coefQAttVQDef = 1 + res * GameManager.CALIB_PowerOverCap;
        } else {
            // Below the defense, humans lose 1.35 times the shortfall ratio, scaled up by half per
            // difficulty step. qa 300 against qdef 400 gives 1 - 1.35 * 0.25 = 0.6625 on normal,
            // and on hard the factor is 1.5 times larger, giving about 0.494.
            if (isUserHuman) {
                coefQAttVQDef = 1 - (1 + (GAME_DIFFICULTY - 1f) * GameManager.CALIB_PowerMiddleAttPerLevel) * GameManager.CALIB_PowerMiddleAtt * (1 - qa / qdef);
            } else {
                // Non-humans scale linearly: qa 300 against qdef 400 gives 0.75.
                coefQAttVQDef = qa / qdef * GameManager.CALIB_PowerMiddleCap;
            }
        }
        coefQAttVQDef = FastMath.clamp(coefQAttVQDef, 0.05f, 3);
        return coefQAttVQDef;
    }

    /**
     * The stat and weapon speed arguments are not part of the result; only the skill's managed
     * Power value and the weapon composition are passed on.
     */
    public static float getSkillPowerFromChar(GameCharacter user, float userMainStat, float weaponSpeed, float userWeaponQACompo, AbstractSkill skill, int tier) {
        return getSkillPowerFromChar(user, userWeaponQACompo, (float) skill.getValueFromManager(SkillStateEnum.Power), tier);
    }

    /**
     * Defense is taken as 12 per level plus the instance constant; a level 10 user in tier 1 on
     * normal faces 120 + 60 = 180. The coefficient times skill power is then raised by the user's
     * POWERCOEF percentage, buffs included.
     */
    public static float getSkillPowerFromChar(GameCharacter user, float userWeaponQACompo, float skillPowerValue, int tier) {
        float qd = user.getLvl() * 12 + getInstanceQAQDefConst(tier);
        return getCoefQAFromChar(user.isHuman(), user.getLvl(), user.getQA(userWeaponQACompo, user.getLvl(), false), qd) * skillPowerValue * (1 + user.getValueAndBuff(ObjectStateEnum.POWERCOEF) / 100f);
    }

    /**
     * Returns the first map whose name contains "T11" in HashMap order, logging a severe message
     * when none is found.
     */
    public GameMap getStartMap() {
        for (GameMap m : gameMapList.values()) {
            if (m.getName().contains("T11")) {
                return m;
            }
        }
        tl("getStartMap() : no start map found !", Level.SEVERE);
        return null;
    }

    /**
     * Picks a uniform index with a new Random and walks the collection to it. An empty collection
     * makes nextInt throw IllegalArgumentException.
     */
    public GameCharacter getRandomObject(Collection<? extends GameCharacter> list) {
        Random randomGenerator = new Random();
        int item = randomGenerator.nextInt(list.size());
        int i = 0;
        for (GameCharacter obj : list) {
            if (i == item) {
                return obj;
            }
            i = i + 1;
        }
        return null;
    }

    public synchronized void clearSpot(SpotNode spot) {
        spot.dettachAll();
    }

    public synchronized void removeObjectFromSpot(SpotNode spot, GameCharacter target) {
        spot.dettach(target);
    }

    public static void updateTextNodeColor(BitmapText text, float userLvl, float targetLvl) {
        text.setColor(GameManager.getCombatTextNodeColor(GameManager.getDiffRank(userLvl, targetLvl)));
    }

    /**
     * Maps the level gap to a colour index, three levels per step, with equal levels in the
     * middle. 0 gives 2 (Yellow), +3 gives 3, +9 gives 5 (Cyan), -3 gives 1 and -6 gives 0.
     * Casting to int rounds toward zero, so -9 gives -0.5, then 0, and the clamp keeps the index
     * in range.
     */
    public static int getDiffRank(float userLvl, float targetLvl) {
        float diff = targetLvl - userLvl;
        int diffRank = (int) (diff / 3f + 2.5f);
        return clampInt(diffRank, 0, GameManager.combatTextNodeColor.length - 1);
    }

    /**
     * Inclusive clamp; min is tested first, so if min is greater than max the result is min for
     * small inputs and max for large ones.
     */
    public static int clampInt(int input, int min, int max) {
        if (input < min) {
            return min;
        }
        if (input > max) {
            return max;
        }
        return input;
    }

    /**
     * No bounds check; callers go through getDiffRank, which keeps the index valid.
     */
    public static ColorRGBA getCombatTextNodeColor(int id) {
        return combatTextNodeColor[id];
    }

    /**
     * Casts a ray straight down from origin and returns the contact point of the first hit whose
     * parent name, or its own name when it has no parent, contains "-ogremesh" or "Town"; null if
     * none does.
     */
    public Vector3f getFirstWorldCollision(Vector3f origin) {
        myRay.setOrigin(origin);
        myRay.setDirection(downVector);
        myResults.clear();
        app.getRootNode().collideWith(myRay, myResults);
        String hitName;
        for (CollisionResult col : myResults) {
            if (col.getGeometry().getParent() != null) {
                hitName = col.getGeometry().getParent().getName();
            } else if (col.getGeometry().getName() != null) {
                hitName = col.getGeometry().getName();
            } else {
                hitName = "";
            }
            // Characters, effects and other meshes under the point are passed over, so the circle
            // lands on the map floor and not on a model.
            if (hitName != null && (hitName.contains("-ogremesh") || hitName.contains("Town"))) {
                return col.getContactPoint();
            }
        }
        return null;
    }

    /**
     * Builds a 1.75-unit unshaded quad with additive alpha blending. It tests depth but does not
     * write it, so it blends over the ground without hiding what is drawn after it. Its side
     * length and current scale are kept as user data for the resize and placement code.
     */
    public void prepareSelectionCircle(AssetManager assetManager) {
        float wh = 1.75f;
        Quad q = new Quad(wh, wh);
        circle = new Geometry("selectCircle_FX", q);
        circle.setUserData("wh", wh);
        circle.setUserData("currentScale", 1f);
        mat_selectionCircle = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        mat_selectionCircle.setTexture("ColorMap", assetManager.loadTexture("Textures/FX/selectCircle.png"));
        mat_selectionCircle.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.AlphaAdditive);
        mat_selectionCircle.getAdditionalRenderState().setDepthTest(true);
        mat_selectionCircle.getAdditionalRenderState().setDepthWrite(false);
        circle.setShadowMode(RenderQueue.ShadowMode.Off);
        circle.setQueueBucket(RenderQueue.Bucket.Translucent);
        mat_selectionCircle.setColor("Color", friendlyColor);
        circle.setMaterial(mat_selectionCircle);

        rootNode.attachChild(circle);
        circle.lookAt(new Vector3f(0, 1, 0), Vector3f.UNIT_Y);
    }

    /**
     * Scales are multiplied together by circle.scale, so the previous scale is undone before the
     * new one is applied. From 3 to a requested 0.5: divide by 3, then apply the clamped 1.75.
     */
    public void setUpSelectionCircle(float modelScale, boolean isEnnemy) {
        if (circle.getUserData("currentScale") != null) {
            float r = (float) circle.getUserData("currentScale");
            circle.scale(1 / r);
        }
        // The marker is kept between 1.75 and 6 times its base size whatever the model scale is.
        modelScale = FastMath.clamp(modelScale, 1.75f, 6f);
        circle.setUserData("currentScale", modelScale);
        circle.scale(modelScale);
        if (isEnnemy) {
            mat_selectionCircle.setColor("Color", ennemyColor);
        } else {
            mat_selectionCircle.setColor("Color", friendlyColor);
        }
    }

    /**
     * Moves the marker to the ground under targetLoc, lifted 0.05 to avoid z-fighting. If no floor
     * is found the marker stays where it was.
     */
    public final void updateSelectionCirclePosition(Vector3f targetLoc) {
        Vector3f loc = getFirstWorldCollision(targetLoc);
        if (loc != null) {
            // The quad's corner sits at its origin, so it is shifted by half its scaled side to
            // centre it on the contact point. With side 1.75 and scale 2 that is 1.75, taken from
            // x and added to z.
            circle.setLocalTranslation(loc.x - (float) circle.getUserData("wh") * (float) circle.getUserData("currentScale") * .5f,
                    loc.y + 0.05f, loc.z + (float) circle.getUserData("wh") * .5f * (float) circle.getUserData("currentScale"));
        }
    }

    /**
     * Only tiers 1, 2 and 3 have a graph; any other tier, including the town's 0, gives null.
     */
    public static MapNodeGraph getGraphFromTier(int tier) {
        if (tier == 1) {
            return masterMng_T1;
        } else if (tier == 2) {
            return masterMng_T2;
        } else if (tier == 3) {
            return masterMng_T3;
        }
        return null;
    }

    public static int getTierFromY(GameCharacter p) {
        if (p != null) {
            return getInstanceTierFromY(p.getLoc().y);
        }
        return 0;
    }

    /**
     * Anything above -100 counts as the town, tier 0. Dungeon levels follow loadPlan's layout.
     * With height 40, y = -1020 gives |(-20) / 40| = 0.5, then 1 + 0 = tier 1, and -1060 gives 1 +
     * 1 = tier 2.
     */
    public static int getInstanceTierFromY(float y) {
        if (y > -100) {
            return 0;
        }
        return 1 + (int) Math.abs((y + ZoffSetFromTown) / GameManager.mod.getTdHeight());
    }

    /**
     * Returns a new map each call, holding every registered character that the mod says is an
     * enemy of user, with m as the first argument to isEnnemy.
     */
    public synchronized ConcurrentHashMap<Integer, GameCharacter> getEnnemyList(GameCharacter user) {
        ConcurrentHashMap<Integer, GameCharacter> list = new ConcurrentHashMap<>();
        for (GameCharacter m : eventManager.getObjectList().values()) {
            if (GameManager.mod.isEnnemy(m, user)) {
                list.put(m.getId(), m);
            }
        }
        return list;
    }

    public synchronized ConcurrentHashMap<Integer, GameCharacter> getPlayerList() {
        ConcurrentHashMap<Integer, GameCharacter> list = new ConcurrentHashMap<>();
        for (GameCharacter m : eventManager.getObjectList().values()) {
            if (m.isHuman()) {
                list.put(m.getId(), m);
            }
        }
        return list;
    }

    public synchronized ConcurrentHashMap<Integer, GameCharacter> getLivingMobList(FactionEnum factionEnum) {
        return getMobList(factionEnum, true);
    }

    public synchronized ConcurrentHashMap<Integer, GameCharacter> getLivingMobList(NpcEnum npcEnum) {
        return getMobList(npcEnum, true);
    }

    public synchronized ConcurrentHashMap<Integer, GameCharacter> getMobListByEnumFromTier(int tier, NpcEnum npcEnum) {
        ConcurrentHashMap<Integer, GameCharacter> list = new ConcurrentHashMap<>();
        for (GameCharacter m : eventManager.getObjectList().values()) {
            if (m.getNpcEnum().equals(npcEnum) && getTierFromY(m) == tier) {
                list.put(m.getId(), m);
            }
        }
        return list;
    }

    /**
     * The living flag is matched exactly, so false returns only dead characters of the type in
     * that tier, unlike getMobList, where false returns every character of the type.
     */
    public synchronized ConcurrentHashMap<Integer, GameCharacter> getMobListByEnumFromTier(int tier, NpcEnum npcEnum, boolean aliveOnly) {
        ConcurrentHashMap<Integer, GameCharacter> list = new ConcurrentHashMap<>();
        for (GameCharacter m : eventManager.getObjectList().values()) {
            if (m.getNpcEnum().equals(npcEnum) && m.isAlive() == aliveOnly && getTierFromY(m) == tier) {
                list.put(m.getId(), m);
            }
        }
        return list;
    }

    /**
     * Filters on spawn state in the same exact way: false returns only characters of that type
     * that are not spawned.
     */
    public synchronized ConcurrentHashMap<Integer, GameCharacter> getSpwanMobListByEnum(NpcEnum npcEnum, boolean spawn) {
        ConcurrentHashMap<Integer, GameCharacter> list = new ConcurrentHashMap<>();
        for (GameCharacter m : eventManager.getObjectList().values()) {
            if (m.getNpcEnum().equals(npcEnum) && spawn == m.isSpawn()) {
                list.put(m.getId(), m);
            }
        }
        return list;
    }

    /**
     * Accepts several types; a character matches when its type is one of them, its living state
     * equals living and its tier is the requested one.
     */
    public synchronized ConcurrentHashMap<Integer, GameCharacter> getMobListByEnumFromTier(int tier, boolean living, NpcEnum... npcEnum) {
        ConcurrentHashMap<Integer, GameCharacter> list = new ConcurrentHashMap<>();
        for (GameCharacter m : eventManager.getObjectList().values()) {
            for (NpcEnum n : npcEnum) {
                if (m.getNpcEnum().equals(n) && living == m.isAlive() && getTierFromY(m) == tier) {
                    list.put(m.getId(), m);
                }
            }
        }
        return list;
    }

    public synchronized ConcurrentHashMap<Integer, GameCharacter> getMobListByEnum(NpcEnum[] npcEnum, boolean living) {
        ConcurrentHashMap<Integer, GameCharacter> list = new ConcurrentHashMap<>();
        for (GameCharacter m : eventManager.getObjectList().values()) {
            for (NpcEnum n : npcEnum) {
                if (m.getNpcEnum().equals(n) && living == m.isAlive()) {
                    list.put(m.getId(), m);
                }
            }
        }
        return list;
    }

    /**
     * Only spawned characters of the faction are returned; aliveOnly further drops the dead ones,
     * and false keeps both.
     */
    public synchronized ConcurrentHashMap<Integer, GameCharacter> getSpawnMobList(FactionEnum factionEnum, boolean aliveOnly) {
        ConcurrentHashMap<Integer, GameCharacter> list = new ConcurrentHashMap<>();
        for (GameCharacter m : eventManager.getObjectList().values()) {
            if (m.getNpcEnum().getFaction().equals(factionEnum) && m.isSpawn()) {
                if (aliveOnly) {
                    if (m.isAlive()) {
                        list.put(m.getId(), m);
                    }
                } else {
                    list.put(m.getId(), m);
                }
            }
        }
        return list;
    }

    /**
     * With aliveOnly false every character of the type is returned, dead or alive.
     */
    public synchronized ConcurrentHashMap<Integer, GameCharacter> getMobList(NpcEnum npcEnum, boolean aliveOnly) {
        ConcurrentHashMap<Integer, GameCharacter> list = new ConcurrentHashMap<>();
        for (GameCharacter m : eventManager.getObjectList().values()) {
            if (m.getNpcEnum().equals(npcEnum)) {
                if (aliveOnly) {
                    if (m.isAlive()) {
                        list.put(m.getId(), m);
                    }
                } else {
                    list.put(m.getId(), m);
                }
            }
        }
        return list;
    }

    public synchronized ConcurrentHashMap<Integer, GameCharacter> getMobList(FactionEnum factionEnum, boolean aliveOnly) {
        ConcurrentHashMap<Integer, GameCharacter> list = new ConcurrentHashMap<>();
        for (GameCharacter m : eventManager.getObjectList().values()) {
            if (m.getNpcEnum().getFaction().equals(factionEnum)) {
                if (aliveOnly) {
                    if (m.isAlive()) {
                        list.put(m.getId(), m);
                    }
                } else {
                    list.put(m.getId(), m);
                }
            }
        }
        return list;
    }

    //GETTER & SETTER
    public synchronized ScheduledThreadPoolExecutor getExecutor() {
        return executor;
    }

    /**
     * Writes the static field, so the executor is replaced for every instance.
     */
    public synchronized void setExecutor(ScheduledThreadPoolExecutor executor) {
        GameManager.executor = executor;
    }

    /**
     * Logs a warning and returns null for an id that is not in the world object list.
     */
    public synchronized AbstractGameWorldObject getGameWorldObject(int id) {
        if (!getWorldManager().gameWorldObjectList.containsKey(id)) {
            tl("getGameWorldObject() : not found [" + id + "]", Level.WARNING);
            return null;
        }
        return getWorldManager().getGWObject(id);
    }

    public synchronized GameCharacter getGameCharacter(NpcEnum npcEnum) {
        for (GameCharacter m : getGameCharactertList().values()) {
            if (m.getNpcEnum().equals(npcEnum)) {
                return m;
            }
        }
        return null;
    }

    public synchronized GameCharacter getGameCharacter(String name) {
        for (GameCharacter m : getGameCharactertList().values()) {
            if (m.getName().equalsIgnoreCase(name)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Indexes a snapshot of the values in map iteration order, so an index does not name a fixed
     * character over time; an index outside the map's size throws.
     */
    public synchronized GameCharacter getGameCharacterByIndex(int index) {
        return (GameCharacter) getGameCharactertList().values().toArray()[index];
    }

    /**
     * The id is checked against the registry map first, so an unknown id gives null.
     */
    public synchronized GameCharacter getGameCharacter(int id) {
        if (!getGameCharactertList().containsKey(id)) {
            return null;
        }
        return eventManager.getObject(id);
    }

    public synchronized GameMap getGameMapByIndex(int index) {
        return (GameMap) gameMapList.values().toArray()[index];
    }

    /**
     * Matches on a substring of the map name and returns the first hit in HashMap order, logging a
     * warning when nothing matches.
     */
    public synchronized GameMap getGameMap(String name) {
        for (GameMap m : gameMapList.values()) {
            if (m.getName().contains(name)) {
                return m;
            }
        }
        tl("getGameMap() : not found [" + name + "]", Level.WARNING);
        return null;
    }

    public synchronized GameMap getGameMap(int matrixId) {
        for (GameMap m : gameMapList.values()) {
            if (m.getId() == matrixId) {
                return m;
            }
        }
        tl("getGameMap() : not found [" + matrixId + "]", Level.WARNING);
        return null;
    }

    /**
     * Returns the registry's live map itself, not a copy, so removals through it change
     * eventManager directly.
     */
    public synchronized ConcurrentHashMap<Integer, GameCharacter> getGameCharactertList() {
        return eventManager.getObjectList();
    }

    public synchronized HashMap<Integer, GameMap> getGameMapList() {
        return gameMapList;
    }

    public synchronized int getGameCharacterCount() {
        return eventManager.getNbObject();
    }

    public synchronized Node getRootNode() {
        return rootNode;
    }

    public Player getPlayer() {
        return Storage.getPlayer();
    }

    public HashMap<String, InstanceObject> getInstanceList() {
        return instanceList;
    }

    public boolean isUseFullscreen() {
        return useFullscreen;
    }

    public void setUseFullscreen(boolean useFullscreen) {
        this.useFullscreen = useFullscreen;
    }

    public boolean isUseFog() {
        return useFog;
    }

    public void setUseFog(boolean useFog) {
        this.useFog = useFog;
    }

    public boolean isUseLowQuality() {
        return useLowQuality;
    }

    public void setUseLowQuality(boolean useLowQuality) {
        this.useLowQuality = useLowQuality;
    }

    public boolean isUseSsao() {
        return useSsao;
    }

    public void setUseSsao(boolean useSsao) {
        this.useSsao = useSsao;
    }

    public boolean isUseDof() {
        return useDof;
    }

    public void setUseDof(boolean useDof) {
        this.useDof = useDof;
    }

    public boolean isUsePssm() {
        return usePssm;
    }

    public void setUsePssm(boolean usePssm) {
        this.usePssm = usePssm;
    }

    public boolean isUseDynlight() {
        return useDynlight;
    }

    public void setUseDynlight(boolean useDynlight) {
        this.useDynlight = useDynlight;
    }

    public float getIgMusicPower() {
        return IgMusicPower;
    }

    public void setIgMusicPower(float IgMusicPower) {
        this.IgMusicPower = IgMusicPower;
    }

    public float getOffMusicPower() {
        return OffMusicPower;
    }

    public void setOffMusicPower(float OffMusicPower) {
        this.OffMusicPower = OffMusicPower;
    }

    public void setAmbientPower(Float ambientPower) {
        this.ambientPower = ambientPower;
    }

    public float getAmbientPower() {
        return ambientPower;
    }

    public float getFxPower() {
        return fxPower;
    }

    public void setFxPower(float fxPower) {
        this.fxPower = fxPower;
    }

    public Spatial getSelectionCircle() {
        return circle;
    }

    public void setAdvancedSkillManager(AdvancedSkillManager advancedSkillManager) {
        this.asm = advancedSkillManager;
    }

    public AdvancedSkillManager getAdvancedSkillManager() {
        return asm;
    }

    public EnumMap<NpcEnum, GameCharacter> getBossList() {
        return bossList;
    }

    public ArrayList<Integer> getAddedNamedMapId() {
        return addedNamedMapId;
    }
}
