/*
 * Runs a wave-defense game mode. Guards, flag sections and Captain IronSide are placed in town,
 * and on each mod event tick charges of hostile mobs are spawned and aimed at a living flag or at
 * the captain. A shared Merals resource pool grows per tick, per cycle and per kill. Players spend
 * the pool through server console commands to buy guards or raise guard levels, while the client
 * commands only forward the player's target and arguments as message requests. After state
 * changes, a DefenseInfoRequest is pushed to each player, and processCustomModRequest turns it
 * into HUD and battle-report updates. Observer callbacks on the Merals NPC types react to flag
 * captures, guard deaths and a boss "assasinate" event, which pauses the mode and ends it for
 * clients.
 */
package Mod;

import AI.AbstractAiControl;

import Controls.FireControl;
import Controls.MonsterMakerObject;

import CustomListener.CustomStateEvent;

import Entity.GameCharacter;
import Entity.Npc;
import Entity.Player;

import Enum.AmbientEnum;
import Enum.EffectDefinitionEnum;
import Enum.FactionEnum;
import Enum.GeneralRessourceEnum;
import Enum.NpcEnum;
import Enum.ObjectStateEnum;
import Enum.RaceEnum;
import Enum.RankEnum;
import Enum.TemplateEnum;
import Enum.UniqueItemEnum;

import GUI.NiftyBattleReport;
import GUI.NiftyModule;

import Item.AbstractItem;
import Item.Medal;
import Item.ModifierItem;
import Item.Rune;

import Logger.LoggerManager;

import Main.Storage;

import Manager.AbstractItemManager;
import Manager.Console;
import Manager.ConsoleCommand;
import Manager.GameManager;

import Map.GameMap;
import Map.LocationNode;
import Map.SpotNode;

import Requests.DefenseInfoRequest;
import Requests.MessageRequest;
import Requests.QuitRequest;
import Requests.Request;
import Requests.RewardRequest;
import Requests.SoundEventRequest;
import Requests.StateUpdateRequest;

import ScreenController.CharacterScreenController;
import ScreenController.HudScreenController;

import Server.ServerMain;

import Tools.Tools_2;

import Trigger.PowerUp;

import com.jme3.app.SimpleApplication;
import com.jme3.font.BitmapText;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.network.HostedConnection;
import com.jme3.post.FilterPostProcessor;
import com.jme3.post.filters.TranslucentBucketFilter;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.system.JmeContext;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.effects.EffectEventId;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.Screen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * Implements Observer so that initialise can register it with the observables of the five Merals
 * NPC types; update receives their state events.
 */
public class DefenseMod extends AbstractMod implements Observer {

    //Visual configuration
    protected BitmapText info;
    //Mod configuration and temporary variables
    protected SoundEventRequest rushSound = new SoundEventRequest(0, "Shadow_pop");
    /**
     * A single request object is reused for every send. sendNowDefenseInfoRequest fills the shared
     * fields, and buildDefenseInfoRequest overwrites the per-player fields just before each
     * sendToOne, so the fill and the send must stay paired.
     */
    protected DefenseInfoRequest defenseRequest = new DefenseInfoRequest();
    /**
     * A value of -1 means no rush number has been seen yet. On the first received info request the
     * client stores that rush number, so the battle report counts rushes since this client
     * started. processModEndReward puts it back to -1.
     */
    protected int startRushNumber = -1;
    /**
     * Counts charges fired since the last reset. It is raised once per charge in manageModEvent,
     * is sent to clients as the rush number, sets the end-of-cycle reward (5 per charge) and, once
     * above 15, switches charges to random spawn groups.
     */
    protected int totalRush = 0;
    /**
     * Counts the charges in the current run, from 0 to 3. manageModEvent stops at 3 and makes the
     * third charge a single named mob. The count is zeroed when a run ends and by resetMod.
     */
    protected int count = 0;
    /**
     * The team-wide resource pool. It grows with per-tick income, the cycle bonus, champion and
     * named kills, and power-ups. It is spent by /mBuy and /mUpdate, and zeroed by resetMod and
     * processModEndReward.
     */
    protected int meralsRessource;
    /**
     * Holds the income from the last tick: living flags × ptsPerFlagCoef + ptsForIronSideAlive. It
     * is kept so it can be reported to clients.
     */
    protected int meralsRessourcePerSeconds;
    /**
     * The tier passed to GameManager.getMaxLvl for every level and loot-level calculation in this
     * mode.
     */
    protected int usedTier = 3;
    /**
     * Time between 2 rush.
     */
    protected float timeBetweenRush = 20.0f;
    /**
     * Counts manageModEvent calls, not seconds. It starts above timeBetweenRush so the first
     * eligible tick fires at once. After a charge it is set to 0 and raised by 1 per eligible
     * tick. With 20.0, it goes 0→20 over 20 calls and fires on the 21st.
     */
    protected float nextRushTime = timeBetweenRush + 1.0f;
    /**
     * Only read when the info request is packed, where it is sent as the reset timing.
     */
    protected float resetCoolDown = 10.0f;
    /**
     * Re-entry guard for resetMod. A call arriving while a reset is running returns at once.
     */
    protected boolean resetSequence = false;
    /**
     * When true, a charge may fire even while Chaos mobs from earlier charges are still alive.
     */
    protected boolean rushAnyway = true;
    /**
     * Static, so it is shared by all instances. /mUpdate sets it to each character and sends it
     * before moving to the next one.
     */
    protected static StateUpdateRequest npcUpdateRequest = new StateUpdateRequest();
    /**
     * Reused for each removal broadcast. The leaver id is overwritten before every sendToAll.
     */
    protected QuitRequest removeRequest = new QuitRequest();

    /**
     * Living flags, refreshed at the start of every manageModEvent. The first value in iteration
     * order becomes the charge target.
     */
    protected Map<Integer, GameCharacter> aimList = new ConcurrentHashMap<Integer, GameCharacter>();
    /**
     * Set when the Merals Place section is captured and cleared by resetMod; read when picking the
     * spawn key.
     */
    protected boolean MeralsPlaceDown;

    //Mob spawning data
    protected HashMap<String, ArrayList<Vector3f>> mobSpawnLocList = new HashMap<String, ArrayList<Vector3f>>();

    //Score configuration
    protected int ptsPerFlagCoef = 1;
    /**
     * Added to the income on every tick. manageModEvent does not check whether the captain is
     * alive.
     */
    protected int ptsForIronSideAlive = 5;
    /**
     * Added to the pool each time a run ends, including the run-end call made by resetMod.
     */
    protected int cycleCompletedBonus = 100;
    /**
     * Added to the pool once for every player within XP range of a slain champion. With three
     * players in range, one champion adds 60.
     */
    protected int ptsPerChamp = 20;
    /**
     * Added per player in range of a slain named mob, the same way as ptsPerChamp.
     */
    protected int ptsPerNamed = 100;
    //Guard configuration
    public static int guardUpdateCostPerLvl = 250;
    /**
     * Per-player cap on bought guards. Clients overwrite it from every info request, and
     * setMaxGuard trims guards when it is lowered.
     */
    protected int maxGuard = 12;
    protected int maxMob = 19;
    /**
     * Levels subtracted from the tier maximum to get the guard base level.
     */
    protected byte guardLvlMalus = 2;
    /**
     * Starts at 1, so bought guards begin one level above baseGuardLvl. guardLvlBonus - 1 is
     * reported as the number of upgrades bought.
     */
    protected byte guardLvlBonus = 1;
    /**
     * Scratch counters for buildDefenseInfoRequest: index 0 counts guards, 1 mages and 2 priests.
     * They are zeroed at the start of each call.
     */
    private int[] tempMercoCountPerPlayer = new int[3];
    /**
     * Computed once in the constructor as the tier maximum minus guardLvlMalus.
     */
    protected int baseGuardLvl = 0;
    //Mob configuration
    protected int mobAdditionnalLvl = 0;
    protected byte mobLvlMalus = 4;
    /**
     * Number of minions in each of the first two charges of a run.
     */
    protected int minionPerRound = 5;
    /**
     * Number of champions in each of the first two charges of a run.
     */
    protected int champPerRound = 1;
    protected int baseMobLvl = 0;
    //Guard spawning data
    protected final Vector3f guardSpawnLoc = new Vector3f(0, 0, 0);


    /**
     * Sets the AbstractMod timing and level bases. The levels are read from GameManager.getMaxLvl
     * once, here, using the difficulty current at construction. For example, if getMaxLvl returns
     * 30, baseMobLvl is 26 and baseGuardLvl is 28.
     */
    public DefenseMod(SimpleApplication app) {
        super(app);

        nbLevel = 0;
        autoTeam = true;
        townOnly = true;
        // A run lasts three rush intervals. With timeBetweenRush at 20, that is 60.
        baseCycleTime = timeBetweenRush * 3;
        baseCoolDownTime = 30.0f;
        cycleTime = baseCycleTime;
        coolDownTime = baseCoolDownTime;
        aggroDropRange = 500f;
        modOnGoing = false;
        baseMobLvl = (int) GameManager.getMaxLvl(usedTier, GameManager.GAME_DIFFICULTY) - mobLvlMalus;
        baseGuardLvl = (int) GameManager.getMaxLvl(usedTier, GameManager.GAME_DIFFICULTY) - guardLvlMalus;

        tdLength = 208.0f;
        tdWidth = tdLength;
        tdHeight = 400;

    }

