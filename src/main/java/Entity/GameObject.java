/*
 * Base type for world objects, parameterised by the key type of its stat states. It holds the
 * model node and its effect, mark and aura child nodes, the crowd-control flags, a skill map, and
 * the physics, movement, animation, AI and billboard controls. Location and direction calls go to
 * the physics character control when one is set, and otherwise fall back to the model node or the
 * move control. Stat states are registered through createState into the observer, and events reach
 * it through fireObserverEvent. setSpawn goes through activated, so spawning or despawning
 * switches all present controls together.
 */
package Entity;

import AI.AbstractAiControl;
import AI.AiControl;

import com.jme3.scene.control.BillboardControl;
import Controls.CharacterAnimationControl;
import Controls.CustomCharacterControl;
import Controls.MoveControl;

import CustomListener.CustomStateEvent;
import CustomListener.ListenerLink;
import CustomListener.ObjectStateUser;
import CustomListener.State;
import CustomListener.StateObserver;

import Effect.CustomTimerTask;

import Enum.EffectDefinitionEnum;
import Enum.InteractionEnum;
import Enum.RaceEnum;
import Enum.RangeEnum;
import Enum.SkillEnum;

import Interaction.Interaction_2;

import Main.Storage;

import PathFinding.PathFinderMoveControl;

import Skill.AbstractSkill;

import StateEnum.FightState;
import StateEnum.MovementState;

import Tools.Tools_2;

import com.jme3.audio.AudioNode;
import com.jme3.bullet.BulletAppState;
import com.jme3.bullet.PhysicsSpace;
import com.jme3.bullet.collision.shapes.CapsuleCollisionShape;
import com.jme3.bullet.control.GhostControl;
import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.light.AmbientLight;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.HashMap;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

/**
 * Subclasses must supply getGivenXp and reset; observer is never assigned in this class, and model
 * and skills only through setters, so they must be set before any method that dereferences them.
 */
public abstract class GameObject<T extends ObjectStateUser> extends Entity_2 implements StateObserver.ObserverUser<StateObserver<T>, T>, ListenerLink.ListenerLinkUser {
    /**
     * The cast truncates before the subtraction, so aggro stays four units inside the yell range;
     * for example a medium value of 40.7 gives 40 and then 36.
     */
    protected final int AGGRO_RANGE = (int) RangeEnum.MEDIUM.getValue() - 4;
    protected final int VIEW_RANGE = 150;
    protected final int CLOSEST_RANGE = 50;
    protected final int INTERACT_RANGE = 15;
    protected final int YELL_RANGE = (int) RangeEnum.MEDIUM.getValue();
    /**
     * Taken from the human race default at construction; setRace does not change it.
     */
    protected float defaultRunSpeed = RaceEnum.Human.getDefaultRunSpeed();
    protected final float runSpeedCoef = 6.0f;
    protected float moveSpeedModif = 1.0f;
    protected Node model;
    /**
     * Each instance gets its own effect nodes with fixed names; this class only hands them out
     * through getters and never attaches them to the model.
     */
    protected Node effectNode = new Node("EffectNode");
    protected Node centerEffectNode = new Node("centerEffectNode");
    protected Node groundEffectNode = new Node("groundEffectNode");
    protected Node markNode = new Node("MarkNode");
    protected Node auraNode = new Node("AuraNode");
    protected boolean marked = false;

    /**
     * The back-reference to this object is set before the state is registered, so the state
     * already has its owner when the observer receives it.
     */
    public <H> void createState(T key, State<H> state) {
        state.setOwner(this);
        this.observer.addNewState(key, state);
    }

    public void fireObserverEvent(CustomStateEvent stateEvent) {
        // The event is forwarded with null as the first argument, so the observer gets no source
        // object from this path.
        observer.update(null, stateEvent);
    }

    protected String modelName;
    protected StateObserver<T> observer;
    protected float modelScale = 1.0f;
    protected Template template;
    protected Race race;
    protected Faction faction;
    protected Vector3f spawnLoc = new Vector3f();
    protected boolean human;

    protected boolean regenFree = true;
    protected boolean phaseShift = false;

    protected boolean mezzed = false;      //Can't move in any direction
    protected boolean rooted = false;     //Cannot move but can rotate
    protected boolean stunned = false;       //Can't perform any kind of action
    protected boolean snared = false;        //Move speed reduced
    protected boolean muted = false;        //Can't cast any spell
    protected boolean immune = false;
    protected boolean frozen = false;
    protected boolean selectable = true;

