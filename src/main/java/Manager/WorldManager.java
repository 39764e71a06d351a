/*
 * Builds and fills the game world on both client and server. Skill and environment FX models are
 * loaded once into a shared static map of prototypes, and clones of them are played on demand. Map
 * scenes are loaded with tier-based materials and static mesh physics. Each map's emitter scene
 * file is parsed into keys that carry a position and a rotation, and addEmitterToWorld routes each
 * key by the tag it contains and by whether this process is a client: client-side procedures place
 * particle emitters and point lights, server-side ones create interactive chests, doors, books,
 * bind crystals and primus objects. Emitter handlers are stored per matrix floor under a running
 * counter, and world objects are registered by id in gameWorldObjectList, which createGWO, the
 * lookup methods and manageQuestItem all read. buildFX must run before runFX can find any FX name.
 */
package Manager;

import Controls.FireControl;
import Controls.RotationControl;

import Entity.AbstractGameWorldObject;
import Entity.GameBindCrystal;
import Entity.GameBook;
import Entity.GameCharacter;
import Entity.GameChest;
import Entity.GameCrystal;
import Entity.GameDoor;
import Entity.GamePrimus;
import Entity.Npc;

import Enum.ActionDialogEnum;
import Enum.KeyTypeEnum;
import Enum.NpcEnum;
import Enum.QuestEnum;
import Enum.QuestEventEnum;
import Enum.QuestItemEnum;
import Enum.SkillEnum;

import FX.AbstractFxControl;
import FX.EmitterControlFX;

import Interaction.ActionDialog;

import Item.AbstractItem;

import Main.Storage;

import Map.GameMap;

import Mod.DefenseMod;

import Requests.CreateGWObjectRequest;

import Server.ServerMain;

import Skill.AbstractMotionControl2;
import Skill.ChargeMotionControl;
import Skill.LinearMotionControl;

import Tools.DataManager;
import Tools.Tools_2;

import Trigger.InstanceObject;
import Trigger.ZonePortal;

import com.jme3.app.SimpleApplication;
import com.jme3.asset.AssetManager;
import com.jme3.audio.AudioNode;
import com.jme3.bullet.collision.shapes.CollisionShape;
import com.jme3.bullet.control.RigidBodyControl;
import com.jme3.bullet.util.CollisionShapeFactory;
import com.jme3.effect.ParticleEmitter;
import com.jme3.effect.ParticleMesh;
import com.jme3.effect.shapes.EmitterBoxShape;
import com.jme3.font.BitmapText;
import com.jme3.light.Light;
import com.jme3.light.PointLight;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.AbstractControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

/**
 * The unqualified isClient used in addEmitterToWorld is inherited through AbstractManager, as are
 * app, tl and the manager getters.
 */
public class WorldManager extends AbstractManager {

    /**
     * Root node handed to every EmitterControlFX and motion control built in buildFX and its
     * create methods.
     */
    public Node worldNode; 
    public Spatial sky;
    public AssetManager assetManager;
    public boolean loaded = false;
    public final float MAX_LIFETIME = 1.5f;
    public ParticleEmitter fireP;
    /**
     * Outer key is the map's matrix floor; only floors 0, 1 and 2 are created in the constructor,
     * so get returns null for any other floor and the placement procedures then fail on put. Inner
     * key is the emitterCount value taken when the emitter was placed.
     */
    public final TreeMap<Integer, TreeMap<Integer, EmitterHandler>> emitterMasterList = new TreeMap<Integer, TreeMap<Integer, EmitterHandler>>();
    public ColorRGBA fireRed = new ColorRGBA(1.0f, 0.0f, 0.0f, 1.0f);
    public ColorRGBA redShield = new ColorRGBA(1.0f, 0.0f, 0.0f, 0.75f);
    public ColorRGBA bindPurple = new ColorRGBA(.75f, 0.58f, 0.85f, 1);
    public ColorRGBA playerTorchColor = new ColorRGBA(0.84f, 0.64f, 0.54f, 1);
    public ColorRGBA fireColor = new ColorRGBA(1, 0.6f, 0.4f, 1);
    public ColorRGBA fireYellow = new ColorRGBA(1.0f, 1.0f, 0.0f, 0.5f);
    public ColorRGBA blueColor = new ColorRGBA(0.2f, 0.2f, 1.0f, 0.75f);
    public ColorRGBA iceColor = new ColorRGBA(0.3f, 0.75f, 0.9f, 0.75f);
    public ColorRGBA greenColor = new ColorRGBA(0.2f, 1.0f, 0.2f, 0.75f);
    public ColorRGBA orangeColor = new ColorRGBA(1.0f, 0.5f, 0.1f, 0.75f);
    /**
     * Named light colours, filled in the constructor and read by buildFX and getColorClone; a name
     * missing here gives a null colour.
     */
    public final HashMap<String, ColorRGBA> colorList = new HashMap<String, ColorRGBA>();
    public final HashMap<String, com.jme3.math.Vector3f> emitterInfoList = new HashMap<String, Vector3f>();
    /**
     * Registry of interactive world objects by id; registering a second object with the same id
     * replaces the first.
     */
    public final TreeMap<Integer, AbstractGameWorldObject> gameWorldObjectList = new TreeMap<Integer, AbstractGameWorldObject>();
    public Material mat_selectFlag;
    public BitmapText selectFlag;
    // -----------------------------------------------------------------------------------------------------------------------
    //    VFx perso
    // -----------------------------------------------------------------------------------------------------------------------
    public static Material ligthMemoMaterial;
    private Material mat_Fog_Particles;
    public Material phaseShift_mat;
    public static Material mat_Ice;
    /**
     * Static, so the audio and FX prototype maps are shared by every WorldManager in the process.
     */
    public static HashMap<String, AudioNode> listAudioFX = new HashMap<String, AudioNode>();
    /**
     * FX prototypes keyed by the name given to the create methods; runFX clones from here and
     * never plays a prototype directly.
     */
    public static HashMap<String, Node> listJ3oFX = new HashMap<String, Node>();
    public FireControl campFireControl;
    public AudioNode fireCrackle;
    /**
     * Tag substrings searched for in each scene-file line. "name=" tags sit on a line followed by
     * the position and rotation lines, while "meshFile=" tags sit 7 and 6 lines after them. The
     * matching tag also becomes the prefix of the emitter key, which is how addEmitterToWorld
     * recognises the object type.
     */
    private String townTorch_Tag = "name=\"Emit_Light";
    private String egout_Tag = "name=\"Emit_Egout";
    private String fontaine_Tag = "name=\"Emit_Fontaine";
    private String townSmoke_Tag = "name=\"Emit_Chemine";
    private String candelabre_Tag = "meshFile=\"Emit_Candelabre";
    private String torch_Tag = "meshFile=\"Emit_Torch";
    private String autel_Tag = "meshFile=\"Emit_Autel";
    private String lustre_Tag = "meshFile=\"Emit_Lustre";
    private String bougie_Tag = "meshFile=\"Emit_Bougie";
    private String bou_Tag = "meshFile=\"Emit_Bou";
    private String lanterne_Tag = "meshFile=\"Emit_Lanterne";
    private String brasero_Tag = "meshFile=\"Emit_Brasero";
    private String enaren_Tag = "meshFile=\"Emit_Enaren";
    private String portal_Tag = "meshFile=\"Emit_Portal";
    private String chest_Tag = "meshFile=\"Emit_Coffre";
    private String porte_Tag = "meshFile=\"Emit_Porte";
    private String herse_Tag = "meshFile=\"Emit_Herse";
    private String cristal_Tag = "meshFile=\"Emit_Cristale";
    private String cendre_Tag = "meshFile=\"Emit_Cendre";
    private String book_Tag = "meshFile=\"Emit_Book";
    private String bind_Tag = "meshFile=\"Emit_Bind";
    private String primus_Tag = "meshFile=\"Emit_Primus";
    private String rack_Tag = "meshFile=\"Emit_Ratelier";
    private String eau_Tag = "meshFile=\"Emit_Degadeso17";
    private String mob_Spot_Tag = "name=\"Spot";
    private boolean useDynLight;
    /**
     * Running counter used as the inner key of emitterMasterList and in light node names; it is
     * never reset, so it keeps counting across calls to loadEmitters.
     */
    private int emitterCount = 0;
    /**
     * Quarter turn about the negative X axis, right-multiplied onto every rotation parsed from an
     * emitter key before offsets are rotated or models are turned.
     */
    private final Quaternion PITCH090 = new Quaternion().fromAngleAxis(FastMath.HALF_PI, new Vector3f(-1, 0, 0));
    /**
     * A chest or rack is created broken when FastMath.nextRandomFloat() exceeds its rate, so about
     * 20% of chests and about 60% of racks come out broken.
     */
    private float chestSpwanRate = 0.8f;
    private float rackSpwanRate = 0.4f;

    public WorldManager(SimpleApplication app, boolean useDynLight) {
        super(app);
        this.useDynLight = useDynLight;
        assetManager = app.getAssetManager();
        this.worldNode = new Node("worldNode");
        // These materials are loaded only on a client, so on a server mat_Fog_Particles,
        // ligthMemoMaterial and mat_Ice stay null; addDust and the material fallback in
        // loadMaterial depend on them.
        if (GameManager.isClient) {
            this.mat_Fog_Particles = assetManager.loadMaterial("Materials/Generated/Ice_Dust_Material_Emitter.j3m");
            ligthMemoMaterial = assetManager.loadMaterial("Materials/ServerMapLightMaterial.j3m");
            mat_Ice = assetManager.loadMaterial("Materials/FX/Frozen_FX.j3m");
        }
        // Creates the three floor buckets that every emitter procedure writes into through
        // getEmitterMasterList().get(map.getMatrixFloor()).
        emitterMasterList.put(0, new TreeMap<Integer, EmitterHandler>());
        emitterMasterList.put(1, new TreeMap<Integer, EmitterHandler>());
        emitterMasterList.put(2, new TreeMap<Integer, EmitterHandler>());

        // Keys here are looked up by name in buildFX, for example "Stabia" for the ice and energy
        // skills and "Bromhar" for the fury skills.
        colorList.put("Stabia", new ColorRGBA(0.3f, 0.5f, 1, 1));
        colorList.put("Yshante", new ColorRGBA(0.5f, 1f, 0.5f, 1));
        colorList.put("YshanteDmg", new ColorRGBA(1f, 0.9f, 0.45f, 1));
        colorList.put("YshanteDmg2", new ColorRGBA(0.74f, 0.91f, 0.87f, 1));
        colorList.put("Bromhar", new ColorRGBA(1f, 0.5f, 0.15f, 1));
        colorList.put("Nerhacte", new ColorRGBA(0.2f, 0.5f, 0.5f, 1));
        colorList.put("Aelien", new ColorRGBA(0.8f, 0.5f, 0.8f, 1));

        colorList.put("IronWill_FX", new ColorRGBA(0.75f, 0.9f, 0.4f, 1));
        colorList.put("LevelUp", ColorRGBA.White);
        colorList.put("LevelUpSB", new ColorRGBA(0.8f, 0.5f, 0.8f, 1));
        colorList.put("ChaosHeal", new ColorRGBA(0.8f, 0.5f, 0.8f, 1));
    }

