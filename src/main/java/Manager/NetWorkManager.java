/*
 * Client-side network hub for a jME3 game: it connects a jME3 network Client to a server, pushes
 * each incoming message onto the application thread, and sends it by type to a handler that
 * updates characters, skills, effects and the Nifty HUD. Text messages starting with "/" are
 * parsed by a Console of registered ConsoleCommand objects; the server also uses them to drive
 * login, game mode and teleporter state. Creation and state messages that arrive while the
 * client-side game manager is disabled are kept in its getRequestRac list instead of being
 * applied. The static flags started and waitingForGameModeRequest link the connection timer task,
 * the "/gameMode" command and the disconnect and close paths.
 */
package Manager;

import CustomListener.CustomStateEvent;

import Effect.AbstractEffect;
import Effect.BuffEffect;
import Effect.CustomTimer2;
import Effect.CustomTimerTask;
import Effect.MarkEffect;

import Entity.AbstractGameWorldObject;
import Entity.GameCharacter;
import Entity.Player;

import Enum.ArmorMaterialEnum;
import Enum.EffectDefinitionEnum;
import Enum.GeneralRessourceEnum;
import Enum.NpcEnum;
import Enum.ObjectStateEnum;
import Enum.QuestItemEnum;
import Enum.RankEnum;
import Enum.ScriptedEventEnum;
import Enum.SkillEnum;
import Enum.StuffEnum;
import Enum.TargetingTypeEnum;
import Enum.TemplateEnum;
import Enum.UniqueItemEnum;

import FX.EmitterControlFX;

import GUI.NiftyMiniGroupSlot;
import GUI.NiftyModule;

import Interaction.Interaction_2;

import Item.AbstractItem;
import Item.ConsommableItem;
import Item.Medal;
import Item.QuestItem;
import Item.Rune;

import Logger.LoggerManager;

import Main.Storage;

import Mod.PvpMod;

import Requests.ActionRequest;
import Requests.AggroRequest;
import Requests.AuraUpdateRequest;
import Requests.BuffUpdateRequest;
import Requests.CharacterDataUpdateRequest;
import Requests.CreateCharacterRequest;
import Requests.CreateGWObjectRequest;
import Requests.CreatePlayerCharacterRequest;
import Requests.CreatePowerUpRequest;
import Requests.CustomSerializer;
import Requests.EffectChangeRequest;
import Requests.EnvLoadRequest;
import Requests.GroupDataSynchroRequest;
import Requests.InteractionInfoRequest;
import Requests.LoginRequest;
import Requests.MessageRequest;
import Requests.NSyncPlayerRequest;
import Requests.NSyncRequest;
import Requests.QuitRequest;
import Requests.Request;
import Requests.ResetRequest;
import Requests.RewardRequest;
import Requests.ScoreUpdateRequest;
import Requests.ScriptedEventRequest;
import Requests.SnapShotRequest;
import Requests.SoundEventRequest;
import Requests.StateUpdateRequest;
import Requests.TradeRequest;

import ScreenController.HudScreenController;

import Serialization.SavablePlayer;

import Skill.AbstractSkill;
import Skill.Skill_2;

import Tools.DataManager;
import Tools.Tools_2;

import Trigger.PowerUp;

import com.jme3.app.SimpleApplication;
import com.jme3.audio.AudioNode;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.input.controls.MouseButtonTrigger;
import com.jme3.material.Material;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.network.AbstractMessage;
import com.jme3.network.Client;
import com.jme3.network.ClientStateListener;
import com.jme3.network.HostedConnection;
import com.jme3.network.Message;
import com.jme3.network.MessageListener;
import com.jme3.network.Network;
import com.jme3.scene.Node;

import de.lessvoid.nifty.effects.EffectEventId;
import de.lessvoid.nifty.effects.Effect;
import de.lessvoid.nifty.effects.impl.Hint;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.TextRenderer;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Receives messages and connection events as both MessageListener and ClientStateListener on the
 * Client; setMessageListener registers it only after the connection task has started the client.
 */
public final class NetWorkManager extends AbstractManager implements MessageListener, ClientStateListener, NetWorkInterface {

    /**
     * Host name placed in hosts by the constructor.
     */
    public static final String HOME = "localhost";
    /**
     * Stays null until the connection task in run gets a Client from Network.connectToServer, and
     * goes back to null in clientDisconnected so a later run can connect again.
     */
    public Client client;
    /**
     * Raised by sendRequest after each send; login sends through the client directly and does not
     * count.
     */
    public long nbSentRequest = 0;
    /**
     * Raised in messageReceived on the network thread, before admin-mode filtering, so it counts
     * dropped messages too.
     */
    public long nbRecievedRequest = 0;
    public String accountName = "";
    public String accountPass = "";
    public String charName = "";
    public boolean adminMode = false;
    /**
     * Holds the latest SnapShotRequest while execute works through its sync matrix.
     */
    private SnapShotRequest ssr;
    private LinkedList<String> hosts = new LinkedList<String>();
    /**
     * Static, so every instance shares them. started stops the connection task from starting the
     * client twice; waitingForGameModeRequest keeps that task asking the server for a game mode
     * until the "/gameMode" command sets it to false.
     */
    public static boolean started = false, waitingForGameModeRequest = true;
    public static boolean serverIsRunning = false;
    private ConnectionTimer connectTimer;
    private Process serverProcess;
    /**
     * When true, the next connection tick gives up and returns to ConnectScreen, and that tick
     * sets it back to false.
     */
    public boolean cancelled = false;
    private Console console = new Console();
    /**
     * Id of the sender of the last chat line in the private-message colour, used as the reply
     * target by "/r"; it is 0 until such a message arrives.
     */
    private int lastPrivateMsgId;

    /**
     * Builds every console command here, so ClientSideGameManager.cheatEnabled must already be set
     * when the manager is created, or the cheat commands are never registered.
     */
    public NetWorkManager(SimpleApplication app) {
        super(app);
        hosts.add(HOME);
        buildConsoleCommand();
        CustomSerializer.SetSerializer();
    }

    /**
     * Stores the request on the load screen controller before sending it, so that controller can
     * read it back later; the send goes straight to the client, so nbSentRequest is not raised.
     */
    public void login(SavablePlayer player) {
        LoginRequest loginRequest = new LoginRequest(player, NiftyModule.savableAccount);
        getNiftyManager().loadScreenController.loginRequest = loginRequest;
        client.send(loginRequest);
    }

    /**
     * Shows LoadScreen with its cancel panel and starts a ConnectionTimer whose task tries to
     * connect, starts the client and then waits for the server to send back the game mode. port
     * goes to Network.connectToServer unchanged, and the method returns as soon as the task is
     * scheduled.
     */
    public void run(final String host, final int port) throws Exception {
        tl("Starting netWork", Level.CONFIG);
        NiftyManager.nMod.getNifty().getScreen("LoadScreen").findElementByName("loadingBarPanel").hide();
        NiftyManager.nMod.getNifty().getScreen("LoadScreen").findElementByName("cancelPanel").show();
        NiftyManager.nMod.getNifty().gotoScreen("LoadScreen");
        // ConnectTimer.TRYTIME, read below, bounds how many failed connection attempts the task
        // makes before it gives up.
        connectTimer = new ConnectionTimer(true, 120);

        connectTimer.scheduleAtFixedRate(new TimerTask() {

            // Counts failed connection attempts only; it is raised in the attempt branch and
            // nowhere else, so the ticks spent starting and waiting do not count.
            int count = 0;

            @Override
            public void run() {
                // clientDisconnected disables the timer, so a tick already running or queued stops
                // here and does not touch the cleared client.
                if (connectTimer.isDisabled()) {
                    return;
                }

                // Keeps retrying while the attempt count is at most TRYTIME and the user has not
                // cancelled. With TRYTIME 120, for example, attempts go on for about two minutes
                // of one-second ticks before the else branch sends the user back to ConnectScreen.
                if (count <= connectTimer.TRYTIME && !cancelled) {

                    if (client == null) {
                        try {
                            tl("Waiting for remote server [" + host + "]... " + (connectTimer.TRYTIME - (count++)), Level.CONFIG);
                            // A failed attempt throws, the empty catch swallows it, and client
                            // stays null so the next tick tries again.
                            client = Network.connectToServer(host, port);
                        } catch (Exception e) {
                        }
                    } else if (!started) {
                        tl("Network started !", Level.CONFIG);
                        // Runs on the tick after a Client object was obtained. Listeners are added
                        // right after start, and started is set so later ticks take the "already
                        // started" branch.
                        client.start();
                        started = true;
                        setMessageListener();
                        long lastCall = 0;
                        // This loop blocks the timer thread until the "/gameMode" console command,
                        // run on the application thread after messageReceived enqueues it, sets
                        // waitingForGameModeRequest to false.
                        while (waitingForGameModeRequest) {

                            try {
                                // lastCall holds the earliest time for the next request. It starts
                                // at 0 and is moved one second ahead after each send, so
                                // "/gameModeRequest" goes out at most once per second while the
                                // loop spins.
                                if (System.currentTimeMillis() > lastCall) {
                                    tl("clientConnected() : gameModeRequest", Level.FINE);
                                    sendRequest(new MessageRequest("/gameModeRequest"));
                                    lastCall = System.currentTimeMillis() + 1000;
                                }
                            } catch (Exception ex) {
                                Logger.getLogger(NetWorkManager.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                        // TimerTask.cancel stops the task's later runs once the game mode is
                        // known, so the connection sequence runs once per call to run.
                        cancel();
                    } else {
                        tl("Client already started !", Level.CONFIG);
                    }

                } else {
                    tl("Unabled to connect to server !", Level.CONFIG);
                    cancel();
                    // Runs when the attempts are used up or the user cancelled; cancelled is then
                    // cleared so the next call to run can try again.
                    NiftyManager.nMod.getNifty().gotoScreen("ConnectScreen");
                    cancelled = false;
                }
            }
        }, 0, 1000);

    }

    public void setMessageListener() {
        client.addClientStateListener(this);
        client.addMessageListener(this);
    }

    /**
     * Callback from ClientStateListener once the connection is up; it moves the UI on to character
     * selection.
     */
    public void clientConnected(Client c) {
        NiftyManager.nMod.getNifty().gotoScreen("CharacterScreen");
    }

    /**
     * Cancels and disables the connection timer and clears client, started and connectTimer, so
     * run can rebuild the whole connection later. A running client-side game manager is stopped,
     * and any exception from that is passed to Tools_2.exceptionToLogger and goes no further. In
     * admin mode the method returns before any of this, leaving the state as it was.
     */
    public void clientDisconnected(Client c, DisconnectInfo info) {
        tl("clientDisconnected() : !", Level.SEVERE);
        if (isAdminMode()) {
            return;
        }

        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer.setDisabled(true);
        }

        client = null;
        started = false;
        connectTimer = null;

        try {
            if (getClientSideGameManager().isEnabled()) {
                getClientSideGameManager().stop();
            }
        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);
        }
    }

    /**
     * With clientHasBeenDisconnected false, it cleans the character screen, closes a live client,
     * sets waitingForGameModeRequest back to true so the next connection waits for a game mode
     * again, and returns to StartScreen. With true it only clears serverIsRunning.
     */
    public void closeNetWork(boolean clientHasBeenDisconnected) {
        tl("Closing netWork");

        try {
            if (!clientHasBeenDisconnected) {
                getNiftyManager().characterScreenController.cleanCharScreen();
                if (client != null) {
                    client.close();
                    waitingForGameModeRequest = true;
                    NiftyManager.nMod.getNifty().gotoScreen("StartScreen");
                }

            } else {
                serverIsRunning = false;
            }
        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);
        }
    }