    protected boolean jumping = false;
    protected boolean physic = false; //define if the player has physic controller
    protected boolean graphic = false; //define if the player has graphic ressources loaded
    protected boolean removable = false; //define if the object can be removed from the Entity Map
    protected boolean useExpired = false; //define if the object use the expiredTime property and can be removed automatically
    protected boolean needSync = true; //define if the object need sync with client.

    protected MoveControl moveControl;

    protected Vector3f autoControlDir;
    public boolean left = false, right = false, up = false, down = false, rotate = false, panView = false, jump = false, autoRun = false;

    protected boolean seen = false;

    protected boolean casting = false;

    /**
     * Keyed by integer; getSkillByIndex treats the keys as positions 0 to size-1.
     */
    protected TreeMap<Integer, AbstractSkill> skills;

    public MovementState movState = MovementState.STATIC;
    public FightState fightState = FightState.NORMAL;

    public boolean outOfGame = false;

    protected GameCharacter target, lastTarget, lastRealmTarget, realmTarget;

    protected AbstractGameWorldObject gameWorldObject;

    protected Interaction_2 interaction;

    protected CapsuleCollisionShape capsule;
    protected CustomCharacterControl characterControl;
    protected CharacterAnimationControl customAnimControl;
    protected String moveAnimName;

    protected BitmapText txt_hp; //display player HP
    protected BitmapText txt_Name; //display player Name
    protected BitmapText txt_Guild;
    protected Node textNode;
    protected BitmapFont guiFont;
    protected BillboardControl billBoardControl;
    protected Material hpBarMat;
    protected Spatial hpBar;

    protected AbstractAiControl aiControl;
    protected PathFinderMoveControl pfmControl;

    protected double aggroStamp = 0;

    protected AudioNode audioStep;
    protected boolean soundEventFree = true;

    /**
     * Exposed as the effect list; setEffectList replaces the whole queue rather than its contents.
     */
    protected ConcurrentLinkedQueue<CustomTimerTask> taskList = new ConcurrentLinkedQueue<>();

    protected AmbientLight modelLight = new AmbientLight();

    protected GhostControl ghost;

    protected ListenerLink listenerLink;

    /**
     * Shared by all instances and built once when the class loads, one event per enum constant
     * name.
     */
    public static final HashMap<String, CustomStateEvent<Integer>> combatEventList;

    static {
        combatEventList = new HashMap<>();
        for (InteractionEnum e : InteractionEnum.values()) {
            combatEventList.put(e.name(), new CustomStateEvent<>(e.name()));
        }
        // Effect definitions are added second, so if a name exists in both enums, put replaces the
        // interaction's event with the effect's.
        for (EffectDefinitionEnum e : EffectDefinitionEnum.values()) {
            combatEventList.put(e.name(), new CustomStateEvent<>(e.name()));
        }
    }

    /**
     * Empty hook that subclasses can override to move their text nodes.
     */
    public void updateTextNodeLocation() {

    }

    /**
     * Text and size must be set before getLineWidth is read, because the width depends on both; a
     * line width of 60 puts the text at x = -30, centred on the node origin.
     */
    public void setUpBitmapText(BitmapText node, String text, float size, float y) {
        node.setText(text);
        node.setSize(size);
        node.setQueueBucket(RenderQueue.Bucket.Translucent);
        node.setShadowMode(RenderQueue.ShadowMode.Off);
        node.setLocalTranslation(-node.getLineWidth() / 2, y, 0);

    }

    /**
     * Default 0; setExpiredTime also turns on useExpired, so any value, even 0, opts the object in
     * until setUseExpired(false) is called.
     */
    private float expiredTime = 0;

    public float getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(float expiredTime) {
        this.expiredTime = expiredTime;
        this.setUseExpired(true);
    }

    public StateObserver<T> getObserver() {
        return observer;
    }

    public boolean hasInteraction() {
        return interaction != null;
    }

    public abstract int getGivenXp(int level);

    /**
     * Measured from the model's world translation, not the physics location, so model must be set.
     */
    public float getRange(Vector3f v) {
        return v.distance(model.getWorldTranslation());
    }

    public float getRange(GameObject target) {
        // A null target gives Float.MAX_VALUE, so any "within range" comparison against it fails.
        if (target == null) {
            return Float.MAX_VALUE;
        } else {
            return getRange(target.getLoc());
        }
    }

    public void setRace(Race race) {
        this.race = race;
    }

    public Race getRace() {
        return race;
    }

    public Faction getFaction() {
        return faction;
    }

    public void setFaction(Faction faction) {
        this.faction = faction;
    }

    public boolean isHuman() {
        return human;
    }

