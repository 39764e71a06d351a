/*
 * A player-controlled character with three ways to be built: on the client from an NpcEnum, and on
 * the server from a saved record or a login request. All three fill the same base fields and set
 * npcEnum from the template name. Each frame, update turns the camera vectors and the direction
 * flags into a horizontal walk direction. move then scales it by run speed for one 60 fps frame
 * and passes it to the character control. The class also holds the torch light, the bind location,
 * opened chests, the guard list and the server-side account.
 */
package Entity;

import Controls.FireControl;
import Controls.SpecialControl;

import Enum.FactionEnum;
import Enum.NpcEnum;
import Enum.ObjectStateEnum;
import Enum.RaceEnum;
import Enum.RealmEnum;
import Enum.TemplateEnum;

import Logger.LoggerManager;

import Main.Storage;

import Manager.GameManager;
import Manager.RessourceManager;

import Requests.LoginRequest;

import Serialization.SavablePlayer;

import StateEnum.FightState;

import com.jme3.app.SimpleApplication;
import com.jme3.audio.AudioNode;
import com.jme3.bounding.BoundingBox;
import com.jme3.bullet.collision.shapes.CapsuleCollisionShape;
import com.jme3.light.PointLight;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Node;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

public class Player extends GameCharacter {

    private static final long serialVersionUID = 1L;
    /**
     * playerDir and playerLeft hold the last captured camera forward and left vectors, flattened.
     * They are kept between frames while rotate is off.
     */
    protected Vector3f playerDir = new Vector3f();
    protected Vector3f playerLeft = new Vector3f();
    protected Vector3f playerDown = new Vector3f();
    /**
     * Reused every frame by update: it is reset, summed from the flags, normalised, then scaled in
     * place by move.
     */
    protected Vector3f walkDirection = new Vector3f();
    public ColorRGBA torchColor = new ColorRGBA(0.5f, 0.5f, 0.5f, 1f);
    public FireControl torchControl;
    public Node torchNode = new Node();
    // client
    protected boolean clientReady = false;
    // server
    protected Account account;
    protected RessourceManager ressource;
    protected HashMap<Integer, Integer> openedChest = new HashMap<>();
    protected SpecialControl specialControl;
    /**
     * Each frame's value is set by the last matching direction flag in update, and it persists
     * into frames where no flag is pressed.
     */
    protected float runSpeedAttenuation = 1;
    /**
     * Overwritten by copyLocForBind with the character's current location.
     */
    protected Vector3f bindLoc = new Vector3f();
    /**
     * A live map, handed out as-is by getGuardList.
     */
    protected ConcurrentHashMap<Integer, GameCharacter> gList = new ConcurrentHashMap<>();

    public Player() {
    }

    // CLIENT CONSTRUCTOR
    public Player(String name, NpcEnum npcEnum) {
        this();
        spawnLoc = new Vector3f();
        this.name = name;
        observer.setName(name);

        TemplateEnum tempTemplate = npcEnum.getTemplate();
        RaceEnum tempRace = npcEnum.getRace();

        race = new Race(tempRace.name());
        template = new Template(tempTemplate.name());
        modelName = tempTemplate.genModelName(tempRace);
        faction = new Faction(npcEnum.getFaction().name());
        taskList = new ConcurrentLinkedQueue<>();

        modelScale = npcEnum.getScale();

        human = true;
        realmEnum = RealmEnum.PLAYER;
        this.npcEnum = NpcEnum.valueOf(tempTemplate.name());

        ressource = new RessourceManager();

        setLvlAndUpdate(1);
        setXp(0);
        setFactionId(npcEnum.getFaction().ordinal());
        setRaceId(npcEnum.getRace().ordinal());
        setTemplateId(npcEnum.getTemplate().ordinal());

        defaultRunSpeed = npcEnum.getRunSpeedCoef();
        setRunSpeed(defaultRunSpeed);
        tl("copy constructor() : new Entity created, nbInstance = " + instanceId, Level.FINEST);
    }

    // SERVER CONSTRUCTOR FROM DB
    public Player(SavablePlayer p) {
        this();
        spawnLoc = new Vector3f();

        name = p.getName();
        observer.setName(name);

        // Race, template and faction are stored as enum ordinals. An out-of-range value throws
        // ArrayIndexOutOfBoundsException, and reordering those enum constants would remap saved
        // characters.
        TemplateEnum tempTemplate = TemplateEnum.values()[p.getTemplate()];
        RaceEnum tempRace = RaceEnum.values()[p.getRace()];

        race = new Race(tempRace.name());
        template = new Template(tempTemplate.name());
        modelName = tempTemplate.genModelName(tempRace);

        faction = new Faction(FactionEnum.values()[p.getFaction()].name());
        taskList = new ConcurrentLinkedQueue<>();

        this.human = true;
        realmEnum = RealmEnum.PLAYER;
        this.npcEnum = NpcEnum.valueOf(tempTemplate.name());

        modelScale = npcEnum.getScale();

        ressource = new RessourceManager();

        // The saved level and XP are stored as numbers under the enum-name keys, then truncated to
        // int.
        setLvlAndUpdate((int) p.getValue(ObjectStateEnum.LVL.name()));
        setXp((int) p.getValue(ObjectStateEnum.XP.name()));

        setFactionId(p.getFaction());
        setRaceId(p.getRace());
        setTemplateId(p.getTemplate());

        defaultRunSpeed = npcEnum.getRunSpeedCoef();
        setRunSpeed(defaultRunSpeed);

        permaDeath = GameManager.GAME_HARDCORE;
        tl("copy constructor() : new Entity created, nbInstance = " + instanceId, Level.FINEST);
    }

