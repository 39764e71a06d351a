package Mod;

import AI.AbstractAiControl;

import Entity.GameCharacter;
import Entity.GameLootBag;
import Entity.Npc;
import Entity.Player;

import Enum.AmbientEnum;
import Enum.NpcEnum;
import Enum.PowerUpEnum;

import Item.AbstractItem;

import Logger.LoggerManager;

import Manager.AbstractManager;
import Manager.Console;
import Manager.GameManager;

import Map.GameMap;
import Map.LocationNode;
import Map.MapNodeGraph;
import Map.NavNode;
import Map.SpotNode;

import Requests.MessageRequest;
import Requests.Request;
import Requests.RewardRequest;
import Requests.ScoreUpdateRequest;
import Requests.StateUpdateRequest;

import ScreenController.CharacterScreenController;
import ScreenController.HudScreenController;

import Trigger.PowerUp;

import com.jme3.app.SimpleApplication;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.network.HostedConnection;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.screen.Screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * Base for game mode rules. update() drives a run cycle and a cool down on the server, and the
 * abstract hooks supply each mode's own behaviour.
 */
public abstract class AbstractMod extends AbstractManager {

    public int nbLevel;
    //TD
    protected float tdWidth;
    protected float tdLength;
    protected float tdHeight;
    protected boolean autoTeam;
    protected boolean townOnly;
    protected boolean modOnGoing;
    protected boolean pause;
    public float updateNextTime;
    public long scoreNextTime;
    //aggro
    public float aggroDropRange = 100f;
    //Timed Event    
    public float baseCycleTime = 900;
    /**
     * Field initialisers run in declaration order, so this reads baseCycleTime as 900 only because
     * it is declared above. setBaseCycleTime() does not touch the running cycleTime; the new base
     * applies from the next reset.
     */
    public float cycleTime = baseCycleTime;
    public float baseCoolDownTime = 180;
    public float coolDownTime = baseCoolDownTime;
    //cache for update    
    protected StateUpdateRequest stateUpdateRequest = new StateUpdateRequest();
    protected final ArrayList<GameCharacter> playerScoreList = new ArrayList<GameCharacter>();
    protected final ScoreUpdateRequest scoreUpdateRequest = new ScoreUpdateRequest();
    protected final RewardRequest endGameRewardRequest = new RewardRequest();
    protected boolean timingColorSwitch = false;
    //SRV
    Scanner scanIn;//used for server side console input

    public AbstractMod(SimpleApplication app) {
        super(app);
    }

    /**
     * called on gameState enabled if you need to register things.
     */
    public abstract void initialise();

    /**
     * called in hud screen controller onStartScreen(); PC is supposed to be not
     * null (client side)
     */
    public abstract void addGuiModule();

    public abstract void showMe();

    public abstract void hideMe();

    /**
     * Called when mod is removed from GAME
     */
    public abstract void stop();

    /**
     * helper
     *
     * @param bindingName
     * @param pressed
     */
    public abstract void manageModCustomBinding(String bindingName, boolean pressed);

    public abstract ConcurrentHashMap<Integer, GameCharacter> buildTargetList(boolean friendly);

    /**
     * mod rules version release player
     *
     * @param toTown
     */
    public abstract void releasePlayer(boolean toTown);

    /**
     * if level is not already load, we must wait till callback of
     * loadThread.notify()
     *
     * @param dungeonId
     */
    public abstract void teleportToDungeon(Integer dungeonId);

    public abstract void updateTextNodeColor(GameCharacter gc, GameCharacter target);

    /**
     * called everytime we open main teleport window, allow to show teleport on
     * map feature to hard click on personal map node. Not called if mod is not
     * running.
     *
     * @param screen
     */
    public abstract void manageTeleporter(Screen screen);

    /**
     * per mod set up to load teleporter destinations. Not called if mod is not
     * running.
     *
     * @param destinations
     */
    public abstract void loadTeleporter(TreeMap<Integer, String> destinations);

    /**
     * allow to init MasterNevNode, TeamListPlayer and levels
     */
    public abstract void prepareTeamManager();

    /**
     * allow to init levels
     */
    public abstract void initialisePlayerLvl(GameCharacter player);

    /**
     * to load/bind/register any Entity (NPC, TRIGGER, PWU...) CALL ON
     * BUILD_MOPN_DONE
     */
    public abstract void loadEntity();

    /**
     * manual call (only in method in creation, can eventually create an interact
     * to launch it
     */
    public abstract void createPowerUp();