    /**
     * Called when the cool-down runs out. It starts a run, makes this run's charges one level
     * stronger than the last, and plays the rush sound on every client.
     */
    @Override
    public void manageModCoolDownTimeEnded(float tpf) {

        this.mobAdditionnalLvl++;
        setModOnGoing(true);
        this.getRequestManager().sendToAll(rushSound);
    }

    /**
     * Called when a run ends. It clears the charge count so the next run starts with champion and
     * minion charges again. It then grants every client 5 × totalRush XP; because totalRush is
     * cumulative since the last reset, six charges so far give 30. It adds the cycle bonus and
     * announces the cool-down.
     */
    @Override
    public void manageModRunTimeEnded(float tpf) {

        this.count = 0;
        setModOnGoing(false);
        this.sendRewardRequest(5 * totalRush);
        this.meralsRessource += this.cycleCompletedBonus;
        this.getRequestManager().sendToAll(new MessageRequest(LoggerManager.LOG_COLOR.HUD_COLOR.ordinal(), "Next rush in " + coolDownTime + " seconds."));
    }

    @Override
    public void manageClientModEvent() {
    }

    /**
     * Per-tick driver. It refreshes the flag list, may fire one charge, adds the tick's income to
     * the pool and pushes the info request to all players. Any exception is logged, and the rest
     * of that tick is skipped.
     */
    @Override
    public void manageModEvent() {

        try {
            final int mobLvl = this.baseMobLvl + this.mobAdditionnalLvl;
            this.aimList.clear();
            this.aimList = getGameManager().getLivingMobList(NpcEnum.Flag);

            // Charges only fire during a run. Income and the info push below still happen during
            // the cool-down.
            if (isModOnGoing()) {
                int ennemyCount = getGameManager().getLivingMobList(FactionEnum.Chaos).size();
                // At most three charges per run. Unless rushAnyway is set, a charge also waits
                // until no Chaos mob is left alive.
                if (this.count < 3 && (ennemyCount == 0 || this.rushAnyway)) {

                    if (this.nextRushTime < this.timeBetweenRush) {

                        this.nextRushTime += 1;
                    } else {
                        // With no players connected this returns from the whole method, so this
                        // tick adds no income and sends no info request.
                        if (getGameManager().getPlayerList().isEmpty()) {
                            return;
                        }
                        GameCharacter targetAim;
                        // Charges target the first living flag, or Captain IronSide by name once
                        // no flag is alive.
                        if (this.aimList.isEmpty()) {
                            targetAim = getGameManager().getGameCharacter("Captain IronSide");
                        } else {
                            targetAim = this.aimList.values().iterator().next();
                        }
                        // If no target is found, no charge spawns, but nextRushTime is still
                        // zeroed below, so the next attempt waits a full interval.
                        if (targetAim != null) {
                            this.totalRush++;
                            String key;
                            // Until the Merals Place section falls, or until more than 15 charges
                            // have fired, every charge comes from the "Merals Gate" spawn group.
                            // That key must have been filled by customizeTown, or get(key) returns
                            // null.
                            if (isMeralsPlaceDown() || totalRush > 15) {
                                key = getModRandomSpwanKey();
                            } else {
                                key = "Merals Gate";
                            }
                            this.getRequestManager().sendToAll(new MessageRequest(LoggerManager.LOG_COLOR.HUD_COLOR.ordinal(), "Incomming ! (" + key + ")"));
                            this.count++;
                            // The third charge of a cycle is a single named mob
                            if (this.count == 3) {

                                // FastMath.nextRandomInt includes both bounds, so 0..size-1 covers
                                // every spawn point in the group. The clone keeps the new mob from
                                // sharing the vector stored in mobSpawnLocList. A missing key
                                // makes get return null, and the exception is logged by the outer
                                // catch.
                                Vector3f clonedSpwanLoc = this.mobSpawnLocList.get(key).get(FastMath.nextRandomInt(0, this.mobSpawnLocList.get(key).size() - 1)).clone();
                                // The named mob is three levels above the current charge level.
                                // Its NpcEnum is chosen by getRandomNamed with a random argument
                                // from 1 to 3.
                                GameCharacter m = MonsterMakerObject.createAggressiveMob(true, true, NpcEnum.getRandomNamed(FastMath.nextRandomInt(1, 3)), mobLvl + 3, clonedSpwanLoc, targetAim, 0L, null);
                                this.getRequestManager().sendToAll(new MessageRequest(LoggerManager.LOG_COLOR.ERROR_COLOR.ordinal(), m.getName() + " has been spoted !"));
                            } else {
                                // Champions are created before minions. Each mob gets its own
                                // random point within the same spawn group.
                                for (int i = 0; i < champPerRound; i++) {

                                    Vector3f clonedSpwanLoc = this.mobSpawnLocList.get(key).get(FastMath.nextRandomInt(0, this.mobSpawnLocList.get(key).size() - 1)).clone();
                                    MonsterMakerObject.createAggressiveMob(true, true, NpcEnum.getRandomChampion(FastMath.nextRandomInt(1, 3)), mobLvl, clonedSpwanLoc, targetAim, 0L, null);
                                }
                                for (int i = 0; i < minionPerRound; i++) {

                                    Vector3f clonedSpwanLoc = this.mobSpawnLocList.get(key).get(FastMath.nextRandomInt(0, this.mobSpawnLocList.get(key).size() - 1)).clone();
                                    MonsterMakerObject.createAggressiveMob(true, false, NpcEnum.getRandomMinion(FastMath.nextRandomInt(1, 3)), mobLvl, clonedSpwanLoc, targetAim, 0L, null);
                                }
                            }
                        }
                        // Restarts the interval count after any attempt that reached this branch.
                        this.nextRushTime = 0;
                    }
                }
            }

            // Example: with three living flags, the income is 3 × 1 + 5 = 8, added once per call.
            this.meralsRessourcePerSeconds = this.aimList.size() * ptsPerFlagCoef + ptsForIronSideAlive;
            this.meralsRessource += this.meralsRessourcePerSeconds;

            // A null player sends the info request to every connected player.
            this.sendNowDefenseInfoRequest(null);
        } catch (Exception e) {
            LoggerManager.tle(e);
        }
    }

    /**
     * The ordinal is the guard id sent by /mBuy: 0 is a guard (300), 1 a mage (450) and 2 a priest
     * (600).
     */
    public enum MeralsGuardEnum {

        guard(300), mage(450), priest(600);
        int price;

        private MeralsGuardEnum(int price) {
            this.price = price;
        }

        public int getPrice() {
            return price;
        }
    }

    /**
     * The ordinal is the index used for flag HP and aggro slots in DefenseInfoRequest. Flag
     * "Section" user data must match one of these names, with spaces in place of underscores.
     */
    public enum AimOrderEnum {

        The_Market_Place, The_Merchants_Place, The_Well_Place, The_Crypt_Place, The_Merals_Place;

        public static int getSectionId(String section) {
            // Example: "The Well Place" becomes The_Well_Place, which gives 2. A name that matches
            // no constant throws IllegalArgumentException from valueOf.
            return AimOrderEnum.valueOf(section.replaceAll(" ", "_")).ordinal();
        }
    }

    /**
     * After the base score update, it broadcasts a warning for each aggroed, living flag and for
     * the captain. The wording depends on the remaining HP fraction.
     */
    @Override
    public void manageScoreUpdate(float tpf) {
        super.manageScoreUpdate(tpf);

        Map<Integer, GameCharacter> tempAimList = this.getGameManager().getSpwanMobListByEnum(NpcEnum.Flag, true);
        GameCharacter captainIronSide = this.getGameManager().getGameCharacter("Captain IronSide");
        // If the captain is missing or dead, no warnings are sent at all, not even for flags.
        if (captainIronSide != null) {
            if (!captainIronSide.isAlive()) {
                return;
            }
            tempAimList.put(captainIronSide.getId(), captainIronSide);
            for (GameCharacter aimChar : tempAimList.values()) {
                if (aimChar.isAggro() && aimChar.isAlive()) {

                    String msg;
                    if (aimChar.getNpcEnum().equals(NpcEnum.Flag)) {
                        // Flags are named by their "Section" user data; other characters use their
                        // own name.
                        msg = (String) aimChar.getModel().getUserData("Section");
                    } else {
                        msg = aimChar.getName();
                    }
                    // Example: at 0.4 HP the message is "<name> is in danger !". At 0.85 or above
                    // the message is emptied and nothing is sent.
                    if (aimChar.getPercentHp() < 0.25f) {
                        msg += " is close to fall !";
                    } else if (aimChar.getPercentHp() < 0.5f) {
                        msg += " is in danger !";
                    } else if (aimChar.getPercentHp() < 0.85f) {
                        msg += " is under attack !";
                    } else {
                        msg = "";
                    }
                    if (!msg.equalsIgnoreCase("")) {
                        this.getRequestManager().sendToAll(new MessageRequest(LoggerManager.LOG_COLOR.HUD_COLOR.ordinal(), msg));
                    }
                }
            }
        }
    }

