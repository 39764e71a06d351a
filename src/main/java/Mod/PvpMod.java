/*
 * Runs a timed PvP arena game mode on both the server and the client, switching behaviour on
 * GameManager.isClient. On the server, the end of a cooldown opens the arena and the end of a run
 * closes it, ranks players and sends everyone out with "/exitArena 0". setModOnGoing broadcasts
 * each switch as "/arenaEnabled", which clients apply to their own flag. Players join numbered PvP
 * groups through console commands: the client's /gpvp forwards a /groupJoin that the server checks
 * and locks. Kills and power-ups send RewardRequests that processXpReward turns into Victory
 * Points on the client. The client's update counts down the arena re-entry delay and the automatic
 * revive of a dead player.
 */
package Mod;

import AI.AbstractAiControl;

import Controls.FireControl;

import Entity.GameCharacter;
import Entity.Npc;
import Entity.Player;
import Entity.Team;

import Enum.AmbientEnum;
import Enum.EffectDefinitionEnum;
import Enum.FactionEnum;
import Enum.GeneralRessourceEnum;
import Enum.NpcEnum;
import Enum.PowerUpEnum;
import Enum.RealmEnum;

import GUI.NiftyArcanist;
import GUI.NiftyBlackMarket;
import GUI.NiftyMap;
import GUI.NiftyModule;
import GUI.NiftyPvpGroup;
import GUI.NiftyScoreTab;

import Item.AbstractItem;
import Item.ConsommableItem;
import Item.Rune;

import Logger.LoggerManager;

import Main.Storage;

import Manager.Console;
import Manager.ConsoleCommand;
import Manager.GameManager;
import Manager.ServerSideGameManager;

import Map.DungeonBuilder;
import Map.GameMap;
import Map.GameMapModule;
import Map.LocationNode;
import Map.MapNodeGraph;
import Map.NavNode;
import Map.SpotNode;

import Requests.GroupDataSynchroRequest;
import Requests.MessageRequest;
import Requests.Request;
import Requests.RewardRequest;
import Requests.StateUpdateRequest;

import ScreenController.CharacterScreenController;
import ScreenController.HudScreenController;

import Server.ServerMain;

import Tools.Tools_2;

import Trigger.PowerUp;

import com.jme3.app.SimpleApplication;
import com.jme3.light.AmbientLight;
import com.jme3.light.DirectionalLight;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.network.HostedConnection;
import com.jme3.post.FilterPostProcessor;
import com.jme3.post.filters.FogFilter;
import com.jme3.post.filters.TranslucentBucketFilter;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.system.JmeContext;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * Registers as an Observer on the local player's observer in initialisePlayerLvl and unregisters
 * in preLogOut, but its Observer callback does nothing.
 */
public class PvpMod extends AbstractMod implements Observer {

    /**
     * Sets the inherited timing fields: cycleTime and coolDownTime start from the base values
     * here, then setModOnGoing overwrites them with 15 * 60 and 3 * 60 each time the arena opens
     * or closes. nbLevel 1 is the level count that initialise passes to createPlan.
     */
    public PvpMod(SimpleApplication app) {
        super(app);
        this.nbLevel = 1;
        this.autoTeam = false;
        this.townOnly = false;
        this.baseCycleTime = 15 * 60 * 10;
        this.baseCoolDownTime = 10;
        this.cycleTime = baseCycleTime;
        this.coolDownTime = baseCoolDownTime;
        this.aggroDropRange = 500;

        this.tdLength = 451;
        this.tdWidth = 398;
        this.tdHeight = 130;
    }
    /**
     * Filled by customizeGameMap with the world positions of "SpawnLoc" children of arena maps,
     * and read by getPvpRandomStartLoc, which needs at least one entry here.
     */
    private ArrayList<Vector3f> arenaStartLocList = new ArrayList<Vector3f>();
    /**
     * Seconds before the local player may enter the arena again; update lowers it each frame while
     * positive, and teleportToDungeon refuses entry until it is zero or below.
     */
    public float pvpExclusionTime = 0;
    /**
     * One request object reused by every manageGroupSlotUpdate call; its timing and id lists are
     * overwritten before each broadcast.
     */
    private final GroupDataSynchroRequest pvpDataSynchroRequest = new GroupDataSynchroRequest();
    /**
     * Seconds a dead player waits in tier 1 before automatic revival; pvpAutoRezTime is the
     * running countdown and is set back to this value after each revive.
     */
    public float pvpAutoRezTiming = 15;
    public float pvpAutoRezTime = pvpAutoRezTiming;

    @Override
    public void update(Observable o, Object arg) {
    }

    @Override
    public void update(float tpf) {
        // The inherited update runs first on both sides; the rest is client-only and needs a local
        // player.
        super.update(tpf);
        if (GameManager.isClient && Storage.getPlayer() != null) {


            if (pvpExclusionTime > 0) {
                // tpf is subtracted whole, so the value can end slightly below zero; the entry
                // test in teleportToDungeon uses <= 0, so that still counts as expired.
                pvpExclusionTime -= tpf;
            }


            // Automatic revival happens only while getTierFromY reports 1; a dead player in any
            // other tier waits for /release instead.
            if (!Storage.getPlayer().isAlive() && GameManager.getTierFromY(Storage.getPlayer()) == 1) {
                // At 60 frames per second tpf is about 0.0167, so the 15-second countdown takes
                // about 900 frames; the first frame that finds the value at or below zero revives
                // and resets the timer.
                if (pvpAutoRezTime > 0) {
                    pvpAutoRezTime -= tpf;
                } else {
                    releasePlayerModAuth();
                    pvpAutoRezTime = pvpAutoRezTiming;
                }
            }
        }
    }

    @Override
    public void manageClientModEvent() {
        // Shows the remaining wait under the same conditions as the countdown in update, truncated
        // to whole seconds, so 7.8 remaining is shown as "7s".
        if (Storage.getPlayer() != null && !Storage.getPlayer().isAlive() && GameManager.getTierFromY(Storage.getPlayer()) == 1 && pvpAutoRezTime > 0) {
            tl("You have been killed and have to wait for " + (int) pvpAutoRezTime + "s.", Level.INFO, LoggerManager.LOG_COLOR.HUD_COLOR.getColor());

        }
    }