    /** 
     * PowerUp must be created : by template, by j3o level or at runtime
     */
    public PowerUp registerPowerUp(int index, Node world, PowerUpEnum powerUpEnum, Vector3f loc) {
        // loc is cloned, so later changes to the caller's vector do not move the power up. The
        // power up's name is the index as text.
        PowerUp p = new PowerUp
                (powerUpEnum, app.getAssetManager().loadModel("Models/FX/PowerUp/" + powerUpEnum.getFxName() + ".j3o"), "" + index, world, loc.clone());        
        p.getFx().setName(powerUpEnum.getFxName());
        getGameManager().dynamicObjectManager.put(index, p);
        tl("registerPowerUp() : powerUp [" + p.getName() + "] added at worldLocation " + p.getWorldTranslation().toString(), Level.WARNING);
        return p;
    }
    
    /**
     * count power ups per each mng
     *
     * @param mng
     * @param count
     */
    protected void createPowerUpFromMNG(MapNodeGraph mng, int count) {
        //from map's root NavNodesList
        ArrayList<NavNode> list = new ArrayList<NavNode>(mng.getNavNodeList().values());
        int index;
        for (int i = 0; i < count; i++) {
            // FastMath.nextRandomInt includes both bounds, hence size - 1. count must not exceed
            // the number of NavNodes in mng, since each pick removes its node.
            index = FastMath.nextRandomInt(0, list.size() - 1);
            PowerUpEnum powerUpEnum = PowerUpEnum.getRandomPowerUp();
            NavNode navNode = list.get(index);
            // The new id is the current size of dynamicObjectManager, so power ups added one by
            // one get ids 0, 1, 2 and so on.
            registerPowerUp(getGameManager().dynamicObjectManager.size(), getGameManager().getGameMap(navNode.getMap().getId()).getModel(), powerUpEnum, navNode.getLoc().clone());
            // This is remove(int), which removes by position, not by object.
            list.remove(index);//avoid to have more than one PWU on same NavNode (from same map)
        }
    }

    protected void createPowerUpFromJ3O(Node world) {
        for (Spatial s : world.getChildren()) {
            if (s.getName().contains("powerUp")) {
                // The spatial must carry an "objectName" user data string that exactly matches a
                // PowerUpEnum name. Enum.valueOf throws IllegalArgumentException on a mismatch and
                // NullPointerException when the data is missing.
                PowerUpEnum powerUpEnum = PowerUpEnum.valueOf((String) s.getUserData("objectName"));
                registerPowerUp(getGameManager().dynamicObjectManager.size(), world, powerUpEnum, s.getWorldTranslation().clone());
            }
        }
    }

    /**
     * override to set aggro condition Player has updated his PC and can see
     * someone on 3D view.
     */
    public abstract void entitySpotSeenUpdate();

    /**
     * when an AI controlled character has null target.
     *
     * @param ai
     */
    public abstract void gameCharacterActionOnNullTarget(AbstractAiControl ai);

    /**
     * update the score tab with the given scores and ranks
     *
     * @param scores
     * @param ranks
     */
    public abstract void updateScoreTab(short[][] scores, int[] ranks);

    /**
     * For now : use by mod rule to know when changing section. Also used by rune
     * battle system
     *
     * @param r
     * @param hud
     */
    public abstract void useRune(AbstractItem r, HudScreenController hud);

    public abstract void customHUDStartScreen();

    public abstract void customHUDEndScreen();

    public abstract void customBind(Nifty nifty, Screen screen);

    public abstract void initialiseScreenCharacterScene(CharacterScreenController charScreenController);

    /**
     * rewards manager for xp. Call only on server side
     *
     * @param killer
     * @param deadGuy
     * @param r
     */
    public abstract void processXpReward(GameCharacter killer, GameCharacter deadGuy, RewardRequest r);

    public abstract void manageXpReward(float targetFortune, GameCharacter killer, GameCharacter deadGuy);

    /**
     * CLIENT/SERVER SIDE customize game consoleClient
     *
     * @param console
     */
    public abstract void buildConsoleModServerCommand(Console console);

    public abstract void buildConsoleModClientCommand(Console console);

    /**
     * whether a client login is accepted
     */
    public abstract boolean isClientLoginAccepted();

    /**
     * customize the town node
     */
    public abstract void customizeTown(Node townNode);

    /**
     * load custom TextNode, Weather class, FXs for the map
     *
     * @param town
     * @param gameMap
     */
    public abstract void customizeGameMap(Node town, GameMap gameMap);

