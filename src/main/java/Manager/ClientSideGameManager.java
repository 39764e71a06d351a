/*
 * Runs the client side of a game session on top of GameManager. Each frame, update moves and
 * heals-checks the player, fires auto-attacks, applies fall damage and keeps the scene graph in
 * step with the shared character list. Executor tasks sync the player to the server, save the
 * account, and stream particle emitters, map lights and spawn flags by distance. Key and mouse
 * input arrives in onAction and in the chat action registered by setupKeys, and becomes skill,
 * consumable, targeting or interaction requests sent through the network manager, while queued
 * server requests are replayed to create NPCs, players, world objects and power-ups.
 * initViewPortFilterAndEffect, setFilterUp and addFilterToProcessor must run before loadAmbiance,
 * which switches fog, lights, shadows and water per ambient; stop tears all of this down again.
 */
package Manager;

import Controls.ChaosChaseCamera;
import Controls.FogController;
import Controls.ScriptManager;
import Controls.StormController;

import Effect.AbstractEffect;
import Effect.CustomTimerTask;
import Effect.MarkEffect;
import Effect.SpawnEffect;

import Entity.AbstractGameWorldObject;
import Entity.GameBindCrystal;
import Entity.GameBook;
import Entity.GameCharacter;
import Entity.GameChest;
import Entity.GameDoor;
import Entity.GameLootBag;
import Entity.GamePrimus;
import Entity.Npc;
import Entity.QuestObjective;

import Enum.ActionDialogEnum;
import Enum.AmbientEnum;
import Enum.EffectDefinitionEnum;
import Enum.FactionEnum;
import Enum.GeneralRessourceEnum;
import Enum.KeyTypeEnum;
import Enum.NpcEnum;
import Enum.ObjectStateEnum;
import Enum.PowerUpEnum;
import Enum.QuestEnum;
import Enum.QuestItemEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;
import Enum.SlotEnum;
import Enum.TargetingTypeEnum;
import Enum.TemplateEnum;

import FX.ColorScreenFilter;

import GUI.NiftyMiniGroupSlot;
import GUI.NiftyModule;

import Interaction.ActionDialog;
import Interaction.Quest;

import Item.AbstractItem;
import Item.ConsommableItem;
import Item.Medal;
import Item.Potion;
import Item.QuestItem;

import Logger.LoggerManager;
import Logger.LoggerManager.LOG_COLOR;

import Main.Storage;

import Map.DungeonBuilder;
import Map.GameMap;

import Mod.ClassicMod;
import Mod.DefenseMod;
import Mod.PvpMod;

import Requests.ActionRequest;
import Requests.BuffUpdateRequest;
import Requests.CharacterDataUpdateRequest;
import Requests.CreateCharacterRequest;
import Requests.CreateGWObjectRequest;
import Requests.CreatePlayerCharacterRequest;
import Requests.CreatePowerUpRequest;
import Requests.MessageRequest;
import Requests.NSyncPlayerRequest;
import Requests.QuitRequest;
import Requests.Request;
import Requests.LanneTiaUpdateRequest;
import Requests.StateUpdateRequest;

import ScreenController.HudScreenController;

import Serialization.SavablePlayer;

import Skill.AbstractSkill;
import Skill.AdvancedSkillManager;
import Skill.GhostCollisionHelper;

import LanneTia.SkillManager;

import Tools.DataManager;
import Tools.Tools_2;

import Trigger.InstanceObject;
import Trigger.PowerUp;

import com.jme3.app.SimpleApplication;
import com.jme3.asset.AssetManager;
import com.jme3.bounding.BoundingBox;
import com.jme3.bullet.collision.PhysicsCollisionObject;
import com.jme3.collision.CollisionResult;
import com.jme3.collision.CollisionResults;
import com.jme3.effect.ParticleEmitter;
import com.jme3.input.InputManager;
import com.jme3.input.KeyInput;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.input.controls.MouseButtonTrigger;
import com.jme3.input.controls.Trigger;
import com.jme3.light.AmbientLight;
import com.jme3.light.DirectionalLight;
import com.jme3.light.Light;
import com.jme3.light.PointLight;
import com.jme3.light.SpotLight;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Ray;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.post.Filter;
import com.jme3.post.FilterPostProcessor;
import com.jme3.post.filters.BloomFilter;
import com.jme3.post.filters.DepthOfFieldFilter;
import com.jme3.post.filters.FadeFilter;
import com.jme3.post.filters.FogFilter;
import com.jme3.post.filters.LightScatteringFilter;
import com.jme3.post.filters.RadialBlurFilter;
import com.jme3.post.filters.TranslucentBucketFilter;
import com.jme3.post.ssao.SSAOFilter;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.Spatial.CullHint;
import com.jme3.scene.shape.Box;
import com.jme3.shadow.CompareMode;
import com.jme3.shadow.DirectionalLightShadowFilter;
import com.jme3.shadow.DirectionalLightShadowRenderer;
import com.jme3.shadow.EdgeFilteringMode;
import com.jme3.shadow.PointLightShadowFilter;
import com.jme3.shadow.PointLightShadowRenderer;
import com.jme3.system.AppSettings;
import com.jme3.texture.Texture2D;
import com.jme3.water.WaterFilter;

import de.lessvoid.nifty.controls.TextField;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements ActionListener so the input manager delivers every mapping added in setupKeys to
 * onAction. The instance starts disabled, so update returns at once until something enables it.
 */
public class ClientSideGameManager extends GameManager implements ActionListener {

    /**
     * Built by setupPhysicChaseCamera; disabled while a cinematic or the admin fly camera is
     * active and re-enabled when they end.
     */
    public ChaosChaseCamera chaosChaseCam;
    /**
     * Must be assigned through setInputManager before setupKeys, selectTarget or
     * setupPhysicChaseCamera run, since all three read it directly.
     */
    public InputManager inputManager;
    /**
     * Holds the player's target as it was just before the latest selectTarget or closest-target
     * search replaced it.
     */
    public GameCharacter lastTarget;
    public GameCharacter lastRealmTarget;
    /**
     * Created in initialise. It shows the movable sphere used by area skills and by guard
     * placement; the dead-player branch of update calls it without a null check, so initialise has
     * to run first.
     */
    public GhostCollisionHelper collisionHelper;
    /**
     * May stay null; savePlayer tests for that, while addNewQuest uses it directly and needs it
     * set.
     */
    private QuestManager questManager;
    private ScriptManager scManager;
    public float fadeMaxLenght = 2.0f;
    /**
     * Tints the screen as health drops. update enables it below 40% health;
     * removeFilterFromProcessor sets it to null, which is why update tests it before use.
     */
    public ColorScreenFilter lowHealthFilter;

    /**
     * viewPort based effect and filter
     */
    public FilterPostProcessor fpp;
    /**
     * The point-light shadow pair is built only by setUpShadowPointLightPSSM when PSSM is in use,
     * so loadAmbiance checks both for null before touching them.
     */
    protected PointLightShadowRenderer PLSR;
    protected PointLightShadowFilter PLSF;
    /**
     * Directional shadow pair for the sun, built by setUpShadowDirectionalLightPSSM; loadAmbiance
     * enables it in the arena and town ambients.
     */
    protected DirectionalLightShadowRenderer DLSR;
    protected DirectionalLightShadowFilter DLSF;
    /**
     * Both water filters are created only for PvpMod, by addFilterToProcessor through setupWater1
     * and setupWater2.
     */
    public WaterFilter water1;
    public WaterFilter water2;
    public FogFilter fog;
    public TranslucentBucketFilter tbf;
    public SSAOFilter ssaoFilter;
    public DepthOfFieldFilter dofFilter;
    public RadialBlurFilter radblurFilter;
    public LightScatteringFilter lightFilter;
    public BloomFilter bf;
    public FadeFilter fade;
    /**
     * Its direction is set once in setupSun; loadAmbiance adds it to the root node for the arena
     * and town ambients and removes it when leaving an ambient.
     */
    public DirectionalLight sun = new DirectionalLight();
    public StormController stormController;
    public FogController fogController;
    /**
     * Added to the root node only by the arena branch of loadAmbiance; stop and every ambient
     * change remove it again.
     */
    public AmbientLight al = new AmbientLight();
    /**
     * Follows the camera position every frame while the admin fly camera is on, and is attached to
     * the root node only in that mode.
     */
    public PointLight camAdminLight = new PointLight();
    /**
     * Passed by setFilterUp to setUpBlurr as the depth-of-field focus range and focus distance.
     */
    public float blurRange = 12f;
    public float blurDistance = 0f;
    /**
     * The four SSAO values go to setUpShadowSSAO as intensity (ssao_i), scale (ssao_s), bias
     * (ssao_b) and sample radius (ssao_r); they are unboxed at that call.
     */
    public Float ssao_i = 2f;
    public Float ssao_s = 0.1f;
    public Float ssao_b = 0.15f;
    public Float ssao_r = 1f;
    /**
     * Camera direction captured when SELECT or INTERACT is pressed; on release, a difference under
     * 0.05 means the camera barely turned, so the release counts as a click rather than a drag.
     */
    private Vector3f camDir = new Vector3f();
    /**
     * Scratch values for the picking ray in selectTarget; each is replaced by a fresh vector on
     * every call rather than changed in place.
     */
    private Vector2f click2d = Vector2f.ZERO;
    private Vector3f click3d = Vector3f.ZERO;
    private Vector3f clickDir = Vector3f.ZERO;
    /**
     * Numeric id from the last picked mesh that did not match any character; the INTERACT release
     * uses it to look up a world object. selectTarget resets it to -1 first.
     */
    private int lastSelectedMeshId = -1;
    /**
     * Candidates for the closest-target search, rebuilt by mod.buildTargetList before each search
     * and read by the search callables on an executor thread; stop clears it and sets it to null.
     */
    private ConcurrentHashMap<Integer, GameCharacter> targetList;
    /**
     * First-in, first-out queue of requests waiting to be applied: pop takes from the head, add
     * appends to the tail. update drains it every frame in loadEntityFromRequestRac.
     */
    private LinkedList<Request> requestRac = new LinkedList<Request>();
    /**
     * Fall tracking for update. A fallStartY of 0 means no fall is in progress; teleports set it
     * to the new height so the landing is measured from there.
     */
    protected float timeFlying = 0f;
    protected float fallStartY = 0f;
    /**
     * One message object is reused for every fall-damage report instead of creating a new one per
     * landing.
     */
    protected MessageRequest fallingDmgMsg = new MessageRequest();
    /**
     * Counted down by update each frame while it is positive.
     */
    public static float stuckCoolDown = 0f; //coolown
    public static float stuckCycle = 3600f; //time triggering stuck check
    /**
     * setupSun normalizes a clone of this vector, so the field itself keeps its raw length.
     */
    private Vector3f sunDir = new Vector3f(-0.46f, -2.5f, -0.7f);
    /**
     * Null until the render-thread part of loadAmbiance has run, and again after stop. updateTask
     * skips its work while it is null, and savePlayer reads its name for a living player.
     */
    private AmbientEnum currentAmbient = null;
    /**
     * Starts at 0, so the first frame already drives it negative and triggers the first
     * scene-graph rebuild.
     */
    private float updateTimeStamp;
    private ParticleEmitter dust;
    private Spatial townRain;
    private Spatial townStorm;
    private boolean useWeather = false;
    private Future rootNodeUpdateFuture;
    /**
     * adminMode is toggled by the FLYMODE binding; the static admin flag only decides whether
     * leaving fly mode moves the player to the camera position.
     */
    private boolean adminMode = false;
    public static boolean admin = false;
    public static boolean cheatEnabled = false;
    /**
     * The four range constants are chosen by updateTask: town values while in the town ambient,
     * dungeon values inside a dungeon tier.
     */
    private final float DUNGEON_LIGHT_RANGE = 70.0f;
    private final float DUNGEON_PARTICLE_RANGE = 60.0f;
    private final float TOWN_LIGHT_RANGE = 80.0f;
    private final float TOWN_PARTICLE_RANGE = 80.0f;
    /**
     * Current culling distances for map point lights and particle emitters, switched by updateTask
     * and read by its render-thread callables.
     */
    private float LIGHT_RANGE = TOWN_LIGHT_RANGE;
    private float PARTICLE_RANGE = TOWN_PARTICLE_RANGE;
    /**
     * Mirrors whether the chat text field is enabled; while true, onAction drops every keyboard
     * binding and lets only mouse-bound ones through.
     */
    private boolean chatMode = false;
    private boolean eventFromMouse = false;
    private boolean handledByServer = false; //this prevents some binding to be handled by server
    /**
     * Camera-mounted spotlight: update points it along the camera each frame outside admin mode,
     * and its colour comes from the ambient's torch colour.
     */
    private SpotLight sl = new SpotLight();
    /**
     * True while the sphere is shown for guard placement; a SELECT click then sends /mStay instead
     * of casting a skill.
     */
    private boolean isForGuardPositionning = false;

    /**
     * The settings argument is not stored. setEnabled(false) keeps update idle until the manager
     * is enabled elsewhere.
     */
    public ClientSideGameManager(SimpleApplication app, AppSettings settings) {
        super(app);
        setEnabled(false);
    }