    public void setIsHuman(boolean isHuman) {
        this.human = isHuman;
    }

    /**
     * Returns the local translation, which matches the world position only when the model's
     * parents add no transform; null when no model is set.
     */
    public Vector3f getModelLoc() {
        if (model != null)
            return model.getLocalTranslation();
        else
            return null;
    }

    public void setModelLoc(Vector3f loc) {
        model.setLocalTranslation(loc);
    }

    /**
     * Integer coordinates are widened to floats.
     */
    public void setModelLoc(int x, int y, int z) {
        this.setModelLoc(new Vector3f(x, y, z));
    }

    public void setInteraction(Interaction_2 interaction) {
        this.interaction = interaction;
    }

    public Interaction_2 getInteraction() {
        return this.interaction;
    }

    public TreeMap<Integer, AbstractSkill> getSkills() {
        return skills;
    }

    public void setSkills(TreeMap<Integer, AbstractSkill> skills) {
        this.skills = skills;
    }

    /**
     * Case-insensitive linear search in ascending key order; returns the first match or null, and
     * needs skills to be non-null.
     */
    public AbstractSkill getSkillByName(String name) {
        for (AbstractSkill s : skills.values()) {
            if (s.getName().equalsIgnoreCase(name)) {
                return s;
            }
        }
        return null;
    }

    public AbstractSkill getSkillByIndex(int index) {
        return getSkillByIndex(index, false);
    }

    /**
     * An index at or past the size logs a warning naming the SkillEnum constant at that index, or
     * "?" beyond the enum. With security set, the template's primary skill is returned instead of
     * null. For example, with 3 skills and index 3, the result is the primary skill if security is
     * set, otherwise null.
     */
    public AbstractSkill getSkillByIndex(int index, boolean security) {
        if (index >= skills.size()) {
            tl("getSkillByIndex() : skill index superior to skills[] size. (" + index + " > " + skills.size() + ")\nSkillEnum : " + (index < SkillEnum.values().length ? SkillEnum.values()[index].name() : "?"), Level.WARNING);
            if (security) {
                return getTemplate().getPrimarySkill();
            } else {
                return null;
            }
        } else {
            // Looks up by key, not by position, so a negative index or a gap in the keys returns
            // null without a warning.
            return skills.get(index);
        }
    }

    /**
     * Returns the first skill whose id matches, or null when none does.
     */
    public AbstractSkill getSkillById(Integer id) {
        for (AbstractSkill s : skills.values()) {
            if (s.getId() == id)
                return s;
        }
        return null;
    }

    public Vector3f getSpawnLoc() {
        return spawnLoc;
    }

    /**
     * Copies the components into the existing vector, so references earlier taken from getSpawnLoc
     * see the change, and later edits to the argument do not.
     */
    public void setSpawnLoc(Vector3f loc) {
        spawnLoc.set(loc);
    }

    public CustomCharacterControl getCharacterControl() {
        return characterControl;
    }

    public void setCharacterControl(CustomCharacterControl characterControl) {
        this.characterControl = characterControl;
    }

    public CharacterAnimationControl getCustomAnimControl() {
        return customAnimControl;
    }

    public void setCustomAnimControl(CharacterAnimationControl customAnimControl) {
        this.customAnimControl = customAnimControl;
    }

    /**
     * With a character control the physics body is moved, otherwise the model's local translation;
     * getLoc reads from the same source, so the two stay paired.
     */
    public void setLoc(Vector3f loc) {
        if (characterControl != null)
            characterControl.setPhysicsLocation(loc);
        else {
            setModelLoc(loc);
        }
    }

    public Vector3f getLoc() {
        if (characterControl != null)
            return characterControl.getPhysicsLocation();
        else {
            return getModelLoc();
        }
    }

    public Node getModelNode() {
        return model;
    }

    public Node getModel() {
        return model;
    }

    public void setModel(Spatial model) {
        // The model must be a Node; any other Spatial fails the cast.
        this.model = (Node) model;
    }

    public BitmapText getTxt_Name() {
        return txt_Name;
    }

    public void setTxt_Name(BitmapText txt_Name) {
        this.txt_Name = txt_Name;
    }

    public AbstractAiControl getAiControl() {
        return aiControl;
    }