    /**
     * When some1 logged to SRV. If log in then will be true.
     *
     * @param source
     * @param logIn
     */
    public abstract void manageModLoginEvent(HostedConnection source, boolean logIn);

    public abstract void fillSpot(SpotNode spot, GameMap map);

    public abstract boolean checkApplyCondition(String condition, GameCharacter user, GameCharacter target, boolean showDialog);

    /**
     * called in process Nexus with RenderThread (client side only)
     *
     * @param r
     * @return true if no usual processing from AbstractManager is needed
     */
    public abstract boolean processCustomModRequest(Request r);

    public abstract void applyPowerUp(int userId, PowerUp p);

    /**
     * Core function to control guard AI.
     *
     * @param user leader
     */
    public void follow(Player user, GameCharacter rElect) {
        if (rElect != null) {
            // Only characters in this player's guard list can be commanded. Anyone else is ignored
            // without a message.
            if (user.getGuardList().get(rElect.getId()) != null) {
                //if this guy is already under command of someone else, not allowed
                if (rElect.getAiControl().getMasterLeader() != null && !user.equals(rElect.getAiControl().getMasterLeader())) {
                    sendCommandNotify(user.getId(), LoggerManager.LOG_COLOR.ERROR_COLOR.ordinal(), rElect.getName() + " is under command of " + rElect.getAiControl().getMasterLeader().getName() + " !");
                    return;
                }
                // A single elected guard is put in passive mode, while the group call below sets
                // passive mode off.
                rElect.getAiControl().setPassiveMode(true);
                rElect.getAiControl().setStandMode(false);
                rElect.getAiControl().setChangeLeaderOrderUp(true);
                rElect.getAiControl().setLeader(user);
                rElect.setAggressive(false);
                rElect.setTarget(null);
                sendCommandNotify(user.getId(), LoggerManager.LOG_COLOR.PRIVATE_COLOR.ordinal(), rElect.getName() + " is under your command.");
            }
        } else {
            // With no elected guard, this regroups every guard already led by this player and
            // skips guards led by others.
            for (GameCharacter g : user.getGuardList().values()) {
                if (user.equals(g.getAiControl().getMasterLeader())) {
                    // 8 * 2 means a guard must be within 16 units of the player to take the order.
                    // Guards further away only produce a "too far" message.
                    if (g.getLoc().distance(user.getLoc()) < 8 * 2) {
                        g.getAiControl().setPassiveMode(false);
                        g.getAiControl().setStandMode(false);
                        g.getAiControl().setChangeLeaderOrderUp(true);
                        g.getAiControl().setLeader(user);
                        g.setAggressive(false);
                        g.setTarget(null);
                        sendCommandNotify(user.getId(), LoggerManager.LOG_COLOR.PRIVATE_COLOR.ordinal(), g.getName() + " is under your command.");
                    } else {
                        sendCommandNotify(user.getId(), LoggerManager.LOG_COLOR.PRIVATE_COLOR.ordinal(), g.getName() + " is too far away !");
                    }
                }
            }
        }
    }

    public void stay(GameCharacter user, GameCharacter guard, Vector3f newTileLoc) {
        if (user.equals(guard.getAiControl().getMasterLeader())) {
            guard.getAiControl().setPassiveMode(false);
            guard.getAiControl().setChangeLeaderOrderUp(false);
            // With the leader cleared, attack() no longer reaches this guard, because attack()
            // matches on getLeader(), not getMasterLeader().
            guard.getAiControl().setLeader(null);
            guard.getAiControl().setStandMode(true);
            guard.setSpawnLoc(newTileLoc);
            sendCommandNotify(user.getId(), LoggerManager.LOG_COLOR.PRIVATE_COLOR.ordinal(), guard.getName() + " is now protecting this area.");
        }
    }

    public void attack(Player user, GameCharacter target, boolean isAggroEventAllowed) {
        for (GameCharacter g : user.getGuardList().values()) {
            // Only guards whose current leader is this player attack. Guards left on stay() have a
            // null leader and keep their post.
            if (user.equals(g.getAiControl().getLeader())) {
                // Guards already in aggro keep their current target unless isAggroEventAllowed is
                // true.
                if (!g.isAggro() || isAggroEventAllowed) {
                    g.getAiControl().setPassiveMode(false);
                    g.getAiControl().setStandMode(false);
                    g.getAiControl().setChangeLeaderOrderUp(false);

                    g.getAiControl().setTarget(target);
                    g.setAggro();
                    // The reset must come before the update. Otherwise older aggro entries could
                    // stay, or the new one would be wiped. Float.MAX_VALUE makes the target
                    // outrank any other aggro value.
                    g.getAggroManager().reset();
                    g.getAggroManager().updateAggro(target.getId(), Float.MAX_VALUE);


                    sendCommandNotify(user.getId(), LoggerManager.LOG_COLOR.PRIVATE_COLOR.ordinal(), g.getName() + " attacks " + target.getName() + " !");
                }
            }
        }
    }

