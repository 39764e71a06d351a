/*
 * Defines the shared base for every playable and non-playable character: it holds stats in a
 * StateObserver keyed by ObjectStateEnum, per-stat buffs keyed by skill ordinal, timed effects in
 * a task list, auras, targets, weapon visuals and the combat formulas derived from them. The
 * constructor sets up the listener link, the observer and one state per ObjectStateEnum. build()
 * then assembles the jME scene graph: model and material, then physics or simple movement, then
 * ghost collision, AI and pathfinding, then the billboarded name and HP bar, and finally the
 * effect, marker and aura nodes. Stat reads combine base state values with buff sums, or with
 * inventory totals through getTotalStat, to produce the attack, defence and celerity figures. HP
 * changes pass through setHp, which clamps the value and calls dead() to reset the character and
 * fire death and quest events.
 */
package Entity;

import AI.AbstractAiControl;
import AI.AiControl;

import com.jme3.scene.control.BillboardControl;
import Controls.CharacterAnimationControl;
import Controls.CustomCharacterControl;
import Controls.MoveControl;

import CustomListener.AbstractListenerEvent;
import CustomListener.CustomStateEvent;
import CustomListener.ListenerLink;
import CustomListener.State;
import CustomListener.StateObserver;

import Effect.AbstractAura;
import Effect.AbstractEffect;
import Effect.Aura;
import Effect.BuffEffect;
import Effect.CustomTimerTask;
import Effect.GlobalCoolDownEffect;
import Effect.ResetEffect;
import Effect.SoundEventEffect;
import Effect.SpawnEffect;

import Enum.ActionDialogEnum;
import Enum.ArmorMaterialEnum;
import Enum.DurationEnum;
import Enum.EffectDefinitionEnum;
import Enum.InteractionEnum;
import Enum.NpcEnum;
import Enum.ObjectStateEnum;
import Enum.QuestEnum;
import Enum.QuestEventEnum;
import Enum.RaceEnum;
import Enum.RealmEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;
import Enum.SlotEnum;
import Enum.TemplateEnum;

import Interaction.ActionDialog;
import Interaction.Interaction_2;
import Interaction.Quest;

import Item.Stuff;
import Item.Weapon;

import Logger.LoggerManager;

import Main.Storage;

import Manager.AggroManager;
import Manager.GameManager;
import Manager.InventoryManager;
import Manager.WorldManager;
import Manager.SoundsManager;

import Map.GameMap;
import Map.SpotNode;

import Mod.ClassicMod;
import Mod.PvpMod;

import PathFinding.PathFinder;
import PathFinding.PathFinderMoveControl;

import Skill.AbstractSkill;

import LanneTia.SkillManager;

import StateEnum.FightState;

import com.jme3.app.SimpleApplication;
import com.jme3.audio.AudioNode;
import com.jme3.bullet.collision.shapes.BoxCollisionShape;
import com.jme3.bullet.collision.shapes.CapsuleCollisionShape;
import com.jme3.bullet.control.GhostControl;
import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.font.Rectangle;
import com.jme3.light.AmbientLight;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.shape.Quad;
import com.jme3.ui.Picture;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.logging.Level;