    @Override
    public void manageModCoolDownTimeEnded(float tpf) {
        // Clears every player's trace counters (KL, DT, VP, DD, HD and any others) before opening,
        // so the next round's ranking starts from zero.
        for (GameCharacter p : getGameManager().getPlayerList().values()) {
            p.resetAllTraceValue();
        }
        setModOnGoing(true);
    }

    @Override
    public void manageModRunTimeEnded(float tpf) {
        // Closing first broadcasts "/arenaEnabled false" and the cooldown message before any
        // result is announced.
        setModOnGoing(false);

        // Treats index 0 of the inherited playerScoreList as the champion and uses each index as a
        // rank, so the list must already be ordered by score.
        if (!playerScoreList.isEmpty()) {
            // There is a champion only when the leader has at least one "KL" kill; otherwise the
            // round is announced as a draw and nobody gets the end bonus.
            if (playerScoreList.get(0).getTraceValue("KL") > 0) {
                getRequestManager().sendToAll(new MessageRequest(LoggerManager.LOG_COLOR.PRIVATE_COLOR.ordinal(), "Congratulations to our new Champion " + playerScoreList.get(0).getName() + " !"));

                // The inherited endGameRewardRequest is shared; only id and xp gain change per
                // player, so those two must be set before each send.
                endGameRewardRequest.setLvl((byte) 100);
                endGameRewardRequest.setGoldReward(false);
                endGameRewardRequest.setLootReward(false);
                endGameRewardRequest.setXpReward(true);

                for (int i = 0; i < playerScoreList.size(); i++) {
                    GameCharacter p = playerScoreList.get(i);

                    // Only players with some "DD" or "HD" trace value get the bonus; players who
                    // never dealt either get nothing.
                    if (playerScoreList.get(i).getTraceValue("DD") > 0 || playerScoreList.get(i).getTraceValue("HD") > 0) {
                        endGameRewardRequest.setId(p.getId());
                        // The bonus scales down with rank: with 4 players, index 0 gets 4/4 = 1
                        // and index 3 gets 1/4 = 0.25. A player at index 1 with 20 VP gets 3/4 *
                        // 20 = 15, sent as xp gain, and their VP trace rises to 35.
                        float coef = (float) (playerScoreList.size() - i) / (float) playerScoreList.size();
                        float vp = coef * p.getTraceValue("VP");
                        endGameRewardRequest.setXpGain((int) vp);
                        p.addTraceValue("VP", vp);
                        getRequestManager().sendToOne(p.getId(), endGameRewardRequest);
                    }
                }
            } else {
                getRequestManager().sendToAll(new MessageRequest(LoggerManager.LOG_COLOR.PRIVATE_COLOR.ordinal(), "The match is a draw !"));
            }
        } else {
            getRequestManager().sendToAll(new MessageRequest(LoggerManager.LOG_COLOR.PRIVATE_COLOR.ordinal(), "The match is a draw !"));
        }
        // The 0 argument reaches the client's /exitArena, which sets an exclusion time only for
        // values above zero, so players can come back as soon as the arena reopens.
        getRequestManager().sendToAll(new MessageRequest("/exitArena 0"));

    }

    @Override
    public void manageModEvent() {
        manageGroupSlotUpdate();
    }

    /**
     * Sends every client the current timer and the member ids of each PvP group: coolDownTime
     * while closed, cycleTime while open, both cut to a short.
     */
    private void manageGroupSlotUpdate() {
        if (!isModOnGoing()) {
            pvpDataSynchroRequest.setTiming((short) coolDownTime);
        } else {
            pvpDataSynchroRequest.setTiming((short) cycleTime);
        }

        // Covers every PvP group index from 0 to RealmEnum.pvpList.length - 1, mapped to its realm
        // with getPvPGroup.
        for (int j = 0; j < RealmEnum.pvpList.length; j++) {
            RealmEnum r = RealmEnum.getPvPGroup(j);


            // Drop ids of players that are no longer connected
            for (int i = 0; i < r.getPvpTeamIdList().size(); i++) {
                if (getRequestManager().getMyServer().getConnection(r.getPvpTeamIdList().get(i)) == null) {
                    r.getPvpTeamIdList().remove(i);
                    // Stepping back after remove keeps the element that shifted into slot i from
                    // being skipped.
                    i--;
                }
            }

            pvpDataSynchroRequest.setIdList(j, r.getPvpTeamIdList());
        }
        getRequestManager().sendToAll(pvpDataSynchroRequest);
    }

    @Override
    public void manageRealTimeEvent(float tpf) {
    }

    @Override
    public boolean processCustomModRequest(Request r) {
        return false;
    }

    @Override
    protected void createPowerUpFromMNG(MapNodeGraph mng, int count) {
        // Works on a copy of the node list so that chosen nodes can be removed without touching
        // the graph.
        ArrayList<NavNode> list = new ArrayList<NavNode>(mng.getNavNodeList().values());

        for (int i = 0; i < count; i++) {
            // FastMath.nextRandomInt includes both bounds, so any index from 0 to size - 1 can be
            // drawn.
            int index = FastMath.nextRandomInt(0, list.size() - 1);
            NavNode navNode = list.get(index);

            // A node on map 1000 is not consumed: the loop counter steps back and a new draw is
            // made, so exactly count power-ups are placed off that map, and no node is used twice
            // because chosen nodes leave the list.
            if (navNode.getMap().getId() == 1000) {
                i--;
            } else {
                PowerUpEnum powerUpEnum = PowerUpEnum.getRandomPowerUpForPvp();
                // The id is the dynamic object manager's current size, and the location is cloned
                // so the power-up does not share its vector with the nav node.
                registerPowerUp(getGameManager().dynamicObjectManager.size(), app.getRootNode(), powerUpEnum, navNode.getLoc().clone());
                list.remove(index);
            }

        }
    }