    public void protect(GameCharacter target) {
        //to do        
    }

    public void sendCommandNotify(int destId, int color, String msg) {
        getRequestManager().sendToOne(destId, new MessageRequest(color, msg));
    }

    /**
     * Pausing returns before any timer moves, so the cycle, cool down and score timers all freeze.
     */
    public void update(float tpf) {
        if (isPaused()) {
            return;
        }

        updateNextTime -= tpf;
        //SERVER side only !
        if (!GameManager.isClient) {

            // With no players the server skips the mod timers and event hooks. updateNextTime has
            // already been lowered, so manageModEvent() fires on the first frame after a player
            // joins.
            if (getGameManager().getPlayerList().isEmpty()) {
                return;
            }

            if (isModOnGoing()) {
                // While running, the cool down is held at its base, so the next idle phase always
                // starts full.
                coolDownTime = baseCoolDownTime;
                //mode is running
                if (cycleTime > 0) {
                    // The end hook runs on the frame after cycleTime reaches zero or below. For
                    // example, 0.01 left with tpf 0.016 gives -0.006, and the end fires one frame
                    // later.
                    cycleTime -= tpf;
                    //mob spawn, dot and other elements if needed
                    manageRealTimeEvent(tpf);
                } else {
                    //end mode rules
                    manageModRunTimeEnded(tpf);
                    // modOnGoing is never cleared here. If the end hook leaves it true, a new
                    // cycle starts from baseCycleTime.
                    cycleTime = baseCycleTime;
                }
            } else {
                cycleTime = baseCycleTime;
                if (coolDownTime > 0) {
                    //mode not running yet
                    coolDownTime -= tpf;
                } else {
                    //start mode timer
                    manageModCoolDownTimeEnded(tpf);
                    coolDownTime = baseCoolDownTime;
                }
            }

            // This uses wall clock milliseconds, not tpf. scoreNextTime starts at 0, so the first
            // server update broadcasts scores right away, then every 5 seconds.
            if (System.currentTimeMillis() > scoreNextTime) {
                manageScoreUpdate(tpf);
                scoreNextTime = System.currentTimeMillis() + 5 * 1000;
            }
        }
        if (updateNextTime < 0) {
            if (GameManager.isClient) {
                manageClientModEvent();
            } else {
                manageModEvent();
            }
            // Event hooks run about once per second of summed tpf. The remainder is dropped, so
            // -0.3 still resets to 1 and the interval drifts slightly long.
            updateNextTime = 1;
        }
    }

    public abstract void manageClientModEvent();

    /**
     * e.g: player buy 2 times spot capture (add 2x time)
     */
    public abstract void manageRealTimeEvent(float tpf);

    /**
     * restart a new cycle
     *
     * @param tpf
     */
    public abstract void manageModCoolDownTimeEnded(float tpf);

    /**
     * end the current cycle
     *
     * @param tpf
     */
    public abstract void manageModRunTimeEnded(float tpf);

    public abstract void manageModEvent();

    public void manageScoreUpdate(float tpf) {
        // The cached list and request are reused for every broadcast. The list is rebuilt from the
        // player list each time.
        playerScoreList.clear();
        for (GameCharacter p : getGameManager().getPlayerList().values()) {
            playerScoreList.add(p);
        }
        if (!playerScoreList.isEmpty()) {
            sortScoreList(playerScoreList);
            this.scoreUpdateRequest.build(playerScoreList);
            getRequestManager().sendToAll(scoreUpdateRequest);
        }
    }

    public void sortScoreList(ArrayList<GameCharacter> list) {
        //descending by DD + HD
        Collections.sort(list, new Comparator<GameCharacter>() {
            public int compare(GameCharacter p1, GameCharacter p2) {
                // Negation makes the order descending by the sum of the DD and HD traces. For
                // example, 120 + 30 = 150 ranks before 100 + 20 = 120. Collections.sort is stable,
                // so ties keep player list order.
                return -(Float.valueOf(p1.getTraceValue("DD") + p1.getTraceValue("HD"))).compareTo((Float.valueOf(p2.getTraceValue("DD") + p2.getTraceValue("HD"))));
            }
        });
    }