    @Override
    public void manageRealTimeEvent(float tpf) {
    }

    @Override
    public void initialise() {
        // Only the non-client side observes NPC events, so captures, guard deaths and the end of
        // the game are handled there.
        if (!GameManager.isClient) {
            NpcEnum.Guard_of_Fort_Merals.getObservable().addObserver(this);
            NpcEnum.Mage_of_Fort_Merals.getObservable().addObserver(this);
            NpcEnum.Priest_of_Fort_Merals.getObservable().addObserver(this);
            NpcEnum.Captain_Ironside.getObservable().addObserver(this);
            NpcEnum.Flag.getObservable().addObserver(this);
        }
    }

    /**
     * Builds the character-screen backdrop once; it returns at once if a scene is already loaded.
     * It adds a flickering torch light to the GUI scene node, loads the town model and applies
     * town materials.
     */
    @Override
    public void initialiseScreenCharacterScene(CharacterScreenController screenController) {

        if (screenController.scene == null) {

            screenController.torchControl = new FireControl(screenController.fakeTorch, 3.0f, screenController.torchColor, 8.0f);
            screenController.torchControl.setFlick(true);
            screenController.torchNode.addControl(screenController.torchControl);

            screenController.torchNode.setLocalTranslation(0, 5, 7);
            screenController.getGuiSceneNode().attachChild(screenController.torchNode);
            screenController.getGuiSceneNode().addLight(screenController.fakeTorch);
            screenController.scene = (Node) app.getAssetManager().loadModel("Scenes/Town.j3o");

            // Each getChild call returns the first child still named PortalFX, so three calls
            // detach three of them in turn.
            screenController.scene.getChild("PortalFX").removeFromParent();
            screenController.scene.getChild("PortalFX").removeFromParent();
            screenController.scene.getChild("PortalFX").removeFromParent();

            String[] meshList = new String[]{"TownWrap", "TownDood", "TownWall", "TownPave", "TownDecal", "TownItems", "TownRoche"};
            // Selects the low-quality material file for each mesh when low quality is enabled.
            // Missing meshes are skipped.
            String lowQualityFlag = getGameManager().isUseLowQuality() ? "_low.j3m" : ".j3m";
            for (String s : meshList) {
                if (screenController.scene.getChild(s) != null) {
                    String materialPath = "Materials/Town/" + s + lowQualityFlag;
                    getWorldManager().loadMaterial(screenController.scene.getChild(s), materialPath);
                }
            }

            screenController.scene.setLocalTranslation(22, -4, 62);
            screenController.scene.rotate(0, 0.1f, 0);
            // A new FilterPostProcessor with a TranslucentBucketFilter is added to the main
            // viewport.
            TranslucentBucketFilter tbf = new TranslucentBucketFilter();
            FilterPostProcessor fpp = new FilterPostProcessor(app.getAssetManager());
            fpp.addFilter(tbf);
            app.getViewPort().addProcessor(fpp);
        }
    }

    /**
     * Restores counters to their starting values, respawns the content of every spot and starts a
     * fresh cool-down. The method is synchronized and also guarded by resetSequence, so
     * overlapping calls return early.
     */
    public synchronized void resetMod() {

        if (this.resetSequence) {
            return;
        }
        this.resetSequence = true;

        setPaused(false);
        mobAdditionnalLvl = 0;
        count = 0;
        totalRush = 0;
        meralsRessource = 0;
        guardLvlBonus = 1;
        setModOnGoing(false);

        for (GameMap map : getGameManager().gameMapList.values()) {

            for (LocationNode node : map.getMng().getLocationNodeList().values()) {

                // Assumes that every location node in the map manager is a SpotNode. Existing
                // occupants are detached before refilling.
                SpotNode spot = (SpotNode) node;
                spot.dettachAll();

                // The spot's object name must match an NpcEnum constant for valueOf to succeed.
                NpcEnum npcEnum = NpcEnum.valueOf(spot.getObjectName());

                if (npcEnum.getFaction().equals(FactionEnum.Chaos)) {
                    tl("fillSpot() : Chaos spot ignored due to pvp game", Level.FINEST);
                    continue;
                }

                // Guard spots get getMaxElem random guards at baseGuardLvl. The captain and flags
                // spawn three levels above the tier maximum, and all other spots spawn at the tier
                // maximum.
                if (npcEnum.isGuard()) {
                    for (int i = 0; i < spot.getMaxElem(); i++) {
                        spot.attach(MonsterMakerObject.createPassiveMob(true, false, NpcEnum.getRandomGuard(), baseGuardLvl, spot.getRandomLoc(), spot.getComments()));
                    }
                } else if (npcEnum.equals(NpcEnum.Captain_Ironside)) {
                    spot.attach(MonsterMakerObject.createPassiveMob(true, false, npcEnum, (int) GameManager.getMaxLvl(usedTier, GameManager.GAME_DIFFICULTY) + 3, spot.getLoc(), spot.getComments()));
                } else if (npcEnum.equals(NpcEnum.Flag)) {
                    spot.attach(MonsterMakerObject.createPassiveMob(true, false, npcEnum, (int) GameManager.getMaxLvl(usedTier, GameManager.GAME_DIFFICULTY) + 3, spot.getLoc(), spot.getComments()));
                } else {
                    spot.attach(MonsterMakerObject.createPassiveMob(true, false, npcEnum, (int) GameManager.getMaxLvl(usedTier, GameManager.GAME_DIFFICULTY), spot.getLoc(), spot.getComments()));
                }
            }
        }
        // The run-end call below uses the zeroed totalRush, so it grants 5 × 0 XP. It still adds
        // the cycle bonus, so the pool starts at 100 after a reset, and it announces the next
        // rush.
        totalRush = 0;
        cycleTime = baseCycleTime;
        nextRushTime = timeBetweenRush + 1.0f;
        coolDownTime = baseCoolDownTime;
        manageModRunTimeEnded(0);
        resetSequence = false;
        setMeralsPlaceDown(false);
    }