    public void setAiControl(AiControl aiControl) {
        this.aiControl = aiControl;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getMoveAnimName() {
        return moveAnimName;
    }

    /**
     * Returns -1 if the name is not in the move list, and 0 when there is no animation control, so
     * 0 can mean either the first animation or no control.
     */
    public int getMoveAnimId() {
        if (customAnimControl != null)
            return customAnimControl.getMoveAnimList().indexOf(moveAnimName);
        else
            return 0;
    }

    public void setMoveAnimName(String moveAnimName) {
        this.moveAnimName = moveAnimName;
    }

    /**
     * Needs an animation control and an id inside its move list.
     */
    public void setMoveAnimNameById(int id) {
        this.moveAnimName = customAnimControl.getMoveAnimList().get(id);
    }

    public MoveControl getMoveControl() {
        return moveControl;
    }

    public void setMoveControl(MoveControl moveControl) {
        this.moveControl = moveControl;
    }

    /**
     * The direction getters and setters use the move control only when no character control is
     * set, so at least one of the two must exist.
     */
    public Vector3f getWalkDirection() {
        if (characterControl != null)
            return characterControl.getWalkDirection();
        else
            return moveControl.getDir();
    }

    public void setWalkDirection(Vector3f walkDirection) {
        if (characterControl != null)
            characterControl.setWalkDirection(walkDirection);
        else
            moveControl.setDir(walkDirection);
    }

    public Vector3f getViewDirection() {
        if (characterControl != null)
            return characterControl.getViewDirection();
        else
            return moveControl.getView();
    }

    public void setViewDirection(Vector3f v) {
        if (characterControl != null)
            characterControl.setViewDirection(v);
        else
            moveControl.setView(v);
    }

    public abstract void reset();

    public FightState getFightState() {
        return fightState;
    }

    /**
     * Every change is logged at FINER.
     */
    public void setFightState(FightState fightState) {
        this.fightState = fightState;
        tl("setFightState() : " + fightState, Level.FINER);
    }

    public MovementState getMovState() {
        return movState;
    }

    public void setMovState(MovementState movState) {
        this.movState = movState;
    }

    public boolean isNeedSync() {
        return needSync;
    }

    public void setNeedSync(boolean needSync) {
        this.needSync = needSync;
    }

    public int getAGGRO_RANGE() {
        return AGGRO_RANGE;
    }

    public int getINTERACT_RANGE() {
        return INTERACT_RANGE;
    }

    public int getVIEW_RANGE() {
        return VIEW_RANGE;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    /**
     * Synchronized, so concurrent activate and deactivate calls on one object do not interleave.
     * Physics changes are queued and run later, after this method returns, while the other
     * controls switch at once. Any exception is logged and stops the remaining controls from being
     * toggled, without reaching the caller.
     */
    public synchronized void activated(final boolean value, boolean useMovement) {
        try {
            if (value) {
                tl("activated() : activated at " + this.getLoc());
            } else {
                tl("activated() : desactivated !");
            }
            if (useMovement) {
                // The physics work is only queued when a BulletAppState is attached; without one,
                // only the controls below change.
                if (Storage.app.getStateManager().getState(BulletAppState.class) != null) {
                    // physics space changes must run on the render thread
                    Storage.app.enqueue(new Callable() {
                        @Override
                        public Object call() throws Exception {
                            // The physics space is looked up when the task runs, not when it is
                            // queued.
                            PhysicsSpace space = Storage.app.getStateManager().getState(BulletAppState.class).getPhysicsSpace();
                            // The physic flag, not a null check, decides whether the character
                            // control is touched.
                            if (isPhysic()) {
                                characterControl.setEnabled(value);
                                if (value)
                                    space.add(characterControl);
                                else
                                    space.remove(characterControl);
                            }
                            // The ghost control is handled by null check alone, independent of the
                            // physic flag.
                            if (ghost != null) {
                                ghost.setEnabled(value);
                                if (value)
                                    space.add(ghost);
                                else
                                    space.remove(ghost);
                            }
                            return null;
                        }
                    });
                }

                // activated(x, false) leaves physics and movement as they are but still toggles
                // AI, animation and billboard.
                if (moveControl != null) {
                    moveControl.setEnabled(value);
                }
            }
            if (aiControl != null) {
                aiControl.setEnabled(value);
            }
            if (customAnimControl != null) {
                customAnimControl.setEnabled(value);
                // The underlying animation control is switched too, not only the wrapper.
                if (customAnimControl.getAnimationControl() != null)
                    customAnimControl.getAnimationControl().setEnabled(value);
            }
            if (billBoardControl != null) {
                billBoardControl.setEnabled(value);
            }
        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);
        }
    }

    public BillboardControl getBillBoardControl() {
        return billBoardControl;
    }

    public void setBillBoardControl(BillboardControl billBoardControl) {
        this.billBoardControl = billBoardControl;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean value) {
        frozen = value;
    }


    @Override
    public void setSpawn(boolean value) {
        spawn = value;
        activated(value, true);
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public CapsuleCollisionShape getCapsule() {
        return capsule;
    }

    public void setCapsule(CapsuleCollisionShape capsule) {
        this.capsule = capsule;
    }

    public float getModelScale() {
        return modelScale;
    }

    public void setModelScale(float modelScale) {
        this.modelScale = modelScale;
    }

    public AudioNode getAudioStep() {
        return audioStep;
    }

    public void setAudioStep(AudioNode audioStep) {
        this.audioStep = audioStep;
    }

    public boolean isSoundEventFree() {
        return soundEventFree;
    }

    public void setSoundEventFree(boolean soundEventFree) {
        this.soundEventFree = soundEventFree;
    }

    /**
     * Both the name and the guild text must already exist.
     */
    public void setTextNodeColor(ColorRGBA color) {
        txt_Name.setColor(color);
        txt_Guild.setColor(color);
    }

    public ConcurrentLinkedQueue<CustomTimerTask> getEffectList() {
        return taskList;
    }

    public void setEffectList(ConcurrentLinkedQueue<CustomTimerTask> taskList) {
        this.taskList = taskList;
    }

    public boolean isOutOfGame() {
        return outOfGame;
    }

    public boolean isGraphic() {
        return graphic;
    }

    public void setGraphic(boolean graphic) {
        this.graphic = graphic;
    }

    public boolean isPhysic() {
        return physic;
    }

    public void setPhysic(boolean physic) {
        this.physic = physic;
    }

    public void setOutOfGame(boolean outOfGame) {
        this.outOfGame = outOfGame;
    }

    public Node getTextNode() {
        return textNode;
    }

    public HashMap<String, Float> getClonedStats() {
        return observer.getStates();
    }

    public boolean isRegenFree() {
        return regenFree;
    }

    public void setRegenFree(boolean regenFree) {
        this.regenFree = regenFree;
    }

    /**
     * Stun, mezz and root each block movement; isActionFree ignores root, so a rooted object can
     * still act. Neither check looks at snared, muted or frozen.
     */
    public boolean isMoveFree() {
        return !this.stunned && !this.mezzed && !this.rooted;
    }

    public boolean isActionFree() {
        return !this.stunned && !this.mezzed;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isMezzed() {
        return mezzed;
    }

    public void setMezzed(boolean mezzed) {
        this.mezzed = mezzed;
    }

    public boolean isRooted() {
        return rooted;
    }

    public void setRooted(boolean rooted) {
        this.rooted = rooted;
    }

    public boolean isStunned() {
        return stunned;
    }

    public void setStunned(boolean stunned) {
        this.stunned = stunned;
    }

    public boolean isSnared() {
        return snared;
    }

    public void setSnared(boolean snared) {
        this.snared = snared;
    }

    public boolean isImmune() {
        return immune;
    }

    public void setImmune(boolean immune) {
        this.immune = immune;
    }

    public boolean isJumping() {
        return jumping;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    public boolean isCasting() {
        return casting;
    }

    public Material getHpBarMat() {
        return hpBarMat;
    }

    public Spatial getHpBar() {
        return hpBar;
    }

    public int getYELL_RANGE() {
        return YELL_RANGE;
    }

    public AmbientLight getModelLight() {
        return modelLight;
    }

    public void setModelLight(AmbientLight modelLight) {
        this.modelLight = modelLight;
    }

    public GhostControl getGhost() {
        return ghost;
    }

    public Node getCenterEffectNode() {
        return centerEffectNode;
    }

    public Node getGroundEffectNode() {
        return groundEffectNode;
    }

    public Node getEffectNode() {
        return effectNode;
    }

    public Node getMarkNode() {
        return markNode;
    }

    public Node getAuraNode() {
        return auraNode;
    }

    public ListenerLink getListenerLink() {
        return listenerLink;
    }

    public Vector3f getAutoControlDir() {
        return autoControlDir;
    }

    public void setAutoControlDir(Vector3f autoControlDir) {
        this.autoControlDir = autoControlDir;
    }

    public PathFinderMoveControl getPathFinderMoveControl() {
        return pfmControl;
    }

    public void setPathFinderMoveControl(PathFinderMoveControl pfmControl) {
        this.pfmControl = pfmControl;
    }

    public boolean isPhaseShift() {
        return phaseShift;
    }

    public void setPhaseShift(boolean phaseShift) {
        this.phaseShift = phaseShift;
    }

    public boolean isUseExpired() {
        return useExpired;
    }

    public void setUseExpired(boolean useExpired) {
        this.useExpired = useExpired;
    }
}