    /**
     * process Loot found on ground or looted
     *
     * @param lootResult
     */
    public void addLootProcess(AbstractItem lootResult) {
        // The item is added before the check, so the warning also shows when this item filled the
        // last slot.
        getGameManager().getPlayer().getItemManager().add(lootResult);
        if (getGameManager().getPlayer().getItemManager().isFull()) {
            tl("Your inventory is full !", Level.INFO, LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());
        }
        tl("You found a " + lootResult.getDisplayName() + " !", Level.INFO, LoggerManager.LOG_COLOR.SYSTEM_COLOR.getColor());
    }

    /**
     * Create a Loot Container and bind it if a player inventory not
     * big enough
     *
     * @param worldPos
     * @param itemList
     */
    public void lootBagProcess(Vector3f worldPos, AbstractItem... itemList) {
        // The warning always shows. This path is for items that could not fit in the inventory.
        tl("Your inventory is full !", Level.INFO, LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());
        //load on client side
        getClientSideGameManager().createLootBag(new GameLootBag(app.getAssetManager(), itemList), worldPos);
    }

    /**
     * ps. all SpotList are links to NavNodeList
     */
    public void prepareMapNodeGraph(boolean hccNavTile) {
        //--------------------MAIN PRECOTTON TERRA0------------------------------
        if (GameManager.masterMng_T1 != null) {
            for (Integer i : GameManager.masterMng_T1.getNavNodeList().keySet()) {
                // Each node's gameId is set to its key in the node list, so id and key lookups agree.
                GameManager.masterMng_T1.getNavNodeList().get(i).setGameId(i);
            }
            for (Integer i : GameManager.masterMng_T1.getLocationNodeList().keySet()) {
                GameManager.masterMng_T1.getLocationNodeList().get(i).setGameId(i);
            }
            // Old paths are cleared before new ones are built, so nothing from a previous graph
            // remains.
            GameManager.masterMng_T1.clearPath();
            GameManager.masterMng_T1.createNodePath();
        }

        //--------------------MAIN PRECOTTON TERRA1------------------------------
        if (GameManager.masterMng_T2 != null) {
            for (Integer i : GameManager.masterMng_T2.getNavNodeList().keySet()) {
                GameManager.masterMng_T2.getNavNodeList().get(i).setGameId(i);
            }
            for (Integer i : GameManager.masterMng_T2.getLocationNodeList().keySet()) {
                GameManager.masterMng_T2.getLocationNodeList().get(i).setGameId(i);
            }
            GameManager.masterMng_T2.clearPath();
            GameManager.masterMng_T2.createNodePath();
        }

        //--------------------MAIN PRECOTTON T3------------------------------
        if (GameManager.masterMng_T3 != null) {
            for (Integer i : GameManager.masterMng_T3.getNavNodeList().keySet()) {
                GameManager.masterMng_T3.getNavNodeList().get(i).setGameId(i);
            }
            for (Integer i : GameManager.masterMng_T3.getLocationNodeList().keySet()) {
                GameManager.masterMng_T3.getLocationNodeList().get(i).setGameId(i);
            }
            GameManager.masterMng_T3.clearPath();
            GameManager.masterMng_T3.createNodePath();
        }
    }

    /**
     * fill each SpotNode from the given GameMap.
     *
     * @param map
     */
    protected synchronized void fillSpot(GameMap map) {
        // Every LocationNode of the map is cast to SpotNode. Any other node type throws
        // ClassCastException.
        for (LocationNode node : map.getMng().getLocationNodeList().values()) {
            SpotNode spot = (SpotNode) node;
            // The spot is emptied before refilling, so repeated calls do not stack entities.
            spot.dettachAll();
            fillSpot(spot, map);
            // nbSpot adds up across calls and is never reset here.
            GameManager.nbSpot++;
        }
    }