    /**
     * Runs on the application thread, queued there by messageReceived. While the game manager is
     * enabled, the current mod sees each message first, and a true result from
     * processCustomModRequest means the mod used it and nothing else runs. Every message is cast
     * to Request here, so all messages that reach this point are expected to extend Request.
     */
    private void execute(Message m) {

        if (getClientSideGameManager().isEnabled()) {
            if (GameManager.mod.processCustomModRequest((Request) m)) {
                return;
            }
        }

        if (m instanceof MessageRequest) {
            processMessage(null, (MessageRequest) m);
        } else if (m instanceof TradeRequest) {
            // Trade, scripted event, aura, group, score and snapshot messages are dropped while
            // the game manager is disabled. Character, power-up, world object, state, character
            // data and buff messages are handed on either way, and those handlers queue them when
            // the manager is disabled.
            if (getClientSideGameManager().isEnabled()) {
                processTradeEvent(null, (TradeRequest) m);
            }
        } else if (m instanceof ScriptedEventRequest) {
            if (getClientSideGameManager().isEnabled()) {
                processScriptedEventRequest(null, (ScriptedEventRequest) m);
            }
        } else if (m instanceof AuraUpdateRequest) {
            if (getClientSideGameManager().isEnabled()) {
                processAuraUpdateRequest((AuraUpdateRequest) m);
            }
        } else if (m instanceof CharacterDataUpdateRequest) {
            processCharacterDataUpdateRequest(null, (CharacterDataUpdateRequest) m);
        } else if (m instanceof GroupDataSynchroRequest) {
            if (getClientSideGameManager().isEnabled()) {
                processGroupDataSynchroRequest(null, (GroupDataSynchroRequest) m);
            }
        } else if (m instanceof ScoreUpdateRequest) {
            if (getClientSideGameManager().isEnabled()) {
                processScoreUpdateRequest(null, (ScoreUpdateRequest) m);
            }
        } else if (m instanceof EffectChangeRequest) {
            processEffectChangeRequest(null, (EffectChangeRequest) m);
        } else if (m instanceof CreateGWObjectRequest) {
            processGWORequest((CreateGWObjectRequest) m);
        } else if (m instanceof SnapShotRequest) {

            // Each non-null row of the sync matrix is applied through synchronizeObject, but only
            // if its id belongs to a character the client already knows; rows for unknown ids are
            // skipped without a warning.
            if (getClientSideGameManager().isEnabled()) {
                ssr = (SnapShotRequest) m;
                for (int i = 0; i < ssr.getSyncMatrix().length; i++) {
                    NSyncPlayerRequest r = ssr.getSyncMatrix()[i];
                    if (r != null) {
                        GameCharacter p = getClientSideGameManager().getGameCharacter(r.getId());
                        if (p != null) {
                            synchronizeObject(r);
                        }
                    }
                }
            }

        } else if (m instanceof SoundEventRequest) {

            processSoundEvent((SoundEventRequest) m);
        } else if (m instanceof RewardRequest) {
            processReward(null, (RewardRequest) m);
        } else if (m instanceof CreatePlayerCharacterRequest) {
            tl("execute() : CreatePlayerCharacterRequest : " + m, Level.FINE);
            processCharRequest((CreatePlayerCharacterRequest) m);
        } else if (m instanceof CreateCharacterRequest) {
            processCharRequest((CreateCharacterRequest) m);
        } else if (m instanceof CreatePowerUpRequest) {
            tl("execute() : CreatePowerUpRequest : " + m, Level.FINE);
            processPowerUpRequest((CreatePowerUpRequest) m);
        } else if (m instanceof EnvLoadRequest) {
            processEnvLoad(null, (EnvLoadRequest) m);
        } else if (m instanceof StateUpdateRequest) {
            processStateUpdate(null, (StateUpdateRequest) m);
        } else if (m instanceof ActionRequest) {
            processAction(null, (ActionRequest) m);
        } else if (m instanceof QuitRequest) {
            processQuit(null, (QuitRequest) m);
        } else if (m instanceof InteractionInfoRequest) {
            processInteractionInfoRequest((InteractionInfoRequest) m);

        } else if (m instanceof BuffUpdateRequest) {
            processBuffUpdateRequest(null, (BuffUpdateRequest) m);
        }

    }

    /**
     * Called on the network thread. In admin mode the message is counted and then dropped, so no
     * handler runs.
     */
    public void messageReceived(final Object source, final Message m) {
        nbRecievedRequest++;
        if (isAdminMode()) {
            if (m instanceof MessageRequest) {
            }
            return;
        }

        /**
         * The message needs to be enqueued on the jME thread.
         */
        app.enqueue(new Callable() {

            public Object call() throws Exception {
                execute(m);
                return null;
            }
        });
    }

    /**
     * The local player only takes speed values from the server: run speed, the move animation
     * speed that follows from it, and celerity. Its position is never overwritten here, because
     * the client moves it. For other characters, one whose isSpawn() is false only gets its
     * location, while a spawned one gets all fields through applyData.
     */
    public void synchronizeObject(NSyncPlayerRequest r) {
        if (!getClientSideGameManager().isEnabled()) {
            return;
        }
        if (isAdminMode()) {
            return;
        }
        if (getPlayer() == null) {
            tl("synchronizeObject() : Player is null !", Level.WARNING);
            return;
        }
        if (r.getId() == getPlayer().getId()) {

            getPlayer().setRunSpeed(r.getRunSpeed());
            getPlayer().getCustomAnimControl().updateMoveAnimChannelSpeed();

            getPlayer().setValue(ObjectStateEnum.CELERITY, r.getCelerity());

            return;
        }
        GameCharacter m = getClientSideGameManager().getGameCharacter(r.getId());

        if (m != null) {
            if (!m.isSpawn()) {
                m.setLoc(r.getLocation());
            } else {
                r.applyData(m);
            }
        } else {
            tl("synchronizeObject() : Entity not found [" + r.getId() + "]", Level.WARNING);
        }
    }

    public void sendToAll(AbstractMessage r) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The counter goes up only after client.send returns, so a send that throws, including one
     * made while client is null, is not counted.
     */
    public void sendRequest(Request r) {
        client.send(r);
        nbSentRequest++;
    }