public abstract class GameCharacter extends GameObject<ObjectStateEnum>
        implements Spawnable, Observer, Interaction_2.InteractionUser {

    protected NpcEnum npcEnum;

    /**
     * Created at field initialisation and bound to this character in the constructor; its weapon
     * list feeds getWeaponBonus, getWeaponQual and buildWeaponSpeed.
     */
    protected InventoryManager itemManager = new InventoryManager(0, 9, 10, 33);
    /**
     * Rewritten only by buildWeaponBonus; getWeaponBonus returns it only while the inventory
     * weapon list is non-empty and otherwise returns the minimum bonus.
     */
    protected float weaponBonus = Weapon.MIN_WEAPON_BONUS;
    /**
     * Returned by getWeaponQual under the same guards as weaponBonus: a null or empty weapon list
     * yields Weapon.MIN_WEAPON_BONUS instead.
     */
    protected float weaponQual = 0;
    /**
     * Average speed bonus of the equipped weapons, recomputed by buildWeaponSpeed; a value of 0
     * makes getCelerity use a fixed 1000 ms interval for humans.
     */
    protected float weaponSpeed = 2.5f;
    // weapon
    public final static String LEFT_HAND = "weapon_L";
    public final static String RIGHT_HAND = "weapon_R";
    public final static String TWO_HANDED = "weapon_TH";
    /**
     * Emptied when applyMaterialToCharacter restores the original material.
     */
    public final HashMap<Spatial, Material> weaponMaterial = new HashMap<>();
    /**
     * Keyed by SlotEnum name (LHAND, RHAND) and filled in build(); a value can be null, so
     * isStuffed, unStuffWeapon and stuffWeapon test for null before use.
     */
    public final HashMap<String, Node> hands = new HashMap<>();
    protected float airTime = 0;
    // auto control
    protected boolean autoControl = false;
    /**
     * Set by build() only for AI-controlled characters whose tier is above zero; otherwise it
     * stays null.
     */
    protected PathFinder pathFinder;
    protected RealmEnum realmEnum;
    /**
     * iniObs registers this character as an observer, so aggro notifications arrive in update()
     * and are written into the MAX_AGGRO state.
     */
    protected final AggroManager aggroManager = new AggroManager();
    protected boolean dataChanged = false;
    // surroundings
    public static final int POS_ALL = 0;
    public static final int POS_FACE = 1;
    public static final int POS_SIDE = 2;
    public static final int POS_BACK = 3;

    protected boolean actionRunning;

    // spells
    protected SkillManager skillManager;
    /**
     * Nine combat counters keyed by short codes, all zeroed in the constructor; addTraceValue and
     * getTraceValue unbox the stored value and so need a key that is already present.
     */
    protected HashMap<String, Float> combatDealingInfo = new HashMap<>();
    protected boolean aggressive;
    protected long autoAttackCD = DurationEnum.SHORT_1k.getPower();

    /**
     * Ordinal of the EffectDefinitionEnum of the most recently scheduled effect, or -1 until an
     * effect has been applied successfully.
     */
    private int lastAppliedEffectId = -1;

    /**
     * Captured in build() after the material is chosen, so applyMaterialToCharacter(null) can
     * bring it back after a temporary material.
     */
    private Material originalMat;

    private boolean hasRewarded = false;

    // buff
    protected EnumMap<ObjectStateEnum, HashMap<Integer, Float[]>> buffList = new EnumMap<>(ObjectStateEnum.class);
    // aura
    protected HashMap<Integer, SkillEnum> auraList = new HashMap<>();

    protected boolean permaDeath;

    /**
     * The order matters: the listener link and observer must exist before createAllState, because
     * createState registers each state with the observer; iniObs also subscribes to aggroManager,
     * which field initialisation has already created.
     */
    public GameCharacter() {
        super();
        iniListenerLink();
        iniObs(getName());
        createAllState(ObjectStateEnum.values());
        skillManager = new SkillManager();
        itemManager.setOwner(this);
        // buff
        for (ObjectStateEnum e : ObjectStateEnum.values()) {
            buffList.put(e, new HashMap<>());
        }

        // Seeds every counter key with zero; the trace methods further down rely on these keys
        // existing.
        combatDealingInfo.put("HR", 0f);
        combatDealingInfo.put("HD", 0f);
        combatDealingInfo.put("DR", 0f);
        combatDealingInfo.put("DD", 0f);
        combatDealingInfo.put("BH", 0f);
        combatDealingInfo.put("BD", 0f);
        combatDealingInfo.put("KL", 0f);
        combatDealingInfo.put("DT", 0f);
        combatDealingInfo.put("VP", 0f);
    }

    public void addListener(ListenerLink.ListenerInterface listener) {
        listenerLink.addListener(listener);
    }

    /**
     * ini Listener.
     */
    public final void iniListenerLink() {
        listenerLink = new ListenerLink();
    }

    /**
     * Hands the event to every listener registered through addListener, including auras and
     * effects with an event interaction.
     */
    public <T> void fireEvent(AbstractListenerEvent<T> event) {
        listenerLink.fireListenerEvent(event);
    }

    public void removeListener(ListenerLink.ListenerInterface listener) {
        listenerLink.removeListener(listener);
    }

    // OBSERVER
    public void update(Observable o, Object arg) {
        if (o instanceof AbstractAura) {
            removeAura((int) arg, (Aura) o);
        } else {
            setValue(ObjectStateEnum.MAX_AGGRO, (Float) arg);
        }
    }

    /**
     * Init observer.
     */
    public final void iniObs(String name) {
        // Replaces the state observer; states created earlier would be dropped, so the constructor
        // calls this before createAllState.
        observer = new StateObserver<>(name);
        aggroManager.addObserver(this);
    }

    /**
     * Return enum skills which aura is applied on this.
     *
     * @return
     */
    public HashMap<Integer, SkillEnum> getAuraIdList() {
        return auraList;
    }

    /**
     * Apply the Aura buff.
     *
     * @param ownerId id aura owner
     * @param aura
     * @return true
     */
    public boolean applyAura(int ownerId, AbstractAura aura) {
        BuffEffect auraEffect = ((BuffEffect) aura.getSkillEnum().getEffect());

        // Buff stat
        for (int[] t : auraEffect.getObjectStateEnum()) {
            auraEffect.buffStat(this, t);
        }
        aura.addObserver(this);
        addListener(aura);

        if (!auraList.containsValue(aura.getSkillEnum())) {
            auraList.put(ownerId, aura.getSkillEnum());
        }

        return true;
    }

    /**
     * Remove an aura
     *
     * @param ownerId
     * @param aura
     * @return
     */
    public boolean removeAura(int ownerId, AbstractAura aura) {
        BuffEffect auraEffect = ((BuffEffect) aura.getSkillEnum().getEffect());

        // Debuff stat
        for (int[] t : auraEffect.getObjectStateEnum()) {
            auraEffect.debuffStat(this, t);
        }

        aura.deleteObserver(this);
        removeListener(aura);

        auraList.remove(ownerId);

        return true;
    }

    /**
     * Add effect to this.
     *
     * @param effect
     * @return the byte code to know if the effect has been applied.
     */
    public Byte addEffect(AbstractEffect effect) {
        HashMap<String, Integer> param = new HashMap<>();
        param.put("id", getId());
        return addEffectWithParam(effect, param);
    }

    /**
     * Add effect with custom parameter.
     *
     * @param clonedEffect
     * @param param
     * @return the byte code to know if the effect has been applied.
     */
    public Byte addEffectWithParam(AbstractEffect clonedEffect, HashMap<String, Integer> param) {

        if (param.get("effectPower") != null) {
            clonedEffect.setPower(param.get("effectPower"));
        }

        Byte res = clonedEffect.use(this);

        // Any non-zero code returns at once without scheduling, so a refused effect leaves
        // taskList and lastAppliedEffectId unchanged.
        if (res == 0) {
            if (param.get("length") != null) {
                clonedEffect.setDuration(param.get("length"));
            }
            try {
                GameManager.globalCDTimer.run(taskList, new CustomTimerTask(clonedEffect), param);
                lastAppliedEffectId = clonedEffect.getEffectDefinition().ordinal();
                // newTrigger
                if (clonedEffect.getEventInteractionEnum() != null) {
                    listenerLink.addListener(clonedEffect);
                }
            } catch (Exception e) {
                LoggerManager.tle(e);
            }
        }

        return res;

    }

    // forgetTask
    /**
     * Ask a task to be deleted, call only after the Task has been executed.
     *
     * @param name Name of the task (Skill name)
     * @Warning the call of this method does not prevent the task to be executed
     */
    public synchronized void forgetAllTask(String name) {
        for (CustomTimerTask task : taskList) {
            if (task.getName().equalsIgnoreCase(name)) {
                task.setForget(true);
            }
        }
    }

    /**
     * Get a registered, running CustomTimerTask
     *
     * @param name Name of the task (Skill name)
     * @return null if the task is not in the task list (mean the task is not
     * registered or not running)
     */
    public synchronized CustomTimerTask getTask(String name) {
        for (CustomTimerTask task : taskList) {
            if (task.getName().equalsIgnoreCase(name)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Get a registered, running CustomTimerTask by effect Definition
     *
     * @param effectDefinition
     * @return null if the task is not in the task list (mean the task is not
     * registered or not running)
     */
    public synchronized CustomTimerTask getTask(EffectDefinitionEnum effectDefinition) {
        for (CustomTimerTask task : taskList) {
            if (task.getEffectDefinition().equals(effectDefinition)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Look for a Task whom Effect is the specified class type.
     *
     * @param clazz
     * @return true if a task containing the specified Effect Class type is
     * contained in the task list. False otherwize
     */
    public synchronized boolean hasEffect(Class<?> clazz) {
        for (CustomTimerTask task : taskList) {
            if (clazz.isInstance(task.getEffect())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Look for a CustomTimerTask that has the InteractionEnum in parameter
     *
     */
    public synchronized boolean hasEffect(InteractionEnum effectTypeEnum) {
        for (CustomTimerTask task : taskList) {
            if (task.getTaskInteractionEnum().equals(effectTypeEnum)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as getTask(EffectDefinitionEnum), reduced to a boolean.
     */
    public synchronized boolean hasEffect(EffectDefinitionEnum effectDefinition) {
        for (CustomTimerTask task : taskList) {
            if (task.getEffectDefinition().equals(effectDefinition)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if a task is already running and registered in the task list.
     *
     * @param name Name of the task (Skill name)
     * @return true if the task is already in the task list
     */
    public synchronized boolean hasEffect(String name) {
        return getTask(name) != null;
    }

    /**
     * Remove specifed task from task list of this character
     *
     * @param task
     * @precondition task has been added to the task list.
     */
    public synchronized void removeTask(CustomTimerTask task) {
        taskList.remove(task);
    }

    /**
     * The cooldown length comes from getCelerity, so weapon speed and the CELERITY stat set how
     * long the global cooldown lasts.
     */
    public void fireGlobalCD() {
        addEffect(new GlobalCoolDownEffect(this, getCelerity()));
    }

    /**
     * Reset character when aggro fading.
     */
    @Override
    public synchronized void reset() {
        addEffect(new ResetEffect(this));
        aggroManager.reset();
    }

    /**
     * Clear all graphical effect instance.
     */
    public void clearGraphicalEffect() {
        for (Spatial s : effectNode.getChildren()) {
            removeGraphicalEffect(s.getName().split("_")[0].toUpperCase());
        }
        for (Spatial s : centerEffectNode.getChildren()) {
            removeGraphicalEffect(s.getName().split("_")[0].toUpperCase());
        }
        for (Spatial s : groundEffectNode.getChildren()) {
            removeGraphicalEffect(s.getName().split("_")[0].toUpperCase());
        }

    }

    /**
     * Remove an existing GraphicalEffect Note : a GraphicalEffect is by default
     * added to a GameCharacter when a effect is added to this.
     *
     * @param effectId
     */
    public void removeGraphicalEffect(int effectId) {
        EffectDefinitionEnum e = EffectDefinitionEnum.values()[effectId];
        removeGraphicalEffect(e.name());
    }

    /**
     * Remove an existing GraphicalEffect Note : a GraphicalEffect is by default
     * added to a GameCharacter when a effect is added to this.
     *
     * @param name
     */
    public void removeGraphicalEffect(String name) {
        AbstractEffect effect = GameManager.skillEffectList.get(name);

        if (effect != null) {
            if (effect.getEffectDefinition().getEffectMaterial() != null) {
                effect.removeGraphicalEffect(this);
            }
        }
    }

    /**
     * Build the GameCharacter specifying some parameters. This creation by this
     * model is call when creating a character for the current player.
     *
     * @param app
     */
    public void build(SimpleApplication app, boolean isPhysic, boolean isGraphic,
                      boolean isAiControlled, boolean needGhost, Vector3f loc) {

        model = (Node) app.getAssetManager().loadModel(modelName + ".j3o");
        String lowQualityFlag = ".j3m";

        // If the quality setting cannot be read, the standard ".j3m" suffix stays in place.
        boolean lowQuality = false;
        try {
            lowQuality = Storage.getGameManager().isUseLowQuality();
            lowQualityFlag = lowQuality ? "_low.j3m" : ".j3m";
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String folderPath = "Materials/Models/";

        // Playable templates read Players/<template>_Material, a few NPCs share named mob
        // materials, and every other NPC reads Mobs/<template>_Material; for example Heretic in
        // low quality gives "Materials/Models/Mobs/DarkPriest_Material_low.j3m".
        String materialPath = folderPath;
        if (this.getNpcEnum().getTemplate().isPlayable()) {
            materialPath += "Players/" + template.getName() + "_Material" + lowQualityFlag;
        } else {
            if (npcEnum.equals(NpcEnum.Master_Necromant)) {
                materialPath += "Mobs/Necromant_Material" + lowQualityFlag;
            } else if (npcEnum.equals(NpcEnum.Heretic)) {
                materialPath += "Mobs/DarkPriest_Material" + lowQualityFlag;
            } else if (npcEnum.equals(NpcEnum.Great_Battler)) {
                materialPath += "Mobs/Battler_Material" + lowQualityFlag;
            } else if (npcEnum.equals(NpcEnum.Master_Summoner)) {
                materialPath += "Mobs/Summoner_Material" + lowQualityFlag;
            } else if (npcEnum.equals(NpcEnum.Veteran_Skeleton)) {
                materialPath += "Mobs/Guard_Material" + lowQualityFlag;
            } else if (npcEnum.equals(NpcEnum.Giant_Dread_Spider)) {
                materialPath += "Mobs/DreadSpider_Material" + lowQualityFlag;
            } else if (npcEnum.equals(NpcEnum.Giant_Venom_Lurker)) {
                materialPath += "Mobs/VenomLurker_Material" + lowQualityFlag;
            } else if (npcEnum.equals(NpcEnum.Ethereal_Shadow) || npcEnum.equals(NpcEnum.Glowing_Soul)) {
                materialPath += "Mobs/Shadow_Material" + lowQualityFlag;
            } else if (npcEnum.equals(NpcEnum.Witches)) {
                materialPath += "Mobs/Witches_Material" + lowQualityFlag;
            } else {
                materialPath += "Mobs/" + template.getName() + "_Material" + lowQualityFlag;
            }
        }
        // On failure in low quality, the "_low" part is removed and the load is retried, and if
        // that fails too, the whole model gets WorldManager.ligthMemoMaterial. In standard quality
        // a failure is only logged and the mesh keeps the material it was loaded with.
        try {
            model.getChild(0).setMaterial(app.getAssetManager().loadMaterial(materialPath));
        } catch (Exception e) {
            tl("build() : Cannot find material " + materialPath, Level.WARNING);
            if (lowQuality) {
                materialPath = materialPath.replace("_low", "");
                try {
                    model.getChild(0).setMaterial(app.getAssetManager().loadMaterial(materialPath));
                } catch (Exception ex) {
                    tl("build() : Cannot find standard material " + materialPath + ", use ligthMemoMaterial", Level.WARNING);
                    model.setMaterial(WorldManager.ligthMemoMaterial);
                }
            }
        }

        // The spatial's name becomes the character id as text, and the scale is kept as user data
        // before it is applied.
        model.setUserData("modelScale", modelScale);
        model.setName("" + getId());
        model.setCullHint(Spatial.CullHint.Dynamic);
        model.scale(modelScale);
        // Material
        ((Geometry) model.getChild(0)).setUserData("isMob", 1);
        originalMat = ((Geometry) model.getChild(0)).getMaterial();

        graphic = isGraphic;
        physic = isPhysic;

        // Light
        modelLight.setColor(ColorRGBA.White.mult(0.25f));
        AmbientLight naturalAmbientLight = new AmbientLight();
        naturalAmbientLight.setColor(ColorRGBA.White.mult(0.15f));
        model.addLight(naturalAmbientLight);
        // getChild returns null when no such child exists, which stores a null entry without an
        // exception; the catch only runs when the child exists but is not a Node.
        try {
            hands.put(SlotEnum.LHAND.name(), ((Node) model.getChild(LEFT_HAND)));
        } catch (Exception e) {
            tl("weapon_L not found in model", Level.WARNING);
        }
        try {
            hands.put(SlotEnum.RHAND.name(), ((Node) model.getChild(RIGHT_HAND)));
        } catch (Exception e) {
            tl("weapon_R not found in model", Level.WARNING);
        }

        model.setShadowMode(RenderQueue.ShadowMode.CastAndReceive);

        // Step height is 0.25 for humans and a quarter of the capsule height otherwise; a capsule
        // 4 units tall gives a step height of 1.
        if (isPhysic) {
            // Capsule
            capsule = buildPhysicCapsule();
            float stepHeight;
            if (isHuman()) {
                stepHeight = 0.25f;
            } else {
                stepHeight = capsule.getHeight() * 0.25f;
            }
            // Physics control.
            characterControl = new CustomCharacterControl(this, capsule, stepHeight);
            characterControl.setJumpSpeed(13.5f);

            // Create object physics control
            model.addControl(characterControl);

            // Physics location and spatial translation are both set so the body and the visible
            // model start together, and the same point becomes the spawn location.
            characterControl.setPhysicsLocation(loc);
            model.setLocalTranslation(loc);
            setSpawnLoc(loc);

            // Mobs and players are put in separate collision groups; only players also collide
            // with POWERUP.
            if (isAiControlled) {
                characterControl.setCollisionGroup(GameManager.MOB);
            } else {
                characterControl.setCollisionGroup(GameManager.PLAYER);
                characterControl.addCollideWithGroup(GameManager.POWERUP);
            }
        } else {
            // The move target is set to the start point so the control does not move the character
            // until it is given a new target.
            moveControl = new MoveControl(this);
            model.addControl(moveControl);
            model.setLocalTranslation(loc);
            moveControl.setTargetLoc(loc);
            setSpawnLoc(loc);
        }

        // BoxCollisionShape takes half extents, scaled by modelScale: with a scale of 2 a crawler
        // gets 2×0.7×2 and other characters 2.4×6.8×2.4. Every ghost also collides with FX_2.
        if (needGhost) {
            // GhostControl, usefull for collision
            if (npcEnum.isCrawler()) {
                ghost = new GhostControl(new BoxCollisionShape(new Vector3f(1f * modelScale, 0.35f * modelScale, 1f * modelScale)));
            } else {
                ghost = new GhostControl(new BoxCollisionShape(new Vector3f(1.2f * modelScale, 3.4f * modelScale, 1.2f * modelScale)));
            }
            model.addControl(ghost);

            if (isAiControlled) {
                ghost.setCollisionGroup(GameManager.MOB);
            } else {
                ghost.setCollisionGroup(GameManager.PLAYER);
                ghost.addCollideWithGroup(GameManager.POWERUP);
            }
            ghost.addCollideWithGroup(GameManager.FX_2);
        }

        // The AI class comes from npcEnum and needs a public constructor taking a GameCharacter;
        // if reflection fails, the classic AiControl is used. The finally block attaches whichever
        // control was built and points it at the spawn point, and in this branch human is set to
        // false.
        if (isAiControlled) {

            Class<? extends AbstractAiControl> clazz = npcEnum.getAiControlClass();
            try {
                aiControl = clazz.getConstructor(GameCharacter.class).newInstance(this);
            } catch (Exception ex) {
                ex.printStackTrace();
                tl("build() : No specific AiControl detected. Classic Ai is applied", Level.WARNING);
                aiControl = new AiControl(this);
            } finally {
                model.addControl(aiControl);
                aiControl.setTargetLoc(loc);
                human = !isAiControlled;
            }

            // Friendly fire follows the active mod and is off when no mod is set.
            if (GameManager.mod != null) {
                getFaction().setFriendlyFire(GameManager.mod.isFriendlyFire());
            } else {
                getFaction().setFriendlyFire(false);
            }

            // The tier defaults to 1 and is derived from height only when a mod is set and it is
            // not town-only; pathfinding and its move control are added only for a tier above 0.
            int tier = 1;
            if (GameManager.mod != null && !GameManager.mod.isTownOnly()) {
                tier = GameManager.getTierFromY(this);
            }

            if (tier > 0) {
                setPathFinder(new PathFinder());
                getPathFinder().build(GameManager.getGraphFromTier(tier));
                getPathFinder().setGameCharacter(this);

                pfmControl = new PathFinderMoveControl(this);
                model.addControl(pfmControl);
            }
        }

        //  GRAPHIC
        if (isGraphic) {

            // Font
            guiFont = app.getAssetManager().loadFont("Interface/Fonts/Default.fnt");

            // Text Graphs
            textNode = new Node("textNode_FX");
            textNode.addControl(new BillboardControl());
            textNode.setShadowMode(RenderQueue.ShadowMode.Off);
            textNode.setQueueBucket(RenderQueue.Bucket.Translucent);

            // Character name
            txt_Name = new BitmapText(guiFont);
            txt_Name.setBox(new Rectangle(0, 0, 3, 1));
            txt_Name.setAlignment(BitmapFont.Align.Center);
            txt_Name.setQueueBucket(RenderQueue.Bucket.Inherit);
            txt_Name.setName("textName_FX");

            // Guild name
            txt_Guild = new BitmapText(guiFont);
            txt_Guild.setQueueBucket(RenderQueue.Bucket.Inherit);
            txt_Guild.setBox(new Rectangle(0, 0, 3, 1));
            txt_Guild.setAlignment(BitmapFont.Align.Center);
            txt_Guild.setName("textGuild_FX");

            textNode.attachChild(txt_Name);
            textNode.attachChild(txt_Guild);

            // HpBar
            Quad hpBarQ = new Quad(1, 0.08f);
            hpBar = new Geometry("hpBar_FX", hpBarQ);
            textNode.attachChild(hpBar);
            hpBarMat = new Material(app.getAssetManager(), "Common/MatDefs/Misc/Unshaded.j3md");
            hpBarMat.setColor("Color", ColorRGBA.Green.clone());
            hpBar.setMaterial(hpBarMat);
            hpBar.setQueueBucket(RenderQueue.Bucket.Inherit);
            hpBar.setShadowMode(RenderQueue.ShadowMode.Off);
            hpBar.setLocalTranslation(-0.37f, 0, 0.01f);

            // Name
            setUpBitmapText(txt_Name, getName(), 0.2f, 0.6f);
            // Guild

            String gName = "<" + getNpcEnum().getFaction().getDisplayName() + ">";
            setUpBitmapText(txt_Guild, gName, 0.2f, 0.4f);

            // HpBar Bordure
            Picture hpBarBordure = new Picture("_hpBarBordure_FX");
            textNode.attachChild(hpBarBordure);
            switch (npcEnum.getTypeEnum().ordinal()) {
                case 0:
                    hpBarBordure.setImage(app.getAssetManager(), "Interface/Gui/GUI-jauge_minion.png", true);
                    break;
                case 1:
                    hpBarBordure.setImage(app.getAssetManager(), "Interface/Gui/GUI-jauge_champion.png", true);
                    break;
                case 2:
                    hpBarBordure.setImage(app.getAssetManager(), "Interface/Gui/GUI-jauge_boss.png", true);
                    break;
                case 3:
                    hpBarBordure.setImage(app.getAssetManager(), "Interface/Gui/GUI-jauge_boss.png", true);
                    break;
                default:
                    hpBarBordure.setImage(app.getAssetManager(), "Interface/Gui/GUI-jauge_minion.png", true);
                    break;
            }
            hpBarBordure.setQueueBucket(RenderQueue.Bucket.Inherit);
            hpBarBordure.setShadowMode(RenderQueue.ShadowMode.Off);
            hpBarBordure.setLocalTranslation(-0.58f, -0.06f, 0.0f);
            hpBarBordure.setWidth(1.26f);
            hpBarBordure.setHeight(0.21f);

            // transform
            final float mul = 1;
            textNode.setCullHint(Spatial.CullHint.Always);
            // Per-NPC name heights; characters not listed use 1.2 for crawlers and 3.8 otherwise.
            if (npcEnum.equals(NpcEnum.Fallen) || npcEnum.equals(NpcEnum.The_Raging_Fool)) {
                textNode.setLocalTranslation(0, 2.5f * mul, 0);

            } else {
                if (npcEnum.equals(NpcEnum.Dark_Golem) || npcEnum.equals(NpcEnum.The_Beast)) {
                    textNode.setLocalTranslation(0, 5.5f * mul, 0);
                } else {
                    if (npcEnum.equals(NpcEnum.Andleig_Master_of_Council)) {
                        textNode.setLocalTranslation(0, 3.3f * mul, 0);

                    } else {
                        if (npcEnum.equals(NpcEnum.Soul_Eater)) {
                            textNode.setLocalTranslation(0, 6f * mul, 0);
                        } else {
                            if (npcEnum.equals(NpcEnum.Frozen_Cage)) {
                                textNode.setLocalTranslation(0, 3.3f * mul, 0);
                            } else {
                                if (npcEnum.equals(NpcEnum.The_Shard)) {
                                    textNode.setLocalTranslation(0, 5.7f * mul, 0);
                                } else {
                                    if (npcEnum.equals(NpcEnum.Witches) || npcEnum.equals(NpcEnum.Asa_the_Silent)) {
                                        textNode.setLocalTranslation(0, 3.3f * mul, 0);
                                    } else {
                                        if (npcEnum.equals(NpcEnum.Scavenger) || npcEnum.equals(NpcEnum.Great_Scavenger)) {
                                            textNode.setLocalTranslation(0, 4.5f * mul, 0);
                                        } else {
                                            if (npcEnum.equals(NpcEnum.Blue_Limon) || npcEnum.equals(NpcEnum.Red_Limon) || npcEnum.equals(NpcEnum.Green_Limon)) {
                                                textNode.setLocalTranslation(0, 2.3f * mul, 0);
                                            } else {
                                                textNode.setLocalTranslation(0, npcEnum.isCrawler() ? 1.2f * mul : 3.8f * mul, 0);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The scale of 1/modelScale cancels the model's scale so text keeps one size (a model
            // scale of 2 gives 0.5); the translation above is in the model's local space and so
            // still grows with modelScale.
            textNode.scale(1 / modelScale);

            model.attachChild(textNode);

            // EFFECT PARTICLE NODE
            if (npcEnum.equals(NpcEnum.Witches) || npcEnum.equals(NpcEnum.Asa_the_Silent)) {
                effectNode.setLocalTranslation(0f, 4.2f * mul, 0f);
            } else {
                if (npcEnum.equals(NpcEnum.Fallen) || npcEnum.equals(NpcEnum.The_Raging_Fool)) {
                    effectNode.setLocalTranslation(0f, 3.5f * mul, 0f);
                } else {
                    if (npcEnum.equals(NpcEnum.Frozen_Cage)) {
                        effectNode.setLocalTranslation(0f, 4.1f * mul, 0f);
                    } else {
                        if (npcEnum.equals(NpcEnum.Dark_Golem) || npcEnum.equals(NpcEnum.The_Beast)) {
                            effectNode.setLocalTranslation(0f, 6.7f * mul, 0f);
                        } else {
                            if (npcEnum.equals(NpcEnum.The_Shard)) {
                                effectNode.setLocalTranslation(0f, 7f * mul, 0f);
                            } else {
                                if (npcEnum.equals(NpcEnum.Andleig_Master_of_Council)) {
                                    effectNode.setLocalTranslation(0f, 4.5f * mul, 0f);
                                } else {
                                    if (npcEnum.equals(NpcEnum.Soul_Eater)) {
                                        effectNode.setLocalTranslation(0f, 7f * mul, 0f);
                                    } else {
                                        if (npcEnum.equals(NpcEnum.Scavenger) || npcEnum.equals(NpcEnum.Great_Scavenger)) {
                                            effectNode.setLocalTranslation(0f, 6.1f * mul, 0f);
                                        } else {
                                            if (npcEnum.equals(NpcEnum.Blue_Limon) || npcEnum.equals(NpcEnum.Red_Limon) || npcEnum.equals(NpcEnum.Green_Limon)) {
                                                effectNode.setLocalTranslation(0f, 3.3f * mul, 0f);
                                            } else {
                                                effectNode.setLocalTranslation(0f, npcEnum.isCrawler() ? 2.2f * mul : 5.1f * mul, 0f);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // centerEffectNode is attached with no offset of its own.
            model.attachChild(centerEffectNode);
            model.attachChild(effectNode);

            // marker node
            if (npcEnum.equals(NpcEnum.Dark_Golem) || npcEnum.equals(NpcEnum.The_Beast)) {
                markNode.setLocalTranslation(0f, 7.9f * mul, 0f);
            } else {
                if (npcEnum.equals(NpcEnum.Fallen) || npcEnum.equals(NpcEnum.The_Raging_Fool)) {
                    markNode.setLocalTranslation(0f, 4.8f * mul, 0f);
                } else {
                    if (npcEnum.equals(NpcEnum.The_Shard)) {
                        markNode.setLocalTranslation(0f, 8.1f * mul, 0f);
                    } else {
                        if (npcEnum.equals(NpcEnum.Frozen_Cage)) {
                            markNode.setLocalTranslation(0f, 7f * mul, 0f);
                        } else {
                            if (npcEnum.equals(NpcEnum.Soul_Eater)) {
                                markNode.setLocalTranslation(0f, 8.1f * mul, 0f);
                            } else {
                                if (npcEnum.equals(NpcEnum.Andleig_Master_of_Council)) {
                                    markNode.setLocalTranslation(0f, 5.8f * mul, 0f);
                                } else {
                                    if (npcEnum.equals(NpcEnum.Scavenger) || npcEnum.equals(NpcEnum.Great_Scavenger)) {
                                        markNode.setLocalTranslation(0f, 7.4f * mul, 0f);
                                    } else {
                                        if (npcEnum.equals(NpcEnum.Blue_Limon) || npcEnum.equals(NpcEnum.Red_Limon) || npcEnum.equals(NpcEnum.Green_Limon)) {
                                            markNode.setLocalTranslation(0f, 4.5f * mul, 0f);
                                        } else {
                                            if (npcEnum.equals(NpcEnum.Witches) || npcEnum.equals(NpcEnum.Asa_the_Silent)) {
                                                markNode.setLocalTranslation(0f, 5.3f * mul, 0f);
                                            } else {
                                                markNode.setLocalTranslation(0f, npcEnum.isCrawler() ? 3.5f * mul : 6.4f * mul, 0f);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            model.attachChild(markNode);
            // The aura node is scaled down like the text node. It first gets the default depth of
            // -0.5 for crawlers and -2 otherwise, and the chain below then overrides that for the
            // listed NPCs, for example -1 for every Limon and -3.5 for Dark_Golem and The_Beast.
            auraNode.scale(1 / modelScale);
            model.attachChild(auraNode);
            auraNode.setLocalTranslation(0f, npcEnum.isCrawler() ? -0.5f * mul : -2f * mul, 0f);
            if (npcEnum.equals(NpcEnum.Witches)) {
                auraNode.setLocalTranslation(0f, -2f * mul, 0f);
            } else {
                if (npcEnum.equals(NpcEnum.Fallen)) {
                    auraNode.setLocalTranslation(0f, -2f * mul, 0f);
                } else {
                    if (npcEnum.equals(NpcEnum.Black_Widow)) {
                        auraNode.setLocalTranslation(0f, -2f * mul, 0f);
                    } else {
                        if (npcEnum.equals(NpcEnum.Giant_Dread_Spider) || npcEnum.equals(NpcEnum.Giant_Venom_Lurker)) {
                            auraNode.setLocalTranslation(0f, -1.5f * mul, 0f);
                        } else {
                            if (npcEnum.equals(NpcEnum.Dark_Golem) || npcEnum.equals(NpcEnum.The_Beast)) {
                                auraNode.setLocalTranslation(0f, -3.5f * mul, 0f);
                            } else {
                                if (npcEnum.equals(NpcEnum.Scavenger) || npcEnum.equals(NpcEnum.Great_Scavenger)) {
                                    auraNode.setLocalTranslation(0f, -2f * mul, 0f);
                                } else {
                                    if (npcEnum.equals(NpcEnum.Blue_Limon) || npcEnum.equals(NpcEnum.Red_Limon) || npcEnum.equals(NpcEnum.Green_Limon)) {
                                        auraNode.setLocalTranslation(0f, -1f * mul, 0f);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            model.attachChild(groundEffectNode);
            // Copies the aura node's final translation, so it must run after the overrides above;
            // groundEffectNode is not scaled, so the same local offset gives a different world
            // depth.
            groundEffectNode.setLocalTranslation(auraNode.getLocalTranslation());
        }

        // Animation
        customAnimControl = new CharacterAnimationControl(this);
        model.addControl(customAnimControl);
        customAnimControl.setupAnimationController();

        // Race aggro and wipe sounds are attached to the model when present, so they play from the
        // character's position.
        if (race.getAudioAggro() != null) {
            model.attachChild(race.getAudioAggro());
        }
        if (race.getAudioWipe() != null) {
            model.attachChild(race.getAudioWipe());
        }
    }

    /**
     * Apply some material on this mesh, null for original material.
     *
     * @param mat
     * @param transparent if this need transparency
     */
    public void applyMaterialToCharacter(Material mat, boolean transparent) {
        if (mat == null) {
            getMeshModel().setMaterial(originalMat);
            ((Geometry) getMeshModel()).getMaterial().setTransparent(false);
            ((Geometry) getMeshModel()).setQueueBucket(RenderQueue.Bucket.Opaque);

            for (Spatial s : hands.values()) {
                if (s != null) {
                    s.setCullHint(Spatial.CullHint.Inherit);
                }
            }
            weaponMaterial.clear();
        } else {
            getMeshModel().setMaterial(mat);
            ((Geometry) getMeshModel()).getMaterial().setTransparent(transparent);
            ((Geometry) getMeshModel()).setQueueBucket(transparent ? RenderQueue.Bucket.Transparent : RenderQueue.Bucket.Opaque);

            for (Spatial s : hands.values()) {
                if (s != null) {
                    s.setCullHint(Spatial.CullHint.Always);
                }
            }
        }
    }

    /**
     * Set the character visible or not, if this character has a main model
     *
     * @param value
     */
    public void setVisible(boolean value) {
        if (value) {
            model.setCullHint(Spatial.CullHint.Inherit);
        } else {
            model.setCullHint(Spatial.CullHint.Always);
        }
    }

    /**
     *
     * @param hand
     * @return true si un item est attaché à cette main.
     */
    public boolean isStuffed(SlotEnum hand) {
        if (hands.get(hand.name()) != null) {
            return !hands.get(hand.name()).getChildren().isEmpty();
        } else {
            return false;
        }
    }

    /**
     * Removes every model attached to the hand; a hand missing from the model is ignored.
     */
    public void unStuffWeapon(SlotEnum hand) {
        if (hands.get(hand.name()) != null) {
            hands.get(hand.name()).detachAllChildren();
        }
    }

    /**
     * @param weaponJ3oName name of the j3o file to be attach to the hand node.
     * @code weaponName_RANK.j3o
     * @param slotEnum hand slot, either SlotEnum.RHAND or
     * SlotEnum.LHAND.
     */
    public void stuffWeapon(String weaponJ3oName, SlotEnum slotEnum) {
        final String hand = slotEnum.name();
        if (hands.get(hand) != null) {
            if (isStuffed(slotEnum) && ((String) hands
                    .get(hand)
                    .getChild(0)
                    .getUserData("j3oName"))
                    .equalsIgnoreCase(weaponJ3oName)) {
                tl("stuffWeapon() : " + weaponJ3oName + " already stuffed", Level.FINE);
                return;
            }

            unStuffWeapon(slotEnum);

            Spatial j3o = null;

            try {
                if (weaponJ3oName.split("_").length == 1) {
                    j3o = Storage.app.getAssetManager().loadModel("Models/Weapons/unique/" + weaponJ3oName + ".j3o");
                } else {
                    j3o = Storage.app.getAssetManager().loadModel("Models/Weapons/" + weaponJ3oName.split("_")[0] + "/" + weaponJ3oName + ".j3o");
                }
            } catch (Exception e) {
                try {
                    j3o = Storage.app.getAssetManager()
                            .loadModel("Models/Weapons/"
                                    + weaponJ3oName.split("_")[0] + "/"
                                    + weaponJ3oName.split("_")[0] + "_0"
                                    + ".j3o");
                } catch (Exception ex) {
                    tl("stuffWeapon() : model " + weaponJ3oName + " not found", Level.WARNING);
                }
            }

            if (j3o != null) {
                j3o.setUserData("j3oName", weaponJ3oName);
                j3o.setName(weaponJ3oName + "_FX");
                hands.get(hand).attachChild(j3o);
            }
        }

    }

    /**
     * Builds the lower-case "<stuff>_<rank ordinal>" name used by stuffWeapon(String, SlotEnum)
     * and takes the hand from the item's slot.
     */
    public void stuffWeapon(Stuff weapon) {
        stuffWeapon(weapon.getStuffEnum().name().toLowerCase() + "_" + weapon.getRank().ordinal(), weapon.getSlot());
    }

    /**
     * Build capsule physics, weight modifier type.
     *
     * @return
     */
    abstract protected CapsuleCollisionShape buildPhysicCapsule();

    /**
     * What happenned on handle Dead.
     */
    public void dead() {
        reset();

        if (getCustomAnimControl() != null) {
            getCustomAnimControl().dead();
        }

        CustomStateEvent<Integer> deadEvent = new CustomStateEvent<>(InteractionEnum.I_DEAD.name(), this, 0, 1, null, null);
        fireEvent(deadEvent);

        if (npcEnum.isNamed()) {
            notifyEventObserver(new CustomStateEvent<>(QuestEventEnum.duel.name(), this, 0, 1, null, null));
        } else if (npcEnum.isBoss()) {
            notifyEventObserver(new CustomStateEvent<>(QuestEventEnum.assasinate.name(), this, 0, 1, null, null));
        } else {
            notifyEventObserver(new CustomStateEvent<>(QuestEventEnum.dead.name(), this, 0, 1, null, null));
        }
        tl(name + " has been killed.", Level.INFO, (LoggerManager.LOG_COLOR.DEFAULT_COLOR.getColor()));
    }

    /**
     * Notify to Quest object to check Quest completed.
     *
     * @param <T>
     * @param event
     */
    public <T> void notifyEventObserver(CustomStateEvent<T> event) {
        if (npcEnum.getObservable().countObservers() > 0) {
            npcEnum.fireEventNotify(event);
        }

    }

    /**
     * Create a list of state
     *
     * @param <H>
     * @param objectStates
     */
    public final <H> void createAllState(ObjectStateEnum[] objectStates) {
        for (ObjectStateEnum s : objectStates) {
            createState(s, s.getDefaultValue());
        }
    }

    // OBSERVER
    /**
     * Create simple state with value, note : a state is a simple container of a
     * value coming from ObjectStateEnum enumeration.
     *
     * @see State
     * @param <H>
     * @param key
     * @param value
     */
    public final <H> void createState(ObjectStateEnum key, H value) {
        createState(key, new State<>(key.name(), value));
    }

    @Override
    public <H> void createState(ObjectStateEnum key, State<H> s) {
        s.setOwner(this);
        observer.addNewState(key, s);
    }

    /**
     * Update the stats of the GameCharacter by setting its value for Hp, Mp,
     * stats, etc. This method should be called when the character is complety
     * instanciated.
     */
    public void updateStats() {
        //set stat and hp
        float lvl = getLvl();
        float statCoef = 2f;

        //update all stats
        setValue(ObjectStateEnum.STRENGTH, lvl);
        setValue(ObjectStateEnum.DEXTERITY, lvl);
        setValue(ObjectStateEnum.WILL, lvl);
        setValue(ObjectStateEnum.INTELLIGENCE, lvl);
        setValue(ObjectStateEnum.SPIRIT, lvl);

        // update hp
        final float templateHpCoef = TemplateEnum.valueOf(getTemplate().getName()).getHpBonus();
        // valueOf needs the template and race names to match enum constants exactly, otherwise
        // IllegalArgumentException is thrown.
        final float raceHpCoef = RaceEnum.valueOf(getRace().getName()).getVitalCoef();
        if (!isHuman()) {
            final float npcEnumHpCoef = getNpcEnum().getTypeEnum().getHpBonus();
            setValue(ObjectStateEnum.MAXHP, 100 * raceHpCoef * templateHpCoef * npcEnumHpCoef);

            if (getNpcEnum().isChampion() || getNpcEnum().isNamed() || getNpcEnum().isBoss()) {
                setValue(ObjectStateEnum.DEFCOEF, (getNpcEnum().getTypeEnum().getPowerBonus() - 1) * 20f);
            }
        } else {
            setValue(ObjectStateEnum.MAXHP, 100 * raceHpCoef * templateHpCoef);
        }

        // update mainstat affinity
        ObjectStateEnum mainStat = TemplateEnum.valueOf(getTemplate().getName()).getMainStat();
        setValue(mainStat, lvl * statCoef);
        setValue(ObjectStateEnum.MAXMP, 100f);

        // apply
        setValue(ObjectStateEnum.HP, getMaxHp());
        setValue(ObjectStateEnum.MP, getMaxMp());
    }

    /**
     * Add a space for Skill manager. This must be called one time only and when
     * the GameCharacter is completly initialized.
     *
     */
    public void initSkill() {
        template.bindToGameCharacter(this);
        skills = new TreeMap<>();
        // defense and mark skills use the negative slots
        skills.put(-5, template.getDefenseSkill());
        template.getDefenseSkill().setTemplateTabIndex((byte) -5);
        skills.put(-4, template.getMarkSkill());
        template.getMarkSkill().setTemplateTabIndex((byte) -4);
        skills.put(0, template.getPrimarySkill());
        template.getPrimarySkill().setTemplateTabIndex(0);
        int i = 1;
        for (AbstractSkill s : template.getSkillTab()) {
            skills.put(i, s);
            skills.get(i).setTemplateTabIndex((byte) i);
            i++;
        }
        skillManager.buildWith(this);
        skillManager.updateConcentrationAndPoint();
    }

    /**
     * Each null or empty weapon list gives the minimum bonus, so an unarmed character never
     * reports the stored quality.
     */
    public float getWeaponQual() {
        if (itemManager == null) {
            tl("getWeaponBonus() : no itemManager found !", Level.WARNING);
            return Weapon.MIN_WEAPON_BONUS;
        }
        if (itemManager.getWeaponList() == null) {
            tl("getWeaponBonus() : weapon list is null !", Level.WARNING);
            return Weapon.MIN_WEAPON_BONUS;
        }
        if (itemManager.getWeaponList().isEmpty()) {
            return Weapon.MIN_WEAPON_BONUS;
        }

        return weaponQual;
    }

    public float getWeaponBonus() {
        if (itemManager == null) {
            tl("getWeaponBonus() : no itemManager found !", Level.WARNING);
            return Weapon.MIN_WEAPON_BONUS;
        }
        if (itemManager.getWeaponList() == null) {
            tl("getWeaponBonus() : weapon list is null !", Level.WARNING);
            return Weapon.MIN_WEAPON_BONUS;
        }
        if (itemManager.getWeaponList().isEmpty()) {
            return Weapon.MIN_WEAPON_BONUS;
        }

        return weaponBonus;
    }

    /**
     * Averages the speed bonus over weapons whose bonus is non-zero: weapons with 2.0 and 3.0 give
     * 2.5, and one weapon at 3.0 next to one at 0 gives 3.0. With none, the speed is 0.
     */
    public void buildWeaponSpeed() {
        float speed = 0;
        float size = 0;
        for (Weapon w : itemManager.getWeaponList()) {
            if (w.getSpdB() != 0) {
                size++;
            }
            speed += w.getSpdB();
        }

        if (size == 0) {
            weaponSpeed = 0;
        } else {
            weaponSpeed = speed / size;
        }
    }

    /**
     * Works like buildWeaponBonus on a local list, so the inventory is left unchanged. Left and
     * right hand weapons with a non-zero speed bonus are averaged: bonuses of 40 and 60 give 50,
     * and a single -10 is floored to 0. getItem must return a Weapon or null for those slots, or
     * the cast fails.
     */
    public float simulateWeaponBonus(int targetedLvl) {
        ArrayList<Weapon> list = new ArrayList<>();

        Weapon ww = ((Weapon) itemManager.getItem(SlotEnum.LHAND.ordinal()));

        if (ww != null) {
            if (ww.getSpdB() != 0) {
                list.add(ww);
            }
        }
        ww = ((Weapon) itemManager.getItem(SlotEnum.RHAND.ordinal()));
        if (ww != null) {
            if (ww.getSpdB() != 0) {
                list.add(ww);
            }
        }
        float bonus = 0;

        for (Weapon w : list) {
            bonus += w.getQAFromWeapon(targetedLvl);
        }

        if (!list.isEmpty()) {
            bonus /= list.size();
        }

        return Math.max(0, bonus);
    }

    /**
     * Rebuilds the inventory's weapon list in place from the left then the right hand, leaving out
     * items with a zero speed bonus. It then stores their average bonus at the given level,
     * floored at 0; getWeaponBonus and buildWeaponSpeed read that same list afterwards.
     */
    public void buildWeaponBonus(int targetedLvl) {
        itemManager.getWeaponList().clear();

        Weapon ww = ((Weapon) itemManager.getItem(SlotEnum.LHAND.ordinal()));
        if (ww != null) {
            if (ww.getSpdB() != 0) {
                itemManager.getWeaponList().add(ww);
            }
        }
        ww = ((Weapon) itemManager.getItem(SlotEnum.RHAND.ordinal()));
        if (ww != null) {
            if (ww.getSpdB() != 0) {
                itemManager.getWeaponList().add(ww);
            }
        }

        float bonus = 0;

        for (Weapon w : itemManager.getWeaponList()) {
            bonus += w.getQAFromWeapon(targetedLvl);
        }

        if (!itemManager.getWeaponList().isEmpty()) {
            bonus /= itemManager.getWeaponList().size();
        }

        weaponBonus = Math.max(0, bonus);

    }

    /**
     * Despawning goes through a SpawnEffect with false, scheduled like any other effect.
     */
    public void unSpawn() {
        addEffect(new SpawnEffect(this, false));
        tl("spawn() : has unspawned.", Level.FINER);
    }

    /**
     * No-op in this class, like the other two spawn overloads.
     */
    public void spawn(GameMap map) {
    }

    public void spawn(GameMap map, SpotNode spot) {
    }

    public void spawn(GameMap map, Vector3f loc) {
    }

    /**
     * Return regen status.
     *
     * @return true if need reSync Hp
     */
    public boolean regen() {
        boolean needReSync = false;

        if (isAlive() && isSpawn()) {

            // Hp
            float buffRegen = getBuffValue(ObjectStateEnum.REGENHP);
            if (getPercentHp() < 1 || buffRegen < 0) {
                float defaultRegen = (float) ObjectStateEnum.REGENHP.getDefaultValue();
                float stuffRegen = getValue(ObjectStateEnum.REGENHP) - defaultRegen;
                float regenHp = isAggro() ? stuffRegen + buffRegen : defaultRegen + stuffRegen + buffRegen;

                addHp(regenHp);
                needReSync = true;
            }
            // Mp
            buffRegen = getBuffValue(ObjectStateEnum.REGENMP);
            if (getPercentMp() < 1 || buffRegen < 0) {
                float defaultRegen = (float) ObjectStateEnum.REGENMP.getDefaultValue();
                float stuffRegen = (getValue(ObjectStateEnum.REGENMP) - defaultRegen);
                float regenMp = isAggro() ? (2f + stuffRegen) + buffRegen : defaultRegen + stuffRegen + buffRegen;

                addMp(regenMp);
                needReSync = true;
            }
        }

        return needReSync;
    }

    //==========================================================================
    //                              ---BUFF---  
    //____________________________________________________
    /**
     * Change the value of a buff. This is a long term effect, this is supposed
     * to be used by just by buffStat() and debuffStat()
     */
    public void changeBuff(ObjectStateEnum e, int SkillEnumOrdinal, float power) {
        buffList.get(e).get(SkillEnumOrdinal)[0] = power;
    }

    /**
     * Add a buff. This is a long term effect, this is supposed to be used by
     * just by buffStat() and debuffStat()
     */
    public void addBuff(ObjectStateEnum e, int SkillEnumOrdinal, float power) {

        float previousPower = 0;

        if (!buffList.get(e).isEmpty()) {
            try {
                previousPower = buffList.get(e).get(SkillEnumOrdinal)[0];
            } catch (Exception ex) {
            }
        }

        buffList.get(e).put(SkillEnumOrdinal, new Float[]{power, 1f});
        if (getItemManager() != null && GameManager.isClient) {
            if (previousPower != power) {
                if (power > previousPower) {
                    tl(name + "'s " + e.getDisplayText() + " has increased !", Level.INFO);
                } else if (power < previousPower) {
                    tl(name + "'s " + e.getDisplayText() + " has decreased !", Level.INFO);
                }
                getItemManager().updateStat(e);

                if (Storage.getNiftyManager() != null && isHuman()) {
                    Storage.getNiftyManager().updateSkillTooltip();
                }
            }
        }
    }

    /**
     * Alias for addBuff(ObjectStateEnum, int, float) where SkillEnum is
     * converted to its ordinal.
     *
     * @see
     * #addBuff(Enum.ObjectStateEnum,
     * int, float)
     */
    public void addBuff(ObjectStateEnum e, SkillEnum se, float power) {
        addBuff(e, se.ordinal(), power);
    }

    /**
     * Check if a skill is already running on this character.
     *
     * @param se
     * @return
     */
    public boolean isAffectedBybuff(SkillEnum se) {
        for (ObjectStateEnum e : buffList.keySet()) {
            if (buffList.get(e).get(se.ordinal()) != null) {
                if (buffList.get(e).get(se.ordinal())[0] != 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Add some stacks from the specifed skillEnum into the buffList map.
     *
     * @param e
     * @param s
     */
    public void addStackFromSkillEnum(ObjectStateEnum e, SkillEnum s) {
        Float[] fs = buffList.get(e).get(s.ordinal());
        Float f = fs[1];
        fs[1] = fs[1] + 1f;
    }

    /**
     * Reset the stack from skillEnum.
     *
     * @param e
     * @param s
     */
    public void resetStackFromSkillEnum(ObjectStateEnum e, SkillEnum s) {
        buffList.get(e).get(s.ordinal())[1] = 0f;
    }

    /**
     * Get value from skillEnum, <b>note that this does not return the final
     * value applied to character stats</b>!
     *
     * @param e
     * @param s
     * @return
     * @see #getBuffStackValueFromSkillEnum(Enum.ObjectStateEnum,
     * Enum.SkillEnum)
     */
    public float getBuffValueFromSkillEnum(ObjectStateEnum e, SkillEnum s) {
        if (buffList.get(e).get(s.ordinal()) != null) {
            return buffList.get(e).get(s.ordinal())[0];
        } else {
            return 0;
        }
    }

    /**
     * Get the stack value from skillEnum. In most case this value should be 0
     * or 1 except for stacking type skill.
     *
     * @param e ObjectStateEnum
     * @param s SkillEnum
     * @return
     * @see #getBuffValueFromSkillEnum(Enum.ObjectStateEnum,
     * Enum.SkillEnum)
     */
    public float getBuffStackValueFromSkillEnum(ObjectStateEnum e, SkillEnum s) {
        return buffList.get(e).get(s.ordinal())[1];
    }

    /**
     * Returns the live array, so writing to it changes this character's buff in place.
     */
    public Float[] getBuffStateList(ObjectStateEnum e, SkillEnum s) {
        return buffList.get(e).get(s.ordinal());
    }

    /**
     * Get sum of value depending on ObjectStateEnum specified.
     *
     * @param e
     * @return
     */
    public float getBuffValue(ObjectStateEnum e) {
        float value = 0;
        if (!buffList.get(e).isEmpty()) {
            for (Float[] v : buffList.get(e).values()) {
                value += v[0];
            }
        }
        return value;
    }

    //______________________________________________________
    @Override
    public String toString() {
        return super.toString() + "[" + getClass().getSimpleName() + "] race=" + race + ", template=" + template + ", name=" + name + ", spawn=" + spawn + ", id=" + getId() + ", loc=" + getLoc() + ", human=" + human + ", lvl= " + getLvl() + ", hp= " + getHp() + ", mp= " + getMp();
    }

    /**
     * Set this character into aggro state for a certain time.
     */
    public synchronized void setAggro() {
        if (isHuman()) {
            aggroStamp = System.currentTimeMillis() + DurationEnum.HIGH_5k.getPower();
        } else {
            aggroStamp = System.currentTimeMillis() + DurationEnum.VLONG_30k.getPower();
        }

        if (fightState.equals(FightState.NORMAL)) {
            setFightState(FightState.AGGRO);

            if (GameManager.isClient) {
                if (getRange(Storage.getPlayer()) < SoundsManager.HEAR_DISTANCE) {
                    if (getRace().getAudioAggro() != null) {
                        getRace().getAudioAggro().play();
                    }
                }
            }
        }
    }

    /**
     * Clears aggression and zeroes the timeout, so checkAggroFade has nothing to act on until
     * setAggro runs again.
     */
    public synchronized void setNormalState() {
        setFightState(FightState.NORMAL);
        setAggressive(false);
        aggroStamp = 0;
    }

    /**
     *
     * @return true if the character state is AGGRO.
     */
    public boolean isAggro() {
        return fightState.equals(FightState.AGGRO);
    }

    /**
     * Check if the character aggro is reach timeout, disable aggro state if
     * this is the case.
     *
     */
    public void checkAggroFade() {
        if (isAggro() && System.currentTimeMillis() > aggroStamp) {
            if (isActionFree() && isMoveFree()) {
                reset();
            } else {
                setAggro();
            }
        }
    }

    /**
     * MAX_AGGRO is stored as a Float and truncated to an int id.
     */
    public Integer getMaxAggroCharacterId() {
        return ((Float) observer.getState(ObjectStateEnum.MAX_AGGRO).getValue()).intValue();
    }

    /**
     * No-op in this class.
     */
    public void setTargetGameWorldObject(AbstractGameWorldObject gwo) {
    }

    /**
     * Set the target of this character.
     *
     * @param target
     */
    public void setTarget(final GameCharacter target) {
        lastTarget = this.target;
        this.target = target;

        if (isHuman()) {
            // Copied into a final local so the callable uses the previous target as it was at call
            // time, even if lastTarget changes before the callable runs.
            final GameObject finalLastTarget = lastTarget;

            if (target != null && lastTarget != target) {
                tl("You select " + target.getName(), Level.FINEST);

                if (target.isGraphic()) {
                    Storage.app.enqueue(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // Selection Light
                            target.getModelNode().addLight(target.getModelLight());
                            // The selection circle is sized by the target's model scale and told
                            // whether the target is an enemy under the active mod.
                            Storage.getGameManager().setUpSelectionCircle(target.getModelScale(), GameManager.mod.isEnnemy(GameCharacter.this, target));

                            // Selecting oneself adds the light and circle but keeps the name text
                            // unchanged and sends no minigroup event.
                            if (target.getId() != GameCharacter.this.getId()) {
                                GameManager.mod.updateTextNodeColor(GameCharacter.this, target);

                                if (target.isHuman()) {
                                    target.fireObserverEvent(new CustomStateEvent<>("MINIGROUP_SELECT_EVENT"));
                                }
                                target.getTextNode().setCullHint(Spatial.CullHint.Never);
                            }
                            return null;
                        }
                    });
                }
            }
            if (finalLastTarget != null && lastTarget != target && finalLastTarget.isGraphic()) {
                Storage.app.enqueue(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        finalLastTarget.getModelNode().removeLight(finalLastTarget.getModelLight());
                        // In PvpMod, the text of a friendly human stays shown after deselection;
                        // enemies and non-humans are hidden. Other modes always hide it.
                        if (GameManager.mod instanceof PvpMod) {
                            if (GameManager.mod.isEnnemy(GameCharacter.this, (GameCharacter) finalLastTarget)
                                    || !finalLastTarget.isHuman()) {
                                finalLastTarget.getTextNode().setCullHint(Spatial.CullHint.Always);
                            }
                        } else {
                            finalLastTarget.getTextNode().setCullHint(Spatial.CullHint.Always);
                        }

                        if (finalLastTarget.isHuman()) {
                            finalLastTarget.fireObserverEvent(new CustomStateEvent<>("MINIGROUP_DESELECT_EVENT"));
                        }

                        return null;
                    }
                });

            }
        }
    }

    public GameCharacter getRealmTarget() {
        return realmTarget;
    }

    /**
     * Name colouring runs directly on the calling thread: green for the new realm target and white
     * for the previous one when it differs.
     */
    public void setRealmTarget(GameCharacter realmTarget) {
        lastRealmTarget = this.realmTarget;
        this.realmTarget = realmTarget;

        if (realmTarget != null) {
            tl("You select " + realmTarget.getName(), Level.FINEST);
            realmTarget.getTxt_Name().setColor(ColorRGBA.Green);
        }
        if (lastRealmTarget != null && lastRealmTarget != realmTarget) {
            lastRealmTarget.getTxt_Name().setColor(ColorRGBA.White);
        }

    }

    /**
     * Get the character's target.
     *
     * @return
     */
    public GameCharacter getTarget() {
        return target;
    }

    /**
     * Get the id of the target, note that this is used to shorten update
     * packet.
     *
     * @return -1 if the target is null or the target Id
     */
    public int getTargetId() {
        if (getTarget() != null) {
            return target.getId();
        } else {
            return -1;
        }
    }

    /**
     * Get the last realm target of this character.
     *
     * @return
     */
    public GameCharacter getLastRealmTarget() {
        return lastRealmTarget;
    }

    public void setLastRealmTarget(GameCharacter lastRealmTarget) {
        this.lastRealmTarget = lastRealmTarget;
    }

    public GameCharacter getLastTarget() {
        return lastTarget;
    }

    public void setLastTarget(GameCharacter lastTarget) {
        this.lastTarget = lastTarget;
    }

    /**
     * Check if another Character is in the direction view of this. Note that
     * this is more of feeling check rather than absolute truth :D
     *
     * @param targetLoc
     * @return true if the targetLoc is in a range of about 70° from this.
     */
    public boolean isTargetInViewFrustum(Vector3f targetLoc) {
        return getViewDirection().dot(targetLoc.subtract(getLoc()).normalizeLocal()) >= 0.38f;
    }

    /**
     * Get the positionnal value of the target, this indicates if you're behind
     * , on the side or facing the target.
     *
     * @see GameCharacter#POS_SIDE
     * @see GameCharacter#POS_BACK
     *
     * @param target
     * @return
     */
    public int getPositionalValue(GameCharacter target) {
        float angle = getViewDirection().angleBetween(target.getViewDirection());
        if (Math.cos(angle) > 0.7f) {
            return POS_BACK;
        } else if (Math.cos(angle) < -0.7f) {
            return POS_FACE;
        }

        return POS_SIDE;
    }

    /**
     * Returns 0 in every case. Out of INTERACT_RANGE it only logs; otherwise it clears this
     * character's own target and hands control to the object's interactWith.
     */
    public byte interact(Interaction_2.InteractionUser object) {
        if (object.getLoc().distance(getLoc()) > INTERACT_RANGE) {
            tl("interact() : " + object.getName() + " is too far away !", Level.FINEST);
            return 0;
        }
        setTarget(null);
        object.interactWith(this);
        return 0;

    }

    /**
     * Interact with targeted object.
     *
     * @return
     */
    public Byte interact() {

        if (target != null) {
            if (target.getId() == getId()) {
                tl("interact() : You cannot interact with yourself !", Level.FINEST);
                return 0;
            } else {
                interact(target);
            }
        } else {
            tl("Select a target first !", Level.FINEST);
        }

        return 0;
    }

    /**
     * For NPCs with linked quests, the first quest that is done but not completed is used and the
     * method returns. Failing that, only Intendant_of_Fort_Merals gets a new dialog, and other
     * quest-linked NPCs do nothing. NPCs without linked quests play the interact animation and use
     * their stored interaction. In ClassicMod two NPCs first get their dialog text updated from
     * quest progress and the asker's tier.
     */
    public void interactWith(GameCharacter asker) {
        if (npcEnum.getLinkedQuestEnumTitle() != null) {
            for (String questName : npcEnum.getLinkedQuestEnumTitle()) {
                Quest q = Storage.getClientSideGameManager().getQuestManager().getQuest(questName);

                // getQuest must return a quest for every linked title, or the call on q throws
                // NullPointerException.
                if (!q.isCompleted() && q.isDone()) {
                    q.use(this, asker);
                    return;
                }
            }
            // Check regular dialog
            if (npcEnum.equals(NpcEnum.Intendant_of_Fort_Merals)) {
                interaction = new ActionDialog("Intendant", ActionDialogEnum.Intendant);
                interaction.use(this, asker);
            }
        } else {
            if (interaction != null) {
                if (getCustomAnimControl() != null) {
                    getCustomAnimControl().interact();
                }

                if (GameManager.mod instanceof ClassicMod) {

                    boolean gameEnded = Storage.getClientSideGameManager()
                            .getQuestManager()
                            .getQuest(QuestEnum.Kill3.getTitle())
                            .isDone();

                    // After the final kill quest the Captain uses tier dialog 4; before that, he
                    // uses the asker's reference tier, which getRefTier limits to 1, 2 or 3.
                    if (npcEnum == NpcEnum.Captain_Ironside) {
                        if (gameEnded) {
                            ((ActionDialog) interaction).setText(ActionDialogEnum.getTierDialog(4).getText());
                        } else {
                            ((ActionDialog) interaction).setText(ActionDialogEnum.getTierDialog((int) asker.getRefTier()).getText());
                        }
                    } else if (npcEnum == NpcEnum.Brother_Brambling) {
                        if (gameEnded) {
                            if (Storage.getClientSideGameManager()
                                    .getQuestManager()
                                    .getQuest(QuestEnum.Kill3.getTitle()).isDone()) {
                                ((ActionDialog) interaction).setText(ActionDialogEnum.Brambling_Final.getText());
                            }
                        }
                    }
                }

                interaction.use(this, asker);
            } else {
                tl("interactWith() : Fail. interaction is null.", Level.WARNING);
            }

        }
    }

    /**
     *
     * @param usableObject
     * @return
     */
    public Byte use(Interaction_2 usableObject) {
        if (usableObject != null) {
            return usableObject.use(this, target);
        }

        return 0;
    }

    /**
     * Sets the soundsStep.
     *
     * @param app
     * @param name the name of the audio file
     * @param power
     */
    public AudioNode setSoundsStep(SimpleApplication app, String name, float power) {

        AudioNode audio = new AudioNode(app.getAssetManager(), "Sounds/Ambient/" + name, false);

        audio.setLooping(true);
        audio.setVolume(power);
        audio.setPositional(true);
        audio.setMaxDistance(20);
        audio.setRefDistance(10);

        return audio;
    }

    /**
     * Returns false while soundEventFree is false; otherwise it schedules a SoundEventEffect and
     * returns true.
     */
    public boolean raiseSoundEvent() {
        if (soundEventFree) {
            addEffect(new SoundEventEffect(this));
            return true;
        } else {
            return false;
        }

    }

    /**
     * Return the text node of the Guild name.
     *
     * @return the guild text.
     */
    public BitmapText getTxt_Guild() {
        return txt_Guild;
    }

    /**
     * Check if the AI is passive or not.
     *
     * @see AiControl#isPassiveMode()
     * @return true if the NPC character won't do anything by itself.
     */
    public boolean isPassiveMode() {
        return aiControl != null ? aiControl.isPassiveMode() : false;
    }

    /**
     * Get the name of the weapon attached to the left hand.
     *
     * @return null if no weapon are atatched
     */
    public String getWeaponName_L() {
        return getWeaponNameForHand(SlotEnum.LHAND);
    }

    /**
     * Get the name of the weapon attached to the right hand.
     *
     * @return null if no weapon are atatched
     */
    public String getWeaponName_R() {
        return getWeaponNameForHand(SlotEnum.RHAND);
    }

    /**
     * Reads the j3oName user data set by stuffWeapon from the first child of the hand.
     */
    private String getWeaponNameForHand(SlotEnum hand) {
        if (isStuffed(hand)) {
            return (String) hands.get(hand.name()).getChild(0).getUserData("j3oName");
        } else {
            return null;
        }
    }

    public SkillManager getSkillManager() {
        return skillManager;
    }

    public Material getOriginalMat() {
        return originalMat;
    }

    public void setOriginalMat(Material originalMat) {
        this.originalMat = originalMat;
    }

    /**
     * Get the last effect applied to this character, note that this is used in
     * packet construction to shorten data size.
     *
     * @return
     */
    public int getLastAppliedEffectId() {
        return lastAppliedEffectId;
    }

    /**
     * The byte is widened to int, so ids above 127 cannot be stored through this setter.
     */
    public void setLastAppliedEffectId(byte lastAppliedEffectId) {
        this.lastAppliedEffectId = lastAppliedEffectId;
    }

    /**
     * Get the range to the current Target.
     *
     * @return
     */
    public float getRangeToTarget() {
        return getRange(target);
    }

    /**
     * Return the TemplateEnum of this.
     *
     * @return
     */
    public TemplateEnum getTemplateEnum() {
        return TemplateEnum.valueOf(getTemplate().getName());
    }

    public NpcEnum getNpcEnum() {
        return npcEnum;
    }

    /**
     * Return only the mesh of the model.
     *
     * @return
     */
    public Spatial getMeshModel() {
        return model.getChild(0);
    }
    //______________

    /**
     *
     * @param s
     * @param e
     * @return
     */
    public Float getSkillModifierValue(String s, SkillStateEnum e) {
        return getSkillManager().getSkill(s).getValueFromManager(e);
    }

    /**
     *
     * @param s
     * @param e
     * @return
     */
    public Float getSkillModifierValue(SkillEnum s, SkillStateEnum e) {
        return getSkillManager().getValue(s, e);
    }

    /**
     * Base state value plus the sum of buffs on that stat, without the inventory totals that
     * getTotalStat uses.
     */
    public Float getValueAndBuff(ObjectStateEnum key) {

        return getValue(key) + getBuffValue(key);

    }

    /**
     * The state must hold a Float, otherwise the cast throws.
     */
    public Float getValue(ObjectStateEnum key) {
        return (Float) observer.getState(key).getValue();
    }

    /**
     * An existing key is written only when the new value differs by equals, so equal writes never
     * reach the observer. Passing an Integer where a Float is stored is never equal and always
     * writes. An unknown key is written directly to create it.
     */
    public <H> void setValue(ObjectStateEnum key, H o) {
        if (!GameManager.isClient && key == ObjectStateEnum.RUNSPEED) {
            tl("lpo");
        }

        if (observer.getKeySet().contains(key)) {
            Object v = observer.getState(key).getValue();

            if (!o.equals(v)) {
                observer.setValue(key, o);
            }
        } else { // force init at serverside then client side
            observer.setValue(key, o);
        }

    }

    //Max Hp
    public final void setMaxHp(float value) {
        setValue(ObjectStateEnum.MAXHP, value);
    }

    public final float getMaxHp() {
        return (Float) observer.getState(ObjectStateEnum.MAXHP).getValue();
    }

    //Hp
    public final float getHp() {
        return (Float) observer.getState(ObjectStateEnum.HP).getValue();
    }

    public float getPercentHp() {
        return getHp() / (getValueAndBuff(ObjectStateEnum.MAXHP));
    }

    /**
     * The value is truncated to an int and clamped to [0, base MAXHP]; 30 HP plus -45.6 gives
     * -15.6, then -15, then 0, and dead() runs. A non-positive value on an already dead character
     * returns early, so dead() runs once per death. Rising from 0 plays the alive animation, which
     * needs the control created in build().
     */
    public final void setHp(float value) {
        value = (int) value;

        if (value <= 0 && getHp() == 0) {
            return;
        }

        if (value <= 0) {
            value = 0;
        }
        if (value >= getMaxHp()) {
            value = getMaxHp();
        }

        if (getHp() == 0 && value > 0) {
            customAnimControl.alive();
        }

        setValue(ObjectStateEnum.HP, value);
        if (getHp() <= 0) {
            dead();
        }
    }

    /**
     * Goes through setHp, so every rule there, including death, applies to healing and damage
     * alike.
     */
    public final void addHp(float value) {
        setHp(getHp() + value);
    }

    public boolean isAlive() {
        return getHp() > 0;
    }

    //--------------------------------------------------------------------------
    //mp
    public final void setMaxMp(float value) {
        setValue(ObjectStateEnum.MAXMP, value);
    }

    public final float getMaxMp() {
        return (Float) observer.getState(ObjectStateEnum.MAXMP).getValue();
    }

    public final float getMp() {
        return (Float) observer.getState(ObjectStateEnum.MP).getValue();
    }

    /**
     * Divides by MAXMP plus buffs, while setMp clamps to the base MAXMP only.
     */
    public float getPercentMp() {
        return getMp() / (getValueAndBuff(ObjectStateEnum.MAXMP));
    }

    /**
     * Clamped to [0, base MAXMP] without the integer truncation setHp does.
     */
    public final void setMp(float value) {
        if (value <= 0) {
            value = 0;
        }
        if (value >= getMaxMp()) {
            value = getMaxMp();
        }

        setValue(ObjectStateEnum.MP, value);
    }

    public final void addMp(float value) {
        setMp(getMp() + value);
    }

    // * -----------------------------------------------------------------------
    public int getGivenGold() {
        if (npcEnum.getTypeEnum().getGoldCoef() < 0) {
            return 0;
        }

        int gp = getLvl()
                * (int) Math.pow(npcEnum.getTypeEnum().getGoldCoef() + 1, 2)
                * (10 + FastMath.nextRandomInt(-5, 5))
                / 3;

        gp = Math.max(1, gp);
        return gp;
    }

    //==========================================================================
    //                              ---RUNSPEED--- 
    //--------------------------------------------------------------------------
    public void setRunSpeed(float value) {
        setValue(ObjectStateEnum.RUNSPEED, value);
    }

    public float getRunSpeed() {
        return getValue(ObjectStateEnum.RUNSPEED);
    }

    /**
     * Base plus buffed run speed, scaled by moveSpeedModif.
     */
    public float getTotalRunSpeed() {
        return (getRunSpeed() + getBuffValue(ObjectStateEnum.RUNSPEED)) * getMoveSpeedModif();
    }

    public float getDefaultRunSpeed() {
        return defaultRunSpeed;
    }

    /**
     * Maps a total of 100 to 6 units, so 150 gives 9.
     */
    public float getRealRunSpeed() {
        return 6f * (getTotalRunSpeed() / 100f);
    }

    /**
     * @return the moveSpeedModif
     */
    public float getMoveSpeedModif() {
        return moveSpeedModif;
    }

    /**
     * @param moveSpeedModif the moveSpeedModif to set
     */
    public void setMoveSpeedModif(float moveSpeedModif) {
        this.moveSpeedModif = moveSpeedModif;
    }

//--------------------------------------------------------------------------
    //LEVEL
    public int getXpToLvlUp() {
        // Each level needs a fixed 100 XP.
        return 100;
    }

    public void lvlUp() {
        setLvlAndUpdate(getLvl() + 1);
        tl(name + " is stronger and reachs lvl " + getLvl() + " !", Level.INFO, LoggerManager.LOG_COLOR.COMBAT_COLOR.getColor());
    }

    public final int getLvl() {
        return ((Float) observer.getState(ObjectStateEnum.LVL).getValue()).intValue();
    }

    /**
     * Zeroes XP and recomputes every stat, which also refills HP and MP.
     */
    public final void setLvlAndUpdate(int lvl) {
        setValue(ObjectStateEnum.LVL, (float) lvl);
        setValue(ObjectStateEnum.XP, 0f);
        updateStats();
    }

    public final int getXp() {
        return ((Float) observer.getState(ObjectStateEnum.XP).getValue()).intValue();
    }

    public final float getPercentXp() {
        return ((float) getXp() / (float) getXpToLvlUp());
    }

    public final void addXp(int xpGain) {
        setXp(getXp() + xpGain);
    }

    /**
     * Reaching 100 levels up once and resets XP to 0, so excess XP is lost: 90 + 25 gives 115, one
     * level, and 0 XP.
     */
    public final void setXp(int xp) {
        setValue(ObjectStateEnum.XP, (float) xp);
        if (xp >= getXpToLvlUp()) {
            lvlUp();
        }
    }

    //* other
    public final float getMagRes() {
        return (Float) observer.getState(ObjectStateEnum.RESMAG).getValue();
    }

    public final float getPhyRes() {
        return (Float) observer.getState(ObjectStateEnum.RESPHY).getValue();
    }

    public final int getAF() {
        return ((Float) observer.getState(ObjectStateEnum.AF).getValue()).intValue();
    }

    /**
     * Uses the stored weapon bonus, which buildWeaponBonus must have refreshed for the current
     * equipment.
     */
    public float getQA() {
        return getQA(getWeaponBonus(), getLvl(), false);
    }

    /**
     * At level 10 the constant 25 × 10 + 750 is 1000. A main stat at its cap of 5 × level × slot
     * count gives 0.3 × 1000 = 300, and full book progress adds 0.2 × 1000 = 200, plus the weapon
     * bonus. In simulation, each level above the current one adds 2 to the main stat.
     */
    public float getQA(float weaponQABonus, float playerLvl, boolean forSimulation) {
        final ObjectStateEnum mainStatEnum = TemplateEnum.valueOf(getTemplate().getName()).getMainStat();

        //MainStat
        final float userMainStat = getTotalStat(mainStatEnum, (int) playerLvl);

        float statPowerBonus;
        float lanneTiaPowerBonus;

        if (!forSimulation) {
            statPowerBonus = ((userMainStat)
                    / (5f * playerLvl * SlotEnum.getNbSlot()))
                    * (25f * playerLvl + 750f) * 0.3f;

            float bookProgress = Math.min(getSkillManager().getBookLvl() / getRefBookLvl(), 1f);
            lanneTiaPowerBonus = bookProgress * 0.2f * (25f * playerLvl + 750f);
        } else {

            statPowerBonus = ((userMainStat + (playerLvl - getLvl()) * 2f)
                    / (5f * playerLvl * SlotEnum.getNbSlot()))
                    * (25f * playerLvl + 750f) * 0.3f;

            float bookProgress = Math.min(getSkillManager().getBookLvl() / getRefBookLvl(), 1f);
            lanneTiaPowerBonus = bookProgress * 0.2f * (25f * playerLvl + 750f);
        }

        return statPowerBonus + weaponQABonus + lanneTiaPowerBonus;
    }

    public float getBookProgressPerTier() {
        return 5f;
    }

    /**
     * Computes level / 10 - 0.1 and subtracts 3 for each difficulty step above 1, then maps above
     * 2 to 3, above 1 to 2 and the rest to 1. At difficulty 1, level 25 gives 2.4, so tier 3,
     * level 21 gives 2.0, so tier 2, and at difficulty 2 level 25 gives -0.6, so tier 1.
     */
    public float getRefTier() {
        float val = getLvl() / 10f - 0.1f;

        val -= ((GameManager.GAME_DIFFICULTY - 1) * 3);

        if (val > 2f) {
            val = 3f;
        } else if (val > 1f) {
            val = 2f;
        } else {
            val = 1f;
        }
        return val;
    }

    /**
     * Book level that counts as full progress in getQA: 15, 30 or 50 for difficulties 1 to 3, and
     * 50 for any other value.
     */
    public float getRefBookLvl() {
        float bookMaxLvl;

        switch (GameManager.GAME_DIFFICULTY) {
            case 1:
                bookMaxLvl = 15f;
                break;
            case 2:
                bookMaxLvl = 30f;
                break;
            case 3:
                bookMaxLvl = 50f;
                break;
            default:
                bookMaxLvl = 50f;
                break;
        }
        return bookMaxLvl;
    }

    /**
     * Scales with the current level and the best armour material the template can use.
     */
    public float getAfCap() {
        return getLvl() * ArmorMaterialEnum.getBestAvailableMaterial(getTemplateEnum()).getAf() * 6;
    }

    /**
     * The plate cap is computed at level 100 whatever the character's own level.
     */
    public float getPlateAfCap() {
        return 100f * ArmorMaterialEnum.PLATE.getAf() * 6f;
    }

    public float getQDef(int dmgType) {
        return getQDef(dmgType, getLvl(), false);
    }

    /**
     * Each resistance is divided by 5 × level × slot count and AF by getAfCap, then each is
     * weighted by half the per-level constant. That constant and the AF cap use the current level
     * even when playerLvl differs. Type 0 adds physical resistance to AF, type 1 adds magical, and
     * any other type averages both resistances. With every stat at its cap, the result equals the
     * constant, 1000 at level 10.
     */
    public float getQDef(int dmgType, float playerLvl, boolean forSimulation) {
        float statCap = 5f * playerLvl * SlotEnum.getNbSlot();
        float simuBonus = (forSimulation) ? playerLvl - getLvl() : 0f;

        float qResP = ((simuBonus + getTotalStat(ObjectStateEnum.RESPHY, (int) playerLvl)) / statCap) * getDefConstCoefPerLvl() * 0.5f;
        float qResM = ((simuBonus + getTotalStat(ObjectStateEnum.RESMAG, (int) playerLvl)) / statCap) * getDefConstCoefPerLvl() * 0.5f;
        float qAf = (getTotalStat(ObjectStateEnum.AF) / getAfCap()) * getDefConstCoefPerLvl() * 0.5f;

        // 0 physical, 1 magical, otherwise mixed
        switch (dmgType) {
            case 0:
                return qResP + qAf;
            case 1:
                return qResM + qAf;
            default:
                return ((qResP + qResM) * 0.5f + qAf);
        }
    }

    /**
     * Uses the mixed damage type, so full resistances and full AF give 1.
     */
    public float getPercentQDef() {
        return getQDef(-1, getLvl(), false) / getDefConstCoefPerLvl();
    }

    public float getPercentQA() {
        return getQA() / getQAConstCoefPerLvl();
    }

    /**
     * 25 per level plus 750: level 10 gives 1000.
     */
    public float getQAConstCoefPerLvl() {
        return getLvl() * 25 + 750;
    }

    public float getDefConstCoefPerLvl() {
        return getLvl() * 25 + 750;
    }

    /**
     * Get the total stats of any Character, note that the stats depends of the
     * current Character's level.
     *
     * @param stat
     * @return
     */
    public float getTotalStat(ObjectStateEnum stat) {
        return getTotalStat(stat, getLvl());
    }

    /**
     * Get the total stats of any Character, note that the stats depends of the
     * given targeted level.
     *
     * @param stat
     * @return
     */
    public float getTotalStat(ObjectStateEnum stat, int targetedLvl) {
        return ((float) getItemManager().getStatsAndBonuses(targetedLvl).get(stat.name()))
                + getBuffValue(stat);
    }

    /**
     * Get the celerity interval.
     *
     * @return
     */
    public long getCelerity() {
        if (isHuman()) {
            if (getWeaponSpeed() == 0) {
                return 1000L;
            }
            return (long) Math.max(500, getWeaponSpeed() * getCelerityCoef() * 1000);
        } else {
            return (long) Math.max(750, getCelerityCoef() * 2000);
        }
    }

    /**
     * Return the celerity coefficient to apply to the base recovery speed.
     *
     * @return 100 divided by the total celerity
     */
    public float getCelerityCoef() {
        return 100f / (getValueAndBuff(ObjectStateEnum.CELERITY));
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    /**
     * Get the id of the faction of this Character instance.
     *
     * @return
     */
    public int getFactionId() {
        // The id is stored as a float state and truncated back to an int.
        return ((Float) observer.getState(ObjectStateEnum.FACTION).getValue()).intValue();
    }

    /**
     * @param factionId the faction to set
     */
    public void setFactionId(int factionId) {
        setValue(ObjectStateEnum.FACTION, (float) factionId);
    }

    /**
     * Get the id of the race of this character.
     *
     * @return
     */
    public int gettRaceId() {
        return ((Float) observer.getState(ObjectStateEnum.RACE).getValue()).intValue();
    }

    public void setRaceId(int raceId) {
        setValue(ObjectStateEnum.RACE, (float) raceId);
    }

    /**
     * Get the id of the template of this character.
     *
     * @return
     */
    public int getTemplateId() {
        return ((Float) observer.getState(ObjectStateEnum.TEMPLATE).getValue()).intValue();
    }

    public void setTemplateId(int templateId) {
        setValue(ObjectStateEnum.TEMPLATE, (float) templateId);
    }

    //--------------------------------------------------------------------------
    public InventoryManager getItemManager() {
        return itemManager;
    }

    public void setRealmEnum(RealmEnum r) {
        this.realmEnum = r;
    }

    public RealmEnum getRealmEnum() {
        return realmEnum;
    }

    public AggroManager getAggroManager() {
        return aggroManager;
    }

    public boolean isAggressive() {
        return aggressive;
    }

    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public float getWeaponSpeed() {
        return weaponSpeed;
    }

    public long getAutoAttackCD() {
        return autoAttackCD;
    }

    public void setAutoAttackCD(long autoAttackCD) {
        this.autoAttackCD = autoAttackCD;
    }

    public boolean isAutoControl() {
        return autoControl;
    }

    public void setAutoControl(boolean autoControl) {
        this.autoControl = autoControl;
    }

    public boolean isHasRewarded() {
        return hasRewarded;
    }

    public void setHasRewarded(boolean hasRewarded) {
        this.hasRewarded = hasRewarded;
    }

    public PathFinder getPathFinder() {
        return pathFinder;
    }

    public void setPathFinder(PathFinder pathFinder) {
        this.pathFinder = pathFinder;
    }

    public boolean isPermaDeath() {
        return permaDeath;
    }

    /**
     * Keeps every key and sets only the values back to 0, so later trace calls still find their
     * keys.
     */
    public void resetAllTraceValue() {
        for (String key : combatDealingInfo.keySet()) {
            combatDealingInfo.put(key, 0f);
        }
    }

    /**
     * The key must be one of the seeded counters, or unboxing null throws NullPointerException.
     */
    public void addTraceValue(String key, float value) {
        combatDealingInfo.put(key, combatDealingInfo.get(key) + value);
    }

    /**
     * Keeps the highest value seen for the key.
     */
    public void replaceTraceIfBest(String key, float value) {
        if (combatDealingInfo.get(key) < value) {
            combatDealingInfo.put(key, value);
        }
    }

    public float getTraceValue(String key) {
        return combatDealingInfo.get(key);
    }

    public HashMap<String, Float> getCombatDealingInfo() {
        return combatDealingInfo;
    }
}
