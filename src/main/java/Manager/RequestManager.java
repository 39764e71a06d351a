/*
 * Runs the server side of the game's networking: it starts a jME server on port 5050, receives
 * each client message in messageReceived, and routes each Request subtype to a process method that
 * changes server game state through the ServerSideGameManager and then relays results to clients.
 * Chat lines that start with "/" go to a Console whose registered ConsoleCommand objects act on
 * the sending connection's character, and the console reports errors back through update. Each
 * connection carries "ready" and "logged" attributes: sendToAll only reaches connections whose
 * "ready" is 1, and processQuit does nothing for connections whose "logged" is 0. Logging in
 * builds a Player and streams the whole current world to the newcomer. Open trades live in a pool
 * of TradeSlot entries keyed by an increasing id. setGameManager has to be called before messages
 * arrive, and runServer before anything is sent.
 */
package Manager;

import Controls.MonsterMakerObject;

import CustomListener.CustomStateEvent;

import Effect.AbstractEffect;
import Effect.CustomTimerTask;

import Entity.AbstractGameWorldObject;
import Entity.AbstractGameWorldOpenableObject;
import Entity.Account;
import Entity.GameCharacter;
import Entity.GameChest;
import Entity.Npc;
import Entity.Player;

import Enum.FactionEnum;
import Enum.NpcEnum;
import Enum.ScriptedEventEnum;
import Enum.SkillEnum;

import Logger.LoggerManager;

import Mod.ClassicMod;
import Mod.DefenseMod;

import Requests.ActionRequest;
import Requests.AggroRequest;
import Requests.CharacterDataUpdateRequest;
import Requests.CreateCharacterRequest;
import Requests.CreateGWObjectRequest;
import Requests.CreatePlayerCharacterRequest;
import Requests.CreatePowerUpRequest;
import Requests.CustomSerializer;
import Requests.EffectChangeRequest;
import Requests.EnvLoadRequest;
import Requests.GroupDataSynchroRequest;
import Requests.LoginRequest;
import Requests.MessageRequest;
import Requests.NSyncPlayerRequest;
import Requests.NSyncRequest;
import Requests.QuitRequest;
import Requests.RenameRequest;
import Requests.Request;
import Requests.ResetRequest;
import Requests.ScoreUpdateRequest;
import Requests.ScriptedEventRequest;
import Requests.LanneTiaUpdateRequest;
import Requests.StateUpdateRequest;
import Requests.TradeRequest;

import Tools.Tools_2;

import Trigger.PowerUp;

import com.jme3.app.SimpleApplication;
import com.jme3.math.Vector3f;
import com.jme3.network.AbstractMessage;
import com.jme3.network.ConnectionListener;
import com.jme3.network.Filters;
import com.jme3.network.HostedConnection;
import com.jme3.network.Message;
import com.jme3.network.MessageListener;
import com.jme3.network.Network;
import com.jme3.network.Server;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Acts as the jME message and connection listener, as the Observer of its own Console, and as the
 * NetWorkInterface implementation, so network callbacks, console output and game logic all meet in
 * this one object.
 */