    /**
     * Commands registered here exist only when cheatEnabled was true at construction; each
     * anonymous ConsoleCommand fills its arguments in parseLine and reads them by index in
     * process.
     */
    public void buildCheatCommand() {

        console.registerCommand(new ConsoleCommand("/admin", "", false, Integer.class) {

            public boolean parseLine(String s) {

                // Returning false when no argument was given keeps process from reading a missing
                // argument 0.
                loadArgs(s);
                if (getArgs().size() < 1) {
                    return false;
                }

                return true;
            }

            public void process() {

                int mode = getArgAsInteger(0);
                // Only the value 1 turns admin on; any other integer, such as 0 or 2, turns it
                // off.
                ClientSideGameManager.admin = mode == 1;

                tl("Toggle admin to " + ClientSideGameManager.admin, Level.INFO);
            }
        });

        console.registerCommand(new ConsoleCommand("/gprp", "", false, Integer.class, Integer.class) {

            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }

            public void process() {

                // Sets gold from argument 0 and VP from argument 1. Exceptions are swallowed, so
                // if the VP step fails the gold change stays and nothing is reported.
                try {
                    NiftyModule.chestManager.setGold(getArgAsInteger(0));
                    getGameManager().getPlayer().getRessource().setRessource(GeneralRessourceEnum.VP, getArgAsInteger(1));

                } catch (Exception e) {
                }

            }
        });
        console.registerCommand(new ConsoleCommand("/sbLvl", "", false, Integer.class) {

            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }

            // Sends the level to the server and then applies it on the client: sets the book
            // level, resets XP to 0, fires an "xp" state event so listeners refresh, and
            // recomputes concentration and points.
            public void process() {
                final int lvl = getArgAsInteger(0);

                sendRequest(new MessageRequest("/sbLvl " + lvl));
                getGameManager().getPlayer().getSkillManager().setBookLvl(lvl);
                getGameManager().getPlayer().getSkillManager().setXp(0);
                getGameManager().getPlayer().getSkillManager().fireEvent(new CustomStateEvent<>("xp", this, null, null, null, null));
                getGameManager().getPlayer().getSkillManager().updateConcentrationAndPoint();
                tl("Your Skills'Book reach lvl " + (int) getGameManager().getPlayer().getSkillManager().getBookLvl(), Level.INFO, LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());

            }
        });
        console.registerCommand(new ConsoleCommand("/pLvl", "", false, Integer.class) {

            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }

            public void process() {
                int lvl = getArgAsInteger(0);

                sendRequest(new MessageRequest("/pLvl " + lvl));

            }
        });

        console.registerCommand(new ConsoleCommand("/god", "", false) {

            public boolean parseLine(String s) {
                return true;
            }

            public void process() {
                sendRequest(new MessageRequest("/god"));

            }
        });

        console.registerCommand(new ConsoleCommand("/addItem", "", false, String.class, String.class) {

            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }

            // Argument 0 picks the item family and argument 1 its detail. q, w and a take an enum
            // constant name. wr, wrr and ar take a RankEnum index, so "/addItem wr 2" makes a
            // weapon for the player's template with RankEnum.values()[2] at the player's level. m
            // takes a medal number and r a ConsommableEnum name turned into its ordinal. Any other
            // code leaves item null, so nothing is added.
            public void process() {
                try {

                    AbstractItem item = null;
                    if (getArgAsString(0).equalsIgnoreCase("q")) {
                        item = new QuestItem(QuestItemEnum.valueOf(getArgAsString(1)));
                    } else if (getArgAsString(0).equalsIgnoreCase("w")) {
                        // The unique item level comes from GameManager.getMaxLvl(3,
                        // GAME_DIFFICULTY) rather than from the player's level.
                        item = AbstractItemManager.genUniqueWeapon(UniqueItemEnum.valueOf(getArgAsString(1)), (int) GameManager.getMaxLvl(3, GameManager.GAME_DIFFICULTY));
                    } else if (getArgAsString(0).equalsIgnoreCase("a")) {
                        item = AbstractItemManager.genUniqueArmor(UniqueItemEnum.valueOf(getArgAsString(1)), (int) GameManager.getMaxLvl(3, GameManager.GAME_DIFFICULTY));
                    } else if (getArgAsString(0).equalsIgnoreCase("wr")) {
                        item = AbstractItemManager.genWeapon(StuffEnum.getAvailableWeapon(getPlayer().getTemplateEnum()), RankEnum.values()[Integer.parseInt(getArgAsString(1))], 1, getPlayer().getLvl());
                    } else if (getArgAsString(0).equalsIgnoreCase("wrr")) {
                        item = AbstractItemManager.genWeapon(StuffEnum.getRandomWeapon(), RankEnum.values()[Integer.parseInt(getArgAsString(1))], 1, getPlayer().getLvl());
                    } else if (getArgAsString(0).equalsIgnoreCase("ar")) {
                        item = AbstractItemManager.genArmor(ArmorMaterialEnum.getBestAvailableMaterial(getPlayer().getTemplateEnum()), RankEnum.values()[Integer.parseInt(getArgAsString(1))], 1, getPlayer().getLvl());
                    } else if (getArgAsString(0).equalsIgnoreCase("m")) {
                        item = new Medal(getArgAsInteger(1));
                    } else if (getArgAsString(0).equalsIgnoreCase("r")) {
                        item = new Rune(ConsommableItem.ConsommableEnum.valueOf(getArgAsString(1)).ordinal(), 5);
                    }

                    if (item != null) {
                        getClientSideGameManager().getPlayer().getItemManager().add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        console.registerCommand(new ConsoleCommand("/goto", "", false, Integer.class) {

            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }

            // Ids 1, 2 and 3 are shortcuts: each swaps id for a named NPC's id and teleports the
            // player into dungeon 1001, 1002 or 1003 first. Ids 4 to 9 have no case and are looked
            // up unchanged.
            public void process() {
                int id = getArgAsInteger(0);
                Vector3f loc = null;

                if (id < 10) {
                    switch (id) {
                        case 1:
                            id = getGameManager().getGameCharacter(NpcEnum.Andleig_Master_of_Council).getId();
                            getClientSideGameManager().teleportToDungeon(1001);
                            break;
                        case 2:
                            id = getGameManager().getGameCharacter(NpcEnum.Soul_Eater).getId();
                            getClientSideGameManager().teleportToDungeon(1002);
                            break;
                        case 3:
                            id = getGameManager().getGameCharacter(NpcEnum.Avatar_of_Chaos).getId();
                            getClientSideGameManager().teleportToDungeon(1003);
                            break;
                    }
                }

                // The id is tried as a game character, then as a world object, then as a dynamic
                // object; the first match gives the location, which is cloned so moving the player
                // does not change the source's vector.
                if (getGameManager().getGameCharacter(id) != null) {
                    loc = getGameManager().getGameCharacter(id).getLoc().clone();
                } else if (getGameManager().getGameWorldObject(id) != null) {
                    loc = getGameManager().getGameWorldObject(id).getLoc().clone();
                } else if (getGameManager().dynamicObjectManager.get(id) != null) {
                    loc = getGameManager().dynamicObjectManager.get(id).getWorldTranslation().clone();
                }

                // When no object has the id, argument 0 is taken as an NpcEnum constant name and
                // that NPC's location is used.
                if (loc == null) {
                    String s = getArgAsString(0);
                    if (NpcEnum.valueOf(s) != null) {
                        loc = getGameManager().getGameCharacter(NpcEnum.valueOf(s)).getLoc().clone();
                    }
                }
                if (loc == null) {

                    tl(id + " does not exist", Level.WARNING);
                    return;

                }
                getClientSideGameManager().getPlayer().setLoc(loc);
            }
        });

        console.registerCommand(new ConsoleCommand("/qaqd", "", false) {

            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }

            // With a target selected it reports the target's stats. Without one it reports the
            // local player's, after rebuilding the weapon bonus for the player's level and
            // refreshing the inventory tooltips, stats panel and QA/QDEF display so those views
            // match the printed values.
            public void process() {

                try {
                    GameCharacter m = null;

                    if (getPlayer().getTarget() != null) {
                        m = getGameManager().getGameCharacter(Storage.getPlayer().getTarget().getId());
                    } else {
                        m = getPlayer();
                        m.buildWeaponBonus(m.getLvl());
                        NiftyModule.inventory.updateAllBackedItemToolTip();
                        NiftyModule.inventory.updateStatsPanel();
                        NiftyModule.inventory.updateQAQDEF();
                    }

                    tl("id=" + m.getId() + " lvl= " + m.getLvl() + " qa= " + (int) m.getQA() + " qDef = " + (int) m.getQDef(-1) + " hp= " + (int) m.getHp() + "/" + (int) m.getMaxHp(), Level.INFO);
                    tl("weapon= " + (m.getWeaponBonus()), Level.INFO);

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Called once from the constructor; cheat commands are registered before the regular ones.
     */
    public void buildConsoleCommand() {

        if (ClientSideGameManager.cheatEnabled) {
            buildCheatCommand();
        }

        console.registerCommand(new ConsoleCommand("/vol", "Sets (a)mbient, (m)usic or (s)kills sounds volume. Usage: /vol (a-m-s) (1-100)", false, String.class, Integer.class) {

            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }

            // Argument 0 picks the sound group and argument 1 is the level, from 1 to 100. m and a
            // pass the raw value to updateAudioParam. s divides by 100 before calling setVolume,
            // so 50 becomes 0.5 on every FX emitter sound. c, which the help text does not list,
            // sets the raw value on each environment sound whose node name contains the name of a
            // playable template.
            public void process() {

                try {
                    float coef = getArgAsInteger(1);
                    String key = getArgAsString(0);
                    if (key.equalsIgnoreCase("m")) {
                        Storage.getSoundsManager().updateAudioParam(Storage.getSoundsManager().getTownTheme(), coef);
                        Storage.getSoundsManager().updateAudioParam(Storage.getSoundsManager().getFightTheme(), coef);
                        Storage.getSoundsManager().updateAudioParam(Storage.getSoundsManager().getDungeonTheme(), coef);
                        Storage.getSoundsManager().updateAudioParam(Storage.getSoundsManager().getBossTheme(), coef);
                        Storage.getSoundsManager().updateAudioParam(Storage.getSoundsManager().getSwarmTheme(), coef);
                    } else if (key.equalsIgnoreCase("a")) {
                        Storage.getSoundsManager().updateAudioParam(Storage.getSoundsManager().getDungeonAudioAmbient(), coef);
                        Storage.getSoundsManager().updateAudioParam(Storage.getSoundsManager().getTownAudioAmbient(), coef);
                    } else if (key.equalsIgnoreCase("s")) {
                        for (Node n : WorldManager.listJ3oFX.values()) {
                            n.getControl(EmitterControlFX.class).getSound().setVolume(coef / (float) 100.0);
                        }

                    } else if (key.equalsIgnoreCase("c")) {
                        for (TemplateEnum c : TemplateEnum.values()) {
                            if (!c.isPlayable()) {
                                continue;
                            }
                            for (AudioNode n : getSoundsManager().soundEnvList.values()) {
                                if (!n.getName().contains(c.name())) {
                                    continue;
                                }
                                n.setVolume(coef);
                            }
                        }
                    }

                } catch (Exception e) {
                }
            }
        });

        console.registerCommand(new ConsoleCommand("/loc", "Displays player world location.", false) {

            public boolean parseLine(String s) {
                return true;
            }

            public void process() {
                Vector3f loc = getClientSideGameManager().getPlayer().getLoc();
                tl(loc.x + ", " + loc.y + ", " + loc.z, Level.INFO);
            }
        });

        console.registerCommand(new ConsoleCommand("/ip", "Displays user local IP and net IP.", false) {

            public boolean parseLine(String s) {
                return true;
            }

            // Each address lookup has its own try, so a failing local lookup still lets the net IP
            // be shown, and the other way round.
            public void process() {
                try {
                    tl("LocalIp = " + InetAddress.getLocalHost().getHostAddress(), Level.INFO, LoggerManager.LOG_COLOR.PRIVATE_COLOR.getColor());
                } catch (Exception ex) {
                    tl("[LocalIp] command error, see log file", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                    Tools_2.exceptionToLogger(ex);
                }

                try {
                    tl("NetIp = " + DataManager.getNetIpAdress(), Level.INFO, LoggerManager.LOG_COLOR.PRIVATE_COLOR.getColor());
                } catch (Exception ex) {
                    tl("[NetIp] command error, see log file", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                    Tools_2.exceptionToLogger(ex);
                }
            }
        });

        console.registerCommand(new ConsoleCommand("/h", "Help shortcut.", false) {

            public boolean parseLine(String s) {
                return true;
            }

            public void process() {
                getNiftyManager().hudScreenController.showHelp();
            }
        });

        console.registerCommand(new ConsoleCommand("/sb", "LanneTia shortcut.", false) {

            public boolean parseLine(String s) {
                return true;
            }

            public void process() {
                getNiftyManager().hudScreenController.toggleWindow(NiftyModule.lanneTia.getId());
            }
        });

        console.registerCommand(new ConsoleCommand("/inv", "Inventory shortcut.", false) {

            public boolean parseLine(String s) {
                return true;
            }

            public void process() {
                getNiftyManager().hudScreenController.toggleWindow(NiftyModule.inventory.getId());
            }
        });

        console.registerCommand(new ConsoleCommand("/qst", "QuestBook shortcut.", false) {

            public boolean parseLine(String s) {
                return true;
            }

            public void process() {
                getNiftyManager().hudScreenController.toggleWindow(NiftyModule.questLog.getId());
            }
        });

        console.registerCommand(new ConsoleCommand("/key", "Displays keys count.", false) {

            public boolean parseLine(String s) {
                return true;
            }

            public void process() {
                tl(getPlayer().getRessource().printKeys(), Level.INFO, LoggerManager.LOG_COLOR.SYSTEM_COLOR.getColor());
            }
        });

        console.registerCommand(new ConsoleCommand("/stuck", "Teleport player to town. 1 hour cooldown.", false) {

            public boolean parseLine(String s) {
                return true;
            }

            // Refused while the player is in combat or while stuckCoolDown is above 0. The
            // cooldown is reset to stuckCycle before the teleport, so a second "/stuck" right
            // after is refused.
            public void process() {
                if (getPlayer().isAggro()) {
                    tl("You cannot do that in combat !", Level.INFO);
                    return;
                }

                if (ClientSideGameManager.stuckCoolDown > 0) {
                    tl("You must wait for " + Tools_2.fCut(ClientSideGameManager.stuckCoolDown) + "s.", Level.INFO);
                    return;
                }

                ClientSideGameManager.stuckCoolDown = ClientSideGameManager.stuckCycle;
                getClientSideGameManager().teleportToTown();
            }
        });

        console.registerCommand(new ConsoleCommand("/dhm", "Displays additional combat information.", false) {

            public boolean parseLine(String s) {
                return true;
            }

            public void process() {

                sendRequest(new MessageRequest("/dhm"));
            }
        });

        console.registerCommand(new ConsoleCommand("/logOut", "Shortcut to option > logOut button.", false) {

            public boolean parseLine(String s) {
                return true;
            }

            public void process() {
                getClientSideGameManager().logOut();
            }
        });

        console.registerCommand(new ConsoleCommand("/send", "Send a private message. Usage: /send (name) (msg)", false, String.class, String.class) {

            // Needs at least three tokens: the command, a name and one message word. The message
            // is the text after the name, found by searching for the name from the first space.
            // For "/send Ann hi there", the first space is at index 5, "Ann" is found at 6, and 6
            // + 3 + 1 = 10 gives "hi there".
            public boolean parseLine(String s) {
                if (getTempTokens().length >= 3) {
                    getArgs().add(getTempTokens()[1]);
                    getArgs().add(s.substring(s.indexOf(getTempTokens()[1], s.indexOf(" ")) + getTempTokens()[1].length() + 1).trim());
                    return true;
                }
                return false;
            }

            // The name is looked up among known game characters; an unknown name or the sender's
            // own id sends nothing. The sender id is set on the request so the server knows who
            // sent it.
            public void process() {
                GameCharacter target = getGameManager().getGameCharacter(getArgAsString(0));
                if (target != null) {

                    if (target.getId() == getUserId()) {
                        return;
                    }

                    MessageRequest r = new MessageRequest("/send " + target.getName() + " " + getArgAsString(1));
                    r.setId(getUserId());
                    sendRequest(r);

                }
            }
        });

        console.registerCommand(new ConsoleCommand("/r", "Respond to the last private message received. Usage: /r (msg)", false, String.class) {

            public boolean parseLine(String s) {
                // The message is the rest of the line, as for "/send".
                if (getTempTokens().length >= 2) {
                    getArgs().add(s.substring(s.indexOf(" ") + 1).trim());
                }
                return true;
            }

            public void process() {

                // lastPrivateMsgId is set by processMessage, so replies go to whoever last sent a
                // private-colour line. Before one arrives the lookup uses id 0.
                GameCharacter target = getGameManager().getGameCharacter(lastPrivateMsgId);
                if (target == null) {
                    tl("No one received your message...", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                    return;
                }
                MessageRequest r = new MessageRequest("/send " + target.getName() + " " + getArgAsString(0));
                r.setId(getUserId());
                sendRequest(r);
            }
        });
        console.registerCommand(new ConsoleCommand("/kbind", "Change a key binding. See ChaosKeyBindings.cfg. Usage: /kbind (#bind) (key)", false, String.class, String.class) {

            public boolean parseLine(String s) {
                loadArgs(s);
                // Exactly two arguments are needed, the bind name and the key.
                return getArgs().size() == 2;
            }

            public void process() {
                CfgManager m = Storage.getCfgManager();
                String bind = getArgAsString(0);

                // The bind is upper-cased and its '#' removed, so "#abc" becomes "ABC", and it
                // must exist in the default binds.
                bind = bind.toUpperCase().replace("#", "");

                if (m.getDefaultBinds().get(bind) == null) {
                    tl("Wrong bind. Please see Options > Controls.", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                    return;
                }

                String key = getArgAsString(1).toUpperCase();
                // The key's code comes from the keyboard link map under the upper-cased key name.
                CfgKeyObject o = new CfgKeyObject(key, m.getKeyboardLink().get(key));

                m.getUserBinds().put(bind, o);

                // The old mapping is deleted before the new trigger is added, so the bind ends up
                // with only the new key, and the client-side game manager is registered again as
                // the listener for the bind.
                Storage.app.getInputManager().deleteMapping(bind);
                int keyValue = o.getCode();
                // codes 1000 to 1002 stand for mouse buttons
                if (keyValue == 1000 || keyValue == 1001 || keyValue == 1002) {
                    Storage.app.getInputManager().addMapping(bind, new MouseButtonTrigger(keyValue - 1000));
                } else {
                    Storage.app.getInputManager().addMapping(bind, new KeyTrigger(keyValue));
                }

                Storage.app.getInputManager().addListener(Storage.getClientSideGameManager(), new String[]{bind});

                tl("Update success. Saving change...", Level.INFO, LoggerManager.LOG_COLOR.PRIVATE_COLOR.getColor());

                // The new key is written into the file at GameManager.CFG_FULLPATH by replacing
                // text for the bind; the in-memory binding has already changed, whatever the
                // result of the save.
                if (DataManager.replaceString(GameManager.CFG_FULLPATH, bind, key)) {
                    tl("ChaosKeyBindings.cfg successfuly saved.", Level.INFO, LoggerManager.LOG_COLOR.PRIVATE_COLOR.getColor());
                } else {
                    tl("ERROR - Unable to save ChaosKeyBindings.", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                }
            }
        });

        console.registerCommand(new ConsoleCommand("/release", String.class) {

            // The whole rest of the line after the first space is kept as one argument.
            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                getArgs().add(msg);
                return true;
            }

            public void process() {
                String msg = (String) getArg(0);
                // Any argument containing "town" releases the player to town; every other text
                // gives false.
                getClientSideGameManager().releasePlayer(msg.contains("town"));
            }
        });

        console.registerCommand(new ConsoleCommand("/resEffect") {

            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }

            // Clears the cooldown text and effects of each running effect task, also resetting the
            // cooldown panel of tasks with 0.1 or less left, then purges the task. After that the
            // global cooldown timer is shut down and replaced, the reset is forwarded to the
            // server, and the template's mark is deactivated. Exceptions are swallowed.
            public void process() {

                try {

                    // The lock is taken on the timer object held before the replacement below;
                    // code that synchronizes on GameManager.globalCDTimer later locks the new
                    // CustomTimer2 instance.
                    synchronized (GameManager.globalCDTimer) {
                        for (CustomTimerTask task : getPlayer().getEffectList()) {
                            Element e = NiftyManager.nMod.getNifty().getCurrentScreen().findElementByName(task.getName() + "_txtCD");
                            if (e != null) {
                                e.getRenderer(TextRenderer.class).setText("");
                                e.resetAllEffects();
                            }
                            if (task.getTimeLeft() <= 0.1f) {
                                Element cd = NiftyManager.nMod.getNifty().getCurrentScreen().findElementByName(task.getName() + "_panCD");
                                if (cd != null) {
                                    cd.resetAllEffects();
                                }
                            }

                            task.purge(true);
                        }

                        GameManager.globalCDTimer.shutdownNow();
                        GameManager.globalCDTimer = new CustomTimer2();
                        sendRequest(new MessageRequest("/resEffect"));
                        getPlayer().getTemplate().setMarkActivated(false);
                        tl("reset done");
                    }
                } catch (Exception e) {
                }
            }
        });

        console.registerCommand(new ConsoleCommand("/changeMaterial", String.class, String.class) {

            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }

            // Argument 0 is a material asset path and argument 1 a character id. The material is
            // loaded through the asset manager and set on the model's first child only. The
            // "SwarmSpawn" effect plays at the character's location, and its animation controls
            // are enabled.
            public void process() {
                int id = getArgAsInteger(1);
                GameCharacter m = getGameManager().getGameCharacter(id);
                if (m == null) {
                    tl("/changeMaterial : cannot find gameCharacter [" + id + "]", Level.WARNING);
                    return;
                }
                String matPath = getArgAsString(0);
                Material mat = app.getAssetManager().loadMaterial(matPath);
                m.getModel().getChild(0).setMaterial(mat);
                getWorldManager().runSafeFX("SwarmSpawn", getWorldManager().getWorldNode(), m.getLoc());
                if (m.getCustomAnimControl() != null) {
                    m.getCustomAnimControl().setEnabled(true);
                    m.getCustomAnimControl().getAnimationControl().setEnabled(true);

                }

            }
        });

        console.registerCommand(new ConsoleCommand("/toggleSkill", String.class) {

            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                getArgs().add(msg);
                return true;
            }

            // SkillEnum.valueOf throws for a name that is not a constant. Only skills marked as
            // toggle buffs are forwarded to the server.
            public void process() {
                String msg = (String) getArg(0);

                if (SkillEnum.valueOf(msg) != null) {
                    if (SkillEnum.valueOf(msg).isToggleBuff()) {
                        sendRequest(new MessageRequest("/toggleSkill " + msg));
                    }
                }
            }
        });

        console.registerCommand(new ConsoleCommand("/permaDeath", String.class) {

            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                getArgs().add(msg);
                return true;
            }

            public void process() {
                String msg = (String) getArg(0);
                // Boolean.parseBoolean gives true only for "true" in any case; any other text,
                // such as "yes", turns hardcore mode off.
                GameManager.GAME_HARDCORE = (Boolean.parseBoolean(msg));
                tl("GAME_HARCORE MODE sets to " + GameManager.GAME_HARDCORE, Level.FINE);
            }
        });

        console.registerCommand(new ConsoleCommand("/loginAcceptance", Integer.class, Integer.class) {

            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }

            // 1 lets the character screen continue loading. Otherwise argument 1 picks the refusal
            // text: 0 means the account is already logged in, and any other value means the game
            // is full.
            public void process() {
                int value = getArgAsInteger(0);
                if (value == 1) {
                    Storage.getNiftyManager().characterScreenController.continueLoading();
                } else {
                    int msgType = getArgAsInteger(1);
                    if (msgType == 0) {
                        NiftyManager.nMod.infoText.setText("Account already logged !");
                    } else {
                        NiftyManager.nMod.infoText.setText("The game is full !");
                    }
                }

            }
        });

        console.registerCommand(new ConsoleCommand("/gameDifficulty", Integer.class) {

            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }

            public void process() {
                Integer msg = getArgAsInteger(0);
                GameManager.GAME_DIFFICULTY = msg;
                tl("GAME_DIFFICULTY sets to " + GameManager.GAME_DIFFICULTY, Level.WARNING);
            }
        });

        console.registerCommand(new ConsoleCommand("/gameMode", String.class) {

            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                getArgs().add(msg);
                return true;
            }

            // Sent by the server in answer to "/gameModeRequest". Clearing the flag first ends the
            // waiting loop in run's timer task. The mode number is then parsed, the mod is loaded
            // and attached as an app state, its GUI module is added, and its client commands are
            // registered into this console.
            public void process() {
                waitingForGameModeRequest = false;
                String msg = (String) getArg(0);
                GameManager.GAME_MODE = Integer.parseInt(msg);
                GameManager.loadMod();
                Storage.app.getStateManager().attach(GameManager.mod);
                GameManager.mod.addGuiModule();
                GameManager.mod.buildConsoleModClientCommand(console);
            }
        });

        console.registerCommand(new ConsoleCommand("/runSbLvlFX", String.class) {

            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                getArgs().add(msg);
                return true;
            }

            // The character id comes from the whole rest of the line. The level-up effect and a
            // 0.1 camera shake play at that character's location.
            public void process() {
                int id = Integer.parseInt((String) getArg(0));
                GameCharacter p = getGameManager().getGameCharacter(id);
                getWorldManager().runFX("LevelUpSB", getWorldManager().getWorldNode(), p.getLoc());
                getWorldManager().runShakeCamEffect(0.1f, p.getLoc());
            }
        });

        console.registerCommand(new ConsoleCommand("/powerLvlAccept", String.class) {

            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                getArgs().add(msg);
                return true;
            }

            public void process() {
                // Only shows the new level and asks the client-side game manager to notify the
                // server that player data changed.
                int lvl = Integer.parseInt((String) getArg(0));
                tl("You have been raised to Lvl " + lvl + " !", Level.INFO, LoggerManager.LOG_COLOR.PRIVATE_COLOR.getColor());
                getClientSideGameManager().notifyServerForPlayerDataChanged();

            }
        });

        console.registerCommand(new ConsoleCommand("/activateTp", String.class) {

            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                getArgs().add(msg);
                return true;
            }

            // The argument is a '#'-separated id list, for example "3#7#12". Each known teleporter
            // that is still inactive is activated and announced, and ids with no teleporter are
            // ignored with a warning. The teleporter window is then given every parsed id, unknown
            // ones included. A non-numeric id throws NumberFormatException.
            public void process() {

                String[] tpList = ((String) getArg(0)).split("#");

                for (String key : tpList) {
                    Integer keyId = Integer.parseInt(key);
                    if (getGameManager().teleporterManager.getTp(keyId) != null) {
                        if (!getGameManager().teleporterManager.isActive(keyId)) {

                            tl("[" + getGameManager().teleporterManager.getTp(keyId).getName() + "] teleporter is now activated !", Level.INFO, LoggerManager.LOG_COLOR.SYSTEM_COLOR.getColor());
                            getGameManager().teleporterManager.activateTp(keyId);
                        }
                    } else {
                        tl("process() : " + key + ", teleporter not found, ignored", Level.WARNING);
                    }
                }

                Integer[] keyList = new Integer[tpList.length];
                for (int i = 0; i < tpList.length; i++) {
                    keyList[i] = Integer.parseInt(tpList[i]);
                }

                NiftyModule.teleporter.updateList(Arrays.asList(keyList));

            }
        });

        console.registerCommand(new ConsoleCommand("/interact", String.class) {

            // Returns false for an empty argument, so process never parses an empty id.
            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                } else {
                    return false;
                }
            }

            public void process() {
                int id = Integer.parseInt((String) getArg(0));
                AbstractGameWorldObject wo = getWorldManager().getGWObject(id);

                // The object is told whether the local player is within 100 units of it.
                wo.forceInteract(wo.getLoc().distance(getPlayer().getLoc()) < 100);

            }
        });

        console.registerCommand(new ConsoleCommand("/powerUp", String.class) {

            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                } else {
                    return false;
                }
            }

            // The power-up is found by id in the dynamic object manager, and its trigger is
            // enqueued as a separate task on the application queue rather than run inside command
            // parsing.
            public void process() {
                int id = Integer.parseInt((String) getArg(0));
                final PowerUp powerUp = getGameManager().dynamicObjectManager.get(id);
                app.enqueue(new Callable() {

                    public Object call() throws Exception {
                        powerUp.trigger();
                        return null;
                    }
                });

            }
        });

    }

    /**
     * The console gets both the text and the sender id of the request; source is not used.
     */
    public void processCommand(HostedConnection source, MessageRequest r) {
        console.parse(r.getMsg(), r.getId());

    }

    /**
     * The result ordinal is checked against InteractionResult before use, and results for unknown
     * characters are dropped. The character's name is shown with the result text. Only a DEFENSE
     * result on the local player makes the client perform that character's template defense skill.
     */
    public void processInteractionInfoRequest(InteractionInfoRequest r) {
        if (!isValidOrdinal(r.getRes(), Interaction_2.InteractionResult.values().length)) {
            return;
        }

        GameCharacter m = getGameManager().getGameCharacter(r.getTargetId());
        if (m == null) {
            return;
        }
        tl(m.getName() + " " + Interaction_2.InteractionResult.values()[r.getRes()].getText(), Level.INFO, LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());

        if (r.getRes() != Interaction_2.InteractionResult.CRITIK.ordinal()
                && r.getRes() != Interaction_2.InteractionResult.RESIST.ordinal()
                && r.getRes() == Interaction_2.InteractionResult.DEFENSE.ordinal() && m.equals(getPlayer())) {
            getClientSideGameManager().skillAction(m.getTemplate().getDefenseSkill());
        }
    }

    /**
     * While the game manager is disabled, for example during loading, creation requests are stored
     * in the getRequestRac list instead of being applied; the power-up and world-object handlers
     * below follow the same rule.
     */
    public void processCharRequest(Request m) {

        if (getClientSideGameManager().isEnabled()) {
            getClientSideGameManager().addEntityFromRequest(m);
        } else {
            tl("processCharRequest() : adding to ResquestRac " + m);
            getClientSideGameManager().getRequestRac().add(m);
        }
    }

    private void processPowerUpRequest(CreatePowerUpRequest r) {

        if (getClientSideGameManager().isEnabled()) {
            getClientSideGameManager().createPowerUpFromRequest(r);
        } else {
            tl("processCharRequest() : adding to ResquestRac " + r);
            getClientSideGameManager().getRequestRac().add(r);
        }
    }

    public void processGWORequest(CreateGWObjectRequest r) {
        if (getClientSideGameManager().isEnabled()) {
            getClientSideGameManager().createGWObjectFromRequest(r);
        } else {
            tl("processCharRequest() : adding to ResquestRac " + r);
            getClientSideGameManager().getRequestRac().add(r);
        }
    }

    /**
     * Applies the server state to a known character and sets its target, where -1 means no target
     * change.
     */
    public synchronized void processStateUpdate(final HostedConnection cnx, final StateUpdateRequest r) {

        if (getClientSideGameManager().isEnabled()) {
            GameCharacter p = getClientSideGameManager().getGameCharacter(r.getId());
            if (p != null) {
                r.applyData(p, true);
                if (r.getTargetId() != -1) {
                    p.setTarget(getClientSideGameManager().getGameCharacter(r.getTargetId()));
                }

                // When that character is dead and the local player has it targeted, the player's
                // target and aggressive flag are cleared.
                if (!p.isAlive()) {
                    //clear target if selection is killed
                    if (getPlayer().getTargetId() == p.getId()) {
                        getPlayer().setTarget(null);
                        getPlayer().setAggressive(false);
                    }
                }
            }
        } else {
            tl("processStateUpdate() : adding to ResquestRac " + r);
            getClientSideGameManager().getRequestRac().add(r);
        }
    }

    /**
     * The fight status picks the phase: 1 is cast, 2 is fire, 3 is impact and 4 is a visual-only
     * effect. 0 is only reported, and any other value is ignored.
     */
    public synchronized void processAction(final HostedConnection cnx, final ActionRequest ar) {

        switch (ar.getRequestFightStatus()) {
            case 0:
                tl("processAction() : NOTHING status is not handled yet !!", Level.WARNING);
                break;
            case 1:
                processActionCast(cnx, ar);
                break;
            case 2:
                processActionFire(cnx, ar);
                break;
            case 3:
                processActionImpact(cnx, ar);
                break;
            case 4:
                processActionFake(ar);
                break;
        }

    }

    /**
     * Plays the skill's impact effect at the request location, but only when that point is within
     * 100 units of the local player; the action is read as a SkillEnum ordinal and checked first.
     */
    public synchronized void processActionFake(final ActionRequest r) {

        if (!isValidOrdinal(r.getAction(), SkillEnum.values().length)) {
            tl("processActionFake() : unknown action " + r.getAction() + ", ignored", Level.WARNING);
            return;
        }

        Vector3f loc = new Vector3f(r.getLoc()[0], r.getLoc()[1], r.getLoc()[2]);
        if (getGameManager().getPlayer().getRange(loc) <= 100) {
            SkillEnum skillEnum;
            if (r.isActionFromSkillEnum()) {
                skillEnum = SkillEnum.values()[r.getAction()];
            } else {
                skillEnum = SkillEnum.values()[r.getAction()];
            }
            getWorldManager().runFX(skillEnum.getImpactFX(), getWorldManager().getWorldNode(), loc);
        }

    }

    /**
     * The skill is looked up first in the user's skill manager, then by id on the user, and only
     * if both miss is the action read as a SkillEnum ordinal. Dead users play nothing.
     */
    public synchronized void processActionCast(final HostedConnection cnx, final ActionRequest r) {

        if (!getClientSideGameManager().isEnabled()) {
            return;
        }

        GameCharacter user = getClientSideGameManager().getGameCharacter(r.getId());
        if (user == null) {
            return;
        }

        AbstractSkill skill = user.getSkillManager().getSkill(r.getAction());
        if (skill == null) {
            skill = user.getSkillById(r.getAction());
        }

        SkillEnum skillEnum;
        if (skill == null) {
            if (!isValidOrdinal(r.getAction(), SkillEnum.values().length)) {
                tl("processActionCast() : unknown action " + r.getAction() + ", ignored", Level.WARNING);
                return;
            }
            skillEnum = SkillEnum.values()[r.getAction()];
        } else {
            skillEnum = skill.getSkillEnum();
        }

        if (user.isAlive()) {

            user.getCustomAnimControl().doSkillAnim(skillEnum, r.getActionAnimId(), true);

            // Only the local client's own cast starts weapon wear (with the PvP flag), the skill
            // cooldown, the global cooldown and the cooldown UI, and it hands the request to
            // runDelayedCastAction. Other players' casts only animate.
            if (user.getId() == client.getId()) {
                assert skill != null;
                user.getItemManager().fireWeaponDurabilityLoss(GameManager.GAME_MODE == GameManager.GAME_PVP);
                skill.fireCD();
                // Skills whose source is "Primary" skip the global cooldown and the cooldown UI;
                // among the rest, mark effects get the UI but not the global cooldown.
                if (!skill.getSkillEnum().getSource().equals("Primary")) {
                    if ((!(skill.getEffect() instanceof MarkEffect))) {
                        user.fireGlobalCD();
                    }
                    // The element names skill name + "_panCD" and "_txtCD" are the same ones that
                    // "/resEffect" clears.
                    Element skillPanelElement = getNiftyManager().getElement(skill.getName() + "_panCD");
                    Element skillTextElement = getNiftyManager().getElement(skill.getName() + "_txtCD");
                    skillPanelElement.startEffect(EffectEventId.onCustom);
                    skillTextElement.startEffect(EffectEventId.onCustom);
                }
                getClientSideGameManager().runDelayedCastAction(r);
            }

            if (skillEnum.getCastFX() != null) {
                // The cast effect is attached to the model node, so its scale is 1 / model scale
                // to undo the model's scaling; a model at scale 2 gets 0.5.
                getWorldManager().runFX(skillEnum.getCastFX(), user.getModelNode(), 1f / user.getModelScale(), null);
            }
        }
    }

    /**
     * When the action is a SkillEnum ordinal, a fresh Skill_2 is built for that enum, owned by the
     * user and given the custom power if it is non-zero. Otherwise the user's own skill is taken
     * from its manager by short index.
     */
    public synchronized void processActionFire(final HostedConnection cnx, final ActionRequest r) {

        if (!getClientSideGameManager().isEnabled()) {
            return;
        }

        GameCharacter user = getClientSideGameManager().getGameCharacter(r.getId());
        if (user == null) {
            return;
        }

        AbstractSkill skill;
        if (r.isActionFromSkillEnum()) {
            if (!isValidOrdinal(r.getAction(), SkillEnum.values().length)) {
                tl("processActionFire() : unknown action " + r.getAction() + ", ignored", Level.WARNING);
                return;
            }
            skill = new Skill_2(SkillEnum.values()[r.getAction()]);
            skill.setOwner(user);
            if (r.getCustomPower() != 0) {
                skill.setCustomPower(r.getCustomPower());
            }
        } else {
            skill = user.getSkillManager().getSkill((short) r.getAction());
        }
        if (skill == null) {
            tl("processActionFire() : unknown skill " + r.getAction() + ", ignored", Level.WARNING);
            return;
        }

        // A human user within 40 units may play an attack voice, with a chance of 0.16 minus 0.02
        // per player: 0.10 with three players and none from eight on. The clip name is the
        // template name + "_attack" + a number from nextRandomInt(1, 3).
        if (user.isHuman() && user.getRange(getPlayer()) < 40 && FastMath.nextRandomFloat() < 0.16f - getGameManager().getPlayerList().size() * 0.02f) {
            getSoundsManager().playSoundFromList(user.getTemplate().getName() + "_attack" + FastMath.nextRandomInt(1, 3));
        }

        // Targeted skills record their effect toward the first target id in the list with the
        // request's positional id. Other skills record it toward the request location with
        // positional id -1.
        if (skill.getStt().isTargetNeeded()) {
            if (r.getTargetList().length > 0) {
                GameCharacter target = getClientSideGameManager().getGameCharacter(r.getTargetList()[0][0]);
                getClientSideGameManager().getAdvancedSkillManager().recordFx(user, target, user.getRealmEnum(), null, null, skill, r.getPositionalId());
            } else {
                tl("processActionFire() : not target found for skill " + skill.getName() + " from " + user.getName(), Level.WARNING);
            }

        } else {
            getClientSideGameManager().getAdvancedSkillManager().recordFx(user, null, user.getRealmEnum(), null, new Vector3f(r.getLoc()[0], r.getLoc()[1], r.getLoc()[2]), skill, -1);
        }
    }

    /**
     * Each target-list row holds the target id, a flag where 0 means apply the effect, the effect
     * power and the caster id.
     */
    public synchronized void processActionImpact(final HostedConnection cnx, final ActionRequest r) {

        if (!getClientSideGameManager().isEnabled()) {
            return;
        }

        GameCharacter user = getClientSideGameManager().getGameCharacter(r.getId());
        if (user == null) {
            return;
        }
        if (!user.isAlive()) {
            return;
        }

        SkillEnum skillEnum;
        if (r.isActionFromSkillEnum()) {
            if (!isValidOrdinal(r.getAction(), SkillEnum.values().length)) {
                tl("processActionImpact() : unknown action " + r.getAction() + ", ignored", Level.WARNING);
                return;
            }
            skillEnum = SkillEnum.values()[r.getAction()];
        } else {
            skillEnum = user.getSkillByIndex(r.getAction()).getSkillEnum();
        }

        // Only one main impact effect plays per request; later targets get the hit effect instead.
        boolean applyMainFX = true;

        // For ground-placed skills, neither targeted nor self, the impact plays at the request
        // location within 100 units of the local player, which uses up the main effect so targets
        // only get hit effects.
        if (!skillEnum.getSkillType().isTargetNeeded() && !(skillEnum.getSkillType().equals(TargetingTypeEnum.self))) {
            Vector3f loc = new Vector3f(r.getLoc()[0], r.getLoc()[1], r.getLoc()[2]);
            if (getGameManager().getPlayer().getRange(loc) <= 100) {
                getWorldManager().runFX(skillEnum.getImpactFX(), getWorldManager().getWorldNode(), loc);
                getWorldManager().runShakeCamEffect(skillEnum, loc);
                applyMainFX = false;
            }

        }

        for (int[] targetListParam : r.getTargetList()) {
            int id = targetListParam[0];

            GameCharacter target = getClientSideGameManager().getGameCharacter(id);

            if (target == null) {
                tl("processActionImpact() : target is null, " + user.getLogName() + ", " + skillEnum.name(), Level.WARNING);
                continue;
            }

            // Combat text is shown only when the local client is the user or the target.
            if (user.getId() == client.getId() || target.getId() == client.getId()) {
                if (r.hasMsg()) {
                    tl(r.getMsg(user.getName(), target.getName(), skillEnum.getDisplayName()), Level.INFO, LoggerManager.LOG_COLOR.COMBAT_COLOR.getColor());
                }
            }

            if (skillEnum.getImpactFX() != null) {
                Node targetNode = target.getModelNode();

                // Because && binds before ||, the effect shows when the target is within 100 units
                // and not phase-shifted, or when the local client is the user, whatever the range.
                if ((getGameManager().getPlayer().getRange(target) <= 100) && !target.isPhaseShift() || user.getId() == client.getId()) {

                    if (applyMainFX) {
                        getWorldManager().runFX(skillEnum.getImpactFX(), targetNode, 1f, null);
                        getWorldManager().runShakeCamEffect(skillEnum, target.getLoc());
                        applyMainFX = false;
                    } else if (skillEnum.getHitFX() != null) {
                        getWorldManager().runFX(skillEnum.getHitFX(), targetNode, 1f, null);
                        getWorldManager().runShakeCamEffect(skillEnum, target.getLoc());
                    }

                }

            }

            // Realm-only skills skip the hurt animation and hurt sound. The hurt sound has a
            // chance of 0.15 minus 0.02 per player, and its clip number comes from
            // nextRandomInt(1, 4).
            if (!Interaction_2.isRealmOnly(skillEnum.isRealmOnly())) {
                target.getCustomAnimControl().hurt();
                if (target.isHuman() && target.getRange(getPlayer()) < 40 && FastMath.nextRandomFloat() < 0.15f - getGameManager().getPlayerList().size() * 0.02f) {
                    getSoundsManager().playSoundFromList(target.getTemplate().getName() + "_hurt" + FastMath.nextRandomInt(1, 4));
                }

            }

            if (targetListParam[1] == 0) {
                // Only the local client applies the effect object to itself, with armor wear,
                // caster, skill id, power and duration; other clients only show the graphics
                // below.
                if (target.getId() == client.getId()) {

                    if (!Interaction_2.isRealmOnly(skillEnum.isRealmOnly())) {
                        target.getItemManager().fireArmorDurabilityLoss(GameManager.GAME_MODE == GameManager.GAME_PVP);
                    }

                    AbstractEffect eff = skillEnum.getEffect().clone(); // on clone pour ne pas flinguer l'effet global
                    eff.setCaster(getGameManager().getGameCharacter(targetListParam[3]));
                    eff.setParentSkillId(skillEnum.ordinal());
                    eff.setOwner(target);
                    // A custom power above 0 overrides the effect's power, while the row's power
                    // still goes into the parameter map.
                    if (r.getCustomPower() > 0) {
                        eff.setPower(r.getCustomPower());
                    }
                    HashMap<String, Integer> param = new HashMap<String, Integer>();
                    param.put("power", targetListParam[2]);
                    param.put("id", targetListParam[3]);
                    if (r.getCustomDuration() != 0) {
                        param.put("length", (int) r.getCustomDuration());
                    }
                    // A result of 0 from addEffectWithParam is taken as the effect being added,
                    // and only then does a buff effect get a HUD slot.
                    if (target.addEffectWithParam(eff, param) == 0) {
                        try {
                            if (eff.getJ3oBuffEffect() != null || eff instanceof BuffEffect) {
                                Storage.getNiftyManager().hudScreenController.fillEffectSlotWithBuff(eff);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                Node effNode;

                // The graphical node is chosen by where the effect is drawn: on top, on the
                // ground, or at the centre otherwise.
                if (GameManager.topEffectList.contains(skillEnum.getEffect().getName())) {
                    effNode = target.getEffectNode();
                } else if (GameManager.groundEffectList.contains(skillEnum.getEffect().getName())) {
                    effNode = target.getGroundEffectNode();
                } else {
                    effNode = target.getCenterEffectNode();
                }

                // The graphic is applied only if that node has no child named effect name + "_FX",
                // so repeated impacts do not stack copies of the same visual.
                if (effNode.getChild(skillEnum.getEffect().getName() + "_FX") == null) {
                    skillEnum.getEffect().applyGraphicalEffect(target);
                }
            }
        }

    }

    public void processSoundEvent(SoundEventRequest r) {
        tl("processSoundEvent() : sound event recieved !", Level.FINER);
        if (getClientSideGameManager().isEnabled()) {
            getSoundsManager().playRequestedSound(r);

        }
    }

    /**
     * Lines starting with "/" go to the console as commands. Other lines are shown, and a
     * private-colour line also records its sender for "/r". The colour id is checked before
     * indexing LOG_COLOR, and an out-of-range id shows the text with the default style.
     */
    public void processMessage(final HostedConnection cnx, final MessageRequest rm) {
        if (rm.getMsg().startsWith("/")) {
            processCommand(cnx, rm);
        } else {
            if (rm.getColorId() == LoggerManager.LOG_COLOR.PRIVATE_MSG_COLOR.ordinal()) {
                lastPrivateMsgId = rm.getId();
            }
            if (isValidOrdinal(rm.getColorId(), LoggerManager.LOG_COLOR.values().length)) {
                tl(rm.getMsg(), Level.INFO, LoggerManager.LOG_COLOR.values()[rm.getColorId()].getColor());
            } else {
                tl(rm.getMsg(), Level.INFO);
            }
        }
    }

    /**
     * Only human leavers are announced and removed from the HUD, but every character found is
     * marked out of game, so non-human characters can be marked too.
     */
    public void processQuit(HostedConnection source, QuitRequest r) {
        GameCharacter p = getGameManager().getGameCharacter(r.getLeaverId());
        if (p != null) {
            if (p.isHuman()) {
                String name = p.getName();
                tl(name + " has left the game.", Level.INFO);
                try {
                    getNiftyManager().hudScreenController.removePlayerFromHud(p);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            p.setOutOfGame(true);
        }
    }

    public void processReset(HostedConnection source, ResetRequest r) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void processNSyncRequest(HostedConnection source, NSyncRequest r) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void processLogin(HostedConnection source, LoginRequest r) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void processAggro(HostedConnection source, AggroRequest r) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * For the local client the mod handles the XP reward, and a level-up is reported to the
     * server. For other characters a level-up is applied here with lvlUp. In both cases a level-up
     * plays the effect and camera shake at the character. npc can be null and is passed to the mod
     * as it is.
     */
    public void processReward(final HostedConnection cnx, final RewardRequest r) {

        if (getClientSideGameManager().isEnabled()) {
            GameCharacter p = getClientSideGameManager().getGameCharacter(r.getId());
            GameCharacter npc = getClientSideGameManager().getGameCharacter(r.getNpcId());

            if (p == null) {
                tl("processReward() : p is null !", Level.WARNING);
                return;
            }
            if (r.getId() == getClient().getId()) {
                //reward local client
                GameManager.mod.processXpReward(p, npc, r);

                if (r.isLvlUp()) {
                    getClientSideGameManager().notifyServerForPlayerDataChanged();

                }
            } else {

                if (r.isLvlUp()) {
                    p.lvlUp();
                }
            }

            if (r.isLvlUp()) {
                getWorldManager().runFX("LevelUp", getWorldManager().getWorldNode(), p.getLoc());
                getWorldManager().runShakeCamEffect(0.1f, p.getLoc());
            }

        } else {
            tl("processReward() : gameManager is not enabled !", Level.WARNING);
        }
    }

    /**
     * Stores the game serial and gives the request to the load screen controller, then turns
     * loading on so that controller builds the environment.
     */
    public void processEnvLoad(HostedConnection source, EnvLoadRequest r) {
        GameManager.GAME_SERIAL = r.getGameSerial();
        getNiftyManager().loadScreenController.envRequest = r;
        getNiftyManager().loadScreenController.setLoading(true);
    }

    public void processTradeEvent(HostedConnection source, TradeRequest r) {
        NiftyModule.tradeManager.process(r);
    }

    /**
     * When the local player is in no group, a groupId of -1, every occupied mini-group slot is
     * cleared, through the HUD for known characters and directly for unknown ones.
     */
    public void processGroupDataSynchroRequest(HostedConnection source, GroupDataSynchroRequest r) {
        if (Storage.getPlayer().getFaction().getGroupId() == -1) {
            for (NiftyMiniGroupSlot g : getNiftyManager().hudScreenController.getMiniGroup().values()) {
                if (g.isFree()) {
                    continue;
                }
                GameCharacter p = getGameManager().getGameCharacter(g.getCharacterId());
                if (p != null) {
                    getNiftyManager().hudScreenController.removePlayerFromMiniGroupSlot(g, p);
                } else {
                    g.removeGameCharacter();
                }
            }
        }

        // Slots 0 to 5 are filled from the id list, so the server list must have at least six
        // entries or this throws.
        for (int i = 0; i < 6; i++) {
            getClientSideGameManager().updatePlayerGroupSlot(r.getIdList()[i], i);
        }

        if (NiftyModule.groupTab.isVisible()) {
            NiftyModule.groupTab.buildPlayerHashMap(r.getIdList());
        }

        if (GameManager.mod instanceof PvpMod) {
            NiftyModule.teleporter.update(r.getTiming(), GameManager.mod.isModOnGoing());
            GameManager.mod.setTimingColorSwitch(GameManager.mod.isModOnGoing());

            HudScreenController sc = getNiftyManager().hudScreenController;
            // The arena label is compared with its current text, so the hint text and the timing
            // image effect change only when the state really flips between closed and opened.
            if (!GameManager.mod.isModOnGoing()) {
                if (!sc.getAssault().getRenderer(TextRenderer.class).getOriginalText().equalsIgnoreCase("Arena Closed")) {
                    getNiftyManager().setTextToRenderer(sc.getAssault(), "Arena Closed");

                    Effect e = sc.getTiming().getEffectManager().getEffects(EffectEventId.onHover, Hint.class).get(0);
                    e.getParameters().put("hintText", "The Arena is closed for now." + System.getProperty("line.separator") + "It is time to prepare for fight and team up !");
                    sc.getTimingImage().startEffect(EffectEventId.onCustom);

                }
            } else if (!sc.getAssault().getRenderer(TextRenderer.class).getOriginalText().equalsIgnoreCase("Arena Opened")) {
                getNiftyManager().setTextToRenderer(sc.getAssault(), "Arena Opened");
                Effect e = sc.getTiming().getEffectManager().getEffects(EffectEventId.onHover, Hint.class).get(0);
                e.getParameters().put("hintText", "The Arena is opened !" + System.getProperty("line.separator") + "Speak with Teleporter to join the battle.");
                sc.getTimingImage().stopEffect(EffectEventId.onCustom);

            }
            getNiftyManager().setTextToRenderer(sc.getTiming(), "" + r.getTiming());
        }

        // The score tab timer is updated for every mod, not only PvP.
        NiftyModule.scoreTab.updateScoreTabTimer(r.getTiming());
    }

    public void processScoreUpdateRequest(HostedConnection source, ScoreUpdateRequest r) {
        GameManager.mod.updateScoreTab(r.getMatrix(), r.getArray());
    }

    public synchronized void processAuraUpdateRequest(AuraUpdateRequest r) {
        GameCharacter p = getGameManager().getGameCharacter(r.getId());
        r.apply(p);

    }

    /**
     * Queued in getRequestRac while the game manager is disabled, like the creation requests.
     */
    public void processCharacterDataUpdateRequest(final HostedConnection cnx, final CharacterDataUpdateRequest r) {

        if (getClientSideGameManager().isEnabled()) {
            getClientSideGameManager().updateCharacterWeaponFromRequest(r);
        } else {
            tl("processCharacterDataUpdateRequest() : adding to ResquestRac " + r);
            getClientSideGameManager().getRequestRac().add(r);
        }
    }

    public void processBuffUpdateRequest(final HostedConnection cnx, final BuffUpdateRequest r) {

        if (getClientSideGameManager().isEnabled()) {
            getClientSideGameManager().updateCharacterBuffList(r);
        } else {
            tl("processBuffUpdateRequest() : adding to ResquestRac " + r);
            getClientSideGameManager().getRequestRac().add(r);
        }
    }

    /**
     * The effect id is checked before the character lookup. For the local player the effect's task
     * fires its effect event with null and the graphical effect is removed, but only if the player
     * still has that effect. For other characters only the graphic named after the effect is
     * removed.
     */
    public void processEffectChangeRequest(HostedConnection source, EffectChangeRequest r) {
        GameCharacter m = getGameManager().getGameCharacter(r.getId());
        if (!isValidOrdinal(r.getEffectId(), EffectDefinitionEnum.values().length)) {
            tl("processEffectChangeRequest() : unknown effect " + r.getEffectId() + ", ignored", Level.WARNING);
            return;
        }
        EffectDefinitionEnum e = EffectDefinitionEnum.values()[r.getEffectId()];

        if (m != null) {
            if (m.getId() == getClient().getId()) {
                try {
                    if (m.hasEffect(e)) {
                        CustomTimerTask task = m.getTask(e);
                        if (task != null) {
                            if (task.getEffect() != null) {
                                task.getEffect().fireEvent(null);
                            }
                            m.removeGraphicalEffect(e.name());
                        }
                    } else {
                        tl("processEffectChangeRequest() : ignored " + e.name(), Level.FINER);
                    }
                } catch (Exception ex) {
                    LoggerManager.tle(ex);
                }

            } else {
                tl("processEffectChangeRequest() : recieved event for " + m.getId() + ", effect " + e.name(), Level.FINER);
                m.removeGraphicalEffect(e.name());
            }
        }
    }

    /**
     * A target is looked up only when the event needs one and the id is not -1, so with -1, or for
     * events without a target, apply receives null. A needed target that cannot be found drops the
     * event.
     */
    public void processScriptedEventRequest(HostedConnection source, ScriptedEventRequest r) {
        GameCharacter m = null;
        if (!isValidOrdinal(r.getScriptedEventOrdinal(), ScriptedEventEnum.values().length)) {
            tl("processScriptedEventRequest() : unknown event " + r.getScriptedEventOrdinal() + ", ignored", Level.WARNING);
            return;
        }
        ScriptedEventEnum see = ScriptedEventEnum.values()[r.getScriptedEventOrdinal()];

        if (see.isNeedTarget()) {
            if (r.getGameCharacterId() != -1) {
                m = getGameManager().getGameCharacter(r.getGameCharacterId());
                if (m == null) {
                    tl("processScriptedEventRequest() : m is null, ignored", Level.WARNING);
                    return;
                }
            }
        }

        see.apply(m, r.getValue());
    }

    /**
     * Guards values()[i] lookups on ordinals from the network: for a length of 5, 0 to 4 pass,
     * while -1 and 5 are rejected instead of throwing ArrayIndexOutOfBoundsException.
     */
    private static boolean isValidOrdinal(int ordinal, int length) {
        return ordinal >= 0 && ordinal < length;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public long getNbRecievedRequest() {
        return nbRecievedRequest;
    }

    public long getNbSentRequest() {
        return nbSentRequest;
    }

    public boolean isAdminMode() {
        return adminMode;
    }

    public void setAdminMode(boolean adminMode) {
        this.adminMode = adminMode;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountPass() {
        return accountPass;
    }

    public void setAccountPass(String accountPass) {
        this.accountPass = accountPass;
    }

    public String getCharName() {
        return charName;
    }

    public void setCharName(String charName) {
        this.charName = charName;
    }

    public Process getServerProcess() {
        return serverProcess;
    }

    public void setServerProcess(Process serverProcess) {
        this.serverProcess = serverProcess;
    }

    public Console getConsole() {
        return console;
    }

    /**
     * Delegates to Storage, so it returns the same player that the command handlers reach through
     * Storage.getPlayer().
     */
    public Player getPlayer() {
        return Storage.getPlayer();
    }
}