    /**
     * Needs initialise first, because both executor and syncTask are assigned there. The sync task
     * sends the player state every CLIENT_SYNC milliseconds after a one-second delay; the save
     * task runs after five minutes and then every three minutes.
     */
    @Override
    public void startSyncControl() {
        executor.scheduleAtFixedRate(syncTask, 1000L, CLIENT_SYNC, TimeUnit.MILLISECONDS);
        executor.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                savePlayer();
            }
        }, 5L, 3L, TimeUnit.MINUTES);
    }

    /**
     * tpf is not used: each call schedules updateTask to repeat every second on the executor, so
     * every call adds another repeating run.
     */
    @Override
    public void updateEntity(float tpf) {
        executor.scheduleAtFixedRate(updateTask, 1L, 1L, TimeUnit.SECONDS);
    }

    @Override
    public void updateAiControl(float tpf) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Order per frame: stuck countdown, replay of queued requests, throttled scene-graph rebuild,
     * auto-attack, selection circle, then the living or dead branch, and finally the
     * camera-mounted light.
     */
    @Override
    public void update(float tpf) {
        if (getPlayer() == null || !isEnabled()) {
            return;
        }

        if (stuckCoolDown > 0) {
            stuckCoolDown -= tpf;
        }

        if (!requestRac.isEmpty()) {
            // Applies server requests that arrived since the last frame, such as character
            // creation or state updates, before this frame's logic uses those characters.
            loadEntityFromRequestRac();
        }

        // This throttles updateRootNode. The countdown is reset to 0.15s only inside the
        // render-thread call, so it stays negative until that call has run. rootNodeUpdateFuture blocks a second
        // submission until the executor task has finished. At 60 fps the countdown lasts about 9
        // frames between rebuilds.
        updateTimeStamp -= tpf;
        if (updateTimeStamp < 0f) {
            if (rootNodeUpdateFuture == null) {
                if (executor != null) {
                    rootNodeUpdateFuture = executor.submit(new Callable() {
                        @Override
                        public Object call() throws Exception {
                            // updateRootNode attaches and detaches scene nodes, so the executor
                            // task only hands it to the render thread with app.enqueue; the task
                            // itself finishes right after queuing, before the rebuild runs.
                            app.enqueue(new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    updateRootNode(eventManager.getObjectList());
                                    updateTimeStamp = 0.15f;
                                    return null;
                                }
                            });
                            return null;
                        }
                    });
                }
            } else if (rootNodeUpdateFuture.isDone()) {
                // Clearing the finished future lets the next negative countdown submit again; the
                // reset to 0.15 inside the queued call is what actually spaces the rebuilds.
                rootNodeUpdateFuture = null;
            }
        }

        // Auto-attack fires only when the player is aggressive, not phase-shifted, has an unmezzed
        // enemy target, a free animation and an item in the right hand, and the cooldown time has
        // passed; it then casts the template's primary skill and restarts the cooldown.
        if (getPlayer().isAggressive() && !getPlayer().isPhaseShift()) {
            if (getPlayer().getTarget() != null && !getPlayer().getTarget().isMezzed() && getPlayer().getCustomAnimControl().isAnimFree() && getPlayer().getItemManager().getItem(SlotEnum.RHAND.ordinal()) != null) {
                if (mod.isEnnemy(getPlayer(), getPlayer().getTarget()) && System.currentTimeMillis() > getPlayer().getAutoAttackCD()) {
                    skillAction(getPlayer().getTemplate().getPrimarySkill());
                    updateAutoAttackCD();
                }
            }
        }

        // With no target, the selection circle is parked 5000 units up on the Y axis instead of
        // being detached.
        if (getPlayer().getTarget() != null) {
            updateSelectionCirclePosition(getPlayer().getTarget().getLoc());
        } else {
            circle.setLocalTranslation(0, 5000, 0);
        }

        if (getPlayer().isAlive()) {
            //update effect, coldown etc
            if (lowHealthFilter != null) {
                // The filter receives the current health fraction; for example 0.3 both sets the
                // tint strength and enables the filter because 0.3 is below 0.4.
                lowHealthFilter.setPercent(getPlayer().getPercentHp());
                lowHealthFilter.setEnabled(getPlayer().getPercentHp() < 0.4f);
            }
            getPlayer().update(tpf, app.getCamera());
            // The first airborne frame records the starting height and later airborne frames add
            // to the flight time; landing is judged in the grounded branch.
            if (!getPlayer().getCharacterControl().onGround()) {
                if (fallStartY == 0) {
                    fallStartY = getPlayer().getLoc().y;
                }
                timeFlying += tpf;
            } else {
                // Damage needs more than one second airborne and a drop above 10 units, and each
                // unit beyond 10 costs 5% of max health. Example: falling from y 40 to y 15 drops
                // 25, so dist is 15 and dmgPercent 0.75; an Executor halves that to 0.375, and
                // with 800 max health the server is sent "/fallingDmg 300" and the message shows
                // 37%.
                if (timeFlying > 1f && fallStartY - getPlayer().getLoc().y > 10) {
                    float dist = fallStartY - getPlayer().getLoc().y - 10f;
                    float dmgPercent = Math.max(dist * 0.05f, 0f);
                    if (dmgPercent > 0) {
                        if (getPlayer().getTemplateEnum() == TemplateEnum.Executor) {
                            dmgPercent *= 0.5f;
                        }
                        //apply falling damage
                        int dmg = (int) (dmgPercent * getPlayer().getMaxHp());
                        fallingDmgMsg.setMsg("/fallingDmg " + dmg);
                        // The damage is applied by sending a command to the server, not by
                        // lowering health locally.
                        sendRequest(fallingDmgMsg);
                        getSoundsManager().playSoundFromList(getPlayer().getTemplate().getName() + "_hurt" + FastMath.nextRandomInt(1, 4));
                        tl("You fell to the ground and suffered from " + (int) (dmgPercent * 100) + "% damage.", Level.INFO, LOG_COLOR.COMBAT_SPECIAL_COLOR.getColor());
                    }
                }
                // Both trackers are reset on every grounded frame, so a fall is always measured
                // from the last take-off.
                timeFlying = 0f;
                fallStartY = 0f;
            }
            // update components if getPlayer() data changed
            if (getPlayer().isDataChanged()) {
                try {
                    Storage.getNiftyManager().updateSkillTooltip();// TODO : should update only if needed
                    NiftyModule.inventory.updateAllBackedItemToolTip();
                    NiftyModule.inventory.updateQAQDEF();
                } catch (Exception e) {
                    Tools_2.exceptionToLogger(e);
                }
                notifyServerForPlayerDataChanged();
            }

            // visual collision sphere helper
            if (collisionHelper != null) {
                // A sphere bound to an object is left alone; a free sphere follows the cursor and
                // turns red once its centre is beyond the skill range from the player, green
                // otherwise.
                if (collisionHelper.isColSphereShown() && !collisionHelper.isBoundToObject()) {
                    collisionHelper.updateGeoSpherePos();
                    if (getPlayer().getRange(collisionHelper.getSphereLoc()) > collisionHelper.getSkillRange()) {
                        collisionHelper.getMatSphere().setColor("Color", ColorRGBA.Red.mult(0.33f));
                    } else {
                        collisionHelper.getMatSphere().setColor("Color", ColorRGBA.Green.mult(0.33f));
                    }
                }
            }

        } else {
            //player is dead
            if (lowHealthFilter != null) {
                // A dead player gets no low-health tint, loses any targeting sphere, and has its
                // walk direction zeroed so movement stops.
                lowHealthFilter.setEnabled(false);
            }
            if (collisionHelper.isColSphereShown()) {
                collisionHelper.hideColSphere();
            }
            getPlayer().setWalkDirection(Vector3f.ZERO);
        }

        // In admin fly mode the white admin light follows the camera; otherwise the spotlight
        // tracks camera position and direction.
        if (adminMode) {
            camAdminLight.setPosition(app.getCamera().getLocation());
        } else {
            sl.setDirection(app.getCamera().getDirection());
            sl.setPosition(app.getCamera().getLocation());
        }
    }

    /**
     * Toggles the guard-placement sphere with a radius of 1 and a range of 150. It acts only when
     * no sphere is shown or the sphere already belongs to guard placement, so a sphere opened by
     * an area skill is not taken over or hidden here.
     */
    public void setCollisionSphereForGuard() {
        if (!collisionHelper.isColSphereShown() || isForGuardPositionning) { // this prevents the lannetia to hide it when using guard ray
            isForGuardPositionning = !isForGuardPositionning;

            if (isForGuardPositionning) {
                collisionHelper.showColSphere(true);
                collisionHelper.updateSphereRadius(1f, 150f);
            } else {
                collisionHelper.hideColSphere();
            }
        }
    }

    /**
     * Synchronized so overlapping rebuilds run one at a time. Spawned characters get visibility,
     * attachment, spawn effects, aggro fade and health-bar scaling; characters no longer spawned
     * are detached, and those out of game are removed from every registry.
     */
    public synchronized void updateRootNode(ConcurrentHashMap<Integer, ? extends GameCharacter> list) {
        for (int i = 0; i < list.size(); i++) {
            // The list argument only sets the loop count; each character is fetched by index
            // through getGameCharacterByIndex.
            GameCharacter m = getGameCharacterByIndex(i);
            if (m.isSpawn()) {
                // The local player is never hidden here, so a phase-shifted player still sees
                // their own model.
                if (m.getId() != getPlayer().getId()) {
                    m.setVisible(!m.isPhaseShift());
                    // A phase-shifted character cannot stay targeted, so the player's target is
                    // cleared when it is that character.
                    if (m.isPhaseShift() && getPlayer().getTarget() != null && m.equals(getPlayer().getTarget())) {
                        getPlayer().setTarget(null);
                    }
                }
                // A model is attached only once and never while phase-shifted; swarm NPCs, and
                // Chaos-faction NPCs in DefenseMod, play the SwarmSpawn effect at the moment of
                // attachment.
                if (!rootNode.hasChild(m.getModelNode()) && !m.isPhaseShift()) {
                    rootNode.attachChild(m.getModelNode());
                    if (m.getNpcEnum().actAsSwarm() || (mod instanceof DefenseMod && m.getNpcEnum().getFaction().equals(FactionEnum.Chaos))) {
                        getWorldManager().runSafeFX("SwarmSpawn", rootNode, m.getLoc());
                    }
                }
                if (m.isAlive() && !m.getNpcEnum().actAsSwarm() && !m.getNpcEnum().isBoss()) {
                    m.checkAggroFade();
                }
                if (getPlayer() != null && m.getId() != getPlayer().getId()) {
                    // The health bar is scaled on X by the health fraction; for example 25% health
                    // gives a scale of 0.25, 1 and 1.
                    if (m.getPercentHp() < 1f) {
                        m.getHpBar().setLocalScale(m.getPercentHp(), 1f, 1f);
                    } else {
                        m.getHpBar().setLocalScale(1f, 1f, 1f);
                    }
                }
            } else {
                // An unspawned character is detached and dropped as a target even if it stays in
                // the game, so it reappears when updateTask spawns it again.
                rootNode.detachChild(m.getModelNode());
                if (getPlayer().getTarget() != null && m.equals(getPlayer().getTarget())) {
                    getPlayer().setTarget(null);
                }
                // Removal order: HUD entry for humans, the event manager's object list, the team
                // manager, observers and listeners, then reset.
                if (m.isOutOfGame()) {
                    if (m.isHuman()) {
                        getNiftyManager().hudScreenController.removePlayerFromHud(m);
                    }
                    eventManager.removeObject(m.getId());
                    teamManager.remove(m);
                    m.getObserver().deleteObservers();
                    m.getListenerLink().removeAllListener();
                    m.reset();
                    m = null;
                }
            }
        }
    }

    @Override
    public void restart() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final void initialise() {
        builder = new DungeonBuilder();
        executor = new ScheduledThreadPoolExecutor(NB_THREAD);
        mod.initialise();
        scManager = new ScriptManager();
        collisionHelper = new GhostCollisionHelper(app);
        asm = new AdvancedSkillManager(app);
        Storage.getBulletAppState().getPhysicsSpace().addCollisionGroupListener(asm, PhysicsCollisionObject.COLLISION_GROUP_04);

        // Sends the current player state to the server on each scheduled run.
        syncTask = new Runnable() {
            @Override
            public void run() {
                sendRequest(new NSyncPlayerRequest(getPlayer()));
            }
        };
        // Runs once per second off the render thread: it works out the player's tier, culls
        // emitters and map lights by distance through render-thread callables, and sets spawn
        // flags, which the next updateRootNode turns into scene changes.
        updateTask = new Runnable() {
            // -1 in lastY and yPos means no tier has been computed yet; TOWN_TAG marks the town
            // ambient.
            int xPos, zPos, lastY = -1, yPos = -1;
            int TOWN_TAG = -100;

            @Override
            public void run() {
                try {
                    if (getPlayer() == null) {
                        tl("ignored loop, player is null", Level.WARNING);
                        return;
                    }

                    // Nothing is culled until loadAmbiance has finished setting an ambient,
                    // because the branch below depends on it.
                    if (currentAmbient == null) {
                        return;
                    }

                    if (currentAmbient.isDungeonAmbient()) {
                        lastY = yPos;
                        // lastY is advanced only here, so in town it keeps the last dungeon tier.
                        // The tier is the absolute height from the town offset divided by the tier
                        // height and truncated; for example an offset sum of -250 with a tier
                        // height of 100 gives tier 2.
                        yPos = (int) (Math.abs(ZoffSetFromTown + getPlayer().getLoc().y) / mod.getTdHeight());

                    } else { // means we are in town instance
                        yPos = TOWN_TAG;
                    }

                    // In town the larger town ranges apply, any emitters left from the last
                    // dungeon tier are removed, and the emitters stored under key 0 are added or
                    // removed by distance.
                    if (yPos == TOWN_TAG) {
                        PARTICLE_RANGE = TOWN_PARTICLE_RANGE;
                        LIGHT_RANGE = TOWN_LIGHT_RANGE;

                        if (lastY != -1 && lastY != TOWN_TAG) {
                            // These render-thread callables read lastY and yPos when they run, not
                            // when they are queued.
                            app.enqueue(new Callable() {

                                @Override
                                public Object call() throws Exception {
                                    for (EmitterHandler h : getWorldManager().getEmitterMasterList().get(lastY).values()) {
                                        h.remove();
                                    }
                                    return null;
                                }
                            });
                        }
                        app.enqueue(new Callable() {
                            @Override
                            public Object call() throws Exception {
                                for (EmitterHandler h : getWorldManager().getEmitterMasterList().get(0).values()) {
                                    if (h.getWorldTranslation().distance(getPlayer().getLoc()) < PARTICLE_RANGE) {
                                        h.add();
                                    } else {
                                        h.remove();
                                    }
                                }
                                return null;
                            }
                        });
                    } else {
                        // On a tier change the old tier's emitters are removed in this run and the
                        // new tier is filled on the next run, once lastY equals yPos. Example:
                        // moving from tier 1 to tier 2 first clears tier 1, and one second later
                        // tier 2 emitters within 60 units are added.
                        if (lastY != yPos && lastY != -1 && lastY != TOWN_TAG) {
                            app.enqueue(new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    for (EmitterHandler h : getWorldManager().getEmitterMasterList().get(lastY).values()) {
                                        h.remove();
                                    }
                                    return null;
                                }
                            });
                        } else {
                            PARTICLE_RANGE = DUNGEON_PARTICLE_RANGE;
                            LIGHT_RANGE = DUNGEON_LIGHT_RANGE;
                            app.enqueue(new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    for (EmitterHandler h : getWorldManager().getEmitterMasterList().get(yPos).values()) {
                                        if (h.getWorldTranslation().distance(getPlayer().getLoc()) < PARTICLE_RANGE) {
                                            h.add();
                                        } else {
                                            h.remove();
                                        }
                                    }
                                    return null;
                                }
                            });
                        }
                    }
                    // For every map, a point light is added to the map model when it comes within
                    // LIGHT_RANGE and removed when it leaves. Presence is checked by
                    // case-insensitive name, so light names need to be unique within a map.
                    app.enqueue(new Callable() {
                        @Override
                        public Object call() throws Exception {
                            for (GameMap m : gameMapList.values()) {
                                for (PointLight l : m.getLightList()) {
                                    boolean found = false;
                                    for (Light ll : m.getModel().getLocalLightList()) {
                                        if (l.getName().equalsIgnoreCase(ll.getName())) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (getPlayer().getRange(l.getPosition()) <= LIGHT_RANGE) {
                                        if (!found) {
                                            m.getModel().addLight(l);
                                        }
                                    } else {
                                        if (found) {
                                            m.getModel().removeLight(l);
                                        }
                                    }
                                }
                            }
                            return null;
                        }
                    });

                    // Out-of-game characters are unspawned. Others are spawned within the player's
                    // view range and unspawned beyond it, and dead NPCs without a Spawn effect
                    // receive one.
                    if (!eventManager.getObjectList().isEmpty()) {
                        for (int i = 0; i < eventManager.getNbObject(); i++) {
                            final GameCharacter m = getGameCharacterByIndex(i); // for pooled concurrent hashmap
                            if (m.isOutOfGame()) {
                                if (m.isSpawn()) {
                                    m.setSpawn(false);
                                }
                            } else {
                                if (!m.isAlive() && !m.isHuman() && !m.hasEffect("Spawn")) {
                                    m.addEffect(new SpawnEffect(m, false));
                                }
                                if (getPlayer() != null) {
                                    if (getPlayer().getRange(m) <= getPlayer().getVIEW_RANGE()) {
                                        if (!m.isSpawn()) {
                                            m.setSpawn(true);
                                        }
                                    } else if (m.isSpawn()) {
                                        m.setSpawn(false);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // The catch keeps the scheduled task alive, since a scheduled executor stops
                    // repeating a task whose run throws.
                    Tools_2.exceptionToLogger(e);
                }
            }
        };
    }

    /**
     * team holds character ids as bytes, with -1 for an empty slot. Nothing happens unless the
     * local player is one of them; then the player's PvP group id is set and the HUD mini-group is
     * reconciled on the render thread.
     */
    public void updatePlayerGroupSlot(final byte[] team, final int pvpGroupId) {
        boolean isPlayerGroup = false;
        for (byte b : team) {
            if (b == getPlayer().getId()) {
                isPlayerGroup = true;
            }
        }
        if (isPlayerGroup) {
            getPlayer().getFaction().setPvP_GroupId(pvpGroupId);
            app.enqueue(new Callable() {

                @Override
                public Object call() throws Exception {
                //remove old members
                    boolean flag = false;
                    // First pass: each occupied HUD slot whose character id is not in team is
                    // emptied, and that character's PvP group id is reset to -1.
                    for (NiftyMiniGroupSlot g : getNiftyManager().hudScreenController.getMiniGroup().values()) {
                        if (!g.isFree()) {
                            flag = false;
                            for (byte b : team) {
                                if (b != -1) {
                                    if (b == g.getCharacterId()) {
                                        flag = true;
                                        break;
                                    }
                                }
                            }
                            if (!flag) {
                                GameCharacter p = getGameCharacter(g.getCharacterId());
                                if (p != null) {
                                    getNiftyManager().hudScreenController.removePlayerFromMiniGroupSlot(g, p);
                                    flag = false;
                                    p.getFaction().setPvP_GroupId(-1);
                                }
                            }
                        }
                    }

                //add members
                    for (byte b : team) {
                        if (b != -1) {
                            final int id = (int) b;
                            GameCharacter p = getGameCharacter(id);
                            if (p != null) {
                                if (id != getPlayer().getId()) {
                                    if (!getNiftyManager().hudScreenController.isAlreadyAddToMiniGroup(id)) {
                                        getNiftyManager().hudScreenController.bindPlayerToMiniGroup(p);
                                    }
                                }
                                p.getFaction().setPvP_GroupId(pvpGroupId);
                            }
                        }
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Clearing handledByServer first lets bindings work again. savePlayer must run before stop,
     * because stop resets resources and sets currentAmbient to null, both of which the save reads.
     */
    public void logOut() {
        setHandledByServer(false);
        savePlayer();
        stop();
        try {
            getNetWorkManager().sendRequest(new QuitRequest());
            Storage.getSoundsManager().stopAllMusic();
            Storage.getSoundsManager().getLoaderTheme().setEnabled(true);
            Storage.getSoundsManager().playChaosTheme();
            getNiftyManager().hudScreenController.gotoScreen("CharacterScreen");
        } catch (Exception ex) {
            Logger.getLogger(HudScreenController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Builds a SavablePlayer, stores it in the account under the player's name, replacing any
     * earlier entry, adds the chest and quest state, and writes the account through DataManager.
     */
    public void savePlayer() {
        if (getPlayer() != null) {
            Vector3f playerLoc;
            SavablePlayer p = new SavablePlayer(getPlayer());
            p.setGameSerial(GAME_SERIAL);
            // A living player is saved where they stand in the current ambient; a dead one is
            // saved in the mod's town ambient at the town start location with full health and
            // energy.
            if (getPlayer().isAlive()) {
                p.setLastAmbient(currentAmbient.name());
                playerLoc = getPlayer().getLoc();
            } else {
                p.setLastAmbient(mod.getModTownAmbient().name());
                p.setValue(ObjectStateEnum.HP.name(), getPlayer().getMaxHp());
                p.setValue(ObjectStateEnum.MP.name(), getPlayer().getMaxMp());
                playerLoc = getInstance("TOWN").getStartLoc();
            }
            // Coordinates are truncated to shorts, so 123.7 is stored as 123 and -0.5 as 0.
            short[] loc = {(short) playerLoc.x, (short) playerLoc.y, (short) playerLoc.z};
            p.setLastLoc(loc);
            NiftyModule.savableAccount.getPlayers().put(p.getName(), p);
            NiftyModule.savableAccount.setChest(GAME_HARDCORE, NiftyModule.chestManager.getSavableInventory());
            if (getQuestManager() != null) {
                NiftyModule.savableAccount.setQuests(getQuestManager().getSavableQuestManager());
            }
            DataManager.saveAccount(NiftyModule.savableAccount);

            tl("Your account as been saved.", Level.INFO, LOG_COLOR.SYSTEM_COLOR.getColor());
        } else {
            tl("savePlayer() : Player is null", Level.SEVERE);
        }
    }

    public void saveSkillManager() {
        // Copies the skill book save into NiftyModule.savablePlayer and sends it to the server in
        // a LanneTiaUpdateRequest.
        NiftyModule.savablePlayer.setSavableLanneTia(getPlayer().getSkillManager().getSavableLanneTia());
        LanneTiaUpdateRequest r = new LanneTiaUpdateRequest(NiftyModule.savablePlayer);
        sendRequest(r);
        Storage.getNiftyManager().updateSkillTooltip();// TODO : should update only if needed
        tl("Skill book succesfully saved !", Level.INFO, LOG_COLOR.IMPORTANT_COLOR.getColor());
    }

    public void updateAutoAttackCD() {
        // Celerity is used as a delay in milliseconds; for example 1500 puts the next auto-attack
        // 1.5 s from now.
        setAutoAttackCycleTime(getPlayer().getCelerity());
    }

    public void setAutoAttackCycleTime(long value) {
        getPlayer().setAutoAttackCD(System.currentTimeMillis() + value);
    }

    public void releasePlayer(boolean toTown) {
        mod.releasePlayer(toTown);
    }

    public void teleportToBind() {
        // The player lands 2 units above the bind point, and the fall trackers restart at that
        // height so the short drop does no damage; the ambient is picked from the tier of the bind
        // height.
        getPlayer().setLoc(getPlayer().getBindLoc().add(0f, 2f, 0f));
        timeFlying = 0f;
        fallStartY = getPlayer().getLoc().y;
        loadAmbiance(AmbientEnum.getAmbient(getInstanceTierFromY(getPlayer().getBindLoc().y)), true);
    }

    public void teleportToTown() {
        // The destination is the world position of the town scene's "releaseLoc" node, and the
        // fall trackers restart there.
        getPlayer().setLoc(getTownInstance().getSceneNode().getChild("releaseLoc").getWorldTranslation());
        timeFlying = 0f;
        fallStartY = getPlayer().getLoc().y;
        loadAmbiance(mod.getModTownAmbient(), true);
    }

    /**
     * Tiers 0 and 1 are open to all. Above that, a level at or above the tier maximum is refused;
     * a level at or above the minimum is accepted; below the minimum, entry needs at least the
     * minimum skill-book level. Example: with a minimum level of 10 and a book minimum of 5, a
     * level-7 player with book level 4 is refused.
     */
    public boolean isPlayerElligibleForEntrance(int tier) {
        if (tier == 0) {
            return true;
        }
        if (tier == 1) {
            return true;
        }
        if (getPlayer().getLvl() >= getMaxLvl(tier, GAME_DIFFICULTY)) {
            tl("You are too powerfull to enter here.", Level.INFO, LOG_COLOR.ERROR_COLOR.getColor());
            return false;
        }
        if (getPlayer().getLvl() >= getMinLvl(tier, GAME_DIFFICULTY)) {
            return true;
        }
        float minBookLvl = getMinBookEntranceLvl(tier, GAME_DIFFICULTY);
        if (getPlayer().getSkillManager().getBookLvl() < minBookLvl) {
            tl("You need more power to enter here. (Minimum Lannetia lvl " + (int) minBookLvl + ")", Level.INFO, LOG_COLOR.ERROR_COLOR.getColor());
            return false;
        }

        return true;
    }

    public void adjustPlayerLvlToInstance(int tier) {
        // A player below the tier's minimum is raised by sending "/pLvl" with the truncated
        // minimum, for example "/pLvl 12", and then the new stats are pushed.
        if (getPlayer().getLvl() < getMinLvl(tier, GAME_DIFFICULTY)) {
            sendRequest(new MessageRequest("/pLvl " + (int) getMinLvl(tier, GAME_DIFFICULTY)));
            notifyServerForPlayerDataChanged();
        }
    }

    public void teleportToDungeon(Integer keyId) {
        // The fall trackers restart from the position the mod has just moved the player to.
        mod.teleportToDungeon(keyId);
        timeFlying = 0f;
        fallStartY = getPlayer().getLoc().y;
    }

    public void addNewQuest(Quest q) {
        // Quests are matched by name, so accepting the same quest twice does nothing.
        if (!questManager.hasQuest(q.getName())) {
            questManager.acceptQuest(q);
            tl("Quest accepted " + q.getName(), Level.INFO);
        }
    }

    /**
     * Completes a quest at most once and only when its objectives are done. Removable quest items
     * are taken first; if there is loot and the inventory is full, the method returns before
     * granting rewards or marking completion.
     */
    public void completeQuest(Quest q) {
        if (q.isCompleted()) {
            return;
        }
        if (!q.isDone()) {
            return;
        }

        for (AbstractItem qi : q.getQuestItemList()) {
            QuestItem qitem = (QuestItem) qi;
            if (qitem.getQuestItemEnum().isRemovedByQuest()) {
                getPlayer().getItemManager().remove(qi);
            }
        }
        if (q.getLoot() != null) {
            if (getPlayer().getItemManager().isFull()) {
                tl("Inventory is full !", Level.INFO, LOG_COLOR.IMPORTANT_COLOR.getColor());
                return;
            }
            getPlayer().getItemManager().add(q.getLoot());
            tl("You recieved " + q.getLoot().getName() + " !", Level.INFO, LOG_COLOR.SYSTEM_COLOR.getColor());
        }
        // Quests flagged for victory points add the reward to the VP resource; any other positive
        // reward is added as gold to the shared chest.
        if (q.getNumReward() > 0) {
            if (QuestEnum.valueOf(q.getQuestEnumName()).isVictoryPoint()) {
                getGameManager().getPlayer().getRessource().addRessource(GeneralRessourceEnum.VP, q.getNumReward());
                tl("You earned " + q.getNumReward() + " Victory Point(s).", Level.INFO, LOG_COLOR.PRIVATE_COLOR.getColor());
            } else {
                NiftyModule.chestManager.addGold(q.getNumReward());
                tl("You recieved " + q.getNumReward() + " gold(s) !", Level.INFO, LOG_COLOR.SYSTEM_COLOR.getColor());
            }
        }
        tl("The quest [" + q.getName() + "] is completed !", Level.INFO, LOG_COLOR.SYSTEM_COLOR.getColor());
        q.setCompleted(true);
    }

    @Override
    public void stop() {
        try {
            GeneralRessourceEnum.clear();
            getPlayer().getRessource().reset();
            NiftyModule.tradeManager.deleteObservers();
            getPlayer().getItemManager().deleteObservers();
            NiftyModule.chestManager.deleteObservers();
            NiftyModule.chestManager.getItemList().clear();
            NiftyModule.inventory.resetAllNiftyBackedItem();
            scManager.cancel();
            super.stop();
            rootNode.removeLight(sl);
            rootNode.removeLight(al);
            currentAmbient = null;

            if (targetList != null) {
                targetList.clear();
                targetList = null;
            }

            removeFilterFromProcessor();
        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);
        }
    }

    @Override
    public void loadEntity() {
        tl("loadEntity() : load requests", Level.FINE);
        // Queued creation requests are applied before the player spawns, so characters the server
        // already announced exist when the player appears.
        loadEntityFromRequestRac();// should be done in loadLevel for Server
        tl("loadEntity() : Spawning getPlayer()", Level.FINE);
        getPlayer().spawn(rootNode);
        tl("loadEntity() : Done.", Level.FINE);
    }

    /**
     * Only the number of requests present at the start is processed, so a request re-queued during
     * this pass, such as a weapon update for a character that does not exist yet, waits for the
     * next call instead of looping forever. State updates for unknown ids are dropped.
     */
    public void loadEntityFromRequestRac() {
        int pending = requestRac.size();
        while (pending-- > 0 && !requestRac.isEmpty()) {
            final Request r = requestRac.pop();
            if (r instanceof StateUpdateRequest) {
                StateUpdateRequest rr = (StateUpdateRequest) r;
                GameCharacter p = getGameCharacter(rr.getId());
                if (p != null) {
                    rr.applyData(p, true);
                }
            } else {
                addEntityFromRequest(r);
            }
        }
    }

    /**
     * Refreshes the stats panel, sends the player's stats, bonuses and both weapon names to the
     * server, then clears the changed flag so the next frame does not resend them.
     */
    public void notifyServerForPlayerDataChanged() {
        NiftyModule.inventory.updateStatsPanel();
        //send update requests, using netWorkManager to send it on the right channel
        sendRequest(new CharacterDataUpdateRequest(getPlayer().getId(), getPlayer().getItemManager().getStatsAndBonuses(getPlayer().getLvl()), getPlayer().getWeaponName_L(), getPlayer().getWeaponName_R(), null));
        getPlayer().setDataChanged(false);
    }

    public void setupKeys(CfgManager manager) {
        // The default exit mapping is removed so Escape only opens the menu through the MENU
        // binding.
        inputManager.deleteMapping(SimpleApplication.INPUT_MAPPING_EXIT);
        inputManager.addMapping("MENU", new Trigger[]{new KeyTrigger(KeyInput.KEY_ESCAPE)});
        inputManager.addListener(this, "MENU");

        for (String s : manager.getUserBinds().keySet()) {
            CfgKeyObject o = manager.getUserBinds().get(s);
            int keyValue = o.getCode();
            // codes 1000-1002 stand for mouse buttons
            if (keyValue == 1000 || keyValue == 1001 || keyValue == 1002) {
                inputManager.addMapping(s, new Trigger[]{new MouseButtonTrigger(keyValue - 1000)});
            } else {
                inputManager.addMapping(s, new Trigger[]{new KeyTrigger(keyValue)});
            }
            inputManager.addListener(this, s);
        }
        CfgKeyObject chatButton = manager.getUserBinds().get("CHAT");
        // CHAT is registered on a separate action manager, so it still reaches this callable while
        // chatMode makes onAction ignore the keyboard. With the field focused it sends the text,
        // clears and disables the field; otherwise it enables and focuses it, and chatMode copies
        // the enabled state.
        Storage.onActionManager.registerAction("CHAT", new KeyTrigger(chatButton.getCode()), new Callable() {
            @Override
            public Object call() throws Exception {
                if (adminMode) {
                    return null;
                }
                TextField t = NiftyManager.nMod.getNifty().getCurrentScreen().findNiftyControl("ChatBox_TextField", TextField.class);
                if (t.hasFocus()) {
                    preParse(t.getRealText());
                    t.setText("");
                    Storage.getNiftyManager().hudScreenController.getScreen().getFocusHandler().resetFocusElements();
                    t.disable();
                } else {
                    t.enable();
                    t.setFocus();
                }
                chatMode = t.isEnabled();
                return null;
            }
        });
    }

    /**
     * Empty text is ignored. Text starting with "/" is a console command whose first token is
     * lowercased for the restriction check, so "/Help me" is checked as "/help"; restricted
     * commands are answered as unknown, and the rest go to the console with the player's id. Any
     * other text is sent as "/say" plus the text.
     */
    public void preParse(String text) {
        if (text.equalsIgnoreCase("")) {
            return;
        }

        if (text.startsWith("/")) {
            String[] tempTokens = text.split(" ");
            String command = tempTokens[0].toLowerCase();
            if (getNetWorkManager().getConsole().checkRestricted(command)) {
                tl("Unknown command " + command, Level.INFO, LOG_COLOR.ERROR_COLOR.getColor());
                return;
            }
            getNetWorkManager().getConsole().parse(text, getPlayer().getId());
        } else {
            sendRequest(new MessageRequest("/say " + text));
        }
    }

    @Override
    public void onAction(String binding, boolean value, float tpf) {
        // Since CHAT is never equal to MENU, this condition is true for every binding except MENU,
        // so only MENU passes while handledByServer is set.
        if (handledByServer && (!binding.equals("MENU") || binding.equals("CHAT"))) {
            return;
        }
        // While chatting, only bindings mapped to mouse buttons get through, so typing does not
        // move the player or cast skills.
        eventFromMouse = eventFromMouse(binding);
        if (!eventFromMouse && chatMode) {
            return;
        }

        if (!isEnabled()) {
            return;
        }

        if (getPlayer() == null) {
            return;
        }

        // FLYMODE is handled before the mod's own bindings, and once adminMode is on every binding
        // after the mod hook is skipped.
        if (binding.equals("FLYMODE") && value) {
            toggleCamForAdmin();
        }

        mod.manageModCustomBinding(binding, value);

        if (adminMode) {
            return;
        }

        // The four movement bindings store their held state directly on the player flags.
        if (binding.equals("STRAFE_L")) {
            getPlayer().left = value;
        } else if (binding.equals("STRAFE_R")) {
            getPlayer().right = value;
        } else if (binding.equals("FORWARD")) {
            getPlayer().up = value;
        } else if (binding.equals("BACK")) {
            getPlayer().down = value;
        } else if (binding.equals("AGGRESSIVE") && !value) {
            getPlayer().setAggressive(!getPlayer().isAggressive());
            tl("Aggressive Mode is " + getPlayer().isAggressive(), Level.INFO, LOG_COLOR.DEFAULT_COLOR.getColor());
        } else if (binding.equals("STICK")) {
        } else if (binding.equals("AUTO_RUN")) {
            if (!value) {
                getPlayer().autoRun = !getPlayer().autoRun;
            }
        } else if (binding.equals("NEAR_TARGET") && value) {
            getClosestTarget(false, false);
        } else if (binding.equals("NEAR_REALMTARGET") && value) {
            getClosestTarget(false, true);
        } else if (binding.equals("TRADE") && value) {
            getNiftyManager().hudScreenController.trade();
        } else if (binding.equals("LANNETIA") && value) {
            getNiftyManager().hudScreenController.lanneTia();
        } else if (binding.equals("INVENTORY") && value) {
            getNiftyManager().hudScreenController.inventory();
        } else if (binding.equals("SCORE") && value) {
            getNiftyManager().hudScreenController.scoreTab();
        } else if (binding.equals("SELECT")) {
            getPlayer().panView = value;
            if (value) {
                camDir.set(app.getCamera().getDirection());
            } else {
                float diff = camDir.distance(app.getCamera().getDirection());
                if (!getPlayer().rotate) {
                    if (!NiftyManager.nMod.getNifty().getCurrentScreen().isMouseOverElement() && diff < 0.05f) {
                        //grab Target
                        if (collisionHelper.isColSphereShown()) {
                            if (collisionHelper.getSphereLoc().distance(getPlayer().getLoc()) > collisionHelper.getSkillRange()) {
                                tl("onAction() : Out of range !");
                                return;
                            } else if (isForGuardPositionning) {
                                getNetWorkManager().getConsole().parse("/mStay", Storage.getPlayer().getId());
                                return;
                            }
                            collisionHelper.hideColSphere();
                            sendActionRequest((byte) collisionHelper.getSkillTemplateTabIndex(), collisionHelper.getSphereLoc(), null, -1);
                        } else {
                            selectTarget();
                        }
                    }
                }
            }
        } else if (binding.equals("INTERACT")) {
            getPlayer().rotate = value;
            if (value) {
                camDir.set(app.getCamera().getDirection());
            } else {
                float diff = camDir.distance(app.getCamera().getDirection());
                if (diff < 0.05f && !getPlayer().panView) {
                    if (collisionHelper.isColSphereShown()) {
                        isForGuardPositionning = false;
                        collisionHelper.hideColSphere();
                    } else {
                        selectTarget();
                        if (getPlayer().getTarget() != null) {

                            if (mod.isEnnemy(getPlayer(), getPlayer().getTarget())) {
                                getPlayer().setAggressive(true);
                                //if target is an ennemy of the player then the aggressive mode is on
                            } else {
                                try {
                                    getPlayer().interact(); // Interact with target
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // With no character under the cursor, the last numeric mesh id is
                            // tried as a world object. Shared objects must be within interact
                            // range and send /interact only until marked interacted; books are
                            // also opened locally, and non-shared objects are interacted with
                            // directly.
                            AbstractGameWorldObject gwo = getGameWorldObject(lastSelectedMeshId);
                            if (gwo != null) {
                                if (gwo.isShared()) {
                                    if (gwo.getLoc().distance(getPlayer().getLoc()) > getPlayer().getINTERACT_RANGE()) {
                                        tl("interact() : " + gwo.getName() + " is too far away !", Level.FINEST);
                                    } else {
                                        if (!gwo.isInteracted()) {
                                            gwo.setInteracted(true);
                                            sendRequest(new MessageRequest("/interact " + gwo.getId()));
                                        }

                                        //GameBook can be interacted when touches ray & server is ready & interact
                                        if (gwo instanceof GameBook) {
                                            getPlayer().interact(gwo);
                                        }
                                    }
                                } else {
                                    getPlayer().interact(gwo); // Interact with GWO
                                }
                            }
                        }
                    }
                }
            }
        } else if (binding.equals("JUMP")) {
            // A jump is sent to the server only when the animation control actually starts one, so
            // presses while jumping or while controlled by something else send nothing.
            if (value) {
                if (getPlayer().isMoveFree() && !getPlayer().isAutoControl()) {
                    if (getPlayer().getCustomAnimControl().jump()) {
                        StateUpdateRequest s = new StateUpdateRequest(getPlayer());
                        s.setJump(true);
                        sendRequest(s);
                    }
                }
            }
        } else if (binding.equals("INTERACT_WITH") && value) {
            getPlayer().interact();// Interact with Object
        } else if (binding.equals("PRIMARY_SKILL") && value) {
            // The primary skill is resolved by name to the player's own skill instance before
            // casting.
            skillAction(getPlayer().getSkillByName(getPlayer().getTemplate().getPrimarySkill().getName()));
        } else if (binding.equals("SKILL_1") && value) {
            skillAction(getPlayer().getSkillManager().getSkill(1));
        } else if (binding.equals("SKILL_2") && value) {
            skillAction(getPlayer().getSkillManager().getSkill(2));
        } else if (binding.equals("SKILL_3") && value) {
            skillAction(getPlayer().getSkillManager().getSkill(3));
        } else if (binding.equals("SKILL_4") && value) {
            skillAction(getPlayer().getSkillManager().getSkill(4));
        } else if (binding.equals("SKILL_5") && value) {
            skillAction(getPlayer().getSkillManager().getSkill(5));
        } else if (binding.equals("SKILL_6") && value) {
            skillAction(getPlayer().getSkillManager().getSkill(6));
        } else if (binding.equals("MARK") && value) {
            skillAction(getPlayer().getTemplate().getMarkSkill());
        } else if (binding.equals("POTION_HEAL") && value) {
            consommableAction(getPlayer().getItemManager().getNextPotion(0));
        } else if (binding.equals("POTION_ENERGY") && value) {
            consommableAction(getPlayer().getItemManager().getNextPotion(1));
        } else if (binding.equals("MENU") && value) {
            getNiftyManager().hudScreenController.settings();
        }
    }

    /**
     * Looks up the binding's key name in the user binds; a name containing "BUTTON" counts as
     * mouse. Any lookup failure, such as a binding missing from the user binds, counts as
     * keyboard.
     */
    public boolean eventFromMouse(String binding) {
        String bindKey;
        try {
            bindKey = app.getStateManager().getState(CfgManager.class).getUserBinds().get(binding).getKey();
        } catch (Exception e) {
            return false;
        }
        return bindKey.contains("BUTTON");
    }

    /**
     * The death check comes before the null check, so a dead player is told they cannot use items
     * even when no item was found.
     */
    public void consommableAction(ConsommableItem c) {
        if (!getPlayer().isAlive()) {
            tl("You cannot use item while dead !", Level.INFO, LOG_COLOR.ERROR_COLOR.getColor());
            return;
        }

        if (c == null) {
            return;
        }

        // Potions go straight to the Fire phase with the player as sole target, row {id, 0, -1,
        // 0}. An Elixir potion is refused while an ELIXIR task is active.
        if (c instanceof Potion) {
            if (c.getSkillEnum().getSource().contains("Elixir")) {
                if (getPlayer().getTask(EffectDefinitionEnum.ELIXIR) != null) {
                    tl("You are already affected by Elixir !", Level.INFO, LOG_COLOR.ERROR_COLOR.getColor());
                    return;
                }
            }

            ActionRequest r = new ActionRequest();
            r.setWith(getPlayer(), c.getSkillEnum(), new int[][]{{getPlayer().getId(), 0, -1, 0}}, getPlayer().getLoc());
            r.setRequestFightStatus(ActionRequest.FightStatus.Fire);
            r.setActionAnimId(0);
            r.setActionFromSkillEnum(true);
            r.setCustomPower((int) c.getCustomPower());
            sendRequest(r);
            getSoundsManager().playSoundFromList("Potion");
            c.removeCharge();
            Storage.getNiftyManager().hudScreenController.updatePotionCount();
        } else if (c instanceof Medal) {

            // An XP gain coefficient other than 1 is taken to mean a medal is active. The medal's
            // custom power travels in the third column of the target row as well as in
            // setCustomPower.
            if (getPlayer().getSkillManager().getXpGainCoef() != 1) {
                tl("You are already affected by a Medal !", Level.INFO, LOG_COLOR.ERROR_COLOR.getColor());
                return;
            }

            ActionRequest r = new ActionRequest();
            r.setWith(getPlayer(), c.getSkillEnum(), new int[][]{{getPlayer().getId(), 0, (int) c.getCustomPower(), 0}}, getPlayer().getLoc());
            r.setRequestFightStatus(ActionRequest.FightStatus.Fire);
            r.setActionAnimId(0);
            r.setActionFromSkillEnum(true);
            r.setCustomPower((int) c.getCustomPower());
            sendRequest(r);
            getSoundsManager().playSoundFromList("RuneSoul");
            c.removeCharge();
        }

        // Example: a potion with one charge is used, removeCharge leaves 0, and the item is
        // removed from the inventory.
        if (c.getCharge() == 0) {
            getPlayer().getItemManager().remove(c);
        }
    }

    /**
     * Casts one skill through a chain of gates: alive, action-free and unmuted, toggle off, single
     * mark, energy, global cooldown and own cooldown. Then the request is shaped by the skill's
     * targeting type.
     */
    public void skillAction(AbstractSkill skillAction) {
        if (!getPlayer().isAlive()) {
            tl("You cannot do anything !", Level.INFO, LOG_COLOR.ERROR_COLOR.getColor());
            return;
        }
        // && binds tighter than ||, so Barrier, AegisOfThorns, WarriorFury, Evanescence and
        // Prescience skip the action-free and mute checks entirely.
        if (getPlayer().isActionFree() && !getPlayer().isMuted() || skillAction.getSkillEnum().equals(SkillEnum.Barrier) || skillAction.getSkillEnum().equals(SkillEnum.AegisOfThorns)
                || skillAction.getSkillEnum().equals(SkillEnum.WarriorFury) || skillAction.getSkillEnum().equals(SkillEnum.Evanescence)
                || skillAction.getSkillEnum().equals(SkillEnum.Prescience)) {// TODO Barrier, AegisOfThorns, WarriorFury & Evanescence until disabled by lockKey effect

            if (skillAction.getSkillEnum().isToggleBuff() && getPlayer().hasEffect(skillAction.getEffect().getEffectDefinition())) {

                CustomTimerTask task = getPlayer().getTask(skillAction.getEffect().getName());
                // A toggle cannot be switched off in its first second. Example: a 10000 ms toggle
                // with 9.4 s left gives 9400 > 9000 and is ignored; at 8.5 s left, 8500 is below
                // 9000, so the effect fades, its task is cancelled and removed, and the server is
                // told.
                if ((task.getTimeLeft() * 1000f) > task.getDuration() - 1000) {// toggle cannot be turned off during its first second
                    return;
                }

                AbstractEffect effect = task.getEffect();
                if (effect != null) {
                    effect.fade(false);
                    task.cancel();
                    getPlayer().getEffectList().remove(task);
                    sendRequest(new MessageRequest(getPlayer().getId(), "/toggleSkill " + skillAction.getName()));
                    return;
                }

            }
            if (skillAction.getEffect() instanceof MarkEffect) {
                if (getPlayer().getTemplate().isMarkActivated()) {
                    tl("You cannot mark more than one target at a time !", Level.INFO);
                    return;
                }
            }

            // Non-realm skills make the player aggressive; when that turns aggressive mode on now,
            // the auto-attack cooldown restarts so the swing waits a full cycle after the skill.
            // This happens before the energy check.
            if (!skillAction.isRealmOnly()) {
                if (!getPlayer().isAggressive()) {
                    updateAutoAttackCD();
                }
                getPlayer().setAggressive(true);
            }
            //check if player has enough energy points for this skill
            if (getPlayer().getMp() < skillAction.getValueFromManager(SkillStateEnum.Energy)) {
                tl("Not enough Mp !", Level.INFO, LOG_COLOR.ERROR_COLOR.getColor());
                return;
            }
            //prepare the list of target to apply the skill on
            ArrayList<Integer> skillTargetList = new ArrayList<Integer>();
            // While the global cooldown runs, only the close, ranged and defense attacks and mark
            // skills can proceed; other skills return silently.
            if (!getPlayer().isGlobalCoolDownDRunning() || skillAction.getSkillEnum().equals(SkillEnum.CloseAttack) || skillAction.getSkillEnum().equals(SkillEnum.RangedAttack)
                    || skillAction.getSkillEnum().equals(SkillEnum.Defense) || skillAction.getSkillEnum().getEffect() instanceof MarkEffect) {

                // A skill marked on cooldown reports its remaining time; if its cooldown task
                // cannot be found, the flag is cleared so the next press can cast.
                if (skillAction.isCoolDown()) {
                    CustomTimerTask task = getPlayer().getTask(skillAction.getName());
                    if (task != null) {
                        tl(skillAction.getName() + " will be ready in " + task.getTimeLeft() + "s.", Level.INFO);
                    } else {
                        tl(skillAction.getName() + " not found in taskList", Level.WARNING);
                        skillAction.setCoolDown(false);
                    }
                } else if (skillAction.getStt().equals(TargetingTypeEnum.self)) {
                    skillTargetList.add(getPlayer().getId());
                    sendActionRequest(skillAction.getTemplateTabIndex(), skillTargetList, -1);

                } else if (skillAction.getStt().isTargetNeeded()) {
                    if (getPlayer().getTarget() == null) {
                        //player autoAttack, but execute need a closer target
                        getClosestTarget(true, skillAction.isRealmOnly());
                    } else {
                        boolean isEnnemy = mod.isEnnemy(getPlayer(), getPlayer().getTarget());
                        if ((skillAction.isRealmOnly() && isEnnemy) || (!skillAction.isRealmOnly() && !isEnnemy)) {
                            getClosestTarget(true, skillAction.isRealmOnly());
                        } else {
                            skillTargetList.add(getPlayer().getTarget().getId());
                            if (checkVisuBetween(getPlayer(), getPlayer().getTarget())) {
                                skillTargetList = checkTargetListApplyCondition(skillAction, skillTargetList);
                                if (!skillTargetList.isEmpty()) {
                                    int positionalId = getPlayer().getPositionalValue(getPlayer().getTarget());
                                    sendActionRequest(skillAction.getTemplateTabIndex(), skillTargetList, positionalId);
                                }
                            }
                        }
                    }
                } else if (skillAction.getStt().isMovableSphereNeeded()) {
                    collisionHelper.updateSphereRadius(skillAction.getValueFromManager(SkillStateEnum.Radius), skillAction.getValueFromManager(SkillStateEnum.Range));
                    collisionHelper.toggleColSphereGeo();
                    collisionHelper.setSkillTemplateTabIndex(skillAction.getTemplateTabIndex());
                } else if (skillAction.getStt().equals(TargetingTypeEnum.motionArea)) {
                    // If the cursor ray hits nothing, targetLoc is null and the request carries a
                    // location of 0, 0, 0.
                    Vector3f targetLoc = getCursorContactPoint();
                    sendActionRequest(skillAction.getTemplateTabIndex(), targetLoc, skillTargetList, -1);
                } else {
                    sendActionRequest(skillAction.getTemplateTabIndex(), getPlayer().getLoc(), skillTargetList, -1);
                }
            }
            return;
        }
        tl("You cannot do anything !", Level.INFO, LOG_COLOR.ERROR_COLOR.getColor());
    }

    /**
     * Casts a 250-unit ray from the near plane through the cursor into the node holding the
     * player's model. Hits whose parent name is numeric or contains "_FX" are skipped, and the
     * first remaining hit, the nearest since CollisionResults iterates in distance order, is
     * returned; with no such hit the result is null.
     */
    private Vector3f getCursorContactPoint() {
        Vector2f cursorPos = app.getInputManager().getCursorPosition();
        Vector3f nearPoint = app.getCamera().getWorldCoordinates(new Vector2f(cursorPos.x, cursorPos.y), 0f).clone();
        Vector3f rayDirection = app.getCamera().getWorldCoordinates(new Vector2f(cursorPos.x, cursorPos.y), 1f).subtractLocal(nearPoint).normalizeLocal();
        Ray cursorRay = new Ray(nearPoint, rayDirection);
        cursorRay.setLimit(250f);
        CollisionResults hits = new CollisionResults();
        getPlayer().getModel().getParent().collideWith(cursorRay, hits);
        for (CollisionResult col : hits) {
            if (GhostCollisionHelper.isNumber(col.getGeometry().getParent().getName()) || col.getGeometry().getParent().getName().contains("_FX")) {
                continue;
            }
            return col.getContactPoint();
        }
        return null;
    }

    /**
     * Returns a new list holding only the ids whose character passes checkApplyCondition for this
     * skill; the input list is left as it was.
     */
    private ArrayList<Integer> checkTargetListApplyCondition(AbstractSkill skill, ArrayList<Integer> list) {
        ArrayList<Integer> temp = new ArrayList<Integer>();
        for (Integer id : list) {
            if (checkApplyCondition(skill.getName(), getPlayer(), getGameCharacter(id), false)) {
                temp.add(id);
            }
        }
        return temp;
    }

    /**
     * Picks the skill search, which may return the player and reports when nothing is found, or
     * the action search, which excludes the player.
     */
    public void getClosestTarget(final boolean forSkill, final boolean realmOnly) {
        if (forSkill) {
            getClosestTarget(callGetClosestTargetForSkill, realmOnly);
        } else {
            getClosestTarget(callGetClosestTargetForAction, realmOnly);
        }
    }

    /**
     * Rebuilds the candidate list, runs the search on the executor and blocks on get until it
     * ends. The result becomes the target even when null, which clears the target; on an exception
     * the target is left unchanged.
     */
    public void getClosestTarget(Callable<GameCharacter> callable, boolean realmOnly) {
        try {
            targetList = mod.buildTargetList(realmOnly);
            lastTarget = getPlayer().getTarget();
            getPlayer().setTarget(executor.submit(callable).get());
        } catch (Exception ex) {
            LoggerManager.tle(ex);
        }
    }
    /**
     * Keeps spawned, alive, selectable candidates within 60 units and in line of sight, and
     * returns the nearest. Phase-shifted candidates are skipped unless they are the player.
     * Example: candidates at 20 and 35 units give the one at 20.
     */
    public Callable<GameCharacter> callGetClosestTargetForSkill = new Callable<GameCharacter>() {
        @Override
        public GameCharacter call() throws Exception {
            float dist = Float.MAX_VALUE;
            GameCharacter closestTarget = null;
            for (GameCharacter c : targetList.values()) {
                if (c.isSpawn() && c.isAlive() && c.isSelectable()) {
                    if (!c.isPhaseShift() || c.equals(getPlayer())) {
                        float tempDist = getPlayer().getRange(c.getLoc());
                        if (tempDist > 60f) {
                            continue;
                        }
                        if (checkVisuBetween(getPlayer(), c)) {
                            if (tempDist < dist) {
                                dist = tempDist;
                                closestTarget = c;
                            }
                        }
                    }
                }
            }
            if (closestTarget == null) {
                tl("No Target in view !", Level.INFO, LOG_COLOR.ERROR_COLOR.getColor());
            }
            return closestTarget;
        }
    };
    /**
     * Same 60-unit nearest search, but the player and any phase-shifted character are never
     * chosen, and an empty result produces no message.
     */
    public Callable<GameCharacter> callGetClosestTargetForAction = new Callable<GameCharacter>() {
        @Override
        public GameCharacter call() throws Exception {
            float dist = Float.MAX_VALUE;
            GameCharacter closestTarget = null;
            for (GameCharacter c : targetList.values()) {
                if (c.isSpawn() && c.isAlive() && !c.equals(getPlayer()) && !c.isPhaseShift() && c.isSelectable()) {
                    float tempDist = getPlayer().getRange(c.getLoc());
                    if (tempDist > 60f) { // detection range // NOTE for ennemies this value should be lower than the AI engaging range
                        continue;
                    }
                    if (checkVisuBetween(getPlayer(), c)) {
                        if (tempDist < dist) {
                            dist = tempDist;
                            closestTarget = c;
                        }
                    }
                }
            }

            return closestTarget;
        }
    };

    /**
     * Casts a ray from the cursor into the root node and walks the hits nearest first. Effect and
     * emitter geometry is skipped, and the parent node's name is read as a character id.
     */
    public void selectTarget() {
        lastSelectedMeshId = -1;
        GameCharacter target;
        lastTarget = getPlayer().getTarget();
        target = null;
        int targetInstanceId = -1;
        click2d = inputManager.getCursorPosition();
        click3d = app.getCamera().getWorldCoordinates(new Vector2f(click2d.x, click2d.y), 0f).clone();
        clickDir = app.getCamera().getWorldCoordinates(new Vector2f(click2d.x, click2d.y), 1f).subtractLocal(click3d);
        ray.setDirection(clickDir.normalize());
        ray.setOrigin(click3d);
        results = new CollisionResults();
        rootNode.collideWith(ray, results);
        for (int i = 0; i < results.size(); i++) {
            CollisionResult col = results.getCollision(i);
            String geoName = col.getGeometry().getName();
            if (geoName != null) {
                if (geoName.contains("_FX") || geoName.contains("Emitter")) {
                    continue;
                }
            }
            String targetName;
            Node n = col.getGeometry().getParent();
            if (n != null) {
                targetName = n.getName();
            } else {
                targetName = col.getGeometry().getName();
            }

            if (targetName == null) {
                tl("selectTarget() : Geometry has a null name : " + col.getGeometry(), Level.WARNING);
                continue;
            }
            if (targetName.contains("Emitter") || targetName.contains("_FX")) {
                continue;
            }
            try {
                // The player can select themselves. Unknown ids are remembered as world-object
                // meshes and the search goes on; phase-shifted, unselectable or dead NPC hits are
                // ignored; a living NPC or any human ends the search.
                targetInstanceId = Integer.valueOf(targetName);
                if (targetInstanceId == getPlayer().getId()) { // make selectable player himself
                    target = getPlayer();
                    break;

                } else {
                    target = getGameCharacter(targetInstanceId);
                    if (target == null) { // this allow to distinguish GWO from GameMap objects
                        lastSelectedMeshId = targetInstanceId;
                    } else if (target.isPhaseShift()) {
                        target = null;
                    } else if (!target.isSelectable()) {
                        target = null;
                    } else if (target.isHuman() || target.isAlive()) { // Dont allow to select a dead NPC
                        break;
                    } else {
                        target = null;

                    }
                }
            } catch (NumberFormatException e) {
                // The first hit with a non-numeric name ends the search, so a map mesh in front
                // hides anything behind it; the target then stays null.
                break; // non-numeric name: not a selectable entity
            } catch (Exception e) {
                Tools_2.exceptionToLogger(e);
            }

        }
        tl("selectTarget() : targetInstanceId=" + targetInstanceId);
        tl("selectTarget() : target=" + target);
        // A null result clears the player's target.
        getPlayer().setTarget(target);
    }

    /**
     * The model's bound is read before the box is attached, so the box does not enlarge it. Box
     * extents are half-sizes, giving a 2.2 by 6.6 by 2.2 box, or 2 tall for crawlers; it is
     * centred and lowered by 10% of the model's Y extent, for example -0.2 for an extent of 2.
     */
    public static Geometry addSelectBox(String name, Node meshModel, AssetManager assetManager, CullHint ch, boolean isCrawler) {
        BoundingBox b = (BoundingBox) meshModel.getWorldBound();
        //addSelectBox
        Geometry selectBox = new Geometry(name, new Box(1.1f, isCrawler == true ? 1f : 3.3f, 1.1f)); // use instance ID for new Geometry
        Material mat_SelectBox = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md"); //add a simple material
        mat_SelectBox.setColor("Color", ColorRGBA.Green.mult(0.33f));   // set color of material to transparent green
        mat_SelectBox.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha); //activate transparency
        selectBox.setMaterial(mat_SelectBox);
        selectBox.setQueueBucket(RenderQueue.Bucket.Transparent);
        selectBox.setShadowMode(RenderQueue.ShadowMode.Off);
        selectBox.setCullHint(ch);
        meshModel.attachChild(selectBox);
        selectBox.center();
        selectBox.setLocalTranslation(0, 0 - (b.getYExtent() * 0.1f), 0);
        return selectBox;
    }

    public static Geometry addSelectBox(GameCharacter object, AssetManager assetManager, CullHint ch, boolean isCrawler) {
        // Names the box after the character's id.
        return addSelectBox("" + object.getId(), object.getModel(), assetManager, ch, isCrawler);
    }

    public static Geometry addSelectBox(GameCharacter object, AssetManager assetManager) {
        // Default form: hidden by CullHint.Always and sized for a non-crawler.
        return addSelectBox(object, assetManager, CullHint.Always, false);
    }

    public InstanceObject getTownInstance() {
        return getInstance("TOWN");
    }

    public InstanceObject getDungeonInstance() {
        return getInstance("DUNGEON");
    }

    /**
     * Returns null when no instance is registered under that name.
     */
    public InstanceObject getInstance(String instanceName) {
        return instanceList.get(instanceName);
    }

    @Override
    public void loadAmbiance(final AmbientEnum newAmbient, final boolean runAmbient) {
        if (currentAmbient != null) {
            if (currentAmbient.equals(newAmbient)) {
                tl("loadAmbiance() : cannot load twice an Ambient", Level.WARNING);
                return;
            }

            // Teardown runs only when an ambient is loaded, so the first call after stop goes
            // straight to setup.
            getPlayer().getFaction().setFriendlyFire(false);
            getPlayer().getModelNode().detachChild(dust);
            if (useWeather) {
                getPlayer().getModelNode().detachChild(townRain);
                rootNode.detachChild(townStorm);
            }
            fogController.setEnabled(false);
            stormController.setEnabled(false);
            if (PLSF != null) {
                PLSF.setEnabled(false);
                DLSF.setEnabled(false);
            }
            if (PLSR != null) {
                app.getViewPort().removeProcessor(PLSR);
                app.getViewPort().removeProcessor(DLSR);
            }
            app.getRootNode().removeLight(sun);
            app.getRootNode().removeLight(al);
        }
        
        try {
            fog.setEnabled(true);
            fogController.setEnabled(true);
            setUpFog(newAmbient.getFogColor(), newAmbient.getFogDist(), newAmbient.getFogInt());
            app.getCamera().setFrustumFar(newAmbient.getCamFrustrumFar());
            sun.setColor(newAmbient.getSunColor());
            al.setColor(newAmbient.getAmbientColor());
            sl.setColor(newAmbient.getTorchColor());
            if (getPlayer() != null) {
                // currentAmbient changes only inside this queued call and only when a player
                // exists, so two calls made before it runs both compare against the old ambient.
                app.enqueue(new Callable() {

                    @Override
                    public Object call() throws Exception {
                        //specific effect, filter and light for each ambient
                        if (newAmbient.equals(AmbientEnum.ARENA_T1)) {
                            getPlayer().getFaction().setFriendlyFire(true);
                            water1.setEnabled(true);
                            water2.setEnabled(true);
                            app.getRootNode().addLight(sun);
                            app.getRootNode().addLight(al);
                            if (DLSF != null) {
                                DLSF.setEnabled(true);
                            }
                            if (DLSR != null) {
                                app.getViewPort().addProcessor(DLSR);
                            }
                        } else if (newAmbient.equals(mod.getModTownAmbient())) {
                            getPlayer().getFaction().setFriendlyFire(false);
                            stormController.setEnabled(true);                          
                            app.getRootNode().addLight(sun);
                            if (DLSF != null) {
                                DLSF.setEnabled(true);
                            }
                            if (DLSR != null) {
                                app.getViewPort().addProcessor(DLSR);
                            }
                            if (water1 != null) {
                                water1.setEnabled(false);
                                water2.setEnabled(false);
                            }
                        } else {
                            getPlayer().getModelNode().attachChild(dust);
                            if (PLSF != null) {
                                PLSF.setEnabled(true);
                            }
                            if (PLSR != null) {
                                app.getViewPort().addProcessor(PLSR);
                            }
                            if (water1 != null) {
                                water1.setEnabled(false);
                                water2.setEnabled(false);
                            }
                        }
                        if (runAmbient) {
                            getSoundsManager().playEnv(newAmbient.name());
                        }
                        currentAmbient = newAmbient;
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);
        }
    }

    /**
     * Dispatches on the request's class; a request of any other class is ignored.
     */
    public void addEntityFromRequest(Request r) {
        if (r instanceof CreateCharacterRequest) {
            CreateCharacterRequest rr = (CreateCharacterRequest) r;

            // Spaces in the name become underscores to match the NpcEnum constant; valueOf throws
            // for a name with no matching constant. The level is set before binding the NPC to the
            // game.
            Npc npc = new Npc(NpcEnum.valueOf(rr.getName().replaceAll(" ", "_")));
            npc.setLvlAndUpdate(rr.getLvl());

            npc.setId(rr.getId());

            bindToGame(npc, false, true, false, true, rr.getLoc());
            npc.initSkill();
            addSelectBox(npc, app.getAssetManager(), CullHint.Always, npc.getNpcEnum().isCrawler());

            if (rr.isFromMonsterMaker()) {
                getWorldManager().runSafeFX("MobSpawn", rootNode, npc.getLoc());
            }
            // An aura id is a SkillEnum ordinal whose description is shown as the guild text; -1
            // clears it.
            if (rr.getAuraId() != -1) {
                npc.getTxt_Guild().setText(SkillEnum.values()[rr.getAuraId()].getDesc());
            } else {
                npc.getTxt_Guild().setText("");
            }
            // Additional info holds two space-separated ordinals, a QuestEnum then a
            // QuestItemEnum; for example "3 7" uses quest 3 and item 7, and the NPC takes the
            // event of whichever quest objective targets that item.
            if (rr.getAdditionalInfo() != null) {
                QuestEnum q = QuestEnum.values()[Integer.parseInt(rr.getAdditionalInfo().split(" ")[0])];
                npc.setAdditionalInfo(rr.getAdditionalInfo());
                npc.setQuestItemEnum(QuestItemEnum.values()[Integer.parseInt(rr.getAdditionalInfo().split(" ")[1])]);
                for (QuestObjective e : q.getEvents().values()) {
                    if (e.getObj().equals(npc.getQuestItemEnum())) {
                        npc.setQuestEventEnum(e.getEvent());
                    }
                }
            }
        } else if (r instanceof CreatePlayerCharacterRequest) {
            CreatePlayerCharacterRequest rr = (CreatePlayerCharacterRequest) r;

            // A player id that already exists is ignored. A new player is bound, given skills and
            // a hidden select box, joins the HUD group in auto-team mods, and marks the local
            // player's data as changed so its stats are sent again.
            if (getGameCharacter(rr.getId()) == null) {
                tl("addCharFromRequest() : adding player from request " + rr.getName());
                Npc npc = new Npc(rr);
                bindToGame(npc, false, true, false, true, rr.getLoc());
                npc.initSkill();
                addSelectBox(npc, app.getAssetManager());
                if (mod.isAutoTeam()) {
                    getNiftyManager().hudScreenController.bindPlayerToMiniGroup(npc);
                }
                getPlayer().setDataChanged(true); //force getPlayer to send data to server in order to display his own stat correctly on HUD
            } else {
                tl("addCharFromRequest() : double assignement ignored for player " + rr.getName(), Level.WARNING);
            }
        } else if (r instanceof CreateGWObjectRequest) {
            createGWObjectFromRequest((CreateGWObjectRequest) r);
        } else if (r instanceof CharacterDataUpdateRequest) {
            updateCharacterWeaponFromRequest((CharacterDataUpdateRequest) r);
        } else if (r instanceof BuffUpdateRequest) {
            updateCharacterBuffList((BuffUpdateRequest) r);
        } else if (r instanceof CreatePowerUpRequest) {
            createPowerUpFromRequest((CreatePowerUpRequest) r);
        }
    }

    public void updateCharacterBuffList(BuffUpdateRequest r) {
        // Unknown ids are ignored; otherwise the buff data is applied and the character is marked
        // as changed.
        GameCharacter p = getGameManager().getGameCharacter(r.getId());

        if (p != null) {
            tl("updateCharacterBuffList() : update buff list for char " + p.getName());
            r.applyData(p);
            p.setDataChanged(true);
        }
    }

    public void createPowerUpFromRequest(CreatePowerUpRequest r) {
        // The request's name carries the numeric id, and each id is created only once. The model
        // is loaded from the FX name of the PowerUpEnum found by ordinal.
        int id = Integer.parseInt(r.getName());
        if (dynamicObjectManager.get(id) == null) {

            PowerUpEnum p = PowerUpEnum.values()[r.getPowerUpEnumId()];
            PowerUp pup = new PowerUp(p, getNetWorkManager(), r.getName(), app.getAssetManager().loadModel("Models/FX/PowerUp/" + p.getFxName() + ".j3o"), app.getRootNode(), getBulletAppState().getPhysicsSpace(), r.getLoc());
            if (r.getTimeLeft() != -100) { // powerup is activated
                pup.trigger();
                pup.setTimeLeft(r.getTimeLeft());
            }

            dynamicObjectManager.put(id, pup);
        }
    }

    /**
     * Object class codes: 0 chest, 1 door, 3 book with a random hint, 4 rack chest, 5 bind
     * crystal, 7 primus; any other code creates nothing.
     */
    public void createGWObjectFromRequest(CreateGWObjectRequest r) {
        switch (r.getObjectClass()) {
            case 0:
                // A broken chest uses the plain constructor; an intact one takes its key type by
                // ordinal.
                if (r.isBroken()) {
                    getWorldManager().createGWO(r, new GameChest(app.getAssetManager()));
                } else {
                    GameChest c = new GameChest(app.getAssetManager(), KeyTypeEnum.values()[r.getKeyTypeEnumOrdinal()]);

                    // Additional info, when not -1, is a QuestEnum ordinal; the chest then holds
                    // that quest's artefact, using the quest's first event for the item and the
                    // event.
                    if (r.getAdditionalInfo() != -1) {
                        QuestEnum q = QuestEnum.values()[r.getAdditionalInfo()];
                        c.setAdditionalInfo(q.ordinal());
                        c.setContainsArtefact(true);
                        c.setQuestItemEnum((QuestItemEnum) q.getQuestEvent(0).getObj());
                        c.setQuestEventEnum(q.getQuestEvent(0).getEvent());
                    }
                    getWorldManager().createGWO(r, c);
                }
                break;
            case 1:
                getWorldManager().createGWO(r, new GameDoor(app.getAssetManager()));
                break;
            case 3:
                getWorldManager().createGWO(r, new GameBook(app.getAssetManager(), new ActionDialog("Ancient book", ActionDialogEnum.getRandomModHint())));
                break;
            case 4:
                GameChest c = new GameChest("Rack", "Rack/Rack", app.getAssetManager(), KeyTypeEnum.COMMON.ordinal(), KeyTypeEnum.RARE, new ConcurrentLinkedQueue<AbstractItem>(), false);
                if (r.getAdditionalInfo() != -1) {
                    QuestEnum q = QuestEnum.values()[r.getAdditionalInfo()];
                    c.setAdditionalInfo(q.ordinal());
                    c.setContainsArtefact(true);
                    c.setQuestItemEnum((QuestItemEnum) q.getQuestEvent(0).getObj());
                    c.setQuestEventEnum(q.getQuestEvent(0).getEvent());
                }
                getWorldManager().createGWO(r, c);
                break;
            case 5:
                getWorldManager().createGWO(r, new GameBindCrystal(app.getAssetManager()));
                break;
            case 7:
                getWorldManager().createGWO(r, new GamePrimus(app.getAssetManager()));
                break;
        }
    }

    /**
     * Registers the bag, attaches it to the root node and drops it to the first world collision
     * below loc; if that lookup throws, the bag stays at loc.
     */
    public void createLootBag(GameLootBag gameLootBag, Vector3f loc) {
        getWorldManager().registerGWObject(gameLootBag);
        app.getRootNode().attachChild(gameLootBag.getModel());
        try {
            gameLootBag.getModel().setLocalTranslation(getFirstWorldCollision(loc));
        } catch (Exception e) {
            LoggerManager.tle(e);
            gameLootBag.getModel().setLocalTranslation(loc);
        }
    }

    public void updateCharacterWeaponFromRequest(CharacterDataUpdateRequest r) {
        GameCharacter p = getGameManager().getGameCharacter(r.getId());

        // The character may not exist yet, so the request goes back on the queue to be retried in
        // a later loadEntityFromRequestRac pass.
        if (p == null) {
            tl("updateCharacterWeaponFromRequest() : Unable to update WEAPON for id " + r.getId(), Level.WARNING);
            getClientSideGameManager().getRequestRac().add(r);
            return;
        }

        // A null weapon name unequips that hand; otherwise the named weapon is equipped in that
        // hand.
        if (r.getWeapon_L() == null) {
            p.unStuffWeapon(SlotEnum.LHAND);
        } else {
            p.stuffWeapon(r.getWeapon_L(), SlotEnum.LHAND);
        }

        if (r.getWeapon_R() == null) {
            p.unStuffWeapon(SlotEnum.RHAND);
        } else {
            p.stuffWeapon(r.getWeapon_R(), SlotEnum.RHAND);
        }
    }

    /**
     * Builds the Start-phase request for a skill. Each target becomes a row of target id, -1, 0
     * and the player's id; for targets [12, 40] and player 5 that is {{12,-1,0,5},{40,-1,0,5}}. An
     * empty list for a skill that needs a target sends nothing, while a null list is sent as null
     * for location-based casts.
     */
    public void sendActionRequest(int action, float weaponSpeed, float weaponPower, short skillPower, Vector3f actionLoc, ArrayList<Integer> skillTargetList, int positionalId) {
        float[] skillLocation = new float[3];
        final AbstractSkill skillAction = getPlayer().getSkillByIndex(action);
        int[][] intSkillTargetList = null;
        if (skillTargetList != null) {
            intSkillTargetList = new int[skillTargetList.size()][4];//{TargetId,hit prevention,ActionId,AttackerId}
            for (int i = 0; i < intSkillTargetList.length; i++) {
                intSkillTargetList[i][0] = (int) skillTargetList.get(i);
                intSkillTargetList[i][1] = -1;
                intSkillTargetList[i][2] = 0;
                intSkillTargetList[i][3] = getPlayer().getId();
            }
            tl("sendActionRequest() : " + Tools_2.printTab(intSkillTargetList), Level.FINE);
            if (skillAction.getStt().isTargetNeeded() && intSkillTargetList.length == 0) {
                return;
            }
        }

        // A null location leaves the array at 0, 0, 0.
        if (actionLoc != null) {
            actionLoc.toArray(skillLocation);
        }


        ActionRequest r = new ActionRequest(getPlayer().getId(), action, intSkillTargetList, weaponSpeed, weaponPower, skillPower, skillLocation);
        r.setRequestFightStatus(ActionRequest.FightStatus.Start);
        r.setActionAnimId(skillAction.getRandomAnimId());
        r.setPositionalId(positionalId);
        sendRequest(r);
    }

    /**
     * Schedules the Fire phase after the skill's cast time scaled by celerity; for example 1000 ms
     * at a coefficient of 0.8 fires after 800 ms. State is checked again when it fires, and the
     * request is rebuilt with the weapon stats of that moment but the original targets, location
     * and positional id.
     */
    public void runDelayedCastAction(final ActionRequest r) {
        final AbstractSkill delayedSkill = getPlayer().getSkillByIndex(r.getAction());
        executor.schedule(new TimerTask() {
            @Override
            public void run() {
                // As in skillAction, the five listed skills pass even when the player is busy,
                // muted or dead, because && binds tighter than ||.
                if (getPlayer().isActionFree() && !getPlayer().isMuted() && getPlayer().isAlive() || delayedSkill.getSkillEnum().equals(SkillEnum.Barrier)
                        || delayedSkill.getSkillEnum().equals(SkillEnum.AegisOfThorns) || delayedSkill.getSkillEnum().equals(SkillEnum.WarriorFury)
                        || delayedSkill.getSkillEnum().equals(SkillEnum.Evanescence) || delayedSkill.getSkillEnum().equals(SkillEnum.Prescience)) {
                    ActionRequest delayedRequest = new ActionRequest(getPlayer().getId(), r.getAction(), r.getTargetList(), getPlayer().getWeaponSpeed(), getPlayer().getWeaponBonus(), delayedSkill.getScore(), r.getLoc());
                    delayedRequest.setPositionalId(r.getPositionalId());
                    delayedRequest.setRequestFightStatus(ActionRequest.FightStatus.Fire);
                    delayedRequest.setActionAnimId(-1);
                    tl("runDelayedCastAction() : called with " + delayedRequest, Level.FINER);
                    sendRequest(delayedRequest);
                } else {
                    tl("You cannot do anything !", Level.INFO, LOG_COLOR.ERROR_COLOR.getColor());
                }
            }
        }, (long) (delayedSkill.getSkillEnum().getCastTriggeringTime() * getPlayer().getCelerityCoef()), TimeUnit.MILLISECONDS);

    }

    public void sendActionRequest(int action, Vector3f loc, ArrayList<Integer> skillTargetList, int positionalId) {
        // Fills in the player's current weapon speed and bonus and the skill's score for the given
        // template index.
        sendActionRequest(action, getPlayer().getWeaponSpeed(), getPlayer().getWeaponBonus(), getPlayer().getSkillByIndex(action, false).getScore(), loc, skillTargetList, positionalId);
    }

    public void sendActionRequest(int TemplateTabIndex, ArrayList<Integer> skillTargetList, int positionalId) {
        // Same as the overload above but with no location, so the request carries 0, 0, 0.
        sendActionRequest(TemplateTabIndex, getPlayer().getWeaponSpeed(), getPlayer().getWeaponBonus(), getPlayer().getSkillByIndex(TemplateTabIndex, false).getScore(), null, skillTargetList, positionalId);
    }

    public void sendRequest(Request r) {
        // Exceptions are caught so callers, including executor tasks, carry on after a failed
        // send.
        try {
            getNetWorkManager().sendRequest(r);
        } catch (Exception ex) {
            Tools_2.exceptionToLogger(ex);
        }
    }

    public void setUpCamForGUI() {
        app.getFlyByCamera().setEnabled(false);
        resetCam();
    }

    public void setCamLookAt(Vector3f loc, float yOffSet) {
        // Resets the rotation, lifts the camera by yOffSet and turns it toward loc, then turns the
        // fly camera off.
        app.getCamera().clearViewportChanged();
        app.getCamera().setRotation(new Quaternion(0, 0, 0, 0));
        app.getCamera().setLocation(app.getCamera().getLocation().add(0, yOffSet, 0));
        app.getCamera().lookAt(loc, Vector3f.UNIT_Y);
        app.getFlyByCamera().setEnabled(false);
    }

    public void resetCam() {
        // Places the camera 8 units out on Z looking at the origin with Y up.
        app.getCamera().clearViewportChanged();
        app.getCamera().setRotation(new Quaternion(0, 0, 0, 0));
        app.getCamera().setLocation(new Vector3f(0, 0, 8f));
        app.getCamera().lookAt(new Vector3f(0, 0f, 0f), Vector3f.UNIT_Y);
    }

    /**
     * true hides the player and HUD and freezes movement and both cameras for a cinematic; false
     * restores them.
     */
    public void setCamForCinematic(boolean value) {
        app.getFlyByCamera().setEnabled(!value);
        chaosChaseCam.setEnabled(!value);
        getPlayer().setVisible(!value);
        getPlayer().setStunned(value);
        getPlayer().getCharacterControl().setEnabled(!value);
        if (value) {
            getNiftyManager().hudScreenController.hideMe();
        } else {
            getNiftyManager().hudScreenController.showMe();
        }
    }

    // may change the getPlayer() location
    public void setCamForAdmin(boolean value) {
        // The camera position is read before anything changes; when fly mode ends and admin is
        // set, the player is moved there.
        Vector3f loc = app.getCamera().getLocation();
        getPlayer().setStunned(value);
        getPlayer().getCharacterControl().setEnabled(!value);
        getPlayer().turnTorch(!value);
        app.getFlyByCamera().setEnabled(value);
        chaosChaseCam.setEnabled(!value);
        if (value) {
            // In fly mode, keys 1 and 2 lower or raise the fly speed by 2.5 per press, for example
            // from 20 to 17.5; both mappings are removed when fly mode ends.
            Storage.onActionManager.registerAction("AdminCamSpeed-", new KeyTrigger(KeyInput.KEY_1), new Callable() {

                @Override
                public Object call() throws Exception {
                    app.getFlyByCamera().setMoveSpeed(app.getFlyByCamera().getMoveSpeed() - 2.5f);
                    return null;
                }
            });
            Storage.onActionManager.registerAction("AdminCamSpeed+", new KeyTrigger(KeyInput.KEY_2), new Callable() {

                @Override
                public Object call() throws Exception {
                    app.getFlyByCamera().setMoveSpeed(app.getFlyByCamera().getMoveSpeed() + 2.5f);
                    return null;
                }
            });
            getPlayer().setVisible(false);
            rootNode.addLight(camAdminLight);
            getNiftyManager().hudScreenController.hideMe();
        } else {
            Storage.onActionManager.removeMapping("AdminCamSpeed-");
            Storage.onActionManager.removeMapping("AdminCamSpeed+");
            getPlayer().setVisible(true);
            if (admin) {
                getPlayer().setLoc(loc);
            }
            rootNode.removeLight(camAdminLight);
            getNiftyManager().hudScreenController.showMe();
        }
    }

    public void toggleCamForAdmin() {
        // Flips adminMode and applies it; FLYMODE in onAction calls this on key press.
        adminMode = !adminMode;
        setCamForAdmin(adminMode);
    }

    /**
     * Creates the post-processor, lights and filters without adding any filter to the processor;
     * addFilterToProcessor does that later.
     */
    public void initViewPortFilterAndEffect() {
        camAdminLight.setColor(ColorRGBA.White);
        camAdminLight.setRadius(35f);
        // The spotlight's outer angle is half of 120 degrees, about 1.047 radians, reaching 62
        // units.
        sl.setSpotOuterAngle(120f * FastMath.DEG_TO_RAD / 2);
        sl.setSpotRange(62f);
        sl.setColor(ColorRGBA.Gray);
        rootNode.addLight(sl);

        fpp = new FilterPostProcessor(app.getAssetManager());

        dust = getWorldManager().addDust();
        tbf = new TranslucentBucketFilter(false);
        dofFilter = new DepthOfFieldFilter();
        radblurFilter = new RadialBlurFilter();
        fog = new FogFilter();
        fade = new FadeFilter();
        ssaoFilter = new SSAOFilter();
        bf = new BloomFilter(BloomFilter.GlowMode.Objects);
        setupSun(mod.getModTownAmbient());
        stormController = new StormController(sun, mod.getModTownAmbient());
        fogController = new FogController(fog);
        // Storm and fog controllers are attached to the town scene only for ClassicMod;
        // loadAmbiance still switches them on and off in every mod.
        if (mod instanceof ClassicMod) {
            getTownInstance().getSceneNode().addControl(stormController);
            getTownInstance().getSceneNode().addControl(fogController);
        }
        lowHealthFilter = new ColorScreenFilter(app.getAssetManager());
        lowHealthFilter.setEnabled(false);
        lowHealthFilter.setPercent(1f);

    }

    /**
     * Configures the filters that are in use and, with PSSM on, builds both shadow pairs; it must
     * run before addFilterToProcessor, which adds those shadow filters.
     */
    public void setFilterUp(AmbientEnum a) {
        try {
            if (isUseDof()) {
                setUpBlurr(blurRange, blurDistance, 1.2f);
            }
            if (isUseSsao()) {
                setUpShadowSSAO(ssao_r, ssao_i, ssao_s, ssao_b);
            }
            if (bf != null) {
                setUpBloomFilter(1.2f, 1.0f, 1.5f);
            }
            if (isUsePssm()) {
                // Directional shadows use a 2048 map, lambda 1, the town view distance as their
                // extent, intensity 0.5 and one map; point shadows follow the player's torch light
                // with a 1024 map and intensity 0.4.
                setUpShadowDirectionalLightPSSM(2048, 1, mod.getModTownAmbient().getCamFrustrumFar(), 0.5f, 1);
                setUpShadowPointLightPSSM(getPlayer().getTorchControl().getL(), 1024, 0.4f);
            }
            setUpFog(a.getFogColor(), a.getFogDist(), a.getFogInt());

        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);
        }
    }

    public void removeFilter(Filter filter) {
        fpp.removeFilter(filter);
    }

    public void addFilter(Filter filter) {
        fpp.addFilter(filter);
    }

    /**
     * Attaches the post-processor and adds filters in this order, which a FilterPostProcessor
     * follows when rendering. The low-health tint is added last, over everything else.
     */
    public void addFilterToProcessor() {

        app.getViewPort().addProcessor(fpp);
        if (mod instanceof PvpMod) {
            // In PvpMod the two water surfaces are centred on the WaterLoc and WaterLoc2 nodes of
            // the dungeon scene: the first 10 units above its node with radius 100, the second 0.2
            // below with radius 11.
            Node map = getInstance("DUNGEON").getSceneNode();
            Vector3f locWater = map.getChild("WaterLoc").getWorldTranslation();
            Vector3f locWater2 = map.getChild("WaterLoc2").getWorldTranslation();
            setupWater1(map, locWater.add(0, 10, 0f), 100f);
            setupWater2(map, locWater2.add(0, -0.2f, 0f), 11f);
            addFilter(water1);
            addFilter(water2);
        }

        if (isUseDof()) {
            addFilter(dofFilter);
        }
        if (isUseSsao()) {
            addFilter(ssaoFilter);
        }
        if (isUsePssm()) {
            addFilter(DLSF);
            addFilter(PLSF);
        }
        // Radial blur is added switched off, with its sample settings ready for later use.
        addFilter(radblurFilter);
        radblurFilter.setEnabled(false);
        radblurFilter.setSampleDistance(0.35f);
        radblurFilter.setSampleStrength(10f);

        addFilter(fog);
        addFilter(bf);
        addFilter(tbf);
        addFilter(fade);
        addFilter(lowHealthFilter);

    }

    /**
     * Clears every viewport processor, shadow renderers included, and drops the filter references,
     * so the setUp methods fail until initViewPortFilterAndEffect builds them again.
     */
    public void removeFilterFromProcessor() {
        try {
            fpp.removeAllFilters();
            app.getViewPort().clearProcessors();
            bf = null;
            dofFilter = null;
            radblurFilter = null;
            fog = null;
            tbf = null;
            fade = null;
            ssaoFilter = null;
            lightFilter = null;
            lowHealthFilter.setEnabled(false);
            lowHealthFilter = null;
            water1 = null;
            water2 = null;


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A small circular pool whose surface sits at loc.y, 80% transparent, coloured from the arena
     * fog colour.
     */
    public WaterFilter setupWater2(Node map, Vector3f loc, float radius) {
        water2 = new WaterFilter(map, new Vector3f(-1f, -1f, 0f));
        water2.setCenter(loc);
        water2.setRadius(radius);
        water2.setWaterHeight(loc.y);
        water2.setShapeType(WaterFilter.AreaShape.Circular);
        water2.setWaterTransparency(0.8f);
        water2.setMaxAmplitude(0.5f);
        water2.setWaveScale(0.01f);
        water2.setSpeed(0.1f);
        water2.setFoamExistence(new Vector3f(1f, 4f, 0.5f));
        water2.setFoamTexture((Texture2D) app.getAssetManager().loadTexture("Common/MatDefs/Water/Textures/foam2.jpg"));
        water2.setFoamIntensity(0.5f);
        water2.setShoreHardness(0.5f);
        water2.setRefractionConstant(0.3f);
        water2.setReflectionDisplace(10f);
        water2.setWindDirection(new Vector2f(1f, 0));
        water2.setShininess(0.2f);
        water2.setLightColor(AmbientEnum.ARENA_T1.getFogColor().mult(0.5f));
        water2.setDeepWaterColor(AmbientEnum.ARENA_T1.getFogColor());
        water2.setWaterColor(AmbientEnum.ARENA_T1.getFogColor());
        water2.setUseSpecular(true);
        water2.setUseCaustics(false);
        water2.setUseFoam(true);
        water2.setUseHQShoreline(true);
        water2.setUseRipples(false);
        return water2;
    }

    /**
     * The larger water body, with ripples, a 512 reflection map and its surface at loc.y, also
     * coloured from the arena fog.
     */
    public WaterFilter setupWater1(Node map, Vector3f loc, float radius) {
        water1 = new WaterFilter(map, new Vector3f(-1f, -1f, 0f));
        water1.setCenter(loc);
        water1.setRadius(radius);
        water1.setWaveScale(0.005f);
        water1.setMaxAmplitude(1.3f);
        water1.setSpeed(1.2f);
        water1.setUseRipples(true);
        water1.setWindDirection(new Vector2f(1f, 0));
        water1.setWaterTransparency(0.15f);
        water1.setShoreHardness(0.4f);
        water1.setLightColor(AmbientEnum.ARENA_T1.getFogColor());
        water1.setDeepWaterColor(AmbientEnum.ARENA_T1.getFogColor().mult(2f));
        water1.setWaterColor(AmbientEnum.ARENA_T1.getFogColor());
        water1.setFoamExistence(new Vector3f(1f, 4f, 0.5f));
        water1.setFoamTexture((Texture2D) app.getAssetManager().loadTexture("Common/MatDefs/Water/Textures/foam2.jpg"));
        water1.setFoamIntensity(1.2f);
        water1.setShininess(0.2f);
        water1.setRefractionConstant(0.4f);
        water1.setReflectionMapSize(512);
        water1.setWaterHeight(loc.y);
        water1.setReflectionDisplace(15f);
        return water1;
    }

    /**
     * The parameter order is exposure, intensity, blur scale.
     */
    public void setUpBloomFilter(float expo, float intensity, float scale) {
        if (bf != null) {
            bf.setBloomIntensity(intensity);
            bf.setBlurScale(scale);
            bf.setExposurePower(expo);
        } else {
            tl("setUpBloomFilter() : fail, filter is null");
        }
    }

    /**
     * range sets the focus range, distance the focus distance and density the blur scale.
     */
    public void setUpBlurr(float range, float distance, float density) {
        if (dofFilter != null) {
            dofFilter.setFocusDistance(distance);
            dofFilter.setFocusRange(range);
            dofFilter.setBlurScale(density);
        } else {
            tl("setUpBlurr() : fail, filter is null");
        }
    }

    public void setUpFog(ColorRGBA color, float distance, float density) {
        if (fog != null) {
            fog.setFogColor(color);
            fog.setFogDistance(distance);
            fog.setFogDensity(density);
        } else {
            tl("setUpFog() : fail, filter is null");
        }
    }

    public void setUpShadowSSAO(float radius, float intensity, float scale, float bias) {
        if (ssaoFilter != null) {
            ssaoFilter.setBias(bias);
            ssaoFilter.setIntensity(intensity);
            ssaoFilter.setSampleRadius(radius);
            ssaoFilter.setScale(scale);
        } else {
            tl("setUpShadowSSAO() : fail, filter is null");
        }
    }

    /**
     * Builds a shadow renderer and a shadow filter for the sun with the same settings and PCF8
     * edge filtering; loadAmbiance enables the filter and adds the renderer to the viewport.
     */
    public void setUpShadowDirectionalLightPSSM(int mapSize, float lambda, float extend, float intensity, int nbShadowMap) {
        DLSR = new DirectionalLightShadowRenderer(app.getAssetManager(), mapSize, nbShadowMap);
        DLSR.setLight(sun);
        DLSR.setEdgeFilteringMode(EdgeFilteringMode.PCF8);
        DLSR.setLambda(lambda);
        DLSR.setShadowIntensity(intensity);
        DLSR.setShadowZExtend(extend);

        DLSF = new DirectionalLightShadowFilter(app.getAssetManager(), mapSize, nbShadowMap);
        DLSF.setLight(sun);
        DLSF.setEdgeFilteringMode(EdgeFilteringMode.PCF8);
        DLSF.setLambda(lambda);
        DLSF.setShadowIntensity(intensity);
        DLSF.setShadowZExtend(extend);
    }

    /**
     * Builds the point-light shadow pair for the given light with hardware depth comparison and
     * PCF4 edge filtering.
     */
    public void setUpShadowPointLightPSSM(PointLight l, int mapSize, float intensity) {
        PLSR = new PointLightShadowRenderer(app.getAssetManager(), mapSize);
        PLSR.setLight(l);
        PLSR.setShadowCompareMode(CompareMode.Hardware);
        PLSR.setEdgeFilteringMode(EdgeFilteringMode.PCF4);
        PLSR.setShadowIntensity(intensity);

        PLSF = new PointLightShadowFilter(app.getAssetManager(), mapSize);
        PLSF.setLight(l);
        PLSF.setShadowCompareMode(CompareMode.Hardware);
        PLSF.setEdgeFilteringMode(EdgeFilteringMode.PCF4);
        PLSF.setShadowIntensity(intensity);

    }

    public void setUpLightScattering(Vector3f dir) {
        if (lightFilter != null) {
            // The light is placed 3000 units against the given direction; for example (0, -1, 0)
            // gives (0, 3000, 0).
            lightFilter.setLightPosition(dir.mult(-3000f));
            lightFilter.setLightDensity(0.8f);
            lightFilter.setNbSamples(20);
        } else {
            tl("setUpLightScattering() : fail, filter is null");
        }
    }

    public void setupSun(AmbientEnum ambient) {
        // Sets the sun direction from a normalized copy of sunDir and takes its colour from the
        // ambient.
        sun.setDirection(sunDir.clone().normalize());
        sun.setColor(ambient.getSunColor());
    }

    /**
     * Needs the player and inputManager. The chase camera follows the player's text node with a
     * zoom of 1.5 to 12 starting at 10 and vertical rotation limited to ±1.5 rad; the fly camera
     * is turned off with its speed preset to 20 for admin use.
     */
    public void setupPhysicChaseCamera() {
        resetCam();
        app.getFlyByCamera().setEnabled(false);
        app.getFlyByCamera().setMoveSpeed(20f);
        chaosChaseCam = new ChaosChaseCamera(app.getCamera(), getPlayer().getTextNode(), inputManager, getBulletAppState().getPhysicsSpace());
        chaosChaseCam.setInvertVerticalAxis(true);
        chaosChaseCam.setRotationSensitivity(20f);
        chaosChaseCam.setZoomSensitivity(5f);
        chaosChaseCam.setMaxDistance(12);
        chaosChaseCam.setMinDistance(1.5f);
        chaosChaseCam.setSmoothMotion(false);
        chaosChaseCam.setOffsetDistance(0.0001f);
        chaosChaseCam.setChasingSensitivity(100);
        chaosChaseCam.setMinVerticalRotation(-1.5f);
        chaosChaseCam.setMaxVerticalRotation(1.5f);
        chaosChaseCam.zoomCamera(10f);
        // Movement vectors are taken from the camera axes at this moment, scaled to 0.35 forward,
        // 0.25 left and 0.2 down.
        getPlayer().setPlayerDir(app.getCamera().getDirection().clone().multLocal(0.35f));
        getPlayer().setPlayerLeft(app.getCamera().getLeft().clone().multLocal(0.25f));
        getPlayer().setPlayerDown(app.getCamera().getUp().negate().multLocal(0.2f));
    }

    public void toggleSSaoFilter() {
        ssaoFilter.setEnabled(!ssaoFilter.isEnabled());
    }

    public void toggleFogFilter() {
        fog.setEnabled(!fog.isEnabled());
    }

    /**
     * GETTERS / SETTERS
     */
    public ScriptManager getScriptManager() {
        return scManager;
    }

    public boolean isHandledByServer() {
        return handledByServer;
    }

    public void setHandledByServer(boolean handledByServer) {
        this.handledByServer = handledByServer;
    }

    public GhostCollisionHelper getCollisionHelper() {
        return collisionHelper;
    }

    public float getPvpExclusionTime() {
        // Casts the mod to PvpMod, so calling this under any other mod throws ClassCastException.
        return ((PvpMod) mod).pvpExclusionTime;
    }

    /**
     * Same PvpMod cast as the getter.
     */
    public void setPvpExclusionTime(float pvpExclusionTime) {
        ((PvpMod) mod).pvpExclusionTime = pvpExclusionTime;
    }

    public ChaosChaseCamera getChaosChaseCam() {
        return chaosChaseCam;
    }

    public void setChaosChaseCam(ChaosChaseCamera chaosChaseCam) {
        this.chaosChaseCam = chaosChaseCam;
    }

    public SkillManager getSkillManager() {
        return getPlayer().getSkillManager();
    }

    public FilterPostProcessor getFpp() {
        return fpp;
    }

    public void setFpp(FilterPostProcessor fpp) {
        this.fpp = fpp;
    }

    public InputManager getInputManager() {
        return inputManager;
    }

    public void setInputManager(InputManager inputManager) {
        this.inputManager = inputManager;
    }

    public GameCharacter getLastTarget() {
        return lastTarget;
    }

    public void setLastTarget(GameCharacter lastTarget) {
        this.lastTarget = lastTarget;
    }

    /**
     * Returns the live queue rather than a copy; updateCharacterWeaponFromRequest appends to it
     * through this getter.
     */
    public LinkedList<Request> getRequestRac() {
        return requestRac;
    }

    public void setRequestRac(LinkedList<Request> requestRac) {
        this.requestRac = requestRac;
    }

    public DirectionalLight getSun() {
        return sun;
    }

    public void setSun(DirectionalLight sun) {
        this.sun = sun;
    }

    public AmbientLight getAl() {
        return al;
    }

    public void setAl(AmbientLight al) {
        this.al = al;
    }

    public void setQuestManager(QuestManager questManager) {
        this.questManager = questManager;
    }

    public QuestManager getQuestManager() {
        return questManager;
    }

    /**
     * Null before the first ambient finishes loading and after stop.
     */
    public AmbientEnum getCurrentAmbientEnum() {
        return currentAmbient;
    }

    
}