    /**
     * Loads every skill and environment FX model (with its sound) into
     * listJ3oFX, keyed by FX name.
     */
    public final void buildFX(boolean useDynLight) {
        // Loaded here rather than in the constructor, so phaseShift_mat is null until buildFX has
        // run.
        phaseShift_mat = assetManager.loadMaterial("Materials/PhaseShift_Material.j3m");
        // The six-argument overload takes the sound name from the model name before "_FX", so
        // "CloseAttack_FX" plays "Sounds/Effects/Skills/CloseAttack.wav".
        this.createImpactJ3oFX("CloseAttack", "CloseAttack_FX", 1000, false, null, 1.0f);
        this.createImpactJ3oFX("RangedAttack", "RangedAttack_FX", 1000, false, null, 1.0f);
        this.createImpactJ3oFX("ManaLeech", "ManaLeech_FX", 1000, false, null, 1.0f);
        this.createImpactJ3oFX("LifeLeech", "LifeLeech_FX", 1000, false, null, 1.0f);
        // The overload with an explicit sound name lets a model reuse another skill's sound; here
        // IronWill_FX plays AegisOfThorns.wav.
        this.createImpactJ3oFX("IronWill", "IronWill_FX", "AegisOfThorns", 5000, false, null, 1.0f);
        this.createImpactJ3oFX("ResistAll", "ResistAll_FX", 1000, false, null, 1.0f);
        this.createImpactJ3oFX("Heal", "Heal_FX", 1000, false, null, 1.0f);
        this.createImpactJ3oFX("Energy", "Energy_FX", 1000, false, null, 1.0f);
        this.createImpactJ3oFX("BuffBook", "BuffBook_FX", 3000, false, null, 0.5f);
        this.createImpactJ3oFX("LevelUp", "LevelUp_FX", 3000, useDynLight, colorList.get("LevelUp"), 0.5f);
        this.createImpactJ3oFX("LevelUpSB", "LevelUpSB_FX", 3000, useDynLight, colorList.get("LevelUpSB"), 0.5f);
        this.createImpactJ3oFX("Defense", "Defense_FX", 1000, false, null, 1.0f);
        this.createImpactJ3oFX("ChaosHeal", "ChaosHeal_FX", 1000, false, null, 1.0f);
        this.createImpactJ3oFX("ChaosStrike", "ChaosStrike_FX", 1500, false, null, 1.0f);
        this.createImpactJ3oFX("RagingClaws", "RagingClaws_FX", 2000, false, null, 1.0f);
        this.createImpactJ3oFX("EnergyBurn", "EnergyBurn_FX", 2000, false, null, 1.0f);
        this.createImpactJ3oFX("PowerWave", "PowerWave_FX", 3000, false, null, 1.0f);
        this.createImpactJ3oFX("Smash", "Ravage_Impact_FX", "Smash", 1500, false, null, 1.0f);
        this.createImpactJ3oFX("IceStorm", "IceStorm_FX", 3000, useDynLight, colorList.get("Stabia"), 1.0f);
        this.createImpactJ3oFX("ChaosRevenge", "ChaosRevenge_FX", 1000, false, null, 1.0f);
        this.createImpactJ3oFX("BloodStorm", "BloodStorm_FX", 2000, useDynLight, colorList.get("Bromhar"), 1.00f);

        // Several keys reuse the same model, such as every Mark skill using RangedAttack_FX; each
        // key still gets its own loaded prototype and control.
        this.createImpactJ3oFX("MarkOfChaos", "RangedAttack_FX", 1000, false, null, 1.0f);

        this.createImpactJ3oFX("Rotting", "Rotting_FX", "Rotting", 2500, false, null, 1.0f);
        this.createImpactJ3oFX("Rotting_1", "Rotting_1_FX", "Rotting", 2500, false, null, 1.0f);
        this.createImpactJ3oFX("Rotting_2", "Rotting_2_FX", "Rotting", 2500, false, null, 1.0f);

        this.createImpactJ3oFX("Shredding", "Shredding_FX", 2000, false, null, 0.5f);
        this.createImpactJ3oFX("Enrage", "WarriorFury_FX", "Charge_Impact", 2000, false, null, 0.75f);
        this.createImpactJ3oFX("Mage1", "EnergyBlast_FX", "EnergyBlast", 1000, false, null, 1.0f);
        this.createImpactJ3oFX("Mage2", "PsychicAssault_FX", "PsychicAssault", 1000, false, null, 0.75f);
        this.createImpactJ3oFX("guardian1", "ShieldSlam_FX", "ShieldSlam", 300, false, null, 1.0f);
        this.createImpactJ3oFX("guardian2", "ExaltedStrikes_Impact_FX", "ExaltedStrikes_Impact", 300, false, null, 1.0f);

        // Environment FX load from "Models/FX/" and their sounds from "Sounds/Effects/", not from
        // the Skills subfolders.
        this.createEnvFX("SwarmSpawn", "SwarmSpawn_FX", 4000, false, null, 1.0f);
        this.createEnvFX("MobSpawn", "SwarmSpawn_FX", 4000, false, null, 1.0f);
        this.createEnvFX("AndleigWill", "AndleigWill_FX", 3000, useDynLight, colorList.get("LevelUpSB"), 1.0f);
        this.createEnvFX("Bind", "Bind_FX", "Magic", 2000, useDynLight, colorList.get("LevelUp"), 1.0f);
        this.createEnvFX("QuestEvent", "QuestEvent_FX", "Magic", 3000, useDynLight, colorList.get("Stabia"), 1.0f);

        this.createImpactJ3oFX("BurstOfPower", "BurstOfPower_FX", "Ravage_Impact", 1000, false, null, 1.0f);
        this.createImpactJ3oFX("MarkOfStabia", "RangedAttack_FX", "Mark", 1000, false, null, 1.0f);
        this.createImpactJ3oFX("PsychicAssault", "PsychicAssault_FX", 1000, useDynLight, colorList.get("Stabia"), 0.75f);
        this.createImpactJ3oFX("TorrentOfPower_Cast", "TorrentOfPower_Cast_FX", 1000, false, null, 1.0f);
        this.createImpactJ3oFX("TorrentOfPower_Impact", "TorrentOfPower_Impact_FX", 2000, useDynLight, colorList.get("Stabia"), 1.0f);
        this.createImpactJ3oFX("Barrier", "Barrier_FX", 1000, useDynLight, colorList.get("Stabia"), 0.5f);
        this.createImpactJ3oFX("EnergyBlast", "EnergyBlast_FX", 1000, useDynLight, colorList.get("Stabia"), 1.0f);
        this.createImpactJ3oFX("ShockWave", "ShockWave_FX", 1000, useDynLight, colorList.get("Stabia"), 1.0f);

        // Bolt FX get no EmitterControlFX; the motion control passed in drives them instead, so
        // runFX, which looks up EmitterControlFX, does not start these keys.
        this.createInfiniteJ3oFX("TorrentOfPower_Bolt", "TorrentOfPower_Bolt_FX", false, null, new LinearMotionControl(worldNode, 45f, 2000L));
        // Area FX may carry an extra control; TimeTrap gets a RotationControl, while TakeCover and
        // Sanctuary pass null and get none.
        this.createAeraJ3oFX("TimeTrap", "TimeTrap_FX", 6000, useDynLight, colorList.get("Stabia"), 0.5f, new RotationControl());

        //NERHACTE
        this.createImpactJ3oFX("MarkOfNerhacte", "RangedAttack_FX", "Mark", 1000, false, null, 1.0f);
        this.createInfiniteJ3oFX("Ravage_Bolt", "Ravage_Bolt_FX", false, null, new LinearMotionControl(worldNode, 50f, 3500L, 2000L));
        this.createImpactJ3oFX("Ravage_Impact", "Ravage_Impact_FX", 1000, useDynLight, colorList.get("Nerhacte"), 1.0f);
        this.createImpactJ3oFX("Ravage_Cast", "Ravage_Cast_FX", 1000, false, null, 1.0f);

        this.createImpactJ3oFX("ShieldSlam", "ShieldSlam_FX", 300, useDynLight, colorList.get("Nerhacte"), 1.0f);
        this.createImpactJ3oFX("Sentence", "Sentence_FX", "RangedAttack", 1000, false, null, 1.0f);
        this.createImpactJ3oFX("Prescience", "Prescience_FX", 2000, useDynLight, colorList.get("Nerhacte"), 1.0f);

        this.createImpactJ3oFX("ExaltedStrikes_Cast", "ExaltedStrikes_Cast_FX", 1500L, false, null, 1.0f);
        this.createImpactJ3oFX("ExaltedStrikes_Impact", "ExaltedStrikes_Impact_FX", 500, useDynLight, colorList.get("Nerhacte"), 1.0f);

        this.createImpactJ3oFX("Provocation", "Provocation_FX", 500, useDynLight, colorList.get("Nerhacte"), 1.0f);
        this.createAeraJ3oFX("TakeCover", "TakeCover_FX", 5000, useDynLight, colorList.get("Nerhacte"), 1.0f, null);

        //BROMHAR
        this.createImpactJ3oFX("MarkOfBromhar", "RangedAttack_FX", "Mark", 2000, false, null, 1.0f);
        this.createImpactJ3oFX("WarriorFury", "WarriorFury_FX", 2000, useDynLight, colorList.get("Bromhar"), 0.75f);
        this.createInfiniteJ3oFX("Charge_Bolt", "Charge_Bolt_FX", false, null, new ChargeMotionControl(worldNode, 30f, 3000L, 1000L));
        this.createImpactJ3oFX("Charge_Impact", "Charge_Impact_FX", 2000, useDynLight, colorList.get("Bromhar"), 1.0f);
        this.createImpactJ3oFX("Charge_Cast", "Charge_Cast_FX", 2000, false, null, 1.0f);

        this.createImpactJ3oFX("WarCry", "WarCry_FX", 2000, useDynLight, colorList.get("Bromhar"), 1.0f);
        this.createImpactJ3oFX("Rampage", "Rampage_FX", 2000, useDynLight, colorList.get("Bromhar"), 1.0f);
        this.createImpactJ3oFX("BreathOfBromhar", "BreathOfBromhar_FX", 2000, false, null, 1.0f);
        this.createImpactJ3oFX("Devastation_Impact", "Devastation_Impact_FX", 2000, useDynLight, colorList.get("Bromhar"), 3.00f);
        this.createImpactJ3oFX("Devastation_Cast", "Devastation_Cast_FX", 2000, false, null, 1.0f);

        this.createImpactJ3oFX("BloodForBromhar", "BloodForBromhar_FX", 2000, useDynLight, colorList.get("Bromhar"), 2.00f);
        this.createImpactJ3oFX("RainOfBlood", "RainOfBlood_FX", 2000, false, null, 1.0f);

        //YSHANTE
        this.createImpactJ3oFX("MarkOfYshante", "RangedAttack_FX", "Mark", 1000, false, null, 1.0f);
        this.createImpactJ3oFX("Appeasement", "Appeasement_FX", 1500, useDynLight, colorList.get("Yshante"), 1.0f);
        this.createImpactJ3oFX("HealingWave", "HealingWave_FX", "Heal", 1000, useDynLight, colorList.get("Yshante"), 1.0f);
        this.createAeraJ3oFX("Sanctuary", "Sanctuary_FX", 6000, useDynLight, colorList.get("Yshante"), 1.0f, null);

        this.createImpactJ3oFX("AegisOfThorns", "Heal_FX", "AegisOfThorns", 1500, useDynLight, colorList.get("Yshante"), 1.0f);
        this.createImpactJ3oFX("AvengingStrike", "AvengingStrike_FX", 1500, useDynLight, colorList.get("YshanteDmg"), 1.0f);
        this.createImpactJ3oFX("LunarImpact", "LunarImpact_FX", 2000, useDynLight, colorList.get("YshanteDmg2"), 1.0f);
        this.createImpactJ3oFX("YshanteRevenge", "YshanteRevenge_FX", 1000, false, null, 1.0f);
        this.createInfiniteJ3oFX("BreathOfLife_Bolt", "BreathOfLife_Bolt_FX", false, null, new LinearMotionControl(worldNode, 80f, 1000L));
        this.createImpactJ3oFX("BreathOfLife_Impact", "BreathOfLife_Impact_FX", 1000, useDynLight, colorList.get("YshanteDmg"), 1.0f);
        this.createImpactJ3oFX("TrapOfLight", "TrapOfLight_FX", 1500, false, null, 1.0f);

        //AELIEN
        this.createImpactJ3oFX("MarkOfAelien", "RangedAttack_FX", "Mark", 1000, false, null, 1.0f);
        this.createImpactJ3oFX("ShadowWalk_Impact", "ShadowWalk_Impact_FX", 1500L, useDynLight, colorList.get("Aelien"), 1.0f);
        this.createImpactJ3oFX("ShadowWalk_Cast", "ShadowWalk_Cast_FX", 1500L, false, null, 1.0f);

        this.createImpactJ3oFX("Evanescence", "Evanescence_FX", 3000, false, null, 1.0f);
        this.createImpactJ3oFX("SilentHit", "SilentHit_FX", 1500, useDynLight, colorList.get("Aelien"), 1.0f);
        this.createImpactJ3oFX("Slice", "Slice_FX", 500, useDynLight, colorList.get("Aelien"), 2.0f);
        this.createImpactJ3oFX("BackStab", "BackStab_FX", 1000, useDynLight, colorList.get("Aelien"), 1.0f);
        this.createImpactJ3oFX("SerialKiller", "SerialKiller_FX", 1000, useDynLight, colorList.get("Aelien"), 1.0f);
    }