    // SERVER CONSTRUCTOR FROM REQUEST
    public Player(LoginRequest r) {
        this();
        spawnLoc = new Vector3f();

        name = r.getCharName();
        observer.setName(name);

        TemplateEnum tempTemplate = TemplateEnum.values()[r.getTemplate()];
        RaceEnum tempRace = RaceEnum.values()[r.getRace()];

        race = new Race(tempRace.name());
        template = new Template(tempTemplate.name());
        modelName = tempTemplate.genModelName(tempRace);

        faction = new Faction(FactionEnum.values()[r.getFaction()].name());
        taskList = new ConcurrentLinkedQueue<>();

        this.human = true;
        realmEnum = RealmEnum.PLAYER;
        this.npcEnum = NpcEnum.valueOf(tempTemplate.name());

        ressource = new RessourceManager();

        modelScale = npcEnum.getScale();

        // The level is set before the skill book level and the XP, in the same order the client
        // constructor uses for level then XP.
        setLvlAndUpdate(r.getLvl());

        getSkillManager().setBookLvl(r.getLanneTiaLvl());

        setXp(r.getXp());

        // values()[i].ordinal() equals i, so these store the request's numbers once the lookups
        // have checked their range.
        setFactionId(FactionEnum.values()[r.getFaction()].ordinal());
        setRaceId(RaceEnum.values()[r.getRace()].ordinal());
        setTemplateId(TemplateEnum.values()[r.getTemplate()].ordinal());

        defaultRunSpeed = npcEnum.getRunSpeedCoef();
        setRunSpeed(defaultRunSpeed);

        permaDeath = GameManager.GAME_HARDCORE;
        tl("copy constructor() : new Entity created, nbInstance = " + instanceId, Level.FINEST);
    }

    @Override
    protected CapsuleCollisionShape buildPhysicCapsule() {
        // world bounding box of the mesh model
        BoundingBox b = (BoundingBox) getMeshModel().getWorldBound();
        // Uses the same capsule formula as a non-crawler npc. With X and Z half-extents of 1.5, a
        // Y extent of 4 and a coefficient of 1, the radius is 0.75 and the height is 4.
        return new CapsuleCollisionShape((b.getXExtent() + b.getZExtent()) / 4 * npcEnum.getCapsuleHeightCoef(), b.getYExtent() * npcEnum.getCapsuleHeightCoef());
    }

    @Override
    public void setFightState(FightState fightState) {
        super.setFightState(fightState);
        // Reads the state back after the base class stores it, so listeners on npcEnum receive the
        // stored value.
        npcEnum.fireFightStateNotify(getFightState());
    }

    @Override
    public void lvlUp() {
        super.lvlUp();
        // Marks the character's data as changed after each base level-up.
        setDataChanged(true);
    }

    @Override
    public void build(SimpleApplication app, boolean isPhysic, boolean isGraphic, boolean isAiControlled, boolean needGhost, Vector3f loc) {
        super.build(app, isPhysic, isGraphic, isAiControlled, needGhost, loc);
        // After the base build, only the wipe sound is attached, and only when an application and
        // a sounds manager are present.
        if (Storage.app != null && Storage.getSoundsManager() != null) {
            race.setAudioWipe(Storage.getSoundsManager().getClonedRegSound(template.getName() + "_wipe"));
        }
    }

    public void spawn(Node node) {
        this.setSpawn(true);
        // Needs model to be built first; this attaches it under the given scene node.
        node.attachChild(model);
    }

    @Override
    public void unSpawn() {
        spawn = false;
    }

    public void turnTorch(boolean value) {
        // setupTorch must have run before this, or torchControl is null.
        torchControl.setEnabled(value);
    }

    public void copyLocForBind() {
        bindLoc.set(getLoc());
        tl("Your soul is now bound to this location.", Level.INFO, LoggerManager.LOG_COLOR.SYSTEM_COLOR.getColor());
    }

