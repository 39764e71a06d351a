/*
 * The constructor builds the server side: it sets Storage.app and the game mode, loads the mod,
 * attaches a ServerSideGameManager and a RequestManager to the app, and ties them to each other
 * and to MonsterMakerObject before building the console. The Server and each HostedConnection are
 * dynamic proxies whose methods are answered by a Call, by method name. player() registers a
 * character with its connection and inbox, and text() turns each message into a string as it is
 * sent. close() puts the static mode and app back for later test classes.
 */
package Manager;

import Controls.MonsterMakerObject;
import Entity.Player;
import Enum.NpcEnum;
import Enum.ScriptedEventEnum;
import Main.Storage;
import Requests.DefenseInfoRequest;
import Requests.MessageRequest;
import Requests.RewardRequest;
import Requests.ScriptedEventRequest;
import com.jme3.app.SimpleApplication;
import com.jme3.math.Vector3f;
import com.jme3.network.Filter;
import com.jme3.network.HostedConnection;
import com.jme3.network.Message;
import com.jme3.network.Server;
import com.jme3.scene.Node;
import com.jme3.system.JmeSystem;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server's managers of one game mode wired as ServerMain wires them, without a socket: the jME
 * Server is a proxy whose connections keep, as text, what is sent to them (requests are reused
 * objects, so they are read when sent).
 */
public final class OfflineServer {

    public final SimpleApplication app = new SimpleApplication() {
        {
            // An instance initializer gives the app an asset manager from the engine's Desktop.cfg
            // on the context class path, without starting the app.
            assetManager = JmeSystem.newAssetManager(Thread.currentThread().getContextClassLoader().getResource("com/jme3/asset/Desktop.cfg"));
        }

        @Override
        public void simpleInitApp() {
        }
    };
    public final ServerSideGameManager gameManager;
    public final RequestManager requestManager = new RequestManager(app);
    private final Map<Integer, HostedConnection> connections = new ConcurrentHashMap<>();
    private final Map<Integer, List<String>> sent = new ConcurrentHashMap<>();

    public OfflineServer(int gameMode) {
        Storage.app = app;
        // GAME_MODE is set before loadMod, the same order close() uses, and prepareTeamManager
        // follows on the loaded mod.
        GameManager.GAME_MODE = gameMode;
        GameManager.loadMod();
        GameManager.mod.prepareTeamManager();
        gameManager = new ServerSideGameManager(app);
        app.getStateManager().attach(gameManager);
        // Only three Server methods are answered; any other gets null, or false if it returns
        // boolean. broadcast with one argument sends to every connection; with two, the first is a
        // Filter and the message is the last.
        requestManager.setMyServer(proxy(Server.class, (name, args) -> switch (name) {
            case "getConnection" -> connections.get((Integer) args[0]);
            case "getConnections" -> new ArrayList<>(connections.values());
            case "broadcast" -> {
                for (HostedConnection c : connections.values()) {
                    if (args.length == 1 || ((Filter<HostedConnection>) args[0]).apply(c)) {
                        c.send((Message) args[args.length - 1]);
                    }
                }
                yield null;
            }
            default -> null;
        }));
        requestManager.setGameManager(gameManager);
        app.getStateManager().attach(requestManager);
        // MonsterMakerObject is set up through static setters, so it now points at this server's
        // request manager and character map.
        MonsterMakerObject.setNetWorkInterface(requestManager);
        MonsterMakerObject.setObjectMap(gameManager.getGameCharactertList());
        gameManager.setRequestManager(requestManager);
        // the end of RequestManager.runServer, after its socket start
        requestManager.buildConsoleCommand();
        requestManager.getConsole().addObserver(requestManager);
    }

    /** Back to the default mode for the other test classes of the JVM. */
    public void close() {
        GameManager.GAME_MODE = GameManager.GAME_PVE;
        GameManager.loadMod();
        Storage.app = null;
    }

    /** A logged and ready player at loc, whose connection has the player's id. */
    public Player player(int id, String name, Vector3f loc) {
        // Always a Guardian, given a model node named after it.
        Player p = new Player(name, NpcEnum.Guardian);
        p.setId(id);
        p.setModel(new Node(name));
        p.setLoc(loc);
        gameManager.getGameCharactertList().put(id, p);
        List<String> inbox = new CopyOnWriteArrayList<>();
        // Each player gets its own inbox, replacing any earlier inbox and connection kept under
        // the same id.
        sent.put(id, inbox);
        connections.put(id, proxy(HostedConnection.class, (call, args) -> switch (call) {
            case "getId" -> id;
            // getAttribute answers 1 whatever attribute name is asked.
            case "getAttribute" -> 1;
            // send is void, so the boolean from add is dropped by the proxy.
            case "send" -> inbox.add(text((Message) args[0]));
            default -> null;
        }));
        return p;
    }

    /** What the player's connection was sent, in order. */
    public List<String> sent(int id) {
        // Returns null for an id never passed to player.
        return sent.get(id);
    }

    /**
     * Worked: a RewardRequest with an xp gain of 50 becomes "RewardRequest 50"; a message of any
     * type not listed becomes its simple class name.
     */
    private static String text(Message m) {
        if (m instanceof MessageRequest) {
            return ((MessageRequest) m).getMsg();
        } else if (m instanceof RewardRequest) {
            return "RewardRequest " + ((RewardRequest) m).getXpGain();
        } else if (m instanceof DefenseInfoRequest) {
            return "DefenseInfoRequest " + ((DefenseInfoRequest) m).getMeralsPoint();
        } else if (m instanceof ScriptedEventRequest) {
            ScriptedEventRequest r = (ScriptedEventRequest) m;
            // The event is named by indexing the enum's values with the request's ordinal,
            // followed by the character id.
            return "ScriptedEventRequest " + ScriptedEventEnum.values()[r.getScriptedEventOrdinal()] + " " + r.getGameCharacterId();
        }
        return m.getClass().getSimpleName();
    }

    private interface Call {
        Object answer(String method, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Call call) {
        // equals, hashCode and toString are answered by identity and type name, so a proxy is
        // equal only to itself.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> switch (method.getName()) {
            case "equals" -> self == args[0];
            case "hashCode" -> System.identityHashCode(self);
            case "toString" -> type.getSimpleName();
            default -> {
                // Methods without arguments receive an empty array, so a Call never gets null
                // args.
                Object answer = call.answer(method.getName(), args == null ? new Object[0] : args);
                // Returning null for a primitive boolean would throw NullPointerException, so any
                // answer other than null or Boolean.FALSE becomes true; other answers, such as
                // getId's Integer, pass as they are.
                yield method.getReturnType() == boolean.class ? Boolean.valueOf(answer != null && !Boolean.FALSE.equals(answer)) : answer;
            }
        });
    }
}