    @Override
    public void createPowerUp() {
        // Ten power-ups are spread on the tier 1 master graph; then each map except id 1000 adds
        // those defined in its own model.
        createPowerUpFromMNG(GameManager.masterMng_T1, 10);

        for (GameMap m : getGameManager().gameMapList.values()) {
            if (m.getId() != 1000) {
                createPowerUpFromJ3O(m.getModel());
            }
        }
    }

    @Override
    public void applyPowerUp(int userId, PowerUp powerUp) {
        GameCharacter user = getGameManager().getGameCharacter(userId);
        // The power-up's enum value carries the whole effect; this mode only resolves the user
        // from the id.
        powerUp.getPowerUpEnum().apply(user, powerUp);

    }

    @Override
    public void managePowerUpRessourceBonus(GameCharacter user, int vp) {
        // Grants a Victory Point bonus as an xp-only reward at level 100. The server-side VP trace
        // is raised as well, so the bonus also counts toward the end-of-round ranking.
        RewardRequest r = new RewardRequest();

        r.setLvl((byte) 100);
        r.setGoldReward(false);
        r.setLootReward(false);
        r.setXpReward(true);
        r.setXpGain(vp);

        user.addTraceValue("VP", vp);
        getRequestManager().sendToOne(user.getId(), r);
        getRequestManager().sendToOne(user.getId(), new MessageRequest("Victory Points Bonus : +" + vp + " !"));
    }

    @Override
    public void stop() {
    }

    @Override
    public void preLogOut() {
        // Undoes the addObserver made in initialisePlayerLvl on the client; it needs the local
        // player to still exist.
        Storage.getPlayer().getObserver().deleteObserver(this);

    }

    @Override
    public void initialiseScreenCharacterScene(CharacterScreenController screenController) {

        // The character-screen scene is loaded only once and kept on the controller; the torch,
        // lights and filters below are set up again on every call.
        if (screenController.scene == null) {
            screenController.scene = (Node) (app.getAssetManager().loadModel("Scenes/T50D001.j3o"));
            screenController.scene.setLocalTranslation(0, 0, -4.3f);
            screenController.scene.rotate(0, 2.8f, 0);
        }

        // A new torch control lit with the arena sun color and set to flicker replaces the
        // previous one on every call.
        screenController.torchControl = new FireControl(screenController.fakeTorch, 3, AmbientEnum.ARENA_T1.getSunColor(), 8f);

        screenController.torchControl.setFlick(true);
        // The screen's clean-up detaches the torch but keeps its control, so the old one goes first.
        screenController.torchNode.removeControl(FireControl.class);
        screenController.torchNode.addControl(screenController.torchControl);
        screenController.torchNode.setLocalTranslation(0, 5, 7);
        screenController.getGuiSceneNode().attachChild(screenController.torchNode);
        screenController.getGuiSceneNode().addLight(screenController.fakeTorch);

        AmbientLight a = new AmbientLight();
        a.setColor(AmbientEnum.ARENA_T1.getAmbientColor());
        screenController.scene.addLight(a);

        DirectionalLight dl = new DirectionalLight();
        dl.setColor(AmbientEnum.ARENA_T1.getSunColor());
        // Light falls mostly downward, tilted slightly along positive x and negative z.
        dl.setDirection(new Vector3f(0.2f, -1, -0.5f));
        screenController.scene.addLight(dl);

        // Fog color, density and distance all come from the ARENA_T1 ambience, the same one used
        // for the town and the arena.
        FogFilter fog = new FogFilter();
        fog.setFogColor(AmbientEnum.ARENA_T1.getFogColor());
        fog.setFogDensity(AmbientEnum.ARENA_T1.getFogInt());
        fog.setFogDistance(AmbientEnum.ARENA_T1.getFogDist());


        // The translucent bucket filter is added after the fog, so translucent geometry is drawn
        // after the fog pass and is not fogged.
        TranslucentBucketFilter tbf = new TranslucentBucketFilter();
        FilterPostProcessor fpp = new FilterPostProcessor(app.getAssetManager());
        fpp.addFilter(fog);
        fpp.addFilter(tbf);

        app.getViewPort().addProcessor(fpp);

    }

    @Override
    public ConcurrentHashMap<Integer, GameCharacter> buildTargetList(boolean realmOnly) {
        // Only players are considered; NPCs never appear in the returned map.
        ConcurrentHashMap<Integer, GameCharacter> targetList = new ConcurrentHashMap<Integer, GameCharacter>();

        if (realmOnly) {
            // A player without a group has no allies, so the friendly list holds only the player;
            // for a grouped player self is included because isEnnemy never calls a character its
            // own enemy.
            if (getGameManager().getPlayer().getFaction().getGroupId() == -1) {
                targetList.put(getGameManager().getPlayer().getId(), getGameManager().getPlayer());
            } else {
                for (GameCharacter m : getGameManager().getPlayerList().values()) {
                    if (!isEnnemy(getGameManager().getPlayer(), m)) {
                        targetList.put(m.getId(), m);
                    }
                }
            }
        } else {
            // The hostile list uses the same isEnnemy rules, so ungrouped players are listed as
            // enemies of everyone.
            for (GameCharacter m : getGameManager().getPlayerList().values()) {
                if (isEnnemy(getGameManager().getPlayer(), m)) {
                    targetList.put(m.getId(), m);
                }
            }
        }

        return targetList;
    }

    @Override
    public void entitySpotSeenUpdate() {
        for (GameMap map : getGameManager().gameMapList.values()) {
            // A map counts as seen when at least one player is within MAP_RANGE of its world
            // location; its spots can spawn only while it is seen.
            boolean mapSeen = false;

            for (GameCharacter m : getGameManager().getPlayerList().values()) {
                if (map.getWorldLocation().distance(m.getLoc()) <= ServerSideGameManager.MAP_RANGE) {
                    mapSeen = true;
                    break;
                }
            }

            //Spots are always active in a Display context
            if (ServerMain.serverContext.equals(JmeContext.Type.Display)) {
                mapSeen = true;
            }

            for (LocationNode n : map.getMng().getLocationNodeList().values()) {
                // The cast assumes every location node of a map graph is a SpotNode.
                SpotNode s = (SpotNode) n;
                s.setSpawnValueToAll(mapSeen);
            }
        }
    }