    public void setupTorch(AudioNode fireCrackle) {
        // The torch light has flicker disabled. It sits on its own node, placed 5 units above the
        // model's origin, so it moves with the character.
        torchControl = new FireControl(new PointLight(), 4.0f, torchColor, 32);
        torchControl.setFlick(false);
        torchNode.addControl(torchControl);
        model.attachChild(torchNode);
        torchNode.setLocalTranslation(0, 5, 0);
    }

    // 0.016666668f is one frame at 60 fps
    public void move() {
        // The step uses a fixed 1/60 s frame rather than the real tpf. For example, a run speed of
        // 6 gives a step of 0.1 per frame.
        characterControl.setWalkDirection(autoControlDir.mult(getRealRunSpeed() * 0.016666668f));
    }

    public void move(Vector3f walkDirection, Vector3f viewDirection) {
        // The caller's vector is changed in place. If the animation forbids moving or an action is
        // in progress, the vector is zeroed so the character stops, and the view direction keeps
        // its last value.
        if (customAnimControl.isCanMove() && isActionFree()) {
            walkDirection.multLocal(getRealRunSpeed() * 0.016666668f);
            characterControl.setViewDirection(viewDirection);
        } else {
            walkDirection.set(0, 0, 0);
        }
        characterControl.setWalkDirection(walkDirection);
    }

    public void update(float tpf, Vector3f camDir, Vector3f camLeft) {
        // Auto-control moves along autoControlDir and ignores the camera and all direction flags.
        if (autoControl && autoControlDir != null) {
            move();
        } else {
            walkDirection.set(0, 0, 0);
            if (rotate) {
                // Clones keep the flattening and normalising below from changing the vectors
                // passed in. Without rotate, the last captured direction is used again.
                playerDir = camDir.clone();
                playerLeft = camLeft.clone();
            }

            // Flattening before normalising keeps a downward or upward camera pitch from slowing
            // walking or lifting the character.
            playerDir.y = 0;
            playerLeft.y = 0;
            playerDir.normalizeLocal();
            playerLeft.normalizeLocal();

            // Later flags overwrite the attenuation set by earlier ones. Left alone gives 0.66,
            // down plus left gives 0.33, and forward plus anything gives 1.
            if (left) {
                walkDirection.addLocal(playerLeft);
                runSpeedAttenuation = 0.66f;
            }
            if (right) {
                walkDirection.addLocal(playerLeft.negate());
                runSpeedAttenuation = 0.66f;
            }
            if (down) {
                walkDirection.addLocal(playerDir.negate());
                runSpeedAttenuation = 0.33f;
            }
            // Forward motion also comes from panning while rotating, or from autoRun.
            if (up || (rotate && panView) || autoRun) {
                walkDirection.addLocal(playerDir);
                runSpeedAttenuation = 1f;

            }
            // Any movement key or jump cancels autoRun, but only after this frame's direction has
            // been built. So with autoRun on and left pressed, this frame moves forward-left and
            // the next frame moves left only.
            if ((up || down || right || left || jump) && !autoControl) {
                autoRun = false;
            }

            setMoveSpeedModif(runSpeedAttenuation);

            // Normalising makes diagonal input as fast as a single direction, and a zero vector
            // stays zero.
            walkDirection.normalizeLocal();

            move(walkDirection, playerDir);
        }
    }

    public void update(float tpf, Camera cam) {
        update(tpf, cam.getDirection(), cam.getLeft());
    }

    public Vector3f getPlayerDir() {
        return playerDir;
    }

    public void setPlayerDir(Vector3f playerDir) {
        this.playerDir = playerDir;
    }

    public Vector3f getPlayerDown() {
        return playerDown;
    }

    public void setPlayerDown(Vector3f playerDown) {
        this.playerDown = playerDown;
    }

    public Vector3f getPlayerLeft() {
        return playerLeft;
    }

    public void setPlayerLeft(Vector3f playerLeft) {
        this.playerLeft = playerLeft;
    }

    public boolean isClientReady() {
        return clientReady;
    }

    public void setClientReady(boolean clientReady) {
        this.clientReady = clientReady;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public SpecialControl getSpecialControl() {
        return specialControl;
    }

    public void setSpecialControl(SpecialControl specialControl) {
        this.specialControl = specialControl;
    }

    public FireControl getTorchControl() {
        return torchControl;
    }

    public void setTorchControl(FireControl torchControl) {
        this.torchControl = torchControl;
    }

    public RessourceManager getRessource() {
        return ressource;
    }

    public HashMap<Integer, Integer> getOpenedChest() {
        return openedChest;
    }

    public void setOpenedChest(HashMap<Integer, Integer> openedChest) {
        this.openedChest = openedChest;
    }

    @Override
    public int getGivenXp(int diffrank) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Vector3f getBindLoc() {
        return bindLoc;
    }

    public void setBindLoc(Vector3f bindLoc) {
        this.bindLoc = bindLoc;
    }

    public ConcurrentHashMap<Integer, GameCharacter> getGuardList() {
        return gList;
    }
}