public class RequestManager extends AbstractManager implements Observer,
        MessageListener<HostedConnection>, ConnectionListener, NetWorkInterface {

    /**
     * Null until runServer or setMyServer assigns it; every send helper dereferences it.
     */
    private Server myServer;
    /**
     * Injected through setGameManager; messageReceived reads it on the very first message, so it
     * must be set before clients can connect.
     */
    private ServerSideGameManager gameManager;
    /**
     * A chat line whose source connection id equals this value is prefixed with "Game Master : "
     * instead of the character name.
     */
    private int GMSourceID = -1;
    /**
     * Reusable state update that only processActionImpact uses; it is refilled with set before
     * each send, and that method is synchronized on this, so two impacts cannot overwrite it
     * halfway through a send.
     */
    private StateUpdateRequest sr = new StateUpdateRequest();
    /**
     * Holds every server console command; runServer registers this manager as its observer so
     * command errors come back through update.
     */
    private Console console = new Console();
    /**
     * Open trades keyed by trade id; entries are added when a trade starts and removed on abort,
     * on completion, or when one of the traders quits.
     */
    private ConcurrentHashMap<Integer, TradeSlot> tradePool = new ConcurrentHashMap<Integer, TradeSlot>();
    /**
     * Incremented before each new slot, so the first trade gets id 1, the second id 2, and so on.
     */
    private int tradeId;

    /**
     * Only passes the application to AbstractManager; the network server is not created until
     * runServer.
     */
    public RequestManager(SimpleApplication app) {
        super(app);
    }

    /**
     * Start Server application
     */
    public void runServer() {
        // Order matters here: serialization setup, then server start, then listeners, then console
        // commands and the console observer.
        tl("runServer() : Start Server Run Sequence", Level.FINE);
        try {
            // Serializer setup runs before the server is created, so message types can be encoded
            // from the moment clients connect.
            CustomSerializer.SetSerializer();
            // The listening port is fixed at 5050.
            myServer = Network.createServer(5050);
            myServer.start();
        } catch (IOException ex) {
            ex.printStackTrace(System.err);
            // A failed start is rethrown as an unchecked exception, so no listener or console
            // command is ever set up for a server that did not start.
            throw new IllegalStateException("Server could not be started", ex);
        }
        setMessageListener();
        buildConsoleCommand();
        // From here on, errors raised by console commands are pushed to update, which sends them
        // to the user who typed the command.
        console.addObserver(this);
    }

    @Override
    public void setMessageListener() {
        // One listener receives every message type; messageReceived does the type dispatch itself.
        myServer.addMessageListener(this);
        myServer.addConnectionListener(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only Console notifications are handled; any other Observable is ignored.
        if (o instanceof Console) {
            // The argument must be an Object array of {Integer connection id, String text}; any
            // other shape throws ClassCastException here or on the next line.
            Object[] tab = (Object[]) arg;
            // The text goes only to that connection, in the error colour.
            sendToOne((Integer) tab[0], new MessageRequest(LoggerManager.LOG_COLOR.ERROR_COLOR.ordinal(), (String) tab[1]));
        }
    }

    /**
     * Scales difficulty by the current size of the player list; messageReceived calls it right
     * after every login and quit.
     */
    public void proceedToDifficultyChange() {
        // Held as a float so the division below is floating point; with 3 players the guard cap is
        // 12 / 3 = 4, and with 5 players 12 / 5 = 2.4 becomes 2 after the int cast.
        float nbPlayer = gameManager.getPlayerList().size();
        tl("proceedToDifficultyChange() : updating game difficulty with " + nbPlayer + " player(s)", Level.FINE);
        gameManager.updateGeneralDifficulty(nbPlayer);
        // The guard cap only exists in DefenseMod; other mods only get the general difficulty
        // update.
        if (GameManager.mod instanceof DefenseMod) {
            DefenseMod mod = (DefenseMod) GameManager.mod;
            // With an empty player list, 12 / 0f is positive infinity, and casting that to int
            // gives Integer.MAX_VALUE.
            mod.setMaxGuard((int) (12 / nbPlayer));
        }
    }

    @Override
    public void messageReceived(HostedConnection source, Message m) {

        // While the game manager is disabled, every message gets a busy reply and is dropped,
        // logins and quits included.
        if (!gameManager.isEnabled()) {
            sendToOne(source, new MessageRequest("Server is busy, please try in a few minutes..."));
            return;
        }

        // Every incoming message is treated as a Request; a message of any other class would throw
        // ClassCastException here.
        Request r = (Request) m;
        // The request id is overwritten with the sending connection's id, so handlers that read
        // r.getId() always see the sender, whatever the client put there.
        r.setId(source.getId());

        // The checks form an instanceof chain, so the first matching type wins; a request type
        // that matches no branch is silently ignored.
        if (r instanceof MessageRequest) {
            processMessage(source, (MessageRequest) r);
        } else if (m instanceof TradeRequest) {
            processTradeEvent(source, (TradeRequest) m);
        } else if (m instanceof LanneTiaUpdateRequest) {
            processLanneTiaUpdate(source, (LanneTiaUpdateRequest) m);
        } else if (r instanceof LoginRequest) {
            processLogin(source, (LoginRequest) r);
            // Difficulty is recomputed after every login attempt, whether it was accepted or
            // refused.
            proceedToDifficultyChange();
        } else if (r instanceof CharacterDataUpdateRequest) {
            processCharacterDataUpdateRequest(source, (CharacterDataUpdateRequest) r);
        } else if (r instanceof StateUpdateRequest) {
            processStateUpdate(source, (StateUpdateRequest) r);
        } else if (r instanceof ResetRequest) {
            processReset(source, (ResetRequest) r);
        } else if (r instanceof NSyncPlayerRequest) {
            // Only NSyncPlayerRequest reaches the sync handler; it is passed as its NSyncRequest
            // supertype and cast back inside processNSyncRequest.
            processNSyncRequest(source, (NSyncRequest) r);
        } else if (r instanceof RenameRequest) {
            // rename requests are ignored
        } else if (r instanceof QuitRequest) {
            processQuit(source, (QuitRequest) r);
            // Recomputes difficulty after a quit as well; a quit of a connection that never logged
            // in still gets here.
            proceedToDifficultyChange();
        } else if (r instanceof ActionRequest) {
            processAction(source, (ActionRequest) r);
        } else if (r instanceof AggroRequest) {
            processAggro(source, (AggroRequest) r);
        }
    }

    @Override
    public void connectionAdded(Server server, HostedConnection conn) {
        // New connections start with both flags at 0, so sendToAll skips them and processQuit
        // ignores them until they are marked otherwise.
        tl("connectionAdded() : New connection added : " + conn.getId(), Level.FINE);
        conn.setAttribute("ready", 0);
        conn.setAttribute("logged", 0);
    }

    @Override
    public void connectionRemoved(Server server, HostedConnection conn) {
        // A dropped connection is handled as a quit; processQuit returns early for a connection
        // that never logged in.
        tl("connectionRemoved : " + conn);
        processQuit(conn, new QuitRequest());
    }

    /**
     * Build every console command for the server in one place
     */
    public void buildConsoleCommand() {
        // Mod-specific commands go into the console first, before the built-in commands below. In
        // each command, parseLine pulls the arguments out of the raw line and process acts on
        // them, with getUserId standing for the sending connection.
        GameManager.mod.buildConsoleModServerCommand(console);

        // /genSerial asks the server game manager for a new game serial; loginClient compares
        // serials, so later logins that carry the old serial start from TOWN instead of their
        // saved position.
        console.registerCommand(new ConsoleCommand("/genSerial") {
            public void process() {
                try {
                    ((ServerSideGameManager) getGameManager()).generatedGameSerial();
                } catch (Exception e) {
                    // A failure is only printed on the server; the client gets no reply.
                    e.printStackTrace();
                }
            }

            public boolean parseLine(String s) {
                return true;
            }
        });

        // /testFade broadcasts the PLAYERS_FADEIN_OUT scripted event by its enum ordinal to every
        // ready client.
        console.registerCommand(new ConsoleCommand("/testFade") {
            public void process() {
                try {
                    ScriptedEventRequest scriptedEventRequest = new ScriptedEventRequest();
                    scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.PLAYERS_FADEIN_OUT.ordinal());
                    sendToAll(scriptedEventRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public boolean parseLine(String s) {
                return true;
            }
        });

        // /fallingDmg subtracts the integer argument from the sender's hp, then broadcasts the new
        // state; for example, /fallingDmg 15 on a character with 100 hp leaves 85.
        console.registerCommand(new ConsoleCommand("/fallingDmg", Integer.class) {
            public void process() {
                try {
                    int dmg = getArgAsInteger(0);
                    GameCharacter p = getGameManager().getGameCharacter(getUserId());
                    p.addHp(-dmg);

                    StateUpdateRequest s = new StateUpdateRequest(p);
                    sendToAll(s);

                } catch (Exception e) {
                }
            }

            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }
        });
        
         // /frag sets the hp of the character whose id is the argument to 0; unlike /fallingDmg it
         // sends no state update itself.
         console.registerCommand(new ConsoleCommand("/frag", Integer.class) {
            public void process() {
                try {
                    getGameManager().getGameCharacter(getArgAsInteger(0)).setHp(0);
                } catch (Exception e) {
                }
            }

            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }
        });
        
        // /mobList writes the log name of every character in the game list to the server log at
        // WARNING level; the declared String argument is not read.
        console.registerCommand(new ConsoleCommand("/mobList", String.class) {
            public void process() {
                try {
                    for(GameCharacter m : getGameManager().getGameCharactertList().values()){
                        LoggerManager.tl(m.getLogName(), Level.WARNING);
                    }
                } catch (Exception e) {
                }
            }

            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }
        });
        
        // /stl broadcasts the rest of the line, unprefixed, to every ready client.
        console.registerCommand(new ConsoleCommand("/stl", String.class) {
            public void process() {
                getGameManager().getRequestManager().sendToAll(new MessageRequest(getArgAsString(0)));
            }

            public boolean parseLine(String s) {
                // The message is the rest of the line.
                if (getTempTokens().length >= 2) {
                    // For "/stl hello world" the line has at least two tokens, so everything after
                    // the first space is stored as one argument, "hello world".
                    getArgs().add(s.substring(s.indexOf(" ") + 1).trim());
                }
                return true;
            }
        });
        
        
        // /resEffect purges every effect task on the sender's character.
        console.registerCommand(new ConsoleCommand("/resEffect") {
            public void process() {
                try {
                    // Holds the globalCDTimer monitor for the whole purge, so any other code that
                    // synchronizes on that object cannot run in between.
                    synchronized (GameManager.globalCDTimer) {
                        for (CustomTimerTask task : getGameManager().getGameCharacter(getUserId()).getEffectList()) {
                            task.purge(true);
                        }
                    }
                } catch (Exception e) {
                }
            }

            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }
        });

        // /toggleSkill removes an active effect early. The argument must be a SkillEnum constant
        // name, and valueOf throws IllegalArgumentException for any other text.
        console.registerCommand(new ConsoleCommand("/toggleSkill", String.class) {
            public void process() {
                String msg = (String) getArg(0);
                SkillEnum skillAction = SkillEnum.valueOf(msg);
                GameCharacter p = getGameManager().getGameCharacter(getUserId());

                // The effect is looked up by its definition, and its timer task by its name;
                // nothing happens when either one is missing.
                if (p.hasEffect(skillAction.getEffect().getEffectDefinition())) {
                    CustomTimerTask task = p.getTask(skillAction.getEffect().getName());
                    if (task != null) {
                        // set effect as inactif
                        AbstractEffect effect = task.getEffect();
                        // The effect is faded, its timer cancelled, and its task taken out of the
                        // list. The state update is built only after that, so the broadcast is
                        // made once the effect is gone.
                        effect.fade(false);
                        // cancel timer
                        task.cancel();

                        //remove effect from list
                        p.getEffectList().remove(task);

                        StateUpdateRequest s = new StateUpdateRequest(p);
                        sendToAll(s);
                    }
                }
            }

            public boolean parseLine(String s) {
                // Takes everything after the first space; with no space, indexOf returns -1 and
                // substring(0) gives back the whole line.
                String msg = s.substring(s.indexOf(" ") + 1);
                getArgs().add(msg);
                return true;
            }
        });

        // /createNpc spawns a passive mob of the named NpcEnum at the sender's level, 2 units
        // above the sender's location.
        console.registerCommand(new ConsoleCommand("/createNpc", String.class) {
            public void process() {
                GameCharacter p = getGameManager().getGameCharacter(getUserId());
                MonsterMakerObject.createPassiveMob(true, false, NpcEnum.valueOf(getArgAsString(0)), p.getLvl(), p.getLoc().add(0, 2, 0), "");
            }

            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }
        });

        // /god flips the sender's immunity and tells only the sender the new value.
        console.registerCommand(new ConsoleCommand("/god") {
            public void process() {
                GameCharacter p = getGameManager().getGameCharacter(getUserId());
                p.setImmune(!p.isImmune());
                getRequestManager().sendToOne(getUserId(), new MessageRequest("GodMode is " + p.isImmune()));
            }

            public boolean parseLine(String s) {
                return true;
            }
        });

        // /pLvl copies the sender's state into a fresh request, overrides the level, applies it
        // back to the character, and broadcasts it. The sender then gets a private
        // "/powerLvlAccept <lvl>" confirmation.
        console.registerCommand(new ConsoleCommand("/pLvl", String.class) {
            public void process() {
                GameCharacter p = getGameManager().getGameCharacter(getUserId());
                // The argument is declared as a String but read here as an integer.
                int lvl = getArgAsInteger(0);
                StateUpdateRequest rr = new StateUpdateRequest();
                rr.set(p);
                rr.setLvl(lvl);
                rr.applyData(p);
                getRequestManager().sendToAll(rr);
                getRequestManager().sendToOne(getUserId(), new MessageRequest(LoggerManager.LOG_COLOR.PRIVATE_COLOR.ordinal(), "/powerLvlAccept " + lvl));
            }

            public boolean parseLine(String s) {
                // Only a line that ends right after the space is rejected: "/pLvl 12" stores "12",
                // while "/pLvl " gives an empty remainder and returns false.
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                }
                return false;
            }
        });

        // /sbLvl sets the sender's skill book level and resets the book xp to 0, then asks every
        // client to play the level-up effect for the sender's id.
        console.registerCommand(new ConsoleCommand("/sbLvl", Integer.class) {
            public void process() {
                GameCharacter p = getGameManager().getGameCharacter(getUserId());
                int lvl = getArgAsInteger(0);
                p.getSkillManager().setBookLvl(lvl);
                p.getSkillManager().setXp(0);
                getRequestManager().sendToAll(new MessageRequest("/runSbLvlFX " + getUserId()));
            }

            public boolean parseLine(String s) {
                loadArgs(s);
                return true;
            }
        });

        // /sbLvlUp is like /sbLvl but keeps the current book xp, and does nothing when the sender
        // has no character.
        console.registerCommand(new ConsoleCommand("/sbLvlUp", String.class) {
            public void process() {
                GameCharacter p = getGameManager().getGameCharacter(getUserId());
                if (p != null) {
                    // A non-numeric argument makes parseInt throw NumberFormatException.
                    int lvl = Integer.parseInt((String) getArg(0));
                    p.getSkillManager().setBookLvl(lvl);
                    getRequestManager().sendToAll(new MessageRequest("/runSbLvlFX " + getUserId()));
                }
            }

            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                }
                return false;
            }
        });

        // /gameModeRequest sends three separate lines to the sender only: the hardcore flag, the
        // game mode and the difficulty.
        console.registerCommand(new ConsoleCommand("/gameModeRequest") {
            public void process() {
                tl("gameModeRequest() : /permaDeath " + GameManager.GAME_HARDCORE, Level.FINE);
                sendToOne(getUserId(), new MessageRequest("/permaDeath " + GameManager.GAME_HARDCORE));
                sendToOne(getUserId(), new MessageRequest("/gameMode " + GameManager.GAME_MODE));
                sendToOne(getUserId(), new MessageRequest("/gameDifficulty " + GameManager.GAME_DIFFICULTY));
            }

            public boolean parseLine(String s) {
                return true;
            }
        });

        // /dhm sends the sender eight statistics read from the character's trace values; each
        // value is cast to int, which drops any fraction.
        console.registerCommand(new ConsoleCommand("/dhm") {
            public void process() {
                try {
                    GameCharacter user = getGameManager().getGameCharacter(getUserId());
                    // One MessageRequest is reused: each setMsg replaces the text before the next
                    // send to the same connection.
                    MessageRequest m = new MessageRequest();
                    m.setId(user.getId());
                    m.setColorId(LoggerManager.LOG_COLOR.PRIVATE_COLOR.ordinal());
                    m.setMsg("Kill(s)  " + (int) user.getTraceValue("KL"));
                    sendToOne(getUserId(), m);
                    m.setMsg("Death(s)  " + (int) user.getTraceValue("DT"));
                    sendToOne(getUserId(), m);
                    m.setMsg("Damage Done  " + (int) user.getTraceValue("DD"));
                    sendToOne(getUserId(), m);
                    m.setMsg("Damage Received  " + (int) user.getTraceValue("DR"));
                    sendToOne(getUserId(), m);
                    m.setMsg("Highest Damage  " + (int) user.getTraceValue("BD"));
                    sendToOne(getUserId(), m);
                    m.setMsg("Heal Done  " + (int) user.getTraceValue("HD"));
                    sendToOne(getUserId(), m);
                    m.setMsg("Heal Received  " + (int) user.getTraceValue("HR"));
                    sendToOne(getUserId(), m);
                    m.setMsg("Highest Heal  " + (int) user.getTraceValue("BH"));
                    sendToOne(getUserId(), m);
                } catch (Exception ex) {
                    // Failures, such as a sender with no character, are logged under the
                    // NetWorkManager logger name and not reported to the client.
                    Logger.getLogger(NetWorkManager.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            public boolean parseLine(String s) {
                return true;
            }
        });

        // /send delivers a private message to a human character by name. Enemies are refused, and
        // an unknown name and a non-human character get the same "not found" reply.
        console.registerCommand(new ConsoleCommand("/send", String.class, String.class) {
            public void process() {
                GameCharacter target = getGameManager().getGameCharacter((String) getArg(0));
                GameCharacter user = getGameManager().getGameCharacter(getUserId());
                if (target != null) {
                    if (target.isHuman()) {
                        if (GameManager.mod.isEnnemy(user, target)) {
                            MessageRequest r = new MessageRequest(LoggerManager.LOG_COLOR.ERROR_COLOR.ordinal(), target.getName() + " is not friendly !");
                            sendToOne(user.getId(), r);
                            return;
                        }
                        // The target receives "From <sender> : text" carrying the sender's id; the
                        // same object is then recoloured and rewritten as "To <target> : text" for
                        // the sender's own echo.
                        MessageRequest r = new MessageRequest(LoggerManager.LOG_COLOR.PRIVATE_MSG_COLOR.ordinal(), "From " + user.getName() + " : " + (String) getArg(1));
                        r.setId(getUserId());
                        sendToOne(target.getId(), r);
                        r.setColorId(LoggerManager.LOG_COLOR.PRIVATE_COLOR.ordinal());
                        r.setMsg("To " + target.getName() + " : " + (String) getArg(1));
                        sendToOne(user.getId(), r);
                    } else {
                        MessageRequest r = new MessageRequest(LoggerManager.LOG_COLOR.ERROR_COLOR.ordinal(), "player [" + (String) getArg(0) + "] not found");
                        sendToOne(user.getId(), r);
                    }
                } else {
                    MessageRequest r = new MessageRequest(LoggerManager.LOG_COLOR.ERROR_COLOR.ordinal(), "player [" + (String) getArg(0) + "] not found");
                    sendToOne(user.getId(), r);
                }

            }

            public boolean parseLine(String s) {
                if (getTempTokens().length >= 3) {
                    getArgs().add(getTempTokens()[1]);
                    // For tokens /send, Bob, hi, there in "/send Bob hi there", the name "Bob" is
                    // found at index 6 when searching from the first space at 5, so the message
                    // starts at 6 + 3 + 1 = 10 and is "hi there".
                    getArgs().add(s.substring(s.indexOf(getTempTokens()[1], s.indexOf(" ")) + getTempTokens()[1].length() + 1).trim());
                    return true;
                }
                return false;
            }
        });

        // /say prefixes the text with the sender's name; who receives it depends on the game mode
        // and on the vertical tier of sender and receivers.
        console.registerCommand(new ConsoleCommand("/say", String.class) {
            public void process() {
                GameCharacter user = getGameManager().getGameCharacter(getUserId());
                MessageRequest r = new MessageRequest(user.getName() + " : " + getArg(0));

                // Outside PVP mode, everyone who is ready gets the message in the guild colour.
                if (GameManager.GAME_MODE != GameManager.GAME_PVP) {
                    // not coop ... message goes to all
                    r.setColorId(LoggerManager.LOG_COLOR.GUILD_COLOR.ordinal());
                    sendToAll(r);
                } else {
                    // In PVP, a sender on tier 0 reaches every player on tier 0, with allies in
                    // the guild colour and enemies in the plain message colour; players on other
                    // tiers get it only if they are not enemies.
                    if (GameManager.getTierFromY(user) == 0) {
                        // message goes to everyone above ground

                        for (GameCharacter p : getGameManager().getPlayerList().values()) {
                            if (GameManager.getTierFromY(p) == 0) {
                                // check if we are ennemy                     
                                if (!GameManager.mod.isEnnemy(user, p)) {
                                    // The colour is set on the shared request just before each
                                    // send, so each receiver gets the colour chosen for them.
                                    r.setColorId(LoggerManager.LOG_COLOR.GUILD_COLOR.ordinal());
                                } else {
                                    r.setColorId(LoggerManager.LOG_COLOR.MSG_COLOR.ordinal());
                                }
                                sendToOne(p.getId(), r);
                            } else {
                                if (!GameManager.mod.isEnnemy(user, p)) {
                                    r.setColorId(LoggerManager.LOG_COLOR.GUILD_COLOR.ordinal());
                                    sendToOne(p.getId(), r);
                                }
                            }
                        }
                    } else {
                        // message goes to everyone in the same group     
                        for (GameCharacter p : getGameManager().getPlayerList().values()) {
                            if (!GameManager.mod.isEnnemy(user, p)) {
                                r.setColorId(LoggerManager.LOG_COLOR.GUILD_COLOR.ordinal());
                                sendToOne(p.getId(), r);
                            }
                        }
                    }
                }
            }

            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                }
                return false;
            }
        });

        // /activateTp activates the teleporter with the given numeric id, then broadcasts the full
        // list of activated teleporters; a non-numeric argument is ignored.
        console.registerCommand(new ConsoleCommand("/activateTp", String.class) {
            public void process() {
                String id = (String) getArg(0);
                if (Tools_2.isInteger(id)) {
                    getGameManager().teleporterManager.activateTp(Integer.parseInt(id));
                    sendToAll(new MessageRequest("/activateTp " + getGameManager().teleporterManager.getActivatedTpListForRequest()));
                }
            }

            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                }
                return false;
            }
        });

        // /powerUp looks up the power-up by id; a power-up with a custom apply is handed to the
        // mod. The "/powerUp id" broadcast goes out in every case.
        console.registerCommand(new ConsoleCommand("/powerUp", String.class) {
            public void process() {
                int id = Integer.parseInt((String) getArg(0));
                final PowerUp powerUp = gameManager.dynamicObjectManager.get(id);
                if (powerUp.getPowerUpEnum().hasCustomApply()) {
                    // enqueue runs the callable later on the application's update thread, so the
                    // mod's apply does not run on this network thread; the broadcast can reach
                    // clients before it runs.
                    app.enqueue(new Callable() {
                        public Object call() throws Exception {
                            GameManager.mod.applyPowerUp(getUserId(), powerUp);
                            return null;
                        }
                    });
                }
                sendToAll(new MessageRequest("/powerUp " + id));

            }

            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                }
                return false;
            }
        });

        // /interact forces an interaction on the world object with the given id. The call is
        // queued onto the update thread, while the broadcast goes out at once.
        console.registerCommand(new ConsoleCommand("/interact", String.class) {
            public void process() {
                int id = Integer.parseInt((String) getArg(0));
                final AbstractGameWorldObject wo = getWorldManager().getGWObject(id);
                app.enqueue(new Callable() {
                    public Object call() throws Exception {
                        wo.forceInteract(false);
                        return null;
                    }
                });
                sendToAll(new MessageRequest("/interact " + id));
            }

            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                }
                return false;
            }
        });

        // /mStay takes a guard id and a location written as x#y#z; for example "1.5#0#-3" becomes
        // the vector (1.5, 0, -3).
        console.registerCommand(new ConsoleCommand("/mStay", String.class, String.class) {
            public void process() {
                // The cast assumes the sender's character is a Player; it throws
                // ClassCastException otherwise.
                Player user = (Player) getGameManager().getGameCharacter(getUserId());
                int guardId = Integer.parseInt((String) getArg(0));
                Vector3f v = new Vector3f();
                String[] sLoc = ((String) getArg(1)).split("#");
                v.set(Float.parseFloat(sLoc[0]), Float.parseFloat(sLoc[1]), Float.parseFloat(sLoc[2]));
                GameCharacter guard = getGameManager().getGameCharacter(guardId);
                // check if guard is valid
                if (guard == null) {
                    // there is no guard with that id              
                    // stay order goes to the first guard led by the user and not in stand mode
                    for (GameCharacter g : user.getGuardList().values()) {
                        if (user.equals(g.getAiControl().getMasterLeader()) && !g.getAiControl().isStandMode()) {
                            GameManager.mod.stay(user, g, v);
                            break;
                        }
                    }
                } else {
                    GameManager.mod.stay(user, guard, v);
                }
            }

            public boolean parseLine(String s) {
                // The line is split on single spaces and tokens 1 and 2 become the guard id and
                // the location; the method always reports success.
                String[] msg = s.split(" ");
                getArgs().add(msg[1]);
                getArgs().add(msg[2]);
                return true;
            }
        });

        // /mAttack asks the mod to send the sender's forces against the character with the given
        // id.
        console.registerCommand(new ConsoleCommand("/mAttack", String.class) {
            public void process() {
                Player user = (Player) getGameManager().getGameCharacter(getUserId());
                int targetId = Integer.parseInt((String) getArg(0));
                GameCharacter target = getGameManager().getGameCharacter(targetId);

                GameManager.mod.attack(user, target, true);

            }

            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    getArgs().add(msg);
                    return true;
                }
                return false;
            }
        });

        // /mProtect, unlike /mStay, goes through every guard the sender leads that is not in stand
        // mode. Each one gets the target as its new leader, with passive and stand mode cleared
        // and a leader-change order raised, and the sender is told about each guard.
        console.registerCommand(new ConsoleCommand("/mProtect", String.class) {
            public void process() {
                Player user = (Player) getGameManager().getGameCharacter(getUserId());
                int targetId = Integer.parseInt((String) getArg(0));
                GameCharacter target = getGameManager().getGameCharacter(targetId);

                for (GameCharacter g : user.getGuardList().values()) {
                    if (user.equals(g.getAiControl().getMasterLeader()) && !g.getAiControl().isStandMode()) {
                        g.getAiControl().setLeader(target);
                        g.getAiControl().setPassiveMode(false);
                        g.getAiControl().setStandMode(false);
                        g.getAiControl().setChangeLeaderOrderUp(true);

                        GameManager.mod.sendCommandNotify(user.getId(), LoggerManager.LOG_COLOR.PRIVATE_COLOR.ordinal(), g.getName() + " is now protecting " + target.getName() + ".");
                    }
                }

            }

            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    getArgs().add(msg);
                    return true;
                }
                return false;
            }
        });

        // /mFollow asks the mod to make the guard with the given id follow the sender.
        console.registerCommand(new ConsoleCommand("/mFollow", String.class) {
            public void process() {
                int guardId = Integer.parseInt((String) getArg(0));
                Player p = (Player) getGameManager().getGameCharacter(getUserId());
                GameCharacter guard = getGameManager().getGameCharacter(guardId);
                GameManager.mod.follow(p, guard);
            }

            public boolean parseLine(String s) {
                String msg = s.substring(s.indexOf(" ") + 1);
                if (!"".equalsIgnoreCase(msg)) {
                    getArgs().add(s.substring(s.indexOf(" ") + 1));
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Gives the console the whole line with the leading slash and the sender's connection id;
     * parsing and dispatch happen inside Console.
     */
    public void processCommand(HostedConnection source, MessageRequest r) {
        tl("processCommand() : running command : " + r.getMsg());
        console.parse(r.getMsg(), source.getId());
    }

    public void processMessage(HostedConnection source, MessageRequest r) {

        MessageRequest rm = r;

        // A game-ready message is not chat: it moves the sender's character to its spawn location
        // and sets it as spawned.
        if (rm.isGameReady()) {
            GameCharacter p = gameManager.getGameCharacter(source.getId());
            p.setLoc(p.getSpawnLoc());
            p.setSpawn(true);
        } else {
            // Any text that starts with "/" is run as a console command and never broadcast.
            if (rm.getMsg().startsWith("/")) {
                // this is a command
                processCommand(source, rm);
            } else {
                // its not a command : broadcast the message
                if (source.getId() == GMSourceID) {
                    rm.setMsg("Game Master : " + rm.getMsg());
                } else {
                    // The request object is changed in place, the name is prepended, and it is
                    // broadcast to every ready client, the sender included.
                    rm.setMsg(gameManager.getGameCharacter(source.getId()).getName() + " : " + rm.getMsg());
                }

                tl("processMessage() : " + rm.toString(), Level.FINEST);
                sendToAll(rm);
            }
        }


    }

    /**
     * Handles both explicit quits and dropped connections. It is synchronized on the connection,
     * so if both happen for one client they run one after the other, and the second sees "logged"
     * already reset to 0.
     */
    public void processQuit(HostedConnection source, QuitRequest r) {

        synchronized (source) {
            try {
                // check if player was loged in
                if (source.getAttribute("logged").equals(0)) {
                    // just ignore this request
                    return;
                }


                tl("execute() : unlogging player id#" + source.getId(), Level.FINE);

                Player player = (Player) gameManager.getGameCharacter(source.getId());
                // updateEntity drops an out-of-game character from the game lists
                player.setOutOfGame(true);
                player.getAccount().logOut();
                GameManager.teamManager.remove(player);
                GameManager.mod.manageModLoginEvent(source, false);
                // A trade the leaver was part of is aborted and its partner notified.
                clearGhostTradeSlot(source);
            } catch (Exception e) {
                tl("execute() : Error on QuitRequest " + e.getMessage(), Level.WARNING);
                LoggerManager.tle(e);
            } finally {
                r.setLeaverId(source.getId());
                source.setAttribute("ready", 0);
                source.setAttribute("logged", 0);
                sendToAllButOne(source, r);
            }
        }

    }

    /**
     * process every action request requests here
     *
     * @param source the source client
     * @param ar the action request to apply
     */
    public synchronized void processAction(HostedConnection source, ActionRequest ar) {
        if (ar == null) {
            tl("processAction() : actionRequest is null !", Level.WARNING);
            return;
        }
        switch (ar.getRequestFightStatus()) {

            case 0:
                tl("processAction() : NOTHING status is not handled yet !!", Level.WARNING);
                break;
            case 1:
                processActionCast(source, ar);
                break;
            case 2:
                processActionFire(source, ar);
                break;

            case 3:
                processActionImpact(source, ar);

                // For requests that came through messageReceived, the id is the sender's
                // connection id, so this is the acting character.
                GameCharacter user = getGameManager().getGameCharacter(ar.getId());
                if (user == null) {
                    tl("compute() : user is null", Level.WARNING);
                    return;
                }
                // interaction with other mobs
                SkillEnum e;
                // The skill comes either directly from a SkillEnum ordinal or from the skill at
                // that index on the character.
                if (ar.isActionFromSkillEnum()) {
                    e = SkillEnum.values()[ar.getAction()];
                } else {
                    e = user.getSkillByIndex(ar.getAction()).getSkillEnum();
                }


                // Raises an event named after the skill's interaction on the acting character,
                // with the skill ordinal as info2, so listeners on that character can react to the
                // impact.
                CustomStateEvent<Integer> event = new CustomStateEvent<Integer>(e.getInteraction().name());
                event.setInfo2(e.ordinal());
                event.setOwner(user);
                user.fireEvent(event);

                break;
        }

    }

    /**
     * The cast is computed on the server first and broadcast afterwards, so anything computeCast
     * sets on the request goes out with it.
     */
    public synchronized void processActionCast(HostedConnection source, ActionRequest ar) {
        gameManager.computeCast(ar);
        sendToAll(ar);
    }

    /**
     * Fire requests are relayed unchanged to every ready client with no server-side computation.
     */
    public void processActionFire(HostedConnection source, ActionRequest r) {
        tl("processActionFire() : called with " + r, Level.FINER);

        sendToAll(r);
    }

    /**
     * Applies an impact on the server, then sends the request and fresh state for every target and
     * for the user.
     */
    public synchronized void processActionImpact(HostedConnection source, ActionRequest ar) {
        if (ar == null) {
            tl("processAction() : actionRequest is null !", Level.WARNING);
            return;
        }

        GameCharacter user = gameManager.getGameCharacter(ar.getId());

        // compute effect locally
        gameManager.computeImpact(ar);


        boolean targetNeeded;
        if (ar.isActionFromSkillEnum()) {
            targetNeeded = SkillEnum.values()[ar.getAction()].getSkillType().isTargetNeeded();
        } else {
            targetNeeded = user.getSkillManager().getSkill(ar.getAction()).getSkillEnum().getSkillType().isTargetNeeded();
        }

        // broadcast main actionRequest only if
        // + the action was successful
        // + or no target was needed
        if (ar.isSuccess() || !targetNeeded) {
            sendToAll(ar);
        }

        int[] targetListParam;

        // Each target entry is an int array whose first element is a character id; ids with no
        // character are skipped.
        for (int i = 0; i < ar.getTargetList().length; i++) {
            targetListParam = ar.getTargetList()[i];

            // for each target update his status too
            GameCharacter target = gameManager.getGameCharacter(targetListParam[0]);
            if (target != null) {
                // The shared request is overwritten for each target before its send.
                sr.set(target);
                sendToAll(sr);
            }
        }

        // update user status too
        sr.set(user);
        // The user's own state is sent last, after all targets.
        sendToAll(sr);

    }

    /**
     * Reset requests are accepted and have no effect.
     */
    public void processReset(HostedConnection source, ResetRequest r) {
    }

    /**
     * Applies client-sent state to the character with the sender's id and relays it to every other
     * client, but not back to the sender.
     */
    public void processStateUpdate(HostedConnection source, StateUpdateRequest r) {
        r.applyData(gameManager.getGameCharacter(r.getId()));
        sendToAllButOne(source, r);
    }

    /**
     * Position sync is applied later on the application's update thread; the character is looked
     * up now, so the queued work uses the reference captured here.
     */
    public void processNSyncRequest(HostedConnection source, final NSyncRequest r) {
        final NSyncPlayerRequest nr = (NSyncPlayerRequest) r;
        final GameCharacter p = gameManager.getGameCharacter(nr.getId());
        app.enqueue(new Callable() {
            public Object call() throws Exception {
                if (p != null) {
                    nr.applyData(p);
                    if (p.getMoveControl() != null) {
                        // The location is forced only when the character has a move control and
                        // that control is disabled.
                        if (!p.getMoveControl().isEnabled()) {
                            p.setLoc(nr.getLocation());
                        }
                    }
                } else {
                    tl("execute() : Player not found " + nr, Level.WARNING);
                    tl(gameManager.getPlayerList());
                }
                return null;
            }
        });
    }

    /**
     * Synchronized on this, so two logins run one after the other, and the account and name checks
     * below see each other's results.
     */
    public synchronized void processLogin(HostedConnection source, LoginRequest r) {
        tl("processLogin() : recieved public login request !");
        tl("processLogin() : " + r.getCharacterData());

        // check if we already have an account that is logged
        if (!checkLogAccount(r.getAccountId(), r.getCharId())) {
            // "/loginAcceptance 0 0" tells the client the account already has a character logged
            // in.
            sendToOne(source, new MessageRequest("/loginAcceptance 0 0"));
            return;
        }

        if (GameManager.mod.isClientLoginAccepted()) {
            // The acceptance reaches the client before loginClient starts streaming the world to
            // it; the account gets a generated name built from the connection id.
            sendToOne(source, new MessageRequest("/loginAcceptance 1 0"));
            loginClient(source, r, new Account("public_Acc_" + source.getId(), "0000", source, r.getAccountId(), r.getCharId()));
        } else {
            // "/loginAcceptance 0 1" means the active mod is not accepting logins.
            sendToOne(source, new MessageRequest("/loginAcceptance 0 1"));
        }

    }

    /**
     * Aggro requests are accepted and have no effect.
     */
    public void processAggro(HostedConnection source, AggroRequest r) {
    }

    /**
     * Applies the data to the sender's character, logs the resulting stats, and relays the request
     * to every other client.
     */
    public void processCharacterDataUpdateRequest(HostedConnection source, CharacterDataUpdateRequest r) {
        tl("processDataUpdate() : " + r, Level.FINE);
        GameCharacter p = gameManager.getGameCharacter(source.getId());
        r.applyData(p);
        tl("processDataUpdate() : " + p.getLogName() + " data sets to " + p.getClonedStats(), Level.WARNING);
        sendToAllButOne(source, r);
    }

    public void processLanneTiaUpdate(HostedConnection source, LanneTiaUpdateRequest r) {
        // The player list is looked up by the sender's connection id; a sender with no player is
        // only logged.
        Player p = (Player) (getGameManager().getPlayerList().get(source.getId()));
        if (p != null) {
            r.applyData(p.getSkillManager());
            tl("processLanneTiaUpdate() : " + p.getName() + " - " + p.getSkillManager().printSpe(), Level.FINE);
        } else {
            tl("processLanneTiaUpdate() : player not found (" + source.getId() + ")", Level.WARNING);
        }
    }

    /**
     * Runs the two-party trade exchange. A request with serial -1 and status 0 opens a trade;
     * after that, status 3 validates one side, 2 clears both validations, and 5 aborts.
     * Synchronized on this, so the pool and the id counter change one request at a time.
     */
    public synchronized void processTradeEvent(HostedConnection source, TradeRequest r) {
        tl("processTradeEvent() : " + r, Level.FINER);
        tl("processTradeEvent() : " + tradePool, Level.FINER);
        // Both connections come from ids carried in the request; if either one is gone, the
        // request is dropped without a reply.
        HostedConnection target = myServer.getConnection(r.getTargetClientId());
        HostedConnection user = myServer.getConnection(r.getUserClientId());
        if (target == null) {
            return;
        }
        if (user == null) {
            return;
        }

        if (r.getSerial() == -1 && r.getStatus() == 0) {
            // start of trade            
            for (TradeSlot ts : tradePool.values()) {
                if (ts.contains(r.getUserClientId())) {
                    // user is already trading
                    source.send(new MessageRequest("You are already trading !"));
                    return;
                }
                if (ts.contains(r.getTargetClientId())) {
                    // target is already being traded                    
                    source.send(new MessageRequest(getGameManager().getGameCharacter(r.getTargetClientId()).getName() + " is busy !"));
                    return;
                }
            }

            tradeId++;
            // Both halves of the new slot start as identical requests with status 1 and the same
            // user and target, so trade ids count 1, 2, 3 as trades open.
            tradePool.put(tradeId, new TradeSlot(new TradeRequest(r.getUserClientId(), r.getTargetClientId(), tradeId, 1), new TradeRequest(r.getUserClientId(), r.getTargetClientId(), tradeId, 1)));
            // Both parties receive the user's half, which carries the new serial they must send
            // back.
            target.send(tradePool.get(tradeId).getTradeRequest(r.getUserClientId()));
            source.send(tradePool.get(tradeId).getTradeRequest(r.getUserClientId()));
        } else {
            TradeSlot ts;
            TradeRequest rr;
            try {
                // An unknown serial gives a null slot and an exception here, which is printed and
                // the request dropped.
                ts = tradePool.get(r.getSerial());
                // The sender's own half of the slot takes the incoming item list and status.
                rr = ts.getTradeRequest(source.getId());
                rr.setItemList(r.getItemList());
                rr.setStatus(Integer.valueOf(r.getStatus()));

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // The sender is matched as the slot's user or as its target; a sender that is neither
            // gets no reply.
            if (source.getId() == rr.getUserClientId()) {
                // request comes from trade Slot user         
                if (r.getStatus() == 3) {
                    ts.setValidatedByUser(true);
                } else if (r.getStatus() == 2) {
                    ts.setValidatedByUser(false);
                    // Any change from either side clears both validations, so both must validate
                    // again afterwards.
                    ts.setValidatedByTarget(false);
                } else if (r.getStatus() == 5) {
                    // abort trade  
                    tl("processTradeEvent() : " + source.getId() + " aborted the trade", Level.FINER);
                    rr.setStatus(Byte.valueOf((byte) 5));
                    tl("processTradeEvent() : send to " + target.getId(), Level.FINER);
                    // On abort, the other party gets the sender's half with status 5 and the slot
                    // is removed.
                    target.send(rr);
                    tradePool.remove(Integer.valueOf(rr.getSerial()));
                    tl("processTradeEvent() : aborting request " + tradePool, Level.FINER);
                    return;
                }
                // For example, the user sends 3 and the target is told; when the target's 3
                // arrives, both flags are set, and the slot completes on that request.
                if (ts.isValidated()) {
                    //complete trade, transfer both TradeRequest and accept
                    ts.setAccepted();
                    // On completion, each side receives the other side's half, which holds the
                    // items the other offered, and the slot is removed.
                    user.send(ts.getTradeRequest(target.getId()));
                    target.send(ts.getTradeRequest(user.getId()));

                    tradePool.remove(Integer.valueOf(rr.getSerial()));
                    tl("processTradeEvent() : accepted request " + rr, Level.FINER);
                } else {
                    // just send request to target
                    target.send(rr);
                }

            } else if (source.getId() == rr.getTargetClientId()) {
                // request comes from trade Slot target        

                if (r.getStatus() == 3) {
                    // Mirror of the user branch, with the roles of user and target swapped.
                    ts.setValidatedByTarget(true);
                } else if (r.getStatus() == 2) {
                    ts.setValidatedByUser(false);
                    ts.setValidatedByTarget(false);
                } else if (r.getStatus() == 5) {
                    // abort trade  
                    tl("processTradeEvent() : " + source.getId() + " aborted the trade", Level.FINER);
                    rr.setStatus(Byte.valueOf((byte) 5));
                    tl("processTradeEvent() : send to " + user.getId(), Level.FINER);
                    user.send(rr);
                    tradePool.remove(Integer.valueOf(rr.getSerial()));
                    tl("processTradeEvent() : aborting request " + tradePool, Level.FINER);
                    return;
                }
                if (ts.isValidated()) {
                    //complete trade
                    ts.setAccepted();
                    user.send(ts.getTradeRequest(target.getId()));
                    target.send(ts.getTradeRequest(user.getId()));

                    tradePool.remove(Integer.valueOf(rr.getSerial()));
                    tl("processTradeEvent() : accepted request " + rr, Level.FINER);
                } else {
                    user.send(rr);
                }

            }
        }
    }

    @Override
    public void processEffectChangeRequest(HostedConnection source, EffectChangeRequest r) {
        // These interface methods throw if called; messageReceived never dispatches these request
        // types to them.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void processGroupDataSynchroRequest(HostedConnection source, GroupDataSynchroRequest r) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void processScoreUpdateRequest(HostedConnection source, ScoreUpdateRequest r) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void processScriptedEventRequest(HostedConnection source, ScriptedEventRequest r) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * login a client
     *
     * @param source the hostedConnection
     * @param r the LoginRequest
     * @param acc the account
     */
    private synchronized void loginClient(HostedConnection source, LoginRequest r, Account acc) {

        // ensure username are unique
        String safeName = r.getCharName();
        // Makes the character name unique without regard to case: if "Bob" is taken, "Bob1",
        // "Bob2" and so on are tried until one is free.
        int i = 0;
        while (checkCharAlreadyLogged(source, safeName)) {
            i++;
            safeName = r.getCharName() + i;
        }

        // The request's name is rewritten only when a suffix was needed.
        if (i > 0) {
            r.setCharName(safeName);
        }

        // The player gets the connection id as its id, so every later lookup by connection id
        // finds it; skills are created before the network spec is applied to them.
        Player player = new Player(r);
        player.setId(source.getId());
        player.setAccount(acc);
        player.initSkill();
        player.getSkillManager().setWithNetworkData(r.getSpe());

        Vector3f startLoc;

        // A client whose saved serial matches the current game resumes at its last location; any
        // other client starts at the TOWN instance start.
        if (r.getGameSerial().equals(GameManager.GAME_SERIAL)) {
            //load from last saved position    

            startLoc = new Vector3f(r.getLastLoc()[0], r.getLastLoc()[1], r.getLastLoc()[2]);
        } else {
            //load from TOWN
            startLoc = gameManager.instanceList.get("TOWN").getStartLoc();
        }

        // non classic mods always reinitialise the player lvl
        if (!(GameManager.mod instanceof ClassicMod)) {
            GameManager.mod.initialisePlayerLvl(player);
        } else {
            // if we are in classic mode, we just need to reinitialise lvl if the player change world
            if (!r.getGameSerial().equals(GameManager.GAME_SERIAL)) {
                GameManager.mod.initialisePlayerLvl(player);
            }
        }

        // The player is bound into the game at the chosen start location before being added to its
        // team.
        gameManager.bindToGame(player, false, false, false, false, startLoc);

        GameManager.teamManager.add(player);

        // A player who arrives dead is restored to full hp and mp.
        if (!player.isAlive()) {
            player.setHp(player.getMaxHp());
            player.setMp(player.getMaxMp());
        }

        tl("login() : new player : " + player, Level.FINE);
        tl("login() : getGameCharactertList : " + gameManager.getPlayerList(), Level.FINE);

        // greet the client        
        sendToAllButOne(source, new MessageRequest(player.getName() + " just join the Game !"));

        // broadcast new player to all
        sendToAllButOne(source, new CreatePlayerCharacterRequest(player.getName(), player.getId(), player.getLoc(), player.getWalkDirection(),
                player.getRace().getName(), player.getTemplate().getName(), player.getFaction().getName(), player.getLvl(), player.getXp(), player.getModelName()));

        // send the environment, with the exported plan if there is one
        if (gameManager.getBuilder().getPlan() != null) {
            String[][][] matrixForExport = gameManager.getBuilder().getPlan().getExportedMatrix();
            sendToOne(source, new EnvLoadRequest(matrixForExport, GameManager.GAME_SERIAL));
        } else {
            sendToOne(source, new EnvLoadRequest(GameManager.GAME_SERIAL));
        }

        // notify the mod of the login
        GameManager.mod.manageModLoginEvent(source, true);

        // create as any Creature creation as needed to update client data
        StateUpdateRequest stateUpdateRequest = new StateUpdateRequest();
        // One state request is reused for the whole stream and refilled for each character before
        // it is sent.
        for (GameCharacter d : gameManager.getGameCharactertList().values()) {
            stateUpdateRequest.set(d);

            // Non-human characters are sent only while alive, and each one is cast to Npc; an
            // error for one creature is logged and the loop goes on to the next.
            if (!d.isHuman()) {
                // send living creatures to new player
                if (d.isAlive()) {
                    try {
                        // define aura
                        CreateCharacterRequest createCharRequest = new CreateCharacterRequest(d.getName(), d.getId(), d.getLoc(), d.getWalkDirection(), d.getLvl(), -1);
                        Npc m = (Npc) d;
                        // The aura id stays -1 unless the creature is a champion that has an aura,
                        // in which case it is that aura skill's ordinal.
                        createCharRequest.setAuraId(-1);
                        if (d.getNpcEnum().isChampion() && (m.getChampionAura() != null)) {
                            createCharRequest.setAuraId(m.getChampionAura().getSkillEnum().ordinal());
                        }
                        if (FactionEnum.isAnEnnemy(m) && m.getQuestItemEnum() != null) {
                            // Enemies carrying a quest item get the item's ordinal appended to
                            // their extra info after a space.
                            createCharRequest.setAdditionalInfo(m.getAdditionalInfo() + " " + m.getQuestItemEnum().ordinal());
                        }
                        sendToOne(source, createCharRequest);
                        sendToOne(source, stateUpdateRequest);

                    } catch (Exception ex) {
                        LoggerManager.tle(ex);

                    }
                }
                continue;
            }

            // special case for players              
            if (d.getId() != player.getId()) {
                sendToOne(source, new CreatePlayerCharacterRequest(d.getName(), d.getId(), d.getLoc(), d.getWalkDirection(), d.getRace().getName(),
                        d.getTemplate().getName(), d.getFaction().getName(), d.getLvl(), d.getXp(), d.getModelName()));
                sendToOne(source, stateUpdateRequest);
            }
        }

        // create any objects that need to be updated
        for (AbstractGameWorldObject g : this.getWorldManager().getGameWorldObjectList().values()) {
            CreateGWObjectRequest gwor;
            if (g instanceof AbstractGameWorldOpenableObject) {
                AbstractGameWorldOpenableObject o = (AbstractGameWorldOpenableObject) g;
                // Openable objects also send their key serial, cast to byte so values above 127
                // wrap, and their open and broken flags; chests holding an artefact add its extra
                // info.
                gwor = new CreateGWObjectRequest(o.getId(), o.getModel().getLocalTranslation(), o.getModel().getLocalRotation(), o.getMapRotation(), o.getMap().getId(), (byte) o.getKeySerial(), o.getObjectClassId(), o.isOpen(), o.isBroken());
                if (g instanceof GameChest) {
                    GameChest c = (GameChest) g;
                    if (c.isContainsArtefact()) {
                        gwor.setAdditionalInfo((Integer) c.getAdditionalInfo());
                    }
                }
            } else {
                // Plain objects send key 0 and are marked neither open nor broken.
                gwor = new CreateGWObjectRequest(g.getId(), g.getModel().getLocalTranslation(), g.getModel().getLocalRotation(), g.getMapRotation(), g.getMap().getId(), (byte) 0, g.getObjectClassId(), false, false);
            }
            sendToOne(source, gwor);
        }

        // One power-up request is reused and refilled for each power-up before sending.
        CreatePowerUpRequest pur = new CreatePowerUpRequest();
        for (PowerUp p : gameManager.dynamicObjectManager.values()) {
            pur.set(p);
            sendToOne(source, pur);
        }

        // store client in account list
        acc.logWith(source, player);
    }

    /**
     * True when any player in the game already has this name, compared without regard to case.
     */
    private boolean checkCharAlreadyLogged(HostedConnection source, String charName) {

        for (GameCharacter m : getGameManager().getPlayerList().values()) {
            Player p = (Player) m;
            // check character name
            if (p.getName().equalsIgnoreCase(charName)) {
                return true;
            }

        }
        return false;

    }

    /**
     * Returns false as soon as any logged player shares the account id; only the account id
     * decides the result.
     */
    private boolean checkLogAccount(String accId, String charId) {
        for (GameCharacter m : getGameManager().getPlayerList().values()) {
            Player p = (Player) m;
            String pAccId = p.getAccount().getAccountId();
            p.getAccount().getCharId();

            // check accountId
            if (accId.equals(pAccId)) {
                return false;
            }

        }
        return true;
    }

    /**
     * Sends straight on the connection, with no ready check; a null connection is logged instead
     * of throwing.
     */
    private void sendToOne(HostedConnection source, AbstractMessage r) {
        if (source != null) {
            source.send(r);
        } else {
            tl("sendToOne() : source is null !", Level.WARNING);
        }
    }

    /**
     * Replies on the connection whose id the request carries; messageReceived sets that id to the
     * sender's.
     */
    public void sendRequest(Request r) {
        sendToOne(myServer.getConnection(r.getId()), r);
    }

    /**
     * The connection is looked up by id; when the lookup yields null, the private overload logs a
     * warning.
     */
    public void sendToOne(int sourceId, AbstractMessage r) {
        sendToOne(myServer.getConnection(sourceId), r);
    }

    /**
     * Unlike sendToAll, this ignores the ready flag and reaches every connection except the given
     * one.
     */
    public void sendToAllButOne(HostedConnection source, AbstractMessage r) {
        myServer.broadcast(Filters.notEqualTo(source), r);
    }

    /**
     * Reaches every connection, ready or not.
     */
    public void broadCast(AbstractMessage r) {
        myServer.broadcast(r);
    }

    /**
     * Only connections whose "ready" attribute equals 1 receive the message; a missing attribute
     * counts as not ready, and each skipped send is logged.
     */
    public void sendToAll(AbstractMessage r) {
        if (myServer.getConnections() != null) {
            // Holds the connections collection's monitor while iterating, so other code
            // synchronizing on it cannot change it during the loop.
            synchronized (myServer.getConnections()) {
                for (HostedConnection conn : myServer.getConnections()) {
                    if (new Integer(1).equals(conn.getAttribute("ready"))) {
                        sendToOne(conn, r);
                    } else {
                        tl("sendToAll() : " + conn.getId() + " is not ready : " + r.getClass().getSimpleName() + " ignored");

                    }
                }
            }
        }

    }

    // abort the trade the leaving client was part of, if any
    private void clearGhostTradeSlot(HostedConnection source) {
        // Ends the first trade found that contains the leaver; the start path refuses a second
        // trade for the same client.
        for (TradeSlot ts : tradePool.values()) {
            if (ts.contains(source.getId())) {
                TradeRequest r = ts.getOtherTradeRequest(source.getId());
                // The partner receives its own half with status 5, the abort code
                // processTradeEvent also uses.
                r.setStatus((byte) 5);
                sendToOne(ts.getOtherTraderID(source.getId()), r);
                // The int serial is boxed to Integer, which matches the pool's keys.
                tradePool.remove(r.getSerial());
                return;
            }

        }
    }

    /**
     * Must be called before the first message arrives, because messageReceived reads the game
     * manager at once.
     */
    public void setGameManager(ServerSideGameManager gameManager) {
        this.gameManager = gameManager;
    }

    public Server getMyServer() {
        return myServer;
    }

    /**
     * Replaces the server reference; listeners are added to whatever server is current when
     * setMessageListener runs.
     */
    public void setMyServer(Server myServer) {
        this.myServer = myServer;
    }

    /**
     * Gives access to the console so other code can register or run commands on it.
     */
    public Console getConsole() {
        return console;
    }
}