    /**
     * Server-side commands. /mBuy and /mUpdate spend the shared pool, so both have synchronized
     * process and parseLine.
     */
    @Override
    public void buildConsoleModServerCommand(Console console) {

        console.registerCommand(new ConsoleCommand("/resetMod") {
            @Override
            public void process() {
                resetMod();
            }

            @Override
            public boolean parseLine(String s) {
                return true;
            }
        });
        console.registerCommand(new ConsoleCommand("/release", String.class) {
            @Override
            public void process() {
                // The caller's user id doubles as a character id. Nothing happens if no such
                // character exists.
                GameCharacter p = getGameManager().getGameCharacter(getUserId());
                if (p != null) {
                    if (!p.isAlive()) {
                        StateUpdateRequest rr = new StateUpdateRequest(p);
                        // Applies the reset effect to the dead character on the server. It then
                        // echoes the command to the caller and sends the updated state to every
                        // other connection.
                        rr.setEffectId((byte) EffectDefinitionEnum.RESET.ordinal());
                        rr.applyData(p);
                        getRequestManager().sendToOne(getUserId(), new MessageRequest("/release " + getArg(0)));

                        getRequestManager().sendToAllButOne(getRequestManager().getMyServer().getConnection(getUserId()), rr);
                    } else {
                        getRequestManager().sendToOne(getUserId(), new MessageRequest(LoggerManager.LOG_COLOR.ERROR_COLOR.ordinal(), "You are not dead !"));
                    }

                }
            }

            @Override
            public boolean parseLine(String s) {
                // Takes the text after the first space. With no space, indexOf gives -1, so the
                // whole line, "/release" included, becomes the argument and parsing succeeds.
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    this.getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                }
                return false;
            }
        });
        console.registerCommand(new ConsoleCommand("/mBuy", String.class, String.class) {
            @Override
            public synchronized void process() {

                // Argument 0 is the MeralsGuardEnum ordinal and must be 0 to 2. Argument 1 is a
                // target character id, or -1 for none.
                int gId = Integer.parseInt((String) getArg(0));
                if (gId < 0 || gId >= MeralsGuardEnum.values().length) {
                    return;
                }

                Player user = (Player) getGameManager().getGameCharacter(getUserId());
                int price = MeralsGuardEnum.values()[gId].getPrice();

                // Example: with 300 in the pool and a mage costing 450, the buyer is told "(150)"
                // and nothing is bought.
                if (meralsRessource < price) {
                    sendCommandNotify(user.getId(), LoggerManager.LOG_COLOR.ERROR_COLOR.ordinal(), "You need more Ressources to do this ! (" + (price - meralsRessource) + ")");
                    return;
                }
                int targetId = Integer.parseInt((String) getArg(1));
                GameCharacter target = getGameManager().getGameCharacter(targetId);

                // The cap is checked after the price but before any spending, so a refused
                // purchase costs nothing.
                if (user.getGuardList().size() >= maxGuard) {
                    sendCommandNotify(user.getId(), LoggerManager.LOG_COLOR.HUD_COLOR.ordinal(), "You reach the maximum of Guard (" + maxGuard + ") !");
                    return;
                }

                NpcEnum npcEnum;
                switch (gId) {
                    case 0:
                        npcEnum = NpcEnum.Guard_of_Fort_Merals;
                        break;
                    case 1:
                        npcEnum = NpcEnum.Mage_of_Fort_Merals;
                        break;
                    case 2:
                        npcEnum = NpcEnum.Priest_of_Fort_Merals;
                        break;
                    default:
                        return;
                }

                // New guards start at max − guardLvlMalus + guardLvlBonus, which equals
                // baseGuardLvl + guardLvlBonus, the same level /mUpdate gives existing guards.
                // Each guard gets its own clone of the release point.
                Npc npc = MonsterMakerObject.createPassiveMob(true, false, npcEnum, (int) GameManager.getMaxLvl(usedTier, GameManager.GAME_DIFFICULTY) - guardLvlMalus + guardLvlBonus, guardSpawnLoc.clone(), null);
                user.getGuardList().put(npc.getId(), npc);
                meralsRessource -= price;
                npc.getAiControl().setMasterLeader(user);
                // A friendly target makes the guard escort that target; a hostile one is attacked
                // with maximum aggro. With no target (id -1 or an unknown id), the guard follows
                // the buyer in passive mode.
                if (target != null) {
                    if (!GameManager.mod.isEnnemy(user, target)) {
                        npc.getAiControl().setLeader(target);
                        npc.getAiControl().setPassiveMode(false);
                        npc.getAiControl().setChangeLeaderOrderUp(true);
                        sendCommandNotify(user.getId(), LoggerManager.LOG_COLOR.PRIVATE_COLOR.ordinal(), npc.getName() + " is now protecting " + target.getName() + ".");
                    } else {
                        npc.getAiControl().setPassiveMode(false);
                        npc.getAiControl().setChangeLeaderOrderUp(true);
                        npc.getAggroManager().reset();
                        npc.getAggroManager().updateAggro(target.getId(), Float.MAX_VALUE);
                        npc.setTarget(target);
                        sendCommandNotify(user.getId(), LoggerManager.LOG_COLOR.PRIVATE_COLOR.ordinal(), npc.getName() + " attacks " + target.getName() + " !");
                    }
                } else {

                    npc.getAiControl().setLeader(user);
                    npc.getAiControl().setPassiveMode(true);
                    npc.getAiControl().setChangeLeaderOrderUp(true);
                    sendCommandNotify(user.getId(), LoggerManager.LOG_COLOR.PRIVATE_COLOR.ordinal(), npc.getName() + " is under your command.");
                }

                sendCommandNotify(user.getId(), LoggerManager.LOG_COLOR.HUD_COLOR.ordinal(), (maxGuard - user.getGuardList().size() + " Guards left !"));

                // Sends the text "/ud <id>" to the buyer, which matches the client /ud command
                // that attaches the leader effect to the new guard.
                sendCommandNotify(user.getId(), LoggerManager.LOG_COLOR.PRIVATE_COLOR.ordinal(), "/ud " + npc.getId());
                sendNowDefenseInfoRequest(null);

            }

            @Override
            public synchronized boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    // Expects two space-separated tokens after the command, as sent by the client
                    // /mBuy. Only the first two tokens are kept.
                    this.getArgs().add(msg.split(" ")[0]);
                    this.getArgs().add(msg.split(" ")[1]);
                    return true;
                }
                return false;
            }
        });

        console.registerCommand(new ConsoleCommand("/mUpdate", String.class) {
            @Override
            public synchronized void process() {

                Player user = (Player) getGameManager().getGameCharacter(getUserId());
                // The price is computed before the bonus is raised. At bonus 1 it costs 250 and
                // raises guards to baseGuardLvl + 2.
                int price = guardLvlBonus * guardUpdateCostPerLvl;

                if (meralsRessource < price) {
                    sendCommandNotify(user.getId(), LoggerManager.LOG_COLOR.ERROR_COLOR.ordinal(), "You need more Ressources to do this ! (" + (price - meralsRessource) + ")");
                    return;
                }

                guardLvlBonus++;
                int lvl = baseGuardLvl + guardLvlBonus;

                // Every listed guard type in play is set to the new level and each is broadcast.
                // Flags go to the tier maximum + 2 + bonus, so the first upgrade lifts them from
                // +3 to +4.
                for (GameCharacter g : getGameManager().getMobListByEnum(NpcEnum.GUARD_LIST, true).values()) {
                    g.setLvlAndUpdate(lvl);
                    npcUpdateRequest.set(g);
                    getRequestManager().sendToAll(npcUpdateRequest);
                }
                for (GameCharacter f : getGameManager().getMobList(NpcEnum.Flag, true).values()) {
                    f.setLvlAndUpdate((int) GameManager.getMaxLvl(usedTier, GameManager.GAME_DIFFICULTY) + 2 + guardLvlBonus);
                    npcUpdateRequest.set(f);
                    getRequestManager().sendToAll(npcUpdateRequest);
                }
                meralsRessource -= price;
                sendNowDefenseInfoRequest(null);
            }

            @Override
            public synchronized boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    this.getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Client-side commands. Most read the player's current target and forward a "/m…" message
     * request for the server to act on.
     */
    @Override
    public void buildConsoleModClientCommand(Console console) {
        console.registerCommand(new ConsoleCommand("/ud", Integer.class) {
            @Override
            public void process() {
                // Loads a fresh effect model on every call and attaches it to the character's
                // model. An unknown id does nothing.
                GameCharacter g = getGameManager().getGameCharacter(getArgAsInteger(0));
                if (g != null) {
                    Spatial j3o = app.getAssetManager().loadModel("Models/FX/GuardLeader_FX.j3o");
                    g.getModel().attachChild(j3o);
                }
            }

            @Override
            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }
        });

        console.registerCommand(new ConsoleCommand("/endMod") {
            @Override
            public void process() {
                // Shows the score tab, collects the end reward once and restores the player to
                // full HP.
                getNiftyManager().hudScreenController.scoreTab();
                processModEndReward();
                getGameManager().getPlayer().setHp(getGameManager().getPlayer().getMaxHp());
            }

            @Override
            public boolean parseLine(String s) {
                return true;
            }
        });

        console.registerCommand(new ConsoleCommand("/mProtect", String.class) {
            @Override
            public void process() {

                GameCharacter target = getGameManager().getPlayer().getTarget();
                if (target != null) {

                    // Only forwarded for a friendly target; an enemy or no target sends nothing.
                    if (!isEnnemy(getGameManager().getPlayer(), target)) {
                        int id = target.getId();
                        getClientSideGameManager().sendRequest(new MessageRequest("/mProtect " + id));
                    }
                }
            }

            @Override
            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    this.getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                }
                return false;
            }
        });

        console.registerCommand(new ConsoleCommand("/mAttack", String.class) {
            @Override
            public void process() {

                GameCharacter target = getGameManager().getPlayer().getTarget();
                if (target != null) {
                    // Only forwarded for an enemy target.
                    if (isEnnemy(getGameManager().getPlayer(), target)) {
                        int id = target.getId();
                        getClientSideGameManager().sendRequest(new MessageRequest("/mAttack " + id));
                    }
                }
            }

            @Override
            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    this.getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                }
                return false;
            }
        });

        console.registerCommand(new ConsoleCommand("/mStay") {
            @Override
            public void process() {

                GameCharacter target = getGameManager().getPlayer().getTarget();
                // Builds "x f#y f#z f" from the collision sphere location, cut to two decimals. It
                // raises y by 2 and replaces commas with dots so the text does not depend on the
                // locale's decimal separator.
                String loc = Tools_2.fCut(getClientSideGameManager().getCollisionHelper().getSphereLoc().x, 2).replace(",", ".")
                        + "f#" + Tools_2.fCut(getClientSideGameManager().getCollisionHelper().getSphereLoc().y + 2, 2).replace(",", ".")
                        + "f#" + Tools_2.fCut(getClientSideGameManager().getCollisionHelper().getSphereLoc().z, 2).replace(",", ".") + "f";
                if (target != null) {
                    int id = target.getId();
                    getClientSideGameManager().sendRequest(new MessageRequest("/mStay " + id + " " + loc));
                } else {

                    // -1 stands for no target in the message.
                    getClientSideGameManager().sendRequest(new MessageRequest("/mStay -1 " + loc));
                }
            }

            @Override
            public boolean parseLine(String s) {
                return true;
            }
        });

        console.registerCommand(new ConsoleCommand("/mFollow", String.class) {
            @Override
            public void process() {

                GameCharacter target = getGameManager().getPlayer().getTarget();
                if (target != null) {
                    int id = target.getId();
                    // Forwards the target id, or -1 below when nothing is targeted.
                    getClientSideGameManager().sendRequest(new MessageRequest("/mFollow " + id));
                } else {

                    getClientSideGameManager().sendRequest(new MessageRequest("/mFollow -1"));
                }
            }

            @Override
            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    this.getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                }
                return false;
            }
        });

        console.registerCommand(new ConsoleCommand("/mBuy", String.class) {
            @Override
            public void process() {

                int id = Integer.parseInt((String) getArg(0));
                // Appends the current target id, or -1, producing the two-token form the server
                // /mBuy parser expects.
                int targetId = Storage.getPlayer().getTarget() == null ? -1 : Storage.getPlayer().getTarget().getId();
                getClientSideGameManager().sendRequest(new MessageRequest("/mBuy " + id + " " + targetId));
            }

            @Override
            public boolean parseLine(String s) {

                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    this.getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                }
                return false;
            }
        });

        console.registerCommand(new ConsoleCommand("/mUpdate", String.class) {
            @Override
            public void process() {
                // The argument is fixed at 0; the server /mUpdate handler never reads it.
                getClientSideGameManager().sendRequest(new MessageRequest("/mUpdate 0"));
            }

            @Override
            public boolean parseLine(String s) {

                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    this.getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Guard order keys act only on press (value true) and only while the player is alive.
     */
    @Override
    public void manageModCustomBinding(String binding, boolean value) {

        if (getGameManager().getPlayer().isAlive()) {
            if (binding.equals("CMD_ATTACK") && value) {
                getNiftyManager().hudScreenController.mercoAttackCommand();
            } else if (binding.equals("CMD_PROTECT") && value) {
                getNiftyManager().hudScreenController.mercoProtectCommand();
            } else if (binding.equals("CMD_FOLLOW") && value) {
                getNiftyManager().hudScreenController.mercoFollowCommand();
            } else if (binding.equals("CMD_STAY") && value) {
                getNiftyManager().hudScreenController.mercoStayCommand();
            }

        }
    }

    @Override
    public void prepareTeamManager() {
        GameManager.teamManager.loadTeam();
    }

    @Override
    public void initialisePlayerLvl(GameCharacter player) {
        // Players start at the tier maximum level for the current difficulty.
        player.setLvlAndUpdate((int) GameManager.getMaxLvl(usedTier, GameManager.GAME_DIFFICULTY));
    }

    /**
     * Collects spawn points from direct children of the town's first child whose names contain
     * "spawnLoc". They are grouped by "SpawnName" user data into mobSpawnLocList, and the guard
     * release point is taken from "releaseLoc". One group must be keyed "Merals Gate" for the
     * early charges in manageModEvent.
     */
    @Override
    public void customizeTown(Node town) {

        for (Spatial s : ((Node) town.getChild(0)).getChildren()) {
            if (s.getName().contains("spawnLoc")) {
                String key = (String) s.getUserData("SpawnName");
                ArrayList<Vector3f> array;
                if (mobSpawnLocList.get(key) != null) {
                    array = mobSpawnLocList.get(key);
                } else {
                    array = new ArrayList<Vector3f>();
                }

                // Stores the spatial's world translation vector itself. manageModEvent clones it
                // before each spawn, so spawned mobs do not change it. Calling this again appends
                // the same points once more.
                array.add(s.getWorldTranslation());
                mobSpawnLocList.put(key, array);
            }
        }
        this.guardSpawnLoc.set(town.getChild("releaseLoc").getWorldTranslation());
    }

    @Override
    public void entitySpotSeenUpdate() {

        // Sets the spawn value on every spot of every map.
        for (GameMap map : getGameManager().gameMapList.values()) {

            for (LocationNode n : map.getMng().getLocationNodeList().values()) {

                SpotNode s = (SpotNode) n;

                s.setSpawnValueToAll(true);
            }
        }
    }

    /**
     * Fallback when an AI has no target, applied only while a DefenseMod is the active mod.
     * Non-enemy characters stop and turn passive; enemies are sent toward the first living flag,
     * or to the captain when no flag is alive.
     */
    @Override
    public void gameCharacterActionOnNullTarget(AbstractAiControl aiControl) {

        if (GameManager.mod instanceof DefenseMod) {
            GameCharacter m = aiControl.getObject();
            try {
                if (!FactionEnum.isAnEnnemy(m)) {
                    aiControl.getObject().setAggressive(false);
                    aiControl.setDir(0.0f, 0.0f, 0.0f);
                    aiControl.getObject().up = false;
                } else {
                    Map<Integer, GameCharacter> tempAimList = Storage.getGameManager().getLivingMobList(NpcEnum.Flag);
                    GameCharacter tempTarget;
                    if (!tempAimList.isEmpty()) {
                        tempTarget = tempAimList.values().iterator().next();
                    } else {
                        tempTarget = GameManager.mod.getGameManager().getGameCharacter("Captain IronSide");
                    }
                    // The captain may be missing or dead; in either case the mob keeps no target.
                    if (tempTarget != null) {
                        if (tempTarget.isAlive()) {
                            m.setTarget(tempTarget);
                        }
                    }
                }
            } catch (Exception e) {
                LoggerManager.tle(e);
            }
        }
    }

    /**
     * Initialises each map and fills its spots when it has a manager. It then logs spawn counts
     * and builds the map node graph, with the flag showing whether the server runs with a display.
     */
    @Override
    public void loadEntity() {

        for (GameMap map : getGameManager().gameMapList.values()) {

            map.initialise(true);
            if (map.getMng() != null) {
                fillSpot(map);
                tl("loadEntity() : map " + map + ", map.getWorldLocation() = " + map.getWorldLocation(), Level.FINEST);
            }
        }
        if (GameManager.withOutMob) {
            tl("loadEntity() : GameManager is running without any mobs but Swarm !", Level.WARNING);
        }

        tl("loadEntity() : Done.", Level.FINE);
        tl("nbSpot = " + GameManager.nbSpot, Level.FINE);
        tl("nbMob = " + GameManager.nbMob, Level.FINE);
        tl("Created Npc : " + GameManager.nbMob, Level.FINE);
        prepareMapNodeGraph((ServerMain.serverContext.equals(JmeContext.Type.Display)));
    }

    /**
     * Client-side end-of-game payout. The medal is given at most once per battle report, into the
     * inventory or, if the inventory is full, into a loot bag at the player's position. Victory
     * points come from the battle report. The local rush baseline and pool are then cleared.
     */
    public void processModEndReward() {
        Medal reward = NiftyModule.battleReport.getRewardMedal();

        if (reward != null && !NiftyModule.battleReport.isMedalRewarded()) {
            if (!getGameManager().getPlayer().getItemManager().isFull()) {
                addLootProcess(reward);
            } else {
                tl("A Medal of Courage has been droped on the ground !", Level.INFO, LoggerManager.LOG_COLOR.HUD_COLOR.getColor());
                lootBagProcess(Storage.getPlayer().getLoc(), reward);
            }

            tl("You have been rewarded with a Medal of Courage !", Level.INFO, LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());

            int vp = NiftyModule.battleReport.getRewardedVictoryPoints();
            if (vp > 0) {
                getGameManager().getPlayer().getRessource().addRessource(GeneralRessourceEnum.VP, vp);
                tl("You earned " + vp + " Victory Point(s).", Level.INFO, LoggerManager.LOG_COLOR.PRIVATE_COLOR.getColor());
            }

            NiftyModule.battleReport.setMedalRewarded(true);
        }

        this.startRushNumber = -1;
        this.meralsRessource = 0;
    }

    @Override
    public void customizeGameMap(Node town, GameMap gameMap) {
    }

    /**
     * Fills one spot at load time. Random spots get 1 to 3 occupants, empty spots and Chaos spots
     * are skipped, and the six listed creature names are never spawned in this mode. Any exception
     * is logged with the spot's object name, and the spot is left as is.
     */
    @Override
    public synchronized void fillSpot(SpotNode spot, GameMap map) {

        try {
            if (spot.isRandom()) {
                spot.setMaxElem(FastMath.nextRandomInt(1, 3));
            }
            if (spot.getMaxElem() == 0) {
                tl("fillSpot() : " + spot.getId() + " from map " + spot.getGameMap() + " ignored", Level.FINEST);
                return;
            }
            spot.setMap(map);
            // These spot types are never filled in this mod
            if (spot.getObjectName().equalsIgnoreCase("Spider")) {
                return;
            } else if (spot.getObjectName().equalsIgnoreCase("Giant_Spider")) {
                return;
            } else if (spot.getObjectName().equalsIgnoreCase("BlackWidow")) {
                return;
            } else if (spot.getObjectName().equalsIgnoreCase("Haniel")) {
                return;
            } else if (spot.getObjectName().equalsIgnoreCase("Rafa")) {
                return;
            } else if (spot.getObjectName().equalsIgnoreCase("Theric")) {
                return;
            }
            NpcEnum npcEnum = NpcEnum.valueOf(spot.getObjectName());

            if (npcEnum.getFaction().equals(FactionEnum.Chaos)) {
                tl("fillSpot() : Chaos spot ignored due to pvp game", Level.FINEST);
                return;
            }

            // All three guard spot types spawn random guards from getRandomGuard, not the exact
            // kind named by the spot.
            if (npcEnum.equals(NpcEnum.Guard_of_Fort_Merals)) {
                for (int i = 0; i < spot.getMaxElem(); i++) {
                    createMob(spot, new Npc(NpcEnum.getRandomGuard()), baseGuardLvl);
                }
            } else if (npcEnum.equals(NpcEnum.Priest_of_Fort_Merals)) {
                for (int i = 0; i < spot.getMaxElem(); i++) {
                    createMob(spot, new Npc(NpcEnum.getRandomGuard()), baseGuardLvl);
                }
            } else if (npcEnum.equals(NpcEnum.Mage_of_Fort_Merals)) {
                for (int i = 0; i < spot.getMaxElem(); i++) {
                    createMob(spot, new Npc(NpcEnum.getRandomGuard()), baseGuardLvl);
                }
            } else if (npcEnum.equals(NpcEnum.Captain_Ironside)) {
                // The captain and flags spawn three levels above the tier maximum; other NPCs
                // spawn at the maximum.
                createMob(spot, new Npc(npcEnum), (int) GameManager.getMaxLvl(usedTier, GameManager.GAME_DIFFICULTY) + 3);
            } else if (npcEnum.equals(NpcEnum.Flag)) {
                createMob(spot, new Npc(npcEnum), (int) GameManager.getMaxLvl(usedTier, GameManager.GAME_DIFFICULTY) + 3);
            } else {
                createMob(spot, new Npc(npcEnum), (int) GameManager.getMaxLvl(usedTier, GameManager.GAME_DIFFICULTY));
            }

            if (spot.getNbElem() == 0) {
                tl("fillSpot() : " + spot.getLogName() + " is empty for " + npcEnum.getTypeEnum(), Level.WARNING);
            }

            tl("fillSpot() : " + spot.getLogName() + " successfully filled. (" + spot.getNbElem() + ")", Level.FINER);
            tl("fillSpot() : " + spot, Level.FINEST);
        } catch (Exception e) {
            tl("fillSpot() : " + spot.getObjectName(), Level.WARNING);
            Tools_2.exceptionToLogger(e);
        }
    }

    /**
     * Packs the shared timing, pool and level fields plus per-flag HP and aggro into the reused
     * request. It sends to one player, or to every player when the argument is null. Synchronized
     * because the request object and the scratch counters are shared.
     */
    public synchronized void sendNowDefenseInfoRequest(Player player) {

        this.defenseRequest.set((int) coolDownTime,
                (int) this.cycleTime,
                (int) this.nextRushTime,
                this.meralsRessource,
                this.meralsRessourcePerSeconds,
                this.baseMobLvl + this.mobAdditionnalLvl,
                this.totalRush, this.count,
                (int) this.resetCoolDown,
                this.baseGuardLvl + this.guardLvlBonus,
                this.maxGuard,
                this.guardLvlBonus - 1);
        // A flag at 0.73 HP is sent as 73. A dead flag is sent as 0 HP and marked aggroed, so
        // clients can treat it as lost.
        for (GameCharacter f : this.getGameManager().getSpwanMobListByEnum(NpcEnum.Flag, true).values()) {
            String section = (String) f.getModel().getUserData("Section");
            int i = AimOrderEnum.getSectionId(section);
            if (f.isAlive()) {
                this.defenseRequest.setAimHp(i, (byte) (f.getPercentHp() * 100));
                defenseRequest.setAimAggro(i, f.isAggro());
            } else {
                this.defenseRequest.setAimHp(i, (byte) 0);
                defenseRequest.setAimAggro(i, true);
            }
        }
        if (player == null) {
            for (GameCharacter p : this.getGameManager().getPlayerList().values()) {
                buildDefenseInfoRequest((Player) p);
                getRequestManager().sendToOne(p.getId(), defenseRequest);
            }
        } else {
            buildDefenseInfoRequest(player);
            getRequestManager().sendToOne(player.getId(), defenseRequest);
        }
    }

    /**
     * Overwrites only the per-player fields of the shared request, so it must run right before
     * each send. Only living guards are counted by type, but guardLeft is computed from the full
     * guard list size.
     */
    public void buildDefenseInfoRequest(Player p) {
        tempMercoCountPerPlayer[0] = 0;
        tempMercoCountPerPlayer[1] = 0;
        tempMercoCountPerPlayer[2] = 0;
        for (GameCharacter g : p.getGuardList().values()) {
            if (g.isAlive()) {
                if (g.getNpcEnum().equals(NpcEnum.Guard_of_Fort_Merals)) {
                    tempMercoCountPerPlayer[0]++;
                } else if (g.getNpcEnum().equals(NpcEnum.Mage_of_Fort_Merals)) {
                    tempMercoCountPerPlayer[1]++;
                } else if (g.getNpcEnum().equals(NpcEnum.Priest_of_Fort_Merals)) {
                    tempMercoCountPerPlayer[2]++;
                }
            }
        }
        // Example: with maxGuard 12 and five listed guards, one of them dead, the counts total 4
        // while guardLeft is 7.
        defenseRequest.setGuardCount(tempMercoCountPerPlayer[0]);
        defenseRequest.setMageCount(tempMercoCountPerPlayer[1]);
        defenseRequest.setPriestCount(tempMercoCountPerPlayer[2]);

        defenseRequest.setGuardLeft(maxGuard - p.getGuardList().size());
        defenseRequest.setGuardUpgradeCount(guardLvlBonus - 1);
    }

    /**
     * Client-side handler for info requests; other request types return false for other handlers.
     * maxGuard is assigned directly, without the pruning in setMaxGuard.
     */
    @Override
    public boolean processCustomModRequest(Request r) {
        if (r instanceof DefenseInfoRequest) {
            DefenseInfoRequest dr = (DefenseInfoRequest) r;

            HudScreenController sc = getNiftyManager().hudScreenController;
            if (startRushNumber == -1) {
                startRushNumber = dr.getRushNumber();
            }
            maxGuard = dr.getMaxGuard();

            if (info != null) {
                info.setText("Rush " + dr.getRushNumber() + ", Charge " + dr.getChargeCount() + ", mobLvl " + dr.getMobLvl()
                        + ", Cycle "
                        + dr.getCycleTiming() + ", CoolDown " + dr.getCoolDownTiming() + ", NextRush " + dr.getNextRushTiming()
                        + ", Reset " + dr.getResetTiming() + ", GuardLvl " + dr.getGuardLvl());
            }

            // HUD and battle report are updated only while the HUD screen is running. The rush
            // offset is relative to the first rush number this client saw.
            if (getNiftyManager().hudScreenController.getScreen().isRunning()) {
                sc.updateDefenseModHud(dr);
                NiftyModule.battleReport.updateWith(dr.getRushNumber() - this.startRushNumber);

                boolean trace = timingColorSwitch;

                // A cool-down value below its base means a cool-down is counting down, so that
                // timer is shown with a gray label. Otherwise the run timer is shown in gold.
                if (dr.getCoolDownTiming() < this.baseCoolDownTime) {
                    timingColorSwitch = true;
                    NiftyModule.battleReport.updateScoreTabTimer(dr.getCoolDownTiming());
                    getNiftyManager().setTextToRenderer(sc.getTiming(), "" + dr.getCoolDownTiming());
                    sc.getAssault().getRenderer(TextRenderer.class).setColor(NiftyModule.grayColor);
                } else {
                    timingColorSwitch = false;
                    NiftyModule.battleReport.updateScoreTabTimer(dr.getCycleTiming());
                    getNiftyManager().setTextToRenderer(sc.getTiming(), "" + dr.getCycleTiming());
                    sc.getAssault().getRenderer(TextRenderer.class).setColor(NiftyModule.goldColor);
                }

                // The timing image effect is started or stopped only when the display switches
                // between cool-down and run.
                if (trace != timingColorSwitch) {
                    if (timingColorSwitch) {
                        sc.getTimingImage().startEffect(EffectEventId.onCustom);
                    } else {
                        sc.getTimingImage().stopEffect(EffectEventId.onCustom);
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void customHUDStartScreen() {
        getNiftyManager().hudScreenController.showHelp();

        // The debug text is attached only if info has been set; it is detached the same way in
        // customHUDEndScreen.
        if (info != null) {
            app.getGuiNode().attachChild(info);
        }
    }

    @Override
    public void customHUDEndScreen() {
        if (info != null) {
            app.getGuiNode().detachChild(info);
        }
    }

    @Override
    public void customBind(Nifty nifty, Screen screen) {

        // Binds the mode's HUD elements by their ids in the screen layout to the HUD controller,
        // then lets the battle report bind its own elements.
        HudScreenController sc = (HudScreenController) screen.getScreenController();

        sc.setGuardLeft(screen.findElementByName("DataPanel_GuardLeft"));
        sc.setGuardCount(screen.findElementByName("DataPanel_GuardCount"));
        sc.setPriestCount(screen.findElementByName("DataPanel_PriestCount"));
        sc.setMageCount(screen.findElementByName("DataPanel_MageCount"));
        sc.setGuardPrice(screen.findElementByName("DataPanel_GuardPrice"));
        sc.setPriestPrice(screen.findElementByName("DataPanel_PriestPrice"));
        sc.setMagePrice(screen.findElementByName("DataPanel_MagePrice"));
        sc.setUpgradePrice(screen.findElementByName("DataPanel_UpgradePrice"));
        sc.setMeralsRessource(screen.findElementByName("RessourcePanel_MeralsRessource"));
        sc.setMeralsRessourcePerSecond(screen.findElementByName("FlagSelectionPanel_pointPerSecond"));

        sc.setUpgrade(screen.findElementByName("DataPanel_UpGradeCount"));

        sc.setTiming(screen.findElementByName("TimePanel_Timing"));
        sc.setAssault(screen.findElementByName("TimePanel_Assault"));
        sc.setTimingImage(screen.findElementByName("TimePanel_Image"));

        NiftyModule.battleReport.customBind(nifty, screen);
    }

    @Override
    public void updateTextNodeColor(GameCharacter user, GameCharacter target) {
        GameManager.updateTextNodeColor(target.getTxt_Name(), user.getLvl(), target.getLvl());
    }

    @Override
    public void updateScoreTab(short[][] matrix, int[] array) {
        NiftyModule.battleReport.updateScoreTab(matrix, array);
    }

    @Override
    public void releasePlayer(boolean toTown) {
        // Only a dead player is affected: healed to full, state sent, then teleported to town.
        if (!getGameManager().getPlayer().isAlive()) {
            getGameManager().getPlayer().setHp(getGameManager().getPlayer().getMaxHp());
            getNetWorkManager().sendRequest(new StateUpdateRequest(getGameManager().getPlayer()));
            getClientSideGameManager().teleportToTown();
        }
    }

    @Override
    public void teleportToDungeon(Integer keyId) {
    }

    @Override
    public void manageTeleporter(Screen screen) {
    }

    @Override
    public void loadTeleporter(TreeMap<Integer, String> list) {
    }

    @Override
    public boolean isClientLoginAccepted() {
        // Logins are accepted while fewer than four players are present: with three connected, the
        // next one is accepted, and after that further logins are refused.
        return getGameManager().getPlayerList().size() < 4;
    }

    @Override
    public void manageModLoginEvent(HostedConnection source, boolean logIn) {
        // On logout, each guard of the leaving player is set to expire after a time of 1. This
        // assumes the connection id still maps to a Player.
        if (!logIn) {
            Player p = (Player) getGameManager().getGameCharacter(source.getId());
            for (GameCharacter g : p.getGuardList().values()) {
                g.setExpiredTime(1);
            }
        }
    }

    @Override
    public void preLogOut() {
        processModEndReward();
    }

    @Override
    public void stop() {
    }

    /**
     * Receives NPC state events from the observables registered in initialise. The argument is
     * cast to CustomStateEvent, and non-Merals owners are ignored.
     */
    public void update(Observable o, Object arg) {

        CustomStateEvent<Integer> event = (CustomStateEvent<Integer>) arg;
        GameCharacter g = (Npc) event.getOwner();

        if (!g.getNpcEnum().getFaction().equals(FactionEnum.Merals)) {
            return;
        }
        if (g.getNpcEnum().isBoss()) {
            // An "assasinate" event on a Merals boss ends the game. Every non-human character is
            // taken out of play and its removal is broadcast, guard lists are emptied, the mode is
            // paused and clients are told to run /endMod.
            if (event.getName().equalsIgnoreCase("assasinate")) {

                for (GameCharacter m : getGameManager().getGameCharactertList().values()) {
                    if (!m.isHuman()) {
                        m.setOutOfGame(true);
                        m.activated(false, true);
                        removeRequest.setLeaverId(m.getId());
                        getRequestManager().sendToAll(removeRequest);
                    }
                }

                for (GameCharacter p : getGameManager().getPlayerList().values()) {
                    ((Player) p).getGuardList().clear();
                }
                System.gc();

                setPaused(true);
                getRequestManager().sendToAll(new MessageRequest("/endMod"));
            }
        } else {
            if (event.getName().equalsIgnoreCase("dead")) {
                // A dead Merals-race NPC is a captured flag section, announced to all. Any other
                // dead Merals NPC here is a bought guard, removed from its master's list so that
                // slot frees up.
                if (g.getNpcEnum().getRace().equals(RaceEnum.Merals)) {
                    String section = (String) g.getModel().getUserData("Section");
                    // Capturing the Merals Place section unlocks random spawn keys in
                    // manageModEvent.
                    if (section.contains("Merals Place")) {
                        setMeralsPlaceDown(true);
                        getRequestManager().sendToAll(new MessageRequest(LoggerManager.LOG_COLOR.HUD_COLOR.ordinal(), section + " has been captured ! "));
                    } else {
                        getRequestManager().sendToAll(new MessageRequest(LoggerManager.LOG_COLOR.HUD_COLOR.ordinal(), section + " has been captured !"));
                    }
                } else {
                    Player master = (Player) g.getAiControl().getMasterLeader();
                    if (master != null) {
                        master.getGuardList().remove(g.getId());
                    }
                }
            }
        }
    }

    @Override
    public void addGuiModule() {
        // Creates the battle report and registers it in the in-game window list under its own id.
        NiftyModule.battleReport = new NiftyBattleReport();
        NiftyModule.igWindowList.put(NiftyModule.battleReport.getId(), NiftyModule.battleReport);
    }

    @Override
    public void hideMe() {
        this.getNiftyManager().getElement("FlagSelectionPanel").hideWithoutEffect();
        this.getNiftyManager().getElement("DataPanel").hideWithoutEffect();
        this.getNiftyManager().getElement("RessourcePanel").hideWithoutEffect();
        this.getNiftyManager().getElement("MercenaryCommandPanel").hideWithoutEffect();
    }
    
    @Override
    public void showMe() {
        this.getNiftyManager().getElement("FlagSelectionPanel").showWithoutEffects();
        this.getNiftyManager().getElement("DataPanel").showWithoutEffects();
        this.getNiftyManager().getElement("RessourcePanel").showWithoutEffects();
        this.getNiftyManager().getElement("MercenaryCommandPanel").showWithoutEffects();
    }

    /**
     * Client-side payout from a RewardRequest: victory points, gold, skill-book XP for non-swarm
     * kills, and loot rolls for boss or named kills.
     */
    @Override
    public void processXpReward(GameCharacter p, GameCharacter npc, RewardRequest r) {
        if (r.getXpGain() > 0) {

            getGameManager().getPlayer().getRessource().addRessource(GeneralRessourceEnum.VP, r.getXpGain());
            tl("You earned " + r.getXpGain() + " Victory Point(s).", Level.INFO, LoggerManager.LOG_COLOR.PRIVATE_COLOR.getColor());
        }

        if (r.getGain() != 0 && r.isGoldReward()) {
            NiftyModule.chestManager.addGold(r.getGain());
            tl("You earned " + r.getGain() + " gold(s).", Level.INFO, LoggerManager.LOG_COLOR.SYSTEM_COLOR.getColor());
        }
        if (npc != null) {

            float sbLvl = getGameManager().getPlayer().getSkillManager().getBookLvl();
            if (!npc.getNpcEnum().actAsSwarm()) {
                int diffRank = GameManager.getDiffRank(p.getLvl(), npc.getLvl());
                int bookXp = getGameManager().getPlayer().getSkillManager().getXpFromParam(diffRank, npc.getNpcEnum().getTypeEnum().ordinal() + 1);
                getGameManager().getPlayer().getSkillManager().addXp(bookXp);
                if (getGameManager().getPlayer().getSkillManager().getBookLvl() > sbLvl) {
                    getNetWorkManager().sendRequest(new MessageRequest("/sbLvlUp " + (int) getGameManager().getPlayer().getSkillManager().getBookLvl()));
                }
            }

            NpcEnum npcEnum = npc.getNpcEnum();
            if (r.isLootReward() && (npcEnum.isBoss() || npcEnum.isNamed())) {

                // Fortune is a percentage: with 10 from the request and 5 from the player, the
                // bonus is 0.15 and the roll is random − 0.15, which must not exceed the NPC's
                // loot rate.
                float fortuneBonus = (r.getFortune() + p.getValueAndBuff(ObjectStateEnum.FORTUNE)) / 100f;
                float lootRate = FastMath.nextRandomFloat() - fortuneBonus;
                if (lootRate <= npcEnum.getLootRate()) {
                    AbstractItem loot = null;
                    float lootCoef = npcEnum.getLootCoef() + fortuneBonus;

                    if (npcEnum.getTypeEnum().equals(NpcEnum.NpcTypeEnum.Named) || npcEnum.getTypeEnum().equals(NpcEnum.NpcTypeEnum.Boss)) {
                        int lootLvl = (int) GameManager.getMaxLvl(usedTier, GameManager.GAME_DIFFICULTY);
                        // On a unique-item roll, about two thirds of the time the item comes from
                        // the NPC's own loot list, leveled to the tier maximum. Otherwise it is
                        // any unique item. If no unique item is rolled, generic loot is made from
                        // the loot coefficient and the request level.
                        if (FastMath.nextRandomFloat() - fortuneBonus <= GameManager.LOOTCOEF_UNIQUEITEM) {
                            if (FastMath.nextRandomFloat() < 0.66f) {
                                loot = AbstractItemManager.genUniqueItem(npcEnum.getLootList()[FastMath.nextRandomInt(0, npcEnum.getLootList().length - 1)], (int) GameManager.getMaxLvl(3, GameManager.GAME_DIFFICULTY));
                                loot.setLvl(lootLvl);
                            } else {
                                loot = AbstractItemManager.genUniqueItem(UniqueItemEnum.values()[FastMath.nextRandomInt(0, UniqueItemEnum.values().length - 1)], (int) GameManager.getMaxLvl(3, GameManager.GAME_DIFFICULTY));
                            }
                        }

                        if (loot == null) {
                            loot = AbstractItemManager.genLoot(null, lootCoef, r.getLvl());
                        }
                        if (!getGameManager().getPlayer().getItemManager().isFull()) {
                            addLootProcess(loot);
                        } else {
                            lootBagProcess(npc.getLoc(), loot);
                        }
                        if (npcEnum.isBoss()) {

                            // Bosses also have about a 16% chance to drop a red modifier for one
                            // of the first six skills (indices 0 to 5) of a random player
                            // template.
                            if (FastMath.nextRandomFloat() < 1.0f * 0.1599999964237213f) {
                                ModifierItem mod = new ModifierItem(TemplateEnum.getRandomPlayerTemplateEnum().getSkills()[FastMath.nextRandomInt(0, 5)], RankEnum.RED);

                                if (!getGameManager().getPlayer().getItemManager().isFull()) {
                                    addLootProcess(mod);
                                } else {
                                    lootBagProcess(npc.getLoc(), mod);
                                }
                            }
                        }
                    }
                }

            }

        }
    }

    /**
     * Server-side kill handling. It records trace values, then rewards each player within XP range
     * once per target. Humans, Merals NPCs and targets already rewarded return early, and the
     * rewarded flag is set before the loop.
     */
    @Override
    public void manageXpReward(float targetFortune, GameCharacter user, GameCharacter target) {
        float fortuneBonus = user.getValueAndBuff(ObjectStateEnum.FORTUNE);
        int tier = GameManager.getInstanceTierFromY(user.getLoc().y);
        target.addTraceValue("DT", 1);

        user.addTraceValue("KL", 1);


        if (target.isHuman() || target.getNpcEnum().getFaction().equals(FactionEnum.Merals) || target.isHasRewarded()) {
            return;
        }
        target.setHasRewarded(true);

        for (GameCharacter p : getGameManager().getPlayerList().values()) {
            int diffRank = GameManager.getDiffRank(p.getLvl(), target.getLvl());
            if (p.getRange(target) <= GameManager.XPGAIN_RANGE) {

                RewardRequest rewardRequest = new RewardRequest();

                rewardRequest.setId(p.getId());

                boolean isXpReward;
                boolean isGoldReward = false;
                int vpReward = 0;

                // Champions add ptsPerChamp and 1 + diffRank VP; named mobs add ptsPerNamed and 5
                // + 2 × diffRank VP. At diffRank 2 that gives 3 and 9. Minions give 0 VP, but a
                // request is still sent with XP reward off.
                if (target.getNpcEnum().isChampion()) {
                    this.meralsRessource += this.ptsPerChamp;

                    vpReward = 1 + diffRank;
                } else if (target.getNpcEnum().isNamed()) {
                    this.meralsRessource += this.ptsPerNamed;
                    vpReward = 5 + (diffRank * 2);
                }
                isXpReward = vpReward > 0;
                rewardRequest.setXpReward(isXpReward);
                rewardRequest.setXpGain(vpReward);
                p.addTraceValue("VP", vpReward);
                rewardRequest.setGain(0);
                rewardRequest.setGoldReward(isGoldReward);
                rewardRequest.setNpcId(target.getId());
                rewardRequest.setLvl((byte) target.getLvl());
                rewardRequest.setFortune(targetFortune);
                getRequestManager().sendToOne(p.getId(), rewardRequest);
            }
        }
    }

    /**
     * Reuses the inherited end-game request with level 100, no gold and no loot, and broadcasts
     * value as XP gain.
     */
    public void sendRewardRequest(int value) {

        this.endGameRewardRequest.setLvl((byte) 100);
        this.endGameRewardRequest.setGoldReward(false);
        this.endGameRewardRequest.setLootReward(false);
        this.endGameRewardRequest.setXpReward(true);
        this.endGameRewardRequest.setXpGain(value);
        this.getRequestManager().sendToAll(this.endGameRewardRequest);
    }

    @Override
    public void createPowerUp() {
        // Adds 10 power-ups from the tier-one master manager, then those defined in each map
        // model.
        createPowerUpFromMNG(GameManager.masterMng_T1, 10);

        for (GameMap m : getGameManager().gameMapList.values()) {
            createPowerUpFromJ3O(m.getModel());
        }
    }

    @Override
    public void applyPowerUp(int userId, PowerUp powerUp) {
        GameCharacter user = getGameManager().getGameCharacter(userId);
        powerUp.getPowerUpEnum().apply(user, powerUp);
    }

    @Override
    public void managePowerUpRessourceBonus(GameCharacter user, int value) {

        // Power-up bonuses go into the shared pool, and the gain is announced to all players.
        meralsRessource += value;

        MessageRequest r = new MessageRequest();
        r.setMsg(user.getName() + " brings " + value + " Merals points to the team !");
        r.setColorId(LoggerManager.LOG_COLOR.HUD_COLOR.ordinal());
        this.getRequestManager().sendToAll(r);
    }

    /**
     * Picks one spawn group key uniformly from those collected by customizeTown.
     */
    public String getModRandomSpwanKey() {
        Object[] o = mobSpawnLocList.keySet().toArray();
        return (String) o[FastMath.nextRandomInt(0, o.length - 1)];
    }

    @Override
    public ConcurrentHashMap<Integer, GameCharacter> buildTargetList(boolean realmOnly) {
        ConcurrentHashMap<Integer, GameCharacter> targetList;
        // With realmOnly, the players plus all living Merals mobs are returned; otherwise the
        // living Chaos mobs.
        if (realmOnly) {
            targetList = this.getGameManager().getPlayerList();
            targetList.putAll(this.getGameManager().getLivingMobList(FactionEnum.Merals));
        } else {
            targetList = this.getGameManager().getLivingMobList(FactionEnum.Chaos);
        }
        return targetList;
    }

    @Override
    public void useRune(final AbstractItem item, final HudScreenController controller) {
        // The rune is used only after the player confirms the popup. Consumable ordinal 6 calls
        // respeLanneTia and spends a charge; other runes only show a message. A rune left with
        // zero charges is removed from the inventory.
        controller.setDelayedAction(new Callable() {
            @Override
            public Object call() {
                Rune rune = (Rune) item;
                Player p = Storage.getGameManager().getPlayer();
                if (rune.getConsommableEnumOrdinal() == 6) {
                    controller.respeLanneTia();
                    rune.removeCharge();
                } else {
                    tl("You cannot use " + rune.getName() + " here !", Level.INFO);
                }

                if (rune.getCharge() == 0) {
                    p.getItemManager().remove(rune);
                }
                return null;
            }
        });
        controller.showPopup("Confirm use of the " + item.getName() + " ?");
    }

    @Override
    public boolean checkApplyCondition(String skillName, GameCharacter user, GameCharacter target, boolean forCollateralTarget) {
        return true;
    }

    public boolean isMeralsPlaceDown() {
        return MeralsPlaceDown;
    }

    public void setMeralsPlaceDown(boolean MeralsPlaceDown) {
        this.MeralsPlaceDown = MeralsPlaceDown;
    }

    @Override
    public AmbientEnum getModTownAmbient() {
        return AmbientEnum.TOWN_MOD;
    }

    /**
     * Characters are enemies only when their faction grades differ. A character is never its own
     * enemy, and item-race objects are never enemies.
     */
    @Override
    public boolean isEnnemy(GameCharacter asker, GameCharacter obj) {
        if (obj.getId() == asker.getId()) {
            return false;
        }
        if (obj.getNpcEnum().getRace() == RaceEnum.Item || asker.getNpcEnum().getRace() == RaceEnum.Item) {
            return false;
        }
        return asker.getFaction().getGrade() != obj.getFaction().getGrade();
    }

    @Override
    public boolean isFriendlyFire() {
        return false;
    }

    /**
     * @return the maxGuard
     */
    public int getMaxGuard() {
        return maxGuard;
    }

    public float getTimeBetweenRush() {
        return timeBetweenRush;
    }

    public void setTimeBetweenRush(float timeBetweenRush) {
        this.timeBetweenRush = timeBetweenRush;
    }

    /**
     * When the cap changes, each player with more guards than the new cap has the excess taken out
     * of play and broadcast as removed, in guard-list iteration order. With 10 guards and a new
     * cap of 6, the first four are removed.
     */
    public void setMaxGuard(int maxGuard) {
        if (maxGuard != this.maxGuard) {
            for (GameCharacter p : this.getGameManager().getPlayerList().values()) {
                Player player = (Player) p;

                int guardToBeRemoved = player.getGuardList().size() - maxGuard;
                if (guardToBeRemoved > 0) {
                    for (GameCharacter g : player.getGuardList().values()) {
                        if (guardToBeRemoved == 0) {
                            break;
                        }
                        g.setOutOfGame(true);
                        g.activated(false, true);
                        removeRequest.setLeaverId(g.getId());
                        getRequestManager().sendToAll(removeRequest);
                        guardToBeRemoved--;
                    }
                }
            }
        }
        this.maxGuard = maxGuard;
    }

    /**
     * Returns the cumulative charge count since the last reset; the info request sends the same
     * value as the rush number.
     */
    public int getRushNumber() {
        return this.totalRush;
    }

    @Override
    public void setModOnGoing(boolean value) {
        this.modOnGoing = value;
    }
}