    /**
     * Loads a skill model, scales it, attaches an EmitterControlFX with the given timing, lighting
     * flag and colour, adds the optional extra control, then attaches a sound named after the
     * model and stores the prototype under name.
     */
    public final void createAeraJ3oFX(String name, String j3oName, float selfTiming, boolean useLighting, ColorRGBA color, float scale, AbstractControl control) {
        Node j3oFx = (Node) assetManager.loadModel("Models/FX/Skills/" + j3oName + ".j3o");
        j3oFx.scale(scale);
        j3oFx.addControl(new EmitterControlFX(worldNode, selfTiming, null, useLighting, color, null));
        if (control != null) {
            j3oFx.addControl(control);
        }
        // The control was added two lines up, so the sound is attached whenever the model itself
        // loaded.
        if (j3oFx.getControl(EmitterControlFX.class) != null) {
            try {
                // For "TimeTrap_FX" the split yields "TimeTrap", giving
                // "Sounds/Effects/Skills/TimeTrap.wav" at volume 0.15 with reverb off; a missing
                // file is caught and logged, and the FX is stored without sound.
                AudioNode audio = new AudioNode(assetManager, "Sounds/Effects/Skills/" + j3oName.split("_FX")[0] + ".wav", false);
                j3oFx.getControl(EmitterControlFX.class).setSound(audio);
                audio.setReverbEnabled(false);
                audio.setVolume(0.15f);
            } catch (Exception e) {
                tl("createAeraJ3oFX() : Audio file for " + j3oName.split("_FX")[0] + " not found.", Level.WARNING);
            }
        }
        listJ3oFX.put(name, j3oFx);
    }

    /**
     * Builds a travelling-bolt prototype: the motion control receives the lighting flag and
     * colour, and the sound goes to the motion control rather than to an EmitterControlFX; no
     * scale is applied.
     */
    public final void createInfiniteJ3oFX(String name, String j3oName, boolean useDynLight, ColorRGBA lightColor, AbstractMotionControl2 motionControl) {
        Node j3oFx = (Node) assetManager.loadModel("Models/FX/Skills/" + j3oName + ".j3o");
        // With a null motion control, the model is stored bare and no sound is attached.
        if (motionControl != null) {
            motionControl.setUseDynLight(useDynLight);
            motionControl.setLightColor(lightColor);
            j3oFx.addControl(motionControl);
            try {
                AudioNode audio = new AudioNode(assetManager, "Sounds/Effects/Skills/" + j3oName.split("_FX")[0] + ".wav", false);
                j3oFx.getControl(AbstractMotionControl2.class).setSound(audio);
                audio.setReverbEnabled(false);
                audio.setVolume(0.15f);
            } catch (Exception e) {
                tl("createInfiniteJ3oFX() : Audio file for " + j3oName.split("_FX")[0] + " not found.", Level.WARNING);
            }
        }
        listJ3oFX.put(name, j3oFx);

    }

    /**
     * Environment FX counterpart of createImpactJ3oFX, reading from "Models/FX/" and
     * "Sounds/Effects/<audioName>.wav"; the warning text names createAeraJ3oFX.
     */
    public final void createEnvFX(String name, String j3oName, String audioName, float selfTiming, boolean useLighting, ColorRGBA color, float scale) {
        Node j3oFx = (Node) assetManager.loadModel("Models/FX/" + j3oName + ".j3o");
        j3oFx.scale(scale);
        j3oFx.addControl(new EmitterControlFX(worldNode, selfTiming, null, useLighting, color, null));
        if (j3oFx.getControl(EmitterControlFX.class) != null) {
            try {
                AudioNode audio = new AudioNode(assetManager, "Sounds/Effects/" + audioName + ".wav", false);
                j3oFx.getControl(EmitterControlFX.class).setSound(audio);
                audio.setReverbEnabled(false);
                audio.setVolume(0.15f);
            } catch (Exception e) {
                tl("createAeraJ3oFX() : Audio file for " + j3oName.split("_FX")[0] + " not found.", Level.WARNING);
            }
        }
        listJ3oFX.put(name, j3oFx);

    }

    /**
     * Derives the sound name from the model name, for example "SwarmSpawn_FX" gives "SwarmSpawn",
     * which both SwarmSpawn and MobSpawn use.
     */
    public final void createEnvFX(String name, String j3oName, float selfTiming, boolean useLighting, ColorRGBA color, float scale) {
        createEnvFX(name, j3oName, j3oName.split("_FX")[0], selfTiming, useLighting, color, scale);
    }

    /**
     * Main impact FX builder: the skill model is scaled and controlled by EmitterControlFX, the
     * named skill sound is attached at volume 0.15, and the prototype is stored under name,
     * replacing any earlier prototype with that key.
     */
    public final void createImpactJ3oFX(String name, String j3oName, String audioName, float selfTiming, boolean useLighting, ColorRGBA color, float scale) {
        Node j3oFx = (Node) assetManager.loadModel("Models/FX/Skills/" + j3oName + ".j3o");
        j3oFx.scale(scale);
        j3oFx.addControl(new EmitterControlFX(worldNode, selfTiming, null, useLighting, color, null));
        if (j3oFx.getControl(EmitterControlFX.class) != null) {
            try {
                AudioNode audio = new AudioNode(assetManager, "Sounds/Effects/Skills/" + audioName + ".wav", false);
                j3oFx.getControl(EmitterControlFX.class).setSound(audio);
                audio.setReverbEnabled(false);
                audio.setVolume(0.15f);
            } catch (Exception e) {
                tl("createAeraJ3oFX() : Audio file for " + j3oName.split("_FX")[0] + " not found.", Level.WARNING);
            }
        }
        listJ3oFX.put(name, j3oFx);
    }

    /**
     * Uses the model name minus "_FX" as the sound name, for example "Heal_FX" gives "Heal".
     */
    public final void createImpactJ3oFX(String name, String j3oName, float selfTiming, boolean useLighting, ColorRGBA color, float scale) {
        createImpactJ3oFX(name, j3oName, j3oName.split("_FX")[0], selfTiming, useLighting, color, scale);
    }

    /**
     * Places a world object on its map and registers it. The steps run in order: physics space,
     * map rotation, id and map are set, the object's own rotation is applied, the model is
     * attached to the map model and then moved to loc. Physics is built only after placement, and
     * the object is registered before lights and opened state are applied.
     */
    public void createGWO(AbstractGameWorldObject gwo, Quaternion mapQ, int id, Vector3f loc, Quaternion oQ, boolean isOpen, int gameMapId) {
        gwo.setSpace(getBulletAppState().getPhysicsSpace());
        gwo.setMapRotation(mapQ);
        gwo.setId(id);
        gwo.setMap(getGameManager().gameMapList.get(gameMapId));
        gwo.getModel().rotate(oQ);
        gwo.getMap().getModel().attachChild(gwo.getModel());
        gwo.getModel().setLocalTranslation(loc);
        // A door that arrives already open gets no physics body, so it does not block movement;
        // every other object, including an open chest, gets one.
        if (gwo instanceof GameDoor && isOpen) {
            tl("createGWO() : door already opened, ignored", Level.FINER);
        } else {
            gwo.createPhy();
        }
        this.registerGWObject(gwo);

        //DynLight
        if (gwo instanceof GameCrystal && useDynLight) {
            Node lightNode = new Node("light_" + gwo.getId() + "_FX");
            FireControl fireControl = new FireControl("light_" + gwo.getId(), new PointLight(), 3f, iceColor.clone().multLocal(0.75f), 40f);
            lightNode.addControl(fireControl);
            gwo.getModel().attachChild(lightNode);
            lightNode.setLocalTranslation(0f, 0f, -15f);
            gwo.getMap().getLightList().add(fireControl.getL());
        }
        if (gwo instanceof GameBindCrystal && useDynLight) {
            Node lightNode = new Node("light_" + gwo.getId() + "_FX");
            FireControl fireControl = new FireControl("light_" + gwo.getId(), new PointLight(), 3f, bindPurple.clone().multLocal(0.75f), 20f);
            lightNode.addControl(fireControl);
            gwo.getModel().attachChild(lightNode);
            lightNode.setLocalTranslation(0f, 1.5f, 0f);
            gwo.getMap().getLightList().add(fireControl.getL());
        }
        // Objects flagged open are put into their interacted state without the normal interaction
        // effects being requested.
        if (isOpen) {
            gwo.forceInteract(false);
        }
        if (gwo instanceof GameChest) {
            // A chest carrying a quest artefact keeps its contents; the opened-chest record
            // applies only to ordinary chests.
            if (((GameChest) gwo).isContainsArtefact()) {
                tl("loadEmitters() : " + gwo + " choosen as carrier (" + gwo.getModel().getWorldTranslation() + ")", Level.FINE);
            } else if (Storage.getPlayer().getOpenedChest().get(id) != null) {
                GameChest c = this.getLootChest(id);
                c.forceInteract(false);
                int itemLeft = Storage.getPlayer().getOpenedChest().get(id);
                // Zero items left empties and disables the chest; any other count re-enables it
                // and trims its generated loot. For example, with an object count of 5 and 2 items
                // left, 5 items are generated and 3 are polled from the head.
                if (itemLeft == 0) {
                    c.getItemList().clear();
                    c.setEnabled(false);
                } else {
                    c.setEnabled(true);
                    // A chest is created empty, so its loot is generated first. Items are then
                    // dropped from the head of the queue until the remaining count equals itemLeft.
                    if (itemLeft != c.getObjectCount()) {
                        if (c.getItemList().isEmpty()) {
                            c.generate(Storage.getPlayer().getLvl(), c.getObjectCount());
                        }
                        //cas ou le maximum de slot a été réduit :
                        while (c.getItemList().size() > itemLeft) {
                            c.getItemList().poll();
                        }
                    }
                }
            }
        }
    }