    /**
     *
     * @param spot
     * @param n
     * @param mobLvl
     * @return
     */
    protected Npc createMob(SpotNode spot, Npc n, int mobLvl) {        
        n.setLvlAndUpdate(mobLvl);  
        n.initSkill();
        Vector3f loc = spot.getLoc().clone();
        // Flag, Crystal, Vault and Frozen_Cage are bound with the fourth flag false. Every other
        // NPC is bound with it true.
        if (n.getNpcEnum().equals(NpcEnum.Flag) || n.getNpcEnum().equals(NpcEnum.Crystal) || n.getNpcEnum().equals(NpcEnum.Vault)
                || n.getNpcEnum().equals(NpcEnum.Frozen_Cage)) {
            getGameManager().bindToGame(n, true, false, false, false, loc);
        } else {
            getGameManager().bindToGame(n, true, false, true, false, loc);
        }

        //init direction and other params from comments
        if (!n.isHuman() && spot.getComments() != null && !spot.getComments().equals("")) {
            Quaternion q;
            String[] commentsTab = spot.getComments().split("#");
            q = new Quaternion();
            // substring drops the first and last characters, which are the brackets. For example,
            // "(0,0.7071,0,0.7071)#A" yields the four components 0, 0.7071, 0 and 0.7071.
            String[] s = commentsTab[0].substring(1, commentsTab[0].length() - 1).split(",");
            q.set(Float.parseFloat(s[0]), Float.parseFloat(s[1]), Float.parseFloat(s[2]), Float.parseFloat(s[3]));
            // The spot rotation is multiplied by the map model's local rotation, then applied to
            // the NPC's current view direction.
            n.setViewDirection(q.mult(spot.getMap().getModel().getLocalRotation()).mult(n.getViewDirection()));
            if (n.getNpcEnum().equals(NpcEnum.Flag)) {
                // A Flag spot comment must have a second "#" field, or this index throws
                // ArrayIndexOutOfBoundsException.
                n.getModel().setUserData("Section", commentsTab[1]);
            }
        }
        spot.attach(n);
        // Non-human NPCs may have no AI control. Those are attached without a spot link.
        if (!n.isHuman() && n.getAiControl() != null) {
            n.getAiControl().setSpot(spot);
        }
        tl("fillSpot() : " + n.getLogName() + ".id = " + n.getId() + ", " + n.getClonedStats(), Level.FINEST);
        // nbMob counts every mob created by this method across all calls.
        GameManager.nbMob++;
        return n;
    }

    /**
     * Get the Mod Town Sound.
     * @return 
     */
    abstract public AmbientEnum getModTownAmbient();

    public boolean isPaused() {
        return pause;
    }

    public void setPaused(boolean pause) {
        this.pause = pause;
    }

    public float getAggroDropRange() {
        return aggroDropRange;
    }

    public boolean isTownOnly() {
        return townOnly;
    }

    public void setTownOnly(boolean townOnly) {
        this.townOnly = townOnly;
    }

    public int getNbLevel() {
        return nbLevel;
    }

    public void setNbLevel(int nbLevel) {
        this.nbLevel = nbLevel;
    }

    public boolean isAutoTeam() {
        return autoTeam;
    }

    public void setAutoTeam(boolean autoTeam) {
        this.autoTeam = autoTeam;
    }

    public boolean isModOnGoing() {
        return modOnGoing;
    }

    public float getBaseCycleTime() {
        return baseCycleTime;
    }

    public void setBaseCycleTime(float baseCycleTime) {
        this.baseCycleTime = baseCycleTime;
    }

    public float getBaseCoolDownTime() {
        return baseCoolDownTime;
    }

    public void setBaseCoolDownTime(float baseCoolDownTime) {
        this.baseCoolDownTime = baseCoolDownTime;
    }

    public boolean getTimingColorSwitch() {
        return timingColorSwitch;
    }

    public void setTimingColorSwitch(boolean timingColorSwitch) {
        this.timingColorSwitch = timingColorSwitch;
    }

    public float getTdWidth() {
        return tdWidth;
    }

    public float getTdHeight() {
        return tdHeight;
    }

    public float getTdLength() {
        return tdLength;
    }

    /**
     * To be able to activate cycle from ServerClock (typically)
     *
     * @param modOnGoing
     */
    public abstract void setModOnGoing(boolean modOnGoing);

    /**
     * This method is called on both client/server side. It is to be overrided
     * with your own game logic. Mod handling the other rules : faction, team,
     * clan ally...
     */
    public abstract boolean isEnnemy(GameCharacter a, GameCharacter b);

    /**
     * test friendly fire enabled or not (AOE & melee)
     *
     * @return
     */
    public abstract boolean isFriendlyFire();

    /**
     * client event when user use some HP/mP pot bonus. Basically, you can give
     * some pot like effect if you are in the correct mNG.
     *
     * @param user
     * @param amount (+ for Hp - for mana)
     */
    public abstract void managePowerUpRessourceBonus(GameCharacter user, int amount);

    /**
     * such as store character info, by example. called before remove from
     * instance
     *
     */
    public abstract void preLogOut();

    
}