    //Fills the spots of every map, then prepares the map node graph
    @Override
    public void loadEntity() {
        // The plan comes from initialise, which builds it only on the server; without it nothing
        // is loaded.
        if (getGameManager().builder.getPlan() == null) {
            tl("loadEntity() : no plan found.", Level.WARNING);
            return;
        }

        for (GameMap map : getGameManager().gameMapList.values()) {
            // Every map is initialised, but only maps that have a node graph get their spots
            // filled.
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

        // The map node graph is prepared after all spots are filled, with the flag set when the
        // server runs in a Display context.
        prepareMapNodeGraph(ServerMain.serverContext.equals(JmeContext.Type.Display));
    }

    @Override
    public synchronized void fillSpot(SpotNode spot, GameMap map) {

        try {
            //Load number of npc to spawn
            if (spot.isRandom()) {

                // A random spot gets 1 to 3 elements, both bounds included.
                spot.setMaxElem(FastMath.nextRandomInt(1, 3));
            }

            // A spot left at zero is skipped before setMap, so it stays unattached to the map.
            if (spot.getMaxElem() == 0) {
                tl("fillSpot() : " + spot.getId() + " from map " + spot.getGameMap() + " ignored", Level.FINEST);
                return;
            }

            spot.setMap(map);

            // These six named creatures never spawn in this mode; the check ignores case.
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

            // valueOf throws for a name that is not an NpcEnum constant; the catch below logs it
            // and leaves the spot empty.
            NpcEnum npcEnum = NpcEnum.valueOf(spot.getObjectName());

            // NPCs of the Chaos faction are not spawned at all in this mode.
            if (npcEnum.getFaction().equals(FactionEnum.Chaos)) {
                tl("fillSpot() : Chaos spot ignored due to pvp game", Level.FINEST);
                return;
            }

            int spotLvl = map.getSpotLvl();

            // Fort Merals guard spots get a random guard at the map's spot level; every other NPC
            // is created at level 1.
            if (npcEnum.equals(NpcEnum.Guard_of_Fort_Merals)) {
                createMob(spot, new Npc(NpcEnum.getRandomGuard()), spotLvl);
            } else {
                createMob(spot, new Npc(npcEnum), 1);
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

    @Override
    public void updateTextNodeColor(GameCharacter user, GameCharacter target) {
//Enemy players are shown in red, allies in green

        if (target.isHuman()) {
            if (isEnnemy(user, target)) {
                // Enemy names keep the parent's culling, while ally names use Never and so are
                // always drawn.
                target.getTxt_Name().setCullHint(Spatial.CullHint.Inherit);
                target.getTxt_Name().setColor(ColorRGBA.Red);
            } else {
                target.getTxt_Name().setCullHint(Spatial.CullHint.Never);
                target.getTxt_Name().setColor(ColorRGBA.Green);
            }
        } else {
            // NPC name colors depend only on the level gap between user and target.
            GameManager.updateTextNodeColor(target.getTxt_Name(), user.getLvl(), target.getLvl());
        }
    }

    @Override
    public void updateScoreTab(short[][] matrix, int[] array) {
        NiftyModule.scoreTab.updateScoreTab(matrix, array);
    }

    @Override
    public void manageTeleporter(Screen screen) {
        // Hides the teleporter entry with id "1", the Arena destination that loadTeleporter
        // registers, from the teleporter frame.
        screen.findElementByName("teleporterFrame").findElementById("1").hide();
    }

    @Override
    public void loadTeleporter(TreeMap<Integer, String> list) {
        // Key 1 matches the id that the client's /gotoArena passes to teleportToDungeon.
        list.put(1, "Arena");
        getGameManager().teleporterManager.activateTp(1);
    }

    @Override
    public void initialise() {
        if (!GameManager.isClient) {
            // Server only: builds a plan with nbLevel levels and names its first module
            // "T50D001R0", a name containing "T50D", which makes customizeGameMap collect its
            // spawn locations.
            getGameManager().builder = new DungeonBuilder(1, 1, 100);
            getGameManager().builder.createPlan(nbLevel);
            GameMapModule m = getGameManager().builder.getPlan().getGameMapModule(0);
            m.setName("T50D001R0");
            m.setRotationCoef(0);

            getGameManager().loadPlan();
        }
    }

    @Override
    public void prepareTeamManager() {
        // The teams that loadTeam creates come first; the six PvP teams are then added, replacing
        // any entries under the same keys.
        GameManager.teamManager.loadTeam();

        GameManager.teamManager.teamList.put(RealmEnum.PVP0, new Team(RealmEnum.PVP0));
        GameManager.teamManager.teamList.put(RealmEnum.PVP1, new Team(RealmEnum.PVP1));
        GameManager.teamManager.teamList.put(RealmEnum.PVP2, new Team(RealmEnum.PVP2));
        GameManager.teamManager.teamList.put(RealmEnum.PVP3, new Team(RealmEnum.PVP3));
        GameManager.teamManager.teamList.put(RealmEnum.PVP4, new Team(RealmEnum.PVP4));
        GameManager.teamManager.teamList.put(RealmEnum.PVP5, new Team(RealmEnum.PVP5));
    }

    public Vector3f getPvpRandomStartLoc() {
        // Picks a spawn location uniformly at random and returns the vector held in the list.
        return arenaStartLocList.get(FastMath.nextRandomInt(0, arenaStartLocList.size() - 1));
    }

    @Override
    public void initialisePlayerLvl(GameCharacter p) {
        // Every player is set to the same level, getMaxLvl(3, GAME_DIFFICULTY), whatever their
        // previous level.
        p.setLvlAndUpdate((int) GameManager.getMaxLvl(3, GameManager.GAME_DIFFICULTY));
        if (GameManager.isClient) {
            p.getObserver().addObserver(this);

        }
    }

    @Override
    public void releasePlayer(boolean toTown) {
        // Acts only when the player is dead and toTown is set; in every other case it does
        // nothing.
        if (!getGameManager().getPlayer().isAlive() && toTown) {
            getGameManager().getPlayer().setHp(getGameManager().getPlayer().getMaxHp());
            getNetWorkManager().sendRequest(new StateUpdateRequest(getGameManager().getPlayer()));
            getClientSideGameManager().teleportToTown();
        }
    }

    public void releasePlayerModAuth() {
        // Revives the player in the arena: full hp, the new state sent to the server, then a
        // random spawn location. It does not check whether the player is dead; update calls it
        // only after that check.
        getGameManager().getPlayer().setHp(getGameManager().getPlayer().getMaxHp());
        getNetWorkManager().sendRequest(new StateUpdateRequest(getGameManager().getPlayer()));
        getGameManager().getPlayer().setLoc(getPvpRandomStartLoc());
    }

    @Override
    public void teleportToDungeon(final Integer keyId) {
        // keyId is not read: there is a single destination, and entry is refused while the arena
        // is closed.
        if (!isModOnGoing()) {
            tl("the Arena is not started yet.", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
            return;
        }

        if (pvpExclusionTime <= 0) {
            getGameManager().getPlayer().setLoc(getPvpRandomStartLoc());
            getGameManager().loadAmbiance(AmbientEnum.ARENA_T1, true);
        } else {
            // The remaining wait is shown cut to one decimal.
            tl("You have to wait " + Tools_2.fCut(pvpExclusionTime, 1) + " seconds to enter Arena", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
        }
    }

    @Override
    public void useRune(final AbstractItem item, final HudScreenController controller) {
        // The rune's effect is stored as the controller's delayed action, and the confirmation
        // popup is shown afterwards.
        controller.setDelayedAction(new Callable() {
            @Override
            public Object call() {

                // Assumes the item is a Rune; only the respec rune does anything here, and only it
                // loses a charge.
                Rune rune = (Rune) item;
                Player p = Storage.getGameManager().getPlayer();
                if (rune.getConsommableEnumOrdinal() == ConsommableItem.ConsommableEnum.Rune_Respe.ordinal()) {
                    controller.respeLanneTia();
                    rune.removeCharge();
                } else {
                    tl("You cannot use " + rune.getName() + " here !", Level.INFO);
                }
                // Any rune already at zero charges is removed when this runs, even one that could
                // not be used here.
                if (rune.getCharge() == 0) {
                    p.getItemManager().remove(rune);
                }
                return null;
            }
        });
        controller.showPopup("Confirm use of the " + item.getName() + " ?");
    }

    @Override
    public void customHUDStartScreen() {
    }

    @Override
    public void customHUDEndScreen() {
        // Resets the black market's locked inventory slots when the HUD screen ends.
        NiftyModule.blackMarket.resetLockedInvSlot();
    }

    @Override
    public void customBind(Nifty nifty, Screen screen) {
        // Binds the timer panel elements and then each GUI module; addGuiModule must have created
        // the modules first.
        HudScreenController sc = (HudScreenController) screen.getScreenController();

        sc.setTiming(screen.findElementByName("TimePanel_Timing"));
        sc.setAssault(screen.findElementByName("TimePanel_Assault"));
        sc.setTimingImage(screen.findElementByName("TimePanel_Image"));

        NiftyModule.groupTab.customBind(nifty, screen);
        NiftyModule.scoreTab.customBind(nifty, screen);
        NiftyModule.reroll.customBind(nifty, screen);
        NiftyModule.blackMarket.customBind(nifty, screen);
        NiftyModule.teleporter.customBind(nifty, screen);
        NiftyModule.map.customBind(nifty, screen);
    }

    @Override
    public void manageXpReward(float targetFortune, GameCharacter user, GameCharacter target) {
        // A target that already gave its reward gives nothing again; /release on the server clears
        // this flag when the target revives.
        if (target.isHasRewarded()) {
            return;
        }

        // Adds one death to the target's trace and one kill to the user's; the kill count decides
        // whether manageModRunTimeEnded names a champion.
        target.addTraceValue("DT", 1);
        user.addTraceValue("KL", 1);

        user.setTarget(null);

        RealmEnum userTeam = null;

        if (user.getFaction().getGroupId() != -1) {
            userTeam = RealmEnum.getPvPGroup(user.getFaction().getGroupId());
        }

        RewardRequest pvpRewardRequest = new RewardRequest();
        pvpRewardRequest.setLvl((byte) target.getLvl());
        pvpRewardRequest.setGoldReward(false);
        pvpRewardRequest.setLootReward(false);
        pvpRewardRequest.setXpReward(true);

        //Share VP across the group

        float vp = 3 + (int) target.getSkillManager().getBookLvl();

        if (userTeam != null) {
            // In a group, each listed member gets the share rounded up, even members not involved
            // in the kill: 7 VP over 3 members gives ceil(2.33) = 3 each, 9 in total. Without a
            // group, the user gets all 7.
            float pp = (float) Math.ceil(vp * (1f / userTeam.getPvpTeamIdList().size()));
            pvpRewardRequest.setXpGain((int) pp);

            for (int i = 0; i < userTeam.getPvpTeamIdList().size(); i++) {
                // The same request is reused for each member, with only the id changed before each
                // send.
                pvpRewardRequest.setId(userTeam.getPvpTeamIdList().get(i));

                getRequestManager().sendToOne(userTeam.getPvpTeamIdList().get(i), pvpRewardRequest);
                getGameManager().getGameCharacter(userTeam.getPvpTeamIdList().get(i)).addTraceValue("VP", pp);
            }
        } else {
            pvpRewardRequest.setId(user.getId());
            pvpRewardRequest.setXpGain((int) vp);

            getRequestManager().sendToOne(user.getId(), pvpRewardRequest);
            user.addTraceValue("VP", vp);
        }


    }

    @Override
    public void buildConsoleModServerCommand(Console console) {


        console.registerCommand(new ConsoleCommand("/leaveArena") {
            @Override
            public void process() {
                GameCharacter asker = PvpMod.this.getGameManager().getGameCharacter(getUserId());

                // Leaving clears the player's round statistics, then tells the client to exit with
                // a 300-second re-entry delay.
                asker.resetAllTraceValue();

                MessageRequest r = new MessageRequest("/exitArena 300");
                PvpMod.this.getRequestManager().sendToOne(getUserId(), r);
            }

            @Override
            public boolean parseLine(String s) {
                return true;
            }
        });

        console.registerCommand(new ConsoleCommand("/gquit") {
            @Override
            public void process() {
                GameCharacter asker = PvpMod.this.getGameManager().getGameCharacter(getUserId());

                // Expects the player to be in a group; the client's /gquit checks this before
                // sending.
                RealmEnum realm = RealmEnum.getPvPGroup(asker.getFaction().getGroupId());
                realm.freeGroupSlot(asker.getId());
                asker.getFaction().setPvP_GroupId(-1);

                MessageRequest r = new MessageRequest(LoggerManager.LOG_COLOR.GUILD_COLOR.ordinal(), "You just leave your group.");
                PvpMod.this.getRequestManager().sendToOne(getUserId(), r);
            }

            @Override
            public boolean parseLine(String s) {
                return true;
            }
        });

        console.registerCommand(new ConsoleCommand("/groupJoin", String.class) {
            @Override
            public synchronized void process() {
                GameCharacter asker = PvpMod.this.getGameManager().getGameCharacter(getUserId());
                // The argument is the 1-based group number shown to players; groupId is the
                // 0-based index used by RealmEnum.
                Integer groupMsgId = Integer.parseInt((String) getArg(0));
                Integer groupId = groupMsgId - 1;
                RealmEnum pvpGroup;

                if (groupMsgId > RealmEnum.pvpList.length) {
                    MessageRequest r = new MessageRequest(LoggerManager.LOG_COLOR.ERROR_COLOR.ordinal(), "The group #" + groupMsgId + " does not exist.");
                    PvpMod.this.getRequestManager().sendToOne(getUserId(), r);
                    return;
                } else if (groupMsgId < 1) {
                    MessageRequest r = new MessageRequest(LoggerManager.LOG_COLOR.ERROR_COLOR.ordinal(), "The group #" + groupMsgId + " does not exist.");
                    PvpMod.this.getRequestManager().sendToOne(getUserId(), r);
                    return;
                } else {
                    pvpGroup = RealmEnum.getPvPGroup(groupId);
                }
                //different blocks can't run at the same time
                synchronized (pvpGroup) {
                    if (asker.getFaction().getGroupId() == groupId) {
                        MessageRequest r = new MessageRequest(LoggerManager.LOG_COLOR.ERROR_COLOR.ordinal(), "You are already registered to this group.");
                        PvpMod.this.getRequestManager().sendToOne(getUserId(), r);
                        return;
                    }
                    if (!pvpGroup.isGroupFree()) {
                        MessageRequest r = new MessageRequest(LoggerManager.LOG_COLOR.ERROR_COLOR.ordinal(), "The group #" + groupMsgId + " is full.");
                        PvpMod.this.getRequestManager().sendToOne(getUserId(), r);
                        return;
                    }
                    int nbPlayer = PvpMod.this.getGameManager().getPlayerList().size();
                    // Refuses a join that would put every connected player in one group: with 4
                    // players, a group of 2 can take a third member, but a group of 3 refuses a
                    // fourth.
                    if (pvpGroup.getPvpTeamIdList().size() + 1 >= nbPlayer) {
                        MessageRequest r = new MessageRequest(LoggerManager.LOG_COLOR.ERROR_COLOR.ordinal(), "All players can't be in the same group !");
                        PvpMod.this.getRequestManager().sendToOne(getUserId(), r);
                        return;
                    }

                    // Leaves the previous group before joining the new one, so a player holds at
                    // most one group slot at a time.
                    if (asker.getFaction().getGroupId() != -1) {
                        RealmEnum.getPvPGroup(asker.getFaction().getGroupId()).freeGroupSlot(asker.getId());
                    }
                    asker.getFaction().setPvP_GroupId(groupId);
                    pvpGroup.lockGroupSlot(asker.getId());


                    MessageRequest r = new MessageRequest(LoggerManager.LOG_COLOR.GUILD_COLOR.ordinal(), "You join the group #" + (asker.getFaction().getGroupId() + 1) + ".");
                    PvpMod.this.getRequestManager().sendToOne(getUserId(), r);

                }
            }


            @Override
            public boolean parseLine(String s) {
                // The argument is everything after the first space, so "/groupJoin 3" yields "3";
                // an empty remainder rejects the line.
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                } else {
                    return false;
                }
            }
        });

        console.registerCommand(new ConsoleCommand("/release", String.class) {
            @Override
            public void process() {
                // Any argument containing "town" asks for a release to town.
                boolean toTown = ((String) getArg(0)).contains("town");
                GameCharacter p = PvpMod.this.getGameManager().getGameCharacter(getUserId());
                if (p != null) {
                    if (!p.isAlive()) {
                        // A dead character is reset through a RESET state update, the release is
                        // echoed back to its own client, and the update goes to all other clients.
                        StateUpdateRequest rr = new StateUpdateRequest(p);
                        rr.setEffectId((byte) EffectDefinitionEnum.RESET.ordinal());
                        rr.applyData(p);

                        PvpMod.this.getRequestManager().sendToOne(getUserId(), new MessageRequest("/release " + (String) getArg(0)));
                        PvpMod.this.getRequestManager().sendToAllButOne(PvpMod.this.getRequestManager().getMyServer().getConnection(getUserId()), rr);

                        // Clearing the flag lets this character give a kill reward again once it
                        // dies.
                        p.setHasRewarded(false);
                    } else if (toTown) {
                        PvpMod.this.getRequestManager().sendToOne(getUserId(), new MessageRequest(LoggerManager.LOG_COLOR.ERROR_COLOR.ordinal(), "You are not dead !"));
                    } else if (GameManager.getInstanceTierFromY(p.getLoc().y) == 0) {//in fort merals
                        PvpMod.this.getRequestManager().sendToOne(getUserId(), new MessageRequest("/release " + (String) getArg(0)));
                    } else {
                        PvpMod.this.getRequestManager().sendToOne(getUserId(), new MessageRequest(LoggerManager.LOG_COLOR.ERROR_COLOR.ordinal(), "While alive, you can only recall from Fort Merals."));
                    }
                }
            }

            @Override
            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void buildConsoleModClientCommand(Console console) {
        console.registerCommand(new ConsoleCommand("/gotoArena") {
            @Override
            public void process() {
                PvpMod.this.getGameManager().getGameCharacter(getUserId());

                // Goes through the client game manager with key 1, the Arena entry that
                // loadTeleporter registers.
                PvpMod.this.getClientSideGameManager().teleportToDungeon(1);
            }

            @Override
            public boolean parseLine(String s) {
                return true;
            }
        });

        console.registerCommand(new ConsoleCommand("/gpvp", String.class) {
            @Override
            public void process() {
                // Group changes are allowed only at tier 0; the 1-based number is checked here,
                // and again by the server's /groupJoin.
                if (GameManager.getInstanceTierFromY(PvpMod.this.getGameManager().getPlayer().getLoc().y) == 0) {
                    Integer groupId = Integer.parseInt((String) getArg(0));

                    if (groupId > RealmEnum.pvpList.length) {
                        tl("group number [" + getArg(0) + "] not found.", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());

                    } else if (groupId < 1) {
                        tl("group number [" + getArg(0) + "] not found.", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());

                    } else {
                        PvpMod.this.getNetWorkManager().sendRequest(new MessageRequest("/groupJoin " + groupId));
                    }
                } else {
                    tl("You cannot change your group while in arena !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                }
            }

            @Override
            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                } else {
                    return false;
                }
            }
        });

        console.registerCommand(new ConsoleCommand("/leaveArena") {
            @Override
            public void process() {
                // Leaving only applies outside tier 0; the server then sends back "/exitArena
                // 300", and the group tab is opened locally.
                if (GameManager.getInstanceTierFromY(PvpMod.this.getGameManager().getPlayer().getLoc().y) != 0) {
                    PvpMod.this.getNetWorkManager().sendRequest(new MessageRequest("/leaveArena"));
                    PvpMod.this.getNiftyManager().hudScreenController.closeAllWindow();
                    PvpMod.this.getNiftyManager().hudScreenController.pvpGroupTab();

                }
            }

            @Override
            public boolean parseLine(String s) {
                return true;
            }
        });

        console.registerCommand(new ConsoleCommand("/exitArena", String.class) {
            @Override
            public void process() {

                // The argument is the re-entry delay in seconds: 0 after a round ends, 300 after
                // /leaveArena.
                float exclusionTiming = Integer.parseInt((String) getArg(0));

                if (GameManager.getTierFromY(PvpMod.this.getGameManager().getPlayer()) != 0) {
                    // An alive player is sent to town; a dead one is released to town and the new
                    // state is sent to the server.
                    if (PvpMod.this.getGameManager().getPlayer().isAlive()) {
                        PvpMod.this.getClientSideGameManager().teleportToTown();
                    } else {
                        PvpMod.this.getClientSideGameManager().releasePlayer(true);
                        PvpMod.this.getNetWorkManager().sendRequest(new StateUpdateRequest(PvpMod.this.getGameManager().getPlayer()));
                    }
                    // A delay of zero or less leaves any current exclusion as it is.
                    if (exclusionTiming > 0) {
                        PvpMod.this.getClientSideGameManager().setPvpExclusionTime(exclusionTiming);
                    }
                }
            }

            @Override
            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                } else {
                    return false;
                }
            }
        });

        console.registerCommand(new ConsoleCommand("/gquit") {
            @Override
            public void process() {
                if (PvpMod.this.getGameManager().getPlayer().getFaction().getGroupId() == -1) {
                    tl("You are not registered to any PvP group yet !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                    return;
                }

                if (GameManager.getInstanceTierFromY(PvpMod.this.getGameManager().getPlayer().getLoc().y) == 0) {
                    PvpMod.this.getNetWorkManager().sendRequest(new MessageRequest("/gquit"));
                    // The local group id is cleared as soon as the request is sent, without
                    // waiting for the server.
                    PvpMod.this.getGameManager().getPlayer().getFaction().setPvP_GroupId(-1);

                } else {
                    tl("You cannot change your group while in arena !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                }
            }

            @Override
            public boolean parseLine(String s) {
                return true;
            }
        });

        console.registerCommand(new ConsoleCommand("/arenaEnabled", String.class) {
            @Override
            public void process() {
                String msg = (String) getArg(0);
                // Boolean.parseBoolean gives true only for "true" in any case; any other text
                // closes the arena locally and, on the client, plays the gong.
                PvpMod.this.setModOnGoing(Boolean.parseBoolean(msg));
            }

            @Override
            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                getArgs().add(msg);
                return true;
            }
        });

    }

    @Override
    public boolean isClientLoginAccepted() {
        // Logins are accepted while fewer than 12 players are connected, so at most 12 are online
        // at once.
        return getGameManager().getPlayerList().size() < 12;
    }

    @Override
    public void customizeTown(Node town) {
// Remove PortalFx from town 
        ((Node) town.getChild("Priory")).detachChildNamed("PortalFX");
        ((Node) town.getChild("Priory")).detachChildNamed("PortalFX");
        // PortalFX is removed from the town and its Priory child.
        town.detachChildNamed("PortalFX");
    }

    @Override
    public void customizeGameMap(Node town, GameMap map) {
//Remove PortalFx from map
        map.getModel().detachChildNamed("PortalFX");
        //Collect the arena spawn locations

        if (map.getName().contains("T50D")) {
            // Only direct children of maps whose name contains "T50D" are scanned; the one module
            // named in initialise has such a name.
            for (Spatial s : map.getModel().getChildren()) {
                if (s.getName().contains("SpawnLoc")) {
                    arenaStartLocList.add(s.getWorldTranslation());
                }
            }
        }
    }

    @Override
    public void processXpReward(GameCharacter p, GameCharacter npc, RewardRequest r) {

        // Client side: the xp gain of the reward is credited as Victory Points on the local
        // player's resources.
        getGameManager().getPlayer().getRessource().addRessource(GeneralRessourceEnum.VP, r.getXpGain());

        tl("You earned " + r.getXpGain() + " Victory Point(s).", Level.INFO, LoggerManager.LOG_COLOR.PRIVATE_COLOR.getColor());

        float sbLvl = getGameManager().getPlayer().getSkillManager().getBookLvl();

        // The skill book gains xp only while its level is below the player's reference book level;
        // a level-up is reported to the server with the new whole level.
        if (sbLvl < getGameManager().getPlayer().getRefBookLvl()) {

            getGameManager().getPlayer().getSkillManager().addXp(r.getXpGain());

            if (getGameManager().getPlayer().getSkillManager().getBookLvl() > sbLvl) {
                getNetWorkManager().sendRequest(new MessageRequest("/sbLvlUp " + (int) getGameManager().getPlayer().getSkillManager().getBookLvl()));
            }
        }
    }

    @Override
    public void manageModLoginEvent(HostedConnection source, boolean logIn) {
        if (logIn) {
            // A client that logs in mid-round is told at once whether the arena is open.
            getRequestManager().sendToOne(source.getId(), new MessageRequest("/arenaEnabled " + isModOnGoing()));
        }
    }

    @Override
    public boolean checkApplyCondition(String skillName, GameCharacter user, GameCharacter target, boolean forCollateralTarget) {
        // Skills apply only when both user and target are outside tier 0; otherwise a message is
        // logged and the skill is refused.
        if (GameManager.getInstanceTierFromY(user.getLoc().y) != 0 && GameManager.getInstanceTierFromY(target.getLoc().y) != 0) {
            return true;
        } else {
            tl(("You cannot fight in this area !"), Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
            return false;
        }
    }

    @Override
    public void manageModCustomBinding(String binding, boolean value) {
        if (binding.equals("MAP") && value) {
            // The MAP binding opens the map only above tier 0 and shows help elsewhere; both
            // bindings act only when the value is true.
            if (GameManager.getTierFromY(getGameManager().getPlayer()) > 0) {
                getNiftyManager().hudScreenController.map();
            } else {
                getNiftyManager().hudScreenController.showHelp();
            }
        }
        if (binding.equals("PVPGROUP") && value) {
            getNiftyManager().hudScreenController.pvpGroupTab();

        }
    }

    @Override
    public void addGuiModule() {
        NiftyModule.map = new NiftyMap(0, 2);
        NiftyModule.groupTab = new NiftyPvpGroup();
        NiftyModule.reroll = new NiftyArcanist();
        NiftyModule.blackMarket = new NiftyBlackMarket();
        // The modules are stored in NiftyModule fields and registered in igWindowList under their
        // ids; customBind later reads the same fields.
        NiftyModule.scoreTab = new NiftyScoreTab("ScoreTabFrame", "/Interface/Gui/Pvp/GUI-scoreTab_frame.png", 4);

        NiftyModule.igWindowList.put(NiftyModule.groupTab.getId(), NiftyModule.groupTab);
        NiftyModule.igWindowList.put(NiftyModule.reroll.getId(), NiftyModule.reroll);
        NiftyModule.igWindowList.put(NiftyModule.blackMarket.getId(), NiftyModule.blackMarket);
        NiftyModule.igWindowList.put(NiftyModule.scoreTab.getId(), NiftyModule.scoreTab);
        NiftyModule.igWindowList.put(NiftyModule.map.getId(), NiftyModule.map);
    }

    @Override
    public void hideMe() {
    }

    @Override
    public void showMe() {
    }

    @Override
    public void gameCharacterActionOnNullTarget(AbstractAiControl aiControl) {
    }

    @Override
    public AmbientEnum getModTownAmbient() {
        return AmbientEnum.ARENA_T1;
    }

    @Override
    public boolean isEnnemy(GameCharacter asker, GameCharacter obj) {
        // Rules apply in order: self is never an enemy, and an NPC of the Merals faction on either
        // side is never an enemy. After that, a character with group -1 on either side is an
        // enemy, so with groups 2 and 2 the result is false, while groups 2 and 3, or 2 and -1,
        // give true.
        if (obj.getId() == asker.getId()) {
            return false;
        }

        if (!asker.isHuman() && asker.getNpcEnum().getFaction().equals(FactionEnum.Merals)) {
            return false;
        }

        if (!obj.isHuman() && obj.getNpcEnum().getFaction().equals(FactionEnum.Merals)) {
            return false;
        }

        if (asker.getFaction().getGroupId() == -1) {
            return true;
        }
        if (obj.getFaction().getGroupId() == -1) {
            return true;
        }
        if (obj.getFaction().getGroupId() == asker.getFaction().getGroupId()) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isFriendlyFire() {
        return true;
    }

    @Override
    public void setModOnGoing(boolean modOnGoing) {
        this.modOnGoing = modOnGoing;

        //Server side: broadcast the arena state
        if (!GameManager.isClient) {
            getRequestManager().sendToAll(new MessageRequest("/arenaEnabled " + String.valueOf(modOnGoing)));
            if (modOnGoing) {
                // Opening sets the run to 900 seconds, announced as "15 min 0 sec"; closing sets
                // the cooldown to 180 seconds, announced as "3 min 0sec".
                cycleTime = 15 * 60;

                getRequestManager().sendToAll(new MessageRequest(LoggerManager.LOG_COLOR.PRIVATE_COLOR.ordinal(), "The Arena is now available for " + (int) (cycleTime / 60) + " min " + (cycleTime % 60) + " sec !"));

            } else {
                coolDownTime = 3 * 60;
                getRequestManager().sendToAll(new MessageRequest(LoggerManager.LOG_COLOR.PRIVATE_COLOR.ordinal(), "The Arena is now closed and will available again in " + (int) (coolDownTime / 60) + " min " + (coolDownTime % 60) + "sec."));
            }
        } else //Client side
        {
            // Clients reach this through the /arenaEnabled command, so the gong plays on every
            // state message, including the one sent at login.
            getSoundsManager().playSoundFromList("Gong");
        }
    }
}