    /**
     * Unpacks a creation request and forwards every field to the full createGWO.
     */
    public void createGWO(CreateGWObjectRequest r, AbstractGameWorldObject gwo) {
        this.createGWO(gwo, r.getMapRotation(), r.getId(), r.getLoc(), r.getQ(), r.isOpen(), r.getGameMapId());
    }

    public void registerGWObject(AbstractGameWorldObject c) {
        this.gameWorldObjectList.put(c.getId(), c);
    }

    public AbstractGameWorldObject getGWObject(int id) {
        return gameWorldObjectList.get(id);
    }

    /**
     * Filters the registry by class id and by the tier that GameManager derives from the object's
     * Y coordinate, so tier follows the object's height rather than its map; iteration follows
     * ascending id order.
     */
    public List<AbstractGameWorldObject> getGameWorldObjectList(byte objectClassId, int tier) {
        List<AbstractGameWorldObject> l = new ArrayList<AbstractGameWorldObject>();
        for (AbstractGameWorldObject g : this.gameWorldObjectList.values()) {
            if (g.getObjectClassId() == objectClassId && (GameManager.getInstanceTierFromY(g.getLoc().y) == tier)) {
                l.add(g);
            }
        }
        return l;
    }

    /**
     * Casts the registered object, so an id that belongs to a non-chest throws ClassCastException,
     * and an unknown id returns null.
     */
    public GameChest getLootChest(int id) {
        return ((GameChest) this.getGWObject(id));
    }

    public GameDoor getGameDoor(int id) {
        return (GameDoor) this.getGWObject(id);
    }

    /**
     * Loads "Scenes/<name>.j3o", applies tier materials on a client or display server, gives the
     * map a static mesh collision body of mass 0, places the scene and body at the map's world
     * location and applies the map rotation for non-town maps. Any exception is logged, and
     * whatever sceneModel holds at that point, possibly null, is returned.
     */
    public Node createSceneForInstance(GameMap map, float scale) {
        Node sceneModel = null;
        try {
            tl("createSceneForInstance() : loading model " + map.getName(), Level.FINE);
            //Create model
            sceneModel = (Node) assetManager.loadModel("Scenes/" + map.getName() + ".j3o");
            sceneModel.scale(scale);
            sceneModel.setName(map.getName());
            // PERMET LA GESTION DES COULEURS OU TEXTURES EN FONCTION DU TIER
            int tier = map.getMatrixFloor() + 1;
            //on ne charge les materials que pour le client et le view du server
            //Pas besoin pour le backendserver ou le client server
            String lowQualityFlag = getGameManager().isUseLowQuality() ? "_low.j3m" : ".j3m";

            // A backend server skips materials entirely but still builds the collision mesh below.
            if (GameManager.isClient || ServerMain.serverContext.equals(ServerMain.CONTEXT_DISPLAY)) {
                if (!map.getName().contains("Town")) {
                    if (sceneModel.getChild("PriestWrap") != null) {
                        String materialPath = "Materials/Tier/Wrap_T" + tier + lowQualityFlag;
                        loadMaterial(sceneModel.getChild("PriestWrap"), materialPath);
                    }
                    if (sceneModel.getChild("PriestItems") != null) {
                        String materialPath = "Materials/Tier/Items_T" + tier + lowQualityFlag;
                        loadMaterial(sceneModel.getChild("PriestItems"), materialPath);
                    }
                    if (sceneModel.getChild("PriestTag") != null) {
                        String materialPath = "Materials/Tier/Tag_Material" + lowQualityFlag;
                        loadMaterial(sceneModel.getChild("PriestTag"), materialPath);
                    }
                    if (sceneModel.getChild("PriestRoof") != null) {
                        String materialPath = "Materials/Tier/Roof_Material" + lowQualityFlag;
                        loadMaterial(sceneModel.getChild("PriestRoof"), materialPath);
                    }
                    if (sceneModel.getChild("PriestDecal") != null) {
                        String materialPath = "Materials/Tier/Decals_Material" + lowQualityFlag;
                        loadMaterial(sceneModel.getChild("PriestDecal"), materialPath);
                    }
                } else {
                    // Town scenes must contain both a "Town" and a "Priory" node; each mesh name
                    // found under either gets "Materials/Town/<mesh>.j3m" or its _low variant.
                    String[] meshList = {"TownWrap", "TownDood", "TownWall", "TownPave", "TownDecal", "TownItems", "TownRoche"};
                    Node townMode = (Node) sceneModel.getChild("Town");
                    for (String s : meshList) {
                        if (townMode.getChild(s) != null) {
                            String materialPath = "Materials/Town/" + s + lowQualityFlag;
                            loadMaterial(townMode.getChild(s), materialPath);
                        }
                    }
                    Node prioryMode = (Node) sceneModel.getChild("Priory");
                    for (String s : meshList) {
                        if (prioryMode.getChild(s) != null) {
                            String materialPath = "Materials/Town/" + s + lowQualityFlag;
                            loadMaterial(prioryMode.getChild(s), materialPath);
                        }
                    }
                }
            }
            map.setModel(sceneModel);
            // The mesh shape is built from the scaled model before it is translated;
            // setPhysicsLocation then moves the body to the same place as the scene.
            CollisionShape sceneShape = CollisionShapeFactory.createMeshShape(sceneModel);
            map.setLandScape(new RigidBodyControl(sceneShape, 0));
            sceneModel.addControl(map.getLandScape());
            map.getLandScape().setPhysicsLocation(map.getWorldLocation());
            sceneModel.setLocalTranslation(map.getWorldLocation());
            
            //compute the current rot if not town.
            if(!map.getName().contains("Town")){
                map.rotate(map.getRotationCoef());
            }
            
        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);
        }
        return sceneModel;
    }

    /**
     * Applies a material with a fallback chain. If the requested path fails, the low-quality path
     * is retried without "_low", and if that also fails, or low quality is off, ligthMemoMaterial
     * is used; that material is loaded only on a client.
     */
    public void loadMaterial(Spatial model, String materialPath) {
        try {
            model.setMaterial(assetManager.loadMaterial(materialPath));
        } catch (Exception e) {
            tl("createSceneForInstance() : Cannot find material " + materialPath, Level.WARNING);
            if (Storage.getGameManager().isUseLowQuality()) {
                // replaceAll takes a regular expression, which matches "_low" literally;
                // "Materials/Town/TownWall_low.j3m" becomes "Materials/Town/TownWall.j3m".
                materialPath = materialPath.replaceAll("_low", "");
                try {
                    model.setMaterial(Storage.app.getAssetManager().loadMaterial(materialPath));
                } catch (Exception ex) {
                    tl("createSceneForInstance() : Cannot find standard material " + materialPath + ", use ligthMemoMaterial", Level.WARNING);
                    model.setMaterial(ligthMemoMaterial);
                }
            } else {
                model.setMaterial(ligthMemoMaterial);
            }
        }
    }

    /**
     * Loads a standalone scene with matrix floor 1, so tier-2 materials apply. It then overrides
     * the location set by the other overload with (x, y, z) and applies the optional rotation to
     * both the scene and its physics body.
     */
    public Node createSceneForInstance(String name, float x, float y, float z, Quaternion rotation, float scale) {
        GameMap map = new GameMap(name);
        map.setMatrixFloor(1);
        Node sceneModel = createSceneForInstance(map, scale);
        if (sceneModel != null && map.getLandScape() != null) {
            Vector3f loc = new Vector3f(x, y, z);
            sceneModel.setLocalTranslation(loc);
            map.getLandScape().setPhysicsLocation(loc);
            if (rotation != null) {
                sceneModel.setLocalRotation(rotation);
                map.getLandScape().setPhysicsRotation(rotation);
            }
        }
        return sceneModel;
    }

    /**
     * Creates a portal named "ToDUNGEON<tier>" from the given instance into the DUNGEON instance;
     * the HUD observer is attached only when a Nifty manager exists, which is on a client with a
     * UI.
     */
    public ZonePortal addPortalToDungeon(GameManager app, InstanceObject instance, Vector3f loc, Vector3f dest, int tier) {
        ZonePortal zp = new ZonePortal(
                app,
                "ToDUNGEON" + tier,
                getBulletAppState().getPhysicsSpace(),
                loc,
                dest,
                instance,
                getGameManager().instanceList.get("DUNGEON"),
                tier);
        if (getNiftyManager() != null) {
            zp.addGraphicObserver(getNiftyManager().hudScreenController);
        }
        return zp;
    }

    /**
     * Same as addPortalToDungeon but targets the TOWN instance and is named "ToTOWN<tier>".
     */
    public ZonePortal addPortalToTown(GameManager app, InstanceObject instance, Vector3f loc, Vector3f dest, int tier) {
        ZonePortal zp = new ZonePortal(
                app,
                "ToTOWN" + tier,
                getBulletAppState().getPhysicsSpace(),
                loc,
                dest,
                instance,
                getGameManager().instanceList.get("TOWN"),
                tier);
        if (getNiftyManager() != null) {
            zp.addGraphicObserver(getNiftyManager().hudScreenController);
        }
        return zp;
    }

    /**
     * For each map, parses its emitter scene file and places what it lists; maps whose file is
     * missing or unreadable are skipped. The logged per-map average divides the cumulative
     * emitterCount by this call's map count.
     */
    public void loadEmitters(HashMap<Integer, GameMap> mapList) {
        long ss = System.currentTimeMillis();
        tl("loadEmitters() : load emitters for list " + mapList, Level.FINER);
        for (GameMap map : mapList.values()) {
            HashMap<String, com.jme3.math.Vector3f> h = this.seekSceneFile(map);
            if (h != null) {
                this.addEmitterToWorld(h, map);
            }
        }
        long ee = System.currentTimeMillis();
        tl("loadEmitters() : FX emitter added = " + this.emitterCount, Level.FINE);
        tl("loadEmitters() : FX emitter per Map = " + (float) this.emitterCount / (float) mapList.size(), Level.FINE);
        tl("loadEmitters() : time elapsed = " + (ee - ss) + " ms.");
    }

    /**
     * Assigns quest items to world carriers. Andleig receives the parchment quest data, a random
     * lootable tier-1 rack (or chest if there are none) gets the Sword of Justice, a random tier-2
     * mob of four kinds gets the Primus Remains, and a random tier-3 chest (or rack) gets the Seal
     * of Enaren. Chests and racks must already be registered, so this runs after the emitters are
     * loaded.
     */
    public void manageQuestItem() {
        GameCharacter andleig = getGameManager().getGameCharacter(NpcEnum.Andleig_Master_of_Council);
        if (andleig != null) {
            ((Npc) andleig).setQuestItemEnum(QuestItemEnum.Ancient_parchment);
            ((Npc) andleig).setQuestEventEnum(QuestEventEnum.rescue);
            ((Npc) andleig).setAdditionalInfo(QuestEnum.Kill1.ordinal() + " " + QuestItemEnum.Ancient_parchment.ordinal());
        }
        //Les Racks en premier
        List<AbstractGameWorldObject> listT1 = this.getLootableGameChestList(1, (byte) AbstractGameWorldObject.ObjectClassId.RACK.ordinal());
        // Tier 1 prefers racks and falls back to chests, while tier 3 below prefers chests; the
        // tier-1 pick is outside any try, so if both lists are empty get(0) throws out of this
        // method.
        if (listT1.isEmpty()) {
            listT1 = this.getLootableGameChestList(1, (byte) AbstractGameWorldObject.ObjectClassId.CHEST.ordinal());
        }
        Collections.shuffle(listT1);
        GameChest m1 = (GameChest) listT1.get(0);
        m1.setContainsArtefact(true);
        m1.setQuestItemEnum(QuestItemEnum.Sword_of_Justice);
        m1.setQuestEventEnum(QuestEventEnum.rescue);
        m1.setAdditionalInfo(QuestEnum.Rescue1.ordinal());
        tl("manageQuestItem() : " + m1.getLogName() + " from map " + m1.getMap().getLogName() + " at loc " + m1.getLoc() + " choosen as " + m1.getQuestItemEnum().name() + " carrier for Tier 1", Level.FINE);
        //Mobs
        try {
            // Mob candidates come from a map of tier-2 mobs of the four listed types; its values
            // are copied to a list so they can be shuffled.
            List<Object> listT2 = Arrays.asList(getGameManager().getMobListByEnumFromTier(
                    2,
                    true,
                    NpcEnum.Veteran_Skeleton,
                    NpcEnum.Armored_Skeleton,
                    NpcEnum.Dark_Priest,
                    NpcEnum.Heretic).values().toArray());
            Collections.shuffle(listT2);
            Npc m2 = (Npc) listT2.get(0);
            m2.setQuestItemEnum(QuestItemEnum.Primus_Remains);
            m2.setQuestEventEnum(QuestEventEnum.rescue);
            // Additional info is two space-separated ordinals, the quest and then the item, for
            // example Rescue2's ordinal followed by Primus_Remains's.
            m2.setAdditionalInfo(QuestEnum.Rescue2.ordinal() + " " + QuestItemEnum.Primus_Remains.ordinal());
            tl("manageQuestItem() : " + m2.getLogName() + " at loc " + m2.getLoc() + " choosen as " + m2.getQuestItemEnum().name() + " carrier for Tier 2", Level.FINE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            List<AbstractGameWorldObject> listT3 = this.getLootableGameChestList(3, (byte) AbstractGameWorldObject.ObjectClassId.CHEST.ordinal());
            if (listT3.isEmpty()) {
                listT3 = this.getLootableGameChestList(3, (byte) AbstractGameWorldObject.ObjectClassId.RACK.ordinal());
            }
            Collections.shuffle(listT3);
            GameChest m3 = (GameChest) listT3.get(0);
            m3.setContainsArtefact(true);
            m3.setQuestItemEnum(QuestItemEnum.The_Seal_of_Enaren);
            m3.setQuestEventEnum(QuestEventEnum.rescue);
            m3.setAdditionalInfo(QuestEnum.Rescue3.ordinal());
            tl("manageQuestItem() : " + m3.getLogName() + " from map " + m3.getMap().getLogName() + " at loc " + m3.getLoc() + " choosen as " + m3.getQuestItemEnum().name() + " carrier for Tier 3", Level.FINE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns registered objects of the given class and tier that are not broken. Every match is
     * cast to GameChest, so objectClassId must be CHEST or RACK.
     */
    public List<AbstractGameWorldObject> getLootableGameChestList(int tier, byte objectClassId) {
        List<AbstractGameWorldObject> list = this.getGameWorldObjectList(objectClassId, tier);
        List<AbstractGameWorldObject> l = new ArrayList<AbstractGameWorldObject>();
        for (AbstractGameWorldObject g : list) {
            if (!((GameChest) g).isBroken() && ((GameChest) g).getObjectClassId() == objectClassId) {
                l.add(g);
            }
        }
        return l;
    }

    /**
     * Routes each emitter key by the tag it contains. Branch order matters because the first
     * matching branch wins: visual FX run only on a client, interactive objects only on a server,
     * and crystal lights on both. candList is cleared and refilled with fresh vectors for each key
     * because the procedures rotate and offset those vectors in place.
     */
    public void addEmitterToWorld(HashMap<String, com.jme3.math.Vector3f> emitters, GameMap map) {
        // Chance for each candle candidate position to get a flame; a candelabre with four
        // positions averages 1.6 flames.
        float emitterPopRate = 0.4f;
        tl("addEmitterToWorld() : now processing with loaded emitters", Level.FINE);
        ArrayList<Vector3f> candList = new ArrayList<Vector3f>();
        if (emitters == null) {
            tl("addEmitterToWorld() : no emitters founds for " + map, Level.WARNING);
            return;
        }

        // HashMap iteration order is unspecified, so the emitterCount keys are not assigned in
        // scene-file order.
        for (String key : emitters.keySet()) {
            //key contains #rotation
            Vector3f loc = emitters.get(key);


            // Torches are skipped under DefenseMod. A town torch sits exactly at its origin, while
            // a wall torch uses an offset that is rotated with the object.
            if ((key.contains(torch_Tag) || key.contains(townTorch_Tag)) && isClient && !(GameManager.mod instanceof DefenseMod)) {
                candList.clear();
                if (key.contains(townTorch_Tag)) {
                    candList.add(new Vector3f(0f, 0f, 0f));
                } else {
                    candList.add(new Vector3f(-4.2f, 5.23f, 0f));
                }
                runEmitterTorchProcedure("Torch_FX", map, map.getModel(), key, loc, candList, 0.6f, 1f, useDynLight);
            } else if ((key.contains(bougie_Tag) || key.contains(bou_Tag)) && isClient) {
                // Keys from bougie lines also contain bou_Tag because seekSceneFile matches that
                // shorter tag first; both reach the same candle procedure.
                candList.clear();
                candList.add(new Vector3f(0f, 0.76f, 0f));
                runEmitterCandleProcedure(map, map.getModel(), key, loc, candList, 1f, emitterPopRate);
            } else if (key.contains(townSmoke_Tag) && isClient) {
                candList.clear();
                candList.add(new Vector3f(0f, 0f, 0f));
                runEmitterSimpleProcedure("Chemine_FX", map, map.getModel(), key, loc, candList, 1f, 1f);
            } else if (key.contains(fontaine_Tag) && isClient) {
                candList.clear();
                candList.add(new Vector3f(0f, 0f, 0f));
                runEmitterSimpleProcedure("Water_FX", map, map.getModel(), key, loc, candList, 1f, 1f);
            } else if (key.contains(egout_Tag) && isClient) {
                candList.clear();
                candList.add(new Vector3f(0f, 0f, 0f));
                runEmitterSimpleProcedure("Egout_FX", map, map.getModel(), key, loc, candList, 1f, 1f);
            } else if (key.contains(book_Tag) && !isClient) {
                // Server-side branches create gameplay objects that register in
                // gameWorldObjectList rather than visual emitters.
                runEmitterBookProcedure(map, map.getModel(), key, loc);
            } else if (key.contains(bind_Tag) && !isClient) {
                runEmitterBindProcedure(map, map.getModel(), key, loc);
            } else if (key.contains(eau_Tag) && isClient) {
                //ignored
            } else if (key.contains(cendre_Tag) && isClient) {
                candList.clear();
                candList.add(new Vector3f(0f, 0f, 0f));
                runEmitterSimpleProcedure("Cendre_FX", map, map.getModel(), key, loc, candList, 1f, 1f);
            } else if (key.contains(portal_Tag) && isClient) {
                candList.clear();
                candList.add(new Vector3f(0f, 5f, 0f));
                runEmitterPortalProcedure(map, map.getModel(), key, loc, candList, 0f, 0f, useDynLight);
            } else if (key.contains(lanterne_Tag) && isClient) {
                candList.clear();
                candList.add(new Vector3f(0f, 4f, 0f));
                runEmitterLanterneProcedure("Lanterne_FX", map, map.getModel(), key, loc, candList, 3f, 1f, useDynLight, -2f);
            } else if (key.contains(brasero_Tag) && isClient) {
                candList.clear();
                candList.add(new Vector3f(0f, 2.3f, 0f));
                runEmitterTorchProcedure("Brasero_FX", map, map.getModel(), key, loc, candList, 5f, 1f, useDynLight);

            } else if ((key.contains(porte_Tag) || key.contains(herse_Tag)) && !isClient) {
                runEmitterDoorProcedure(map, map.getModel(), key, loc);
            } else if (key.contains(chest_Tag) && !isClient) {
                // The random test decides the broken flag: with a rate of 0.8, a chest is broken
                // only when the draw exceeds 0.8.
                runEmitterChestProcedure(map, map.getModel(), key, loc, FastMath.nextRandomFloat() > chestSpwanRate);
            } else if (key.contains(rack_Tag) && !isClient) {
                runEmitterChestProcedure(map, map.getModel(), key, loc, FastMath.nextRandomFloat() > rackSpwanRate);

            } else if (key.contains(cristal_Tag)) {
                // The crystal branch runs on both client and server, but it only adds a light when
                // dynamic lighting is enabled.
                candList.clear();
                candList.add(new Vector3f(0f, 0f, 0f));
                runEmitterCristalProcedure(map, map.getModel(), key, loc, candList, useDynLight);

            } else if (key.contains(primus_Tag) && !isClient) {
                runEmitterPrimusProcedure(map, map.getModel(), key, loc);

            } else if (key.contains(candelabre_Tag) && isClient) {
                // Candelabre offsets are local to a rotated candle group, so they are not rotated
                // by hand like torch offsets.
                candList.clear();
                candList.add(new Vector3f(-0.204482f, 1.490495f, -0.051903f));
                candList.add(new Vector3f(-0.057700f, 1.520244f, 0.009651f));
                candList.add(new Vector3f(0.062566f, 1.570163f, -0.023967f));
                candList.add(new Vector3f(0.195616f, 1.499924f, 0.012492f));
                runEmitterCandleProcedure(map, map.getModel(), key, loc, candList, 1f, emitterPopRate);
            } else if (key.contains(autel_Tag) && isClient) {
                candList.clear();
                candList.add(new Vector3f(-0.25f, 2.70f, -1.380f));
                candList.add(new Vector3f(-0.05f, 2.70f, 1.670f));
                candList.add(new Vector3f(0.60f, 2.70f, 1.840f));
                runEmitterCandleProcedure(map, map.getModel(), key, loc, candList, 2f, emitterPopRate);
            } else if (key.contains(lustre_Tag) && isClient) {
                // Lustre offsets are rotated and offset one by one inside the lustre procedure,
                // and one shared light is placed above the origin.
                candList.clear();
                candList.add(new Vector3f(-1.35f, 7.79f, 1.370f));
                candList.add(new Vector3f(1.35f, 7.79f, 1.370f));
                candList.add(new Vector3f(1.35f, 7.79f, -1.370f));
                candList.add(new Vector3f(-1.35f, 7.79f, -1.370f));
                runEmitterLustreProcedure(map, map.getModel(), key, loc, candList, 0.2f, 0.5f, useDynLight, 3.919971f);

            } else if (key.contains(mob_Spot_Tag) && !isClient) {
                //retrieve id & type of NPC
                String[] split = key.split("#");
                // The part of the key before the first '#' must split on '_' into exactly three
                // parts, giving the NPC id and the NPC type id; any other count logs a warning and
                // uses 99 for both.
                String[] split2 = split[0].split("_");
                int npcId, npcTypeId;
                if (split2.length == 3) {
                    npcId = Integer.parseInt(split2[1]);
                    npcTypeId = Integer.parseInt(split2[2]);
                } else {
                    tl("addEmitterToWorld() : warning, Spot with no NPC ID " + key, Level.WARNING);
                    npcId = 99;
                    npcTypeId = 99;
                }
                // The spot position is rotated by the map rotation before it is stored.
                Quaternion q = map.getRotation();
                loc = q.mult(loc);
                com.jme3.math.Vector3f spotScale = null;
                // Odd rotation coefficients swap the scale fields: coefficient 1 or 3 takes X from
                // split[3] and Z from split[1], while 0 or 2 keeps them; any other coefficient
                // leaves spotScale null. Y is always 0.2.
                if (map.getRotationCoef() == 0) {
                    spotScale = new Vector3f(Float.parseFloat(split[1]), 0.2f, Float.parseFloat(split[3]));
                } else if (map.getRotationCoef() == 1) {
                    spotScale = new Vector3f(Float.parseFloat(split[3]), 0.2f, Float.parseFloat(split[1]));
                } else if (map.getRotationCoef() == 2) {
                    spotScale = new Vector3f(Float.parseFloat(split[1]), 0.2f, Float.parseFloat(split[3]));
                } else if (map.getRotationCoef() == 3) {
                    spotScale = new Vector3f(Float.parseFloat(split[3]), 0.2f, Float.parseFloat(split[1]));
                }
                map.getMng().addSpotInfo(key, loc, spotScale, npcId, npcTypeId);
            }
        }
    }

    /**
     * Adds a flickering point light under the map model at loc plus offSet, with the colour scaled
     * by power. The node name uses the current emitterCount without advancing it, and the light is
     * added to the map's light list.
     */
    public void createDynLight(GameMap map, String key, ColorRGBA color, float power, float radius, Vector3f offSet, Vector3f loc) {
        Node lightNode = new Node("light_" + emitterCount + "_FX");
        FireControl fireControl = new FireControl("light_" + emitterCount, new PointLight(), 4f, color.clone().multLocal(power), radius);
        lightNode.addControl(fireControl);
        map.getModel().attachChild(lightNode);
        lightNode.setLocalTranslation(loc.add(offSet));
        map.getLightList().add(fireControl.getL());

    }

    /**
     * Places a portal model at the rotated offset, records it as an emitter, optionally lights it,
     * then creates a tier-0 return portal from the DUNGEON instance to the TOWN scene's
     * "dungeonBossReturn" point, keyed by the map's step id.
     */
    public void runEmitterPortalProcedure(GameMap map, Node model, String key, Vector3f origin, ArrayList<Vector3f> emitterList, float scale, float lifeTime, boolean addLight) {
        String[] split = key.split("#");
        tl("addEmitterToWorld() : " + Tools_2.printTab(split));

        // Key fields 1 to 4 are the x, y, z and w components written by seekSceneFile, with y and
        // z already swapped and negated there.
        Quaternion q = new Quaternion(Float.parseFloat(split[1]), Float.parseFloat(split[2]), Float.parseFloat(split[3]), Float.parseFloat(split[4]));
        tl("addEmitterToWorld() : Q = " + q);
        q.multLocal(PITCH090);
        tl("addEmitterToWorld() : Q x PITCH = " + q);
        Vector3f v = emitterList.get(0);
        // Rotates the candidate vector in place and then moves it to the emitter origin; the
        // vector in candList is changed, not copied.
        q.multLocal(v);
        v.addLocal(origin);
        Node portal = (Node) assetManager.loadModel("Models/FX/Portal_FX.j3o");
        portal.scale(1.3f);
        EmitterHandler h = new EmitterHandler(portal);
        // Post-increment: this emitter takes the current count as its key, and the next emitter
        // takes the following number.
        this.getEmitterMasterList().get(map.getMatrixFloor()).put(emitterCount++, h);
        map.getModel().attachChild(portal);
        portal.setLocalTranslation(v);
        if (addLight) {
            createDynLight(map, key, iceColor, 1.5f, 25f, new Vector3f(0f, 0.3f, 0f), v);
        }

        // The TOWN instance's scene must contain a "dungeonBossReturn" child, otherwise getChild
        // returns null and this line throws.
        Vector3f returnLoc = this.getGameManager().getInstanceList().get("TOWN").getSceneNode().getChild("dungeonBossReturn").getWorldTranslation();
        ZonePortal zpForTown = getWorldManager().addPortalToTown(
                getGameManager(),
                this.getGameManager().getInstanceList().get("DUNGEON"),
                portal.getWorldTranslation(),
                returnLoc,
                0);
        zpForTown.setName("tp " + map.getName());
        zpForTown.setKeyId(map.getStepId());
        zpForTown.setReturnLoc(null);
    }

    /**
     * Places a single FX model at origin plus the first candidate offset rotated by the key's
     * rotation, records its handler on the map's floor, and optionally adds a warm light 0.3 above
     * it. For a town torch the offset is (0,0,0), so the FX sits exactly on the origin.
     */
    public void runEmitterTorchProcedure(String j3o, GameMap map, Node model, String key, Vector3f origin, ArrayList<Vector3f> emitterList, float scale, float lifeTime, boolean addLight) {
        String[] split = key.split("#");
        tl("addEmitterToWorld() : " + Tools_2.printTab(split));

        Quaternion q = new Quaternion(Float.parseFloat(split[1]), Float.parseFloat(split[2]), Float.parseFloat(split[3]), Float.parseFloat(split[4]));
        tl("addEmitterToWorld() : Q = " + q);
        q.multLocal(PITCH090);
        tl("addEmitterToWorld() : Q x PITCH = " + q);
        Vector3f v = emitterList.get(0);
        q.multLocal(v);
        v.addLocal(origin);
        this.getEmitterMasterList().get(map.getMatrixFloor()).put(emitterCount++, addJ3oFX(j3o, map.getModel(), v.x, v.y, v.z, scale));
        if (addLight) {
            createDynLight(map, key, fireColor, 0.5f, 25f, new Vector3f(0f, 0.3f, 0f), v);
        }
    }

    /**
     * Like the torch procedure, but the light's vertical offset is the caller's yModifier; a
     * lantern passes -2, putting the light 2 below the flame, which is 4 above the origin.
     */
    public void runEmitterLanterneProcedure(String j3o, GameMap map, Node model, String key, Vector3f origin, ArrayList<Vector3f> emitterList, float scale, float lifeTime, boolean addLight, float yModifier) {
        String[] split = key.split("#");
        tl("addEmitterToWorld() : " + Tools_2.printTab(split));

        Quaternion q = new Quaternion(Float.parseFloat(split[1]), Float.parseFloat(split[2]), Float.parseFloat(split[3]), Float.parseFloat(split[4]));
        tl("addEmitterToWorld() : Q = " + q);
        q.multLocal(PITCH090);
        tl("addEmitterToWorld() : Q x PITCH = " + q);
        Vector3f v = emitterList.get(0);
        q.multLocal(v);
        v.addLocal(origin);
        this.getEmitterMasterList().get(map.getMatrixFloor()).put(emitterCount++, addJ3oFX(j3o, map.getModel(), v.x, v.y, v.z, scale));
        if (addLight) {
            createDynLight(map, key, fireColor, 0.5f, 25f, new Vector3f(0f, yModifier, 0f), v);
        }
    }

    /**
     * Adds only a light 6 above the crystal position; key, model and emitterList are not read
     * here.
     */
    public void runEmitterCristalProcedure(GameMap map, Node model, String key, Vector3f origin, ArrayList<Vector3f> emitterList, boolean addLight) {
        if (addLight) {
            createDynLight(map, key, iceColor, 1f, 25f, new Vector3f(0f, 6f, 0f), origin);
        }
    }

    /**
     * Creates a primus object, registers it, gives it the map's rotation and map, turns its model
     * by the key's rotation, attaches it, moves it to origin and builds physics last. The book,
     * bind, door and chest procedures follow the same sequence.
     */
    public void runEmitterPrimusProcedure(GameMap map, Node model, String key, Vector3f origin) {
        String[] split = key.split("#");
        tl("addEmitterToWorld() : " + Tools_2.printTab(split));

        Quaternion q = new Quaternion(Float.parseFloat(split[1]), Float.parseFloat(split[2]), Float.parseFloat(split[3]), Float.parseFloat(split[4]));
        tl("addEmitterToWorld() : Q = " + q);
        q.multLocal(PITCH090);
        tl("addEmitterToWorld() : Q x PITCH = " + q);
        GamePrimus g = new GamePrimus(assetManager);
        registerGWObject(g);
        g.setSpace(getBulletAppState().getPhysicsSpace());
        g.setMapRotation(map.getModel().getLocalRotation());
        g.setMap(map);
        g.getModel().rotate(q);
        model.attachChild(g.getModel());
        g.setLoc(origin);
        g.createPhy();
    }

    /**
     * Server-side bind crystal placement, in the same sequence as the primus procedure.
     */
    public void runEmitterBindProcedure(GameMap map, Node model, String key, Vector3f origin) {
        String[] split = key.split("#");
        tl("addEmitterToWorld() : " + Tools_2.printTab(split));

        Quaternion q = new Quaternion(Float.parseFloat(split[1]), Float.parseFloat(split[2]), Float.parseFloat(split[3]), Float.parseFloat(split[4]));
        tl("addEmitterToWorld() : Q = " + q);
        q.multLocal(PITCH090);
        tl("addEmitterToWorld() : Q x PITCH = " + q);
        GameBindCrystal g = new GameBindCrystal(assetManager);
        registerGWObject(g);
        g.setSpace(getBulletAppState().getPhysicsSpace());
        g.setMapRotation(map.getModel().getLocalRotation());
        g.setMap(map);
        g.getModel().rotate(q);
        model.attachChild(g.getModel());
        g.setLoc(origin);
        g.createPhy();

    }

    public void runEmitterBookProcedure(GameMap map, Node model, String key, Vector3f origin) {
        String[] split = key.split("#");
        tl("addEmitterToWorld() : " + Tools_2.printTab(split));

        Quaternion q = new Quaternion(Float.parseFloat(split[1]), Float.parseFloat(split[2]), Float.parseFloat(split[3]), Float.parseFloat(split[4]));
        tl("addEmitterToWorld() : Q = " + q);
        q.multLocal(PITCH090);
        tl("addEmitterToWorld() : Q x PITCH = " + q);
        // Each book gets a dialog titled "Ancient book" with a randomly chosen mod hint as its
        // text.
        GameBook g = new GameBook(assetManager, new ActionDialog("Ancient book", ActionDialogEnum.getRandomModHint()));
        registerGWObject(g);
        g.setSpace(getBulletAppState().getPhysicsSpace());
        g.setMapRotation(map.getModel().getLocalRotation());
        g.setMap(map);
        g.getModel().rotate(q);
        model.attachChild(g.getModel());
        g.setLoc(origin);
        g.createPhy();
    }

    /**
     * Doors and portcullises both use GameDoor and the same placement sequence.
     */
    public void runEmitterDoorProcedure(GameMap map, Node model, String key, Vector3f origin) {
        String[] split = key.split("#");
        tl("addEmitterToWorld() : " + Tools_2.printTab(split));

        Quaternion q = new Quaternion(Float.parseFloat(split[1]), Float.parseFloat(split[2]), Float.parseFloat(split[3]), Float.parseFloat(split[4]));
        tl("addEmitterToWorld() : Q = " + q);
        q.multLocal(PITCH090);
        tl("addEmitterToWorld() : Q x PITCH = " + q);
        GameDoor g = new GameDoor(assetManager);
        registerGWObject(g);
        g.setSpace(getBulletAppState().getPhysicsSpace());
        g.setMapRotation(map.getModel().getLocalRotation());
        g.setMap(map);
        g.getModel().rotate(q);
        model.attachChild(g.getModel());
        g.setLoc(origin);
        g.createPhy();
    }

    /**
     * Creates a chest or rack: broken ones use the plain constructor, racks get a COMMON key type
     * and an empty item queue, and intact chests get a key type drawn from a random float.
     */
    public void runEmitterChestProcedure(GameMap map, Node model, String key, Vector3f origin, boolean broken) {
        String[] split = key.split("#");
        tl("addEmitterToWorld() : " + Tools_2.printTab(split));

        Quaternion q = new Quaternion(Float.parseFloat(split[1]), Float.parseFloat(split[2]), Float.parseFloat(split[3]), Float.parseFloat(split[4]));
        tl("addEmitterToWorld() : Q = " + q);
        q.multLocal(PITCH090);
        tl("addEmitterToWorld() : Q x PITCH = " + q);
        GameChest g;
        if (broken) {
            g = new GameChest(assetManager);
        } else {
            if (key.contains(rack_Tag)) {
                g = new GameChest("Rack", "Rack/Rack", assetManager, KeyTypeEnum.COMMON.ordinal(), KeyTypeEnum.COMMON, new ConcurrentLinkedQueue<AbstractItem>(), false);
            } else { //Chest
                g = new GameChest(assetManager, KeyTypeEnum.getRandom(FastMath.nextRandomFloat()));
            }
        }
        registerGWObject(g);
        g.setSpace(getBulletAppState().getPhysicsSpace());
        g.setMapRotation(map.getModel().getLocalRotation());
        g.setMap(map);
        g.getModel().rotate(q);
        model.attachChild(g.getModel());
        g.setLoc(origin);
        g.createPhy();
    }

    /**
     * Places one FX model at origin plus the first candidate offset rotated by the key's rotation;
     * scale is passed to addJ3oFX but rate is not used.
     */
    public void runEmitterSimpleProcedure(String j3oName, GameMap map, Node model, String key, Vector3f origin, ArrayList<Vector3f> emitterList, float scale, float rate) {
        String[] split = key.split("#");
        tl("addEmitterToWorld() : " + Tools_2.printTab(split));

        Quaternion q = new Quaternion(Float.parseFloat(split[1]), Float.parseFloat(split[2]), Float.parseFloat(split[3]), Float.parseFloat(split[4]));
        tl("addEmitterToWorld() : Q = " + q);
        q.multLocal(PITCH090);
        tl("addEmitterToWorld() : Q x PITCH = " + q);
        Vector3f v = emitterList.get(0);
        q.multLocal(v);
        v.addLocal(origin);
        this.getEmitterMasterList().get(map.getMatrixFloor()).put(emitterCount++, addJ3oFX(j3oName, map.getModel(), v.x, v.y, v.z, scale));
    }

    /**
     * Candles hang under a group node rotated by the key's rotation and moved to origin, so
     * candidate offsets stay local to the object. Each candidate gets a flame only when a random
     * draw is below rate; with rate 0.4, about two in five positions are lit.
     */
    public void runEmitterCandleProcedure(GameMap map, Node model, String key, Vector3f origin, ArrayList<Vector3f> emitterList, float scale, float rate) {
        String[] split = key.split("#");
        tl("addEmitterToWorld() : " + Tools_2.printTab(split));

        Quaternion q = new Quaternion(Float.parseFloat(split[1]), Float.parseFloat(split[2]), Float.parseFloat(split[3]), Float.parseFloat(split[4]));
        tl("addEmitterToWorld() : Q = " + q);
        q.multLocal(PITCH090);
        tl("addEmitterToWorld() : Q x PITCH = " + q);
        Node candleGroup = new Node();
        candleGroup.rotate(q);
        for (Vector3f v : emitterList) {
            if (FastMath.nextRandomFloat() < rate) {
                this.getEmitterMasterList().get(map.getMatrixFloor()).put(emitterCount++, addJ3oFX("Candle_FX", candleGroup, v.x, v.y, v.z, scale));
            }
        }
        // The group is attached and moved after its candles are added, so the candle offsets need
        // no manual rotation.
        model.attachChild(candleGroup);
        candleGroup.setLocalTranslation(origin);
    }

    public void runEmitterLustreProcedure(GameMap map, Node model, String key, Vector3f origin, ArrayList<Vector3f> emitterList, float scale, float lifeTime, boolean addLight, float yModifier) {
        String[] split = key.split("#");
        tl("addEmitterToWorld() : " + Tools_2.printTab(split));

        Quaternion q = new Quaternion(Float.parseFloat(split[1]), Float.parseFloat(split[2]), Float.parseFloat(split[3]), Float.parseFloat(split[4]));
        tl("addEmitterToWorld() : Q = " + q);
        q.multLocal(PITCH090);
        tl("addEmitterToWorld() : Q x PITCH = " + q);
        for (Vector3f v : emitterList) {
            // Each lustre offset is rotated in place and moved to the origin before its FX is
            // placed directly under the map model.
            q.multLocal(v);
            v.addLocal(origin);
            this.getEmitterMasterList().get(map.getMatrixFloor()).put(emitterCount++, addJ3oFX("Lustre_FX", map.getModel(), v.x, v.y, v.z, scale));
        }
        if (addLight) {
            // The lustre light hangs 2 above the object origin, not above any single flame.
            createDynLight(map, key, fireColor, 0.33f, 25f, new Vector3f(0f, 2f, 0f), origin);
        }
    }

    /**
     * Reads "<EMITTER_PATH><map name>_Emit.scene" line by line and returns keys that carry the
     * tag, map id, a running index and the rotation, each mapped to a parsed position. A read
     * error or a null result returns null, which loadEmitters skips.
     */
    public HashMap<String, com.jme3.math.Vector3f> seekSceneFile(GameMap map) {
        tl("seekSceneFile() : processing [" + map.getName() + "]", Level.FINE);
        HashMap<String, com.jme3.math.Vector3f> emitters = new HashMap<String, com.jme3.math.Vector3f>();
        String fullPath = null;
        ArrayList<String> sceneLines;
        try {
            fullPath = GameManager.EMITTER_PATH + map.getName() + "_Emit.scene";
            sceneLines = DataManager.readAllLines(fullPath);
        } catch (Exception e) {
            tl("seekSceneFile() : error reading [" + fullPath + "] - ignored", Level.WARNING);
            return null;
        }
        if (sceneLines == null) {
            tl("seekSceneFile() : no emitters founds for " + map, Level.WARNING);
            return null;
        }

        int id = 0;
        String lineRotation = null;
        String tagPosition = "position";
        String tagRotation = "rotation";
        String tagScale = "scale";
        // Tag order matters because the first tag found in a line wins: bou_Tag comes before
        // bougie_Tag and is a prefix of it, so bougie lines are keyed as bou.
        String[] tagList = {bou_Tag, lanterne_Tag, cristal_Tag, porte_Tag, herse_Tag, cendre_Tag, torch_Tag, townTorch_Tag, egout_Tag, townSmoke_Tag, eau_Tag, candelabre_Tag, portal_Tag, enaren_Tag, autel_Tag, brasero_Tag, lustre_Tag, bougie_Tag, book_Tag, bind_Tag, primus_Tag, chest_Tag, rack_Tag};
        for (int j = 0; j < sceneLines.size(); j++) {
            String linePos = sceneLines.get(j);
            for (String s : tagList) {
                if (linePos.contains(s)) {
                    // Where the position and rotation lines are found depends on the tag form:
                    // after a "name=" line they are the next two lines; for a "meshFile=" line
                    // they are 7 and 6 lines earlier.
                    if (s.contains("name=")) {
                        linePos = sceneLines.get(j + 1);
                        lineRotation = sceneLines.get(j + 2);
                    } else {
                        linePos = sceneLines.get(j - 7);
                        lineRotation = sceneLines.get(j - 6);
                    }
                    //is a correct scene, we parse it.
                    Quaternion rotation = this.getEmitterQuaternionInfo(lineRotation, tagRotation);
                    //madeKEY
                    String key = s + "_" + map.getId() + "_pos_" + (id++) + "#"
                            + rotation.getX() + "#"
                            + -rotation.getZ() + "#"
                            + -rotation.getY() + "#"
                            + rotation.getW() + "#";
                    // The key just built places each rotation component between '#' separators,
                    // with y and z swapped and negated. For tag torch_Tag, map id 3, index 0 and a
                    // rotation of (0, 0.7, 0, 0.7), the key ends in "_3_pos_0#0.0#-0.0#-0.7#0.7#".
                    // The running index keeps keys distinct within one file.
                    tl("seekSceneFile() : KEY = " + key, Level.FINEST);
                    emitters.put(key, this.getEmitterVector3fInfo(linePos, tagPosition));
                    break;
                }
            }
        }
        tl("seekSceneFile() : found [" + emitters.size() + "] emitter(s).", Level.FINEST);
        return emitters;
    }

    /**
     * Splits the line on spaces, keeps the words containing "x=", "y=", "z=" and "w=", takes the
     * text between each word's first and last double quote, and joins the four values as "x,y,z,w"
     * for Tools_2.toQuaternion. All four components must appear, or the null lookup throws.
     */
    public Quaternion getEmitterQuaternionInfo(String line, String tag) {
        String loc = "";
        HashMap<String, String> locTab = new HashMap<String, String>();
        tl("getEmitterInfo() : " + line, Level.FINEST);
        for (String word : getWords(line)) {
            if (word.contains("x=")) {
                locTab.put("x", word);
                tl("getEmitterInfo() : " + word, Level.FINEST);
            } else if (word.contains("y=")) {
                locTab.put("y", word);
                tl("getEmitterInfo() : " + word, Level.FINEST);
            } else if (word.contains("z=")) {
                locTab.put("z", word);
                tl("getEmitterInfo() : " + word, Level.FINEST);
            } else if (word.contains("w=")) {
                locTab.put("w", word);
                tl("getEmitterInfo() : " + word, Level.FINEST);
            }
        }
        //cleaning the text for bindings
        String value = locTab.get("x");
        // A word such as x="0.5" yields 0.5; the checks run in x, y, z, w order, so a word
        // containing more than one of these patterns counts only for the first.
        loc += value.substring(value.indexOf('"') + 1, value.lastIndexOf('"')) + ',';
        value = locTab.get("y");
        loc += value.substring(value.indexOf('"') + 1, value.lastIndexOf('"')) + ',';
        value = locTab.get("z");
        loc += value.substring(value.indexOf('"') + 1, value.lastIndexOf('"')) + ',';
        value = locTab.get("w");
        loc += value.substring(value.indexOf('"') + 1, value.lastIndexOf('"')) + ',';
        // Drops the trailing comma added after the last component.
        loc = loc.substring(0, loc.length() - 1);
        tl("getEmitterInfo() : " + loc, Level.FINEST);
        return Tools_2.toQuaternion(loc);
    }

    /**
     * Position counterpart of getEmitterQuaternionInfo, reading only x, y and z and joining them
     * as "x,y,z" for Tools_2.toVector3f; tag is not used.
     */
    public Vector3f getEmitterVector3fInfo(String line, String tag) {
        String loc = "";
        HashMap<String, String> locTab = new HashMap<String, String>();
        tl("getEmitterInfo() : " + line, Level.FINEST);
        for (String word : getWords(line)) {
            if (word.contains("x=")) {
                locTab.put("x", word);
                tl("getEmitterInfo() : " + word, Level.FINEST);
            } else if (word.contains("y=")) {
                locTab.put("y", word);
                tl("getEmitterInfo() : " + word, Level.FINEST);
            } else if (word.contains("z=")) {
                locTab.put("z", word);
                tl("getEmitterInfo() : " + word, Level.FINEST);
            }
        }
        //cleaning the text for bindings
        String value = locTab.get("x");
        loc += value.substring(value.indexOf('"') + 1, value.lastIndexOf('"')) + ',';
        value = locTab.get("y");
        loc += value.substring(value.indexOf('"') + 1, value.lastIndexOf('"')) + ',';
        value = locTab.get("z");
        loc += value.substring(value.indexOf('"') + 1, value.lastIndexOf('"')) + ',';
        loc = loc.substring(0, loc.length() - 1);
        tl("getEmitterInfo() : " + loc, Level.FINEST);
        return Tools_2.toVector3f(loc);
    }

    /**
     * Splits on single spaces only, so a value whose quoted text contains a space would be cut
     * apart.
     */
    public String[] getWords(String s) {
        return s.split(" ");
    }

    /**
     * Returns the model of the map whose world location is nearest to loc, keeping the first map
     * found when two are at the same distance.
     */
    public Node getClosestGameMap(Vector3f loc) {
        GameMap res = null;
        float tempDist = Float.MAX_VALUE;
        for (GameMap map : getGameManager().gameMapList.values()) {
            float dist = loc.distance(map.getWorldLocation());
            if (dist < tempDist) {
                res = map;
                tempDist = dist;
            }
        }
        return res.getModel();
    }

    /**
     * Shakes the chase camera with a strength that fades linearly with the player's distance from
     * loc over 40 units; a null loc applies full strength. Any exception is printed and swallowed.
     */
    public void runShakeCamEffect(float shakePower, Vector3f loc) {
        try {
            if (shakePower == 0) {
                return;
            }
            float distAttenuatedShakePower;
            // For example, power 2 at distance 10 gives 2 × (1 − 0.25) = 1.5; at 40 or more, max
            // clamps the factor to 0 and no shake is requested.
            if (loc != null) {
                //On atennue l'effet en fonction de la distance du player
                distAttenuatedShakePower = shakePower * Math.max(0, (1 - (Storage.getPlayer().getLoc().distance(loc) / 40f)));
            } else {
                distAttenuatedShakePower = shakePower;
            }
            if (distAttenuatedShakePower != 0) {
                getClientSideGameManager().getChaosChaseCam().shake(distAttenuatedShakePower);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the shake power defined by the skill.
     */
    public void runShakeCamEffect(SkillEnum skillEnum, Vector3f loc) {
        this.runShakeCamEffect(skillEnum.getShakePower(), loc);
    }

    /**
     * Plays a registered FX by cloning its prototype without cloning materials, then calling
     * buildUp on the clone's EmitterControlFX with the world node, power and location; unknown
     * names only log a warning.
     */
    public void runFX(String name, Node world, float power, Vector3f loc) {
        if (listJ3oFX.containsKey(name)) {
            // The prototype stays unplayed in listJ3oFX; every call works on its own clone.
            Node cloneJ3o = listJ3oFX.get(name).clone(false);
            AbstractFxControl control = cloneJ3o.getControl(EmitterControlFX.class);
            control.buildUp(null, world, power, loc);
        } else {
            tl("runFX() : " + name + " not found in fx list !", Level.WARNING);
        }
    }

    /**
     * Plays with a power of 1.
     */
    public void runFX(final String name, final Node world, final Vector3f loc) {
        runFX(name, world, 1, loc);
    }

    /**
     * Defers runFX to the application's update thread through app.enqueue, so it can be called
     * from other threads; a null name only logs.
     */
    public void runSafeFX(final String name, final Node world, final Vector3f loc) {
        if (name != null) {
            app.enqueue(new Callable() {
                @Override
                public Object call() throws Exception {
                    runFX(name, world, loc);
                    return null;
                }
            });
        } else {
            tl("FX name is null");
        }
    }

    /**
     * Builds a point light from radius, colour times power and position; color.mult returns a new
     * colour, so the argument is not changed.
     */
    public void addLight(ColorRGBA color, float radius, float power, float x, float y, float z) {
        PointLight p = new PointLight();
        p.setRadius(radius);
        p.setColor(color.mult(power));
        p.setPosition(new Vector3f(x, y, z));
    }

    /**
     * Loads "Models/FX/<name>.j3o", attaches it to model at (x, y, z) local coordinates and wraps
     * it in an EmitterHandler; scale is not applied.
     */
    public EmitterHandler addJ3oFX(String j3oName, Node model, float x, float y, float z, float scale) {
        Node j3o = (Node) assetManager.loadModel("Models/FX/" + j3oName + ".j3o");
        if (j3o != null) {
            model.attachChild(j3o);
            j3o.setLocalTranslation(x, y, z);
            return new EmitterHandler(j3o);
        } else {
            return null;
        }
    }

    /**
     * Builds a drifting dust emitter in a box 24 wide, 9 tall and 24 deep, emitting 40 particles
     * per second with lifetimes of 2 to 3 seconds and at most 80 alive. Particles shrink-in from
     * size 0 and fade from white to black. Its material is the fog material, which is loaded only
     * on a client.
     */
    public ParticleEmitter addDust() {
        ParticleEmitter dust = new ParticleEmitter("dust_Emitter", ParticleMesh.Type.Triangle, 80);
        // The box corners are (-12, -1, 12) and (12, 8, -12), so Z runs from 12 down to -12.
        dust.setShape(new EmitterBoxShape(new Vector3f(-12f, -1f, 12f), new Vector3f(12f, 8f, -12f)));
        dust.setGravity(0f, .05f, 0f);
        dust.setImagesX(3);
        dust.setImagesY(3);
        dust.setSelectRandomImage(true);
        dust.setLowLife(2f);
        dust.setHighLife(3f);
        dust.setStartSize(0f);
        dust.setEndSize(.03f);
        dust.setStartColor(ColorRGBA.White);
        dust.setEndColor(ColorRGBA.Black);
        dust.setFacingVelocity(false);
        dust.setParticlesPerSec(40f);
        dust.getParticleInfluencer().setVelocityVariation(0.3f);
        dust.setRandomAngle(true);
        dust.getParticleInfluencer().setInitialVelocity(new Vector3f(0, 0.2f, 0.2f));
        dust.setRotateSpeed(.3f);
        dust.setInWorldSpace(true);
        dust.setShadowMode(RenderQueue.ShadowMode.Off);
        dust.setMaterial(this.mat_Fog_Particles);
        return dust;
    }

    /**
     * Builds a looping positional ambient sound from "Sounds/Ambient/<name>"; name must include
     * the file extension. The very small reference distance and large maximum distance set how
     * loudness falls off with distance.
     */
    public AudioNode setSounds(SimpleApplication app, String name, float power) {
        AudioNode audio = new AudioNode(app.getAssetManager(), "Sounds/Ambient/" + name, false);
        audio.setLooping(true);
        audio.setVolume(power);
        audio.setPositional(true);
        audio.setMaxDistance(1000f);
        audio.setRefDistance(0.01f);
        return audio;
    }

    public void setUseDynLight(boolean b) {
        this.useDynLight = b;
    }

    public boolean isUseDynLight() {
        return useDynLight;
    }

    // -----------------------------------------------------------------------------------------------------------------------
    //    Getters & setters ------------------------------------------------------------------------------------------------
    // -----------------------------------------------------------------------------------------------------------------------
    public Node getWorldNode() {
        return worldNode;
    }

    public void setWorldNode(Node worldNode) {
        this.worldNode = worldNode;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public BitmapText getSelectFlag() {
        return selectFlag;
    }

    /**
     * Searches only lights attached directly to worldNode, matching names case-insensitively, and
     * returns null when none matches.
     */
    public Light getLight(String name) {
        for (Light l : worldNode.getLocalLightList()) {
            if (name.equalsIgnoreCase(l.getName())) {
                return l;
            }
        }
        return null;
    }

    public FireControl getCampFireControl() {
        return campFireControl;
    }

    public void setCampFireControl(FireControl campFireControl) {
        this.campFireControl = campFireControl;
    }

    public TreeMap<Integer, AbstractGameWorldObject> getGameWorldObjectList() {
        return gameWorldObjectList;
    }

    public TreeMap<Integer, TreeMap<Integer, EmitterHandler>> getEmitterMasterList() {
        return emitterMasterList;
    }

    /**
     * Returns a copy so callers can change it without altering the shared entry; an unknown name
     * makes get return null and clone throw.
     */
    public ColorRGBA getColorClone(String colorName) {
        return this.colorList.get(colorName).clone();
    }

    /**
     * Exposes the shared static prototype map itself, not a copy.
     */
    public static HashMap<String, Node> getListJ3oFX() {
        return listJ3oFX;
    }

    /**
     * Null on a server, since the constructor loads this material only on a client.
     */
    public Material getServerLightMemoryMaterial() {
        return ligthMemoMaterial;
    }
}
