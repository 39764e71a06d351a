/*
 * Starts one RequestManager server with a ServerSideGameManager before all tests, and each test
 * then talks to it through real jME clients over localhost. connect routes every incoming message
 * into a thread-safe queue and returns only once the server marks the connection ready; next then
 * takes messages of one type from that queue. The tests share the game manager's character list,
 * and those that fill it empty it again, because the login checks count what it holds.
 */
package Manager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import Controls.MoveControl;
import Entity.Account;
import Entity.Player;
import Enum.NpcEnum;
import Enum.SkillEnum;
import Item.Potion;
import Main.Storage;
import Requests.LanneTiaUpdateRequest;
import Requests.LoginRequest;
import Requests.MessageRequest;
import Requests.NSyncPlayerRequest;
import Requests.SnapShotRequest;
import Requests.TradeRequest;
import com.jme3.app.SimpleApplication;
import com.jme3.math.Vector3f;
import com.jme3.network.Client;
import com.jme3.network.HostedConnection;
import com.jme3.network.Message;
import com.jme3.network.Network;
import com.jme3.scene.Node;
import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs the server's RequestManager on localhost:5050 and talks to it with a jME client. The
 * serializer registry is static and locked by the server start, so one server serves the class.
 */
class RequestManagerTest {

    /**
     * Its character list is what the login test fills and counts, and where the chat and trade
     * tests list their characters.
     */
    static ServerSideGameManager gameManager;
    static RequestManager requestManager;

    @BeforeAll
    static void startServer() {
        // Never started: it only holds the state manager the game manager is attached to, and it
        // is the value put in Storage.app.
        SimpleApplication app = new SimpleApplication() {
            @Override
            public void simpleInitApp() {
            }
        };
        Storage.app = app;
        GameManager.loadMod();
        gameManager = new ServerSideGameManager(app);
        app.getStateManager().attach(gameManager);
        requestManager = new RequestManager(app);
        requestManager.setGameManager(gameManager);
        // Listens on port 5050; per the class comment this also locks the static serializer
        // registry, so the class keeps a single server.
        requestManager.runServer();
    }

    @AfterAll
    static void stopServer() {
        requestManager.getMyServer().close();
    }

    /**
     * Connects a client and waits until the server has added it (what is sent before may be
     * dropped). The server registered the messages in this JVM's serializer.
     */
    static Client connect(BlockingQueue<Message> inbox) throws Exception {
        Client client = Network.connectToServer("localhost", 5050);
        // The listener runs on the client's network thread while the test thread polls, hence the
        // blocking queue; adding it before start means nothing that arrives just after start is
        // lost.
        client.addMessageListener((source, m) -> inbox.add(m));
        client.start();
        serverSideOf(client);
        return client;
    }

    /** Next message of the given type, null after 3 s. */
    static <T> T next(BlockingQueue<Message> inbox, Class<T> type) throws InterruptedException {
        Message m;
        // Each poll waits up to 3 s, so the total wait grows while other messages keep coming.
        // Messages of another type are thrown away: with a MessageRequest queued before a
        // LanneTiaUpdateRequest, asking for the latter drops the former.
        while ((m = inbox.poll(3, TimeUnit.SECONDS)) != null) {
            if (type.isInstance(m)) {
                return type.cast(m);
            }
        }
        return null;
    }

    /** The server's side of the client's connection, once connectionAdded has marked it. */
    static HostedConnection serverSideOf(Client client) throws InterruptedException {
        HostedConnection conn = null;
        // At most 50 rounds of 100 ms, so about 5 s, ending early once the connection exists with
        // a ready attribute; after the last round it is returned as found, possibly null. The
        // client's id is used as the connection id.
        for (int i = 0; i < 50 && (conn == null || conn.getAttribute("ready") == null); i++) {
            Thread.sleep(100);
            conn = requestManager.getMyServer().getConnection(client.getId());
        }
        return conn;
    }

    /**
     * The player is only listed, not logged on any connection; repeating its accountId in a login
     * is what gets that login refused.
     */
    static Player loggedPlayer(int id, String accountId) {
        Player p = new Player();
        p.setId(id);
        p.setIsHuman(true);
        p.setAccount(new Account("acc" + id, "0000", null, accountId, "char" + id));
        return p;
    }

    /** Hands a LoginRequest to processLogin as messageReceived does; returns the client's answer. */
    static String login(String accountId) throws Exception {
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        Client client = connect(inbox);
        try {
            LoginRequest r = new LoginRequest("login", "0000", "Hero", true);
            r.setAccountId(accountId);
            try {
                // Called directly with the server's side of the connection rather than through
                // client.send, so the exception caught below surfaces in this thread.
                requestManager.processLogin(serverSideOf(client), r);
            } catch (RuntimeException notLoaded) {
                // an accepted player is then built into the world, which needs the game's models
                // that this test does not load; the answer is sent before
            }
            return next(inbox, MessageRequest.class).getMsg();
        } finally {
            client.close();
        }
    }

    @Test
    void requestReachesTheServerListenerAndTheAnswerComesBack() throws Exception {
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        Client client = connect(inbox);
        try {
            // Two answers come back in this order: the hardcore flag, then the game mode.
            client.send(new MessageRequest("/gameModeRequest"));
            assertEquals("/permaDeath " + GameManager.GAME_HARDCORE, next(inbox, MessageRequest.class).getMsg());
            assertEquals("/gameMode " + GameManager.GAME_MODE, next(inbox, MessageRequest.class).getMsg());

            // a field type jME does not register itself: the Byte[] codes keep their type
            Byte[] code = {1, 2, 3, 4};
            // The Byte[] inside the Object[] must come back as Byte[], or the cast below fails.
            requestManager.sendToOne(client.getId(), new LanneTiaUpdateRequest(new Object[]{code}, 1, 0));
            LanneTiaUpdateRequest got = next(inbox, LanneTiaUpdateRequest.class);
            Field field = LanneTiaUpdateRequest.class.getDeclaredField("data");
            field.setAccessible(true);
            Object[] data = (Object[]) field.get(got);
            assertArrayEquals(code, (Byte[]) data[0]);
        } finally {
            client.close();
        }
    }

    @Test
    void loggingInMarksTheConnectionReadyForSendToAll() throws Exception {
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        Client client = connect(inbox);
        try {
            HostedConnection conn = serverSideOf(client);
            requestManager.sendToAll(new MessageRequest("before login")); // not ready: dropped

            Player player = loggedPlayer(conn.getId(), "acc-ready");
            // logWith ties the account to this connection, which is what lets sendToAll reach it;
            // had "before login" not been dropped, next would return it first and the assertion
            // would fail.
            player.getAccount().logWith(conn, player);
            requestManager.sendToAll(new MessageRequest("after login"));
            assertEquals("after login", next(inbox, MessageRequest.class).getMsg());
            player.getAccount().logOut();
        } finally {
            client.close();
        }
    }

    @Test
    void loginIsRefusedWhenAlreadyLoggedOrFullAndAcceptedOtherwise() throws Exception {
        // One listed player holds acc-1, so logging in with acc-1 again is refused with 0 0.
        gameManager.getGameCharactertList().clear();
        gameManager.getGameCharactertList().put(100, loggedPlayer(100, "acc-1"));
        assertEquals("/loginAcceptance 0 0", login("acc-1"));

        // Ids 101 to 103 make four players; acc-9 matches none, so the 0 1 refusal comes from the
        // count alone, and removing one below gives 1 0.
        for (int id = 101; id < 104; id++) {
            gameManager.getGameCharactertList().put(id, loggedPlayer(id, "acc-" + id));
        }
        assertEquals("/loginAcceptance 0 1", login("acc-9"));

        gameManager.getGameCharactertList().remove(103);
        assertEquals("/loginAcceptance 1 0", login("acc-9"));
        gameManager.getGameCharactertList().clear();
    }

    /** A character of the town logged in on this connection, named as the chat shows it. */
    static Player inTown(HostedConnection conn, String name) {
        // Stored under the connection id and logged on that connection, so a request arriving
        // there is matched to this character.
        Player p = new Player(name, NpcEnum.Guardian);
        p.setId(conn.getId());
        p.setAccount(new Account("acc" + name, "0000", null, "acc-" + name, name));
        p.getAccount().logWith(conn, p);
        gameManager.getGameCharactertList().put(conn.getId(), p);
        return p;
    }

    @Test
    void aSaidLineReachesEveryPlayer() throws Exception {
        BlockingQueue<Message> inboxA = new LinkedBlockingQueue<>(), inboxB = new LinkedBlockingQueue<>();
        Client a = connect(inboxA), b = connect(inboxB);
        try {
            Player ann = inTown(serverSideOf(a), "Ann");
            Player bob = inTown(serverSideOf(b), "Bob");
            // The line comes back to both clients, the sender included, prefixed with the sender's
            // name.
            a.send(new MessageRequest("/say hello all"));
            assertEquals("Ann : hello all", next(inboxA, MessageRequest.class).getMsg());
            assertEquals("Ann : hello all", next(inboxB, MessageRequest.class).getMsg());
            ann.getAccount().logOut();
            bob.getAccount().logOut();
        } finally {
            gameManager.getGameCharactertList().clear();
            a.close();
            b.close();
        }
    }

    @Test
    void tradeOffersAreRelayedAbortedOrAcceptedWhenBothLock() throws Exception {
        BlockingQueue<Message> inboxA = new LinkedBlockingQueue<>(), inboxB = new LinkedBlockingQueue<>();
        Client a = connect(inboxA), b = connect(inboxB);
        try {
            inTown(serverSideOf(a), "Ann");
            inTown(serverSideOf(b), "Bob");
            // The target gets a RUN request and the opener a copy with the same serial, which
            // every later request of this trade carries.
            a.send(new TradeRequest(a.getId(), b.getId()));
            TradeRequest opened = next(inboxB, TradeRequest.class);
            assertEquals(TradeRequest.RUN, opened.getStatus());
            assertEquals(opened.getSerial(), next(inboxA, TradeRequest.class).getSerial());

            // A potion of charge 3 in trade slot 0 reaches Bob intact; Bob's ABORTED then reaches
            // Ann.
            TradeRequest offer = new TradeRequest(a.getId(), b.getId(), opened.getSerial(), TradeRequest.PENDING);
            offer.registerTradeItem(0, new Potion(0, SkillEnum.Heal, 1f, 3));
            a.send(offer);
            assertEquals(3, ((Potion) next(inboxB, TradeRequest.class).getRegisteredTradeItem(0)).getCharge());
            b.send(new TradeRequest(a.getId(), b.getId(), opened.getSerial(), TradeRequest.ABORTED));
            assertEquals(TradeRequest.ABORTED, next(inboxA, TradeRequest.class).getStatus());

            // The second trade gets its own serial, read from Ann's copy; Bob's copy is taken off
            // his queue so his next read finds the later message.
            a.send(new TradeRequest(a.getId(), b.getId()));
            int serial = next(inboxA, TradeRequest.class).getSerial();
            next(inboxB, TradeRequest.class);
            offer = new TradeRequest(a.getId(), b.getId(), serial, TradeRequest.LOCKED);
            offer.registerTradeItem(0, new Potion(0, SkillEnum.Heal, 1f, 3));
            a.send(offer);
            next(inboxB, TradeRequest.class);
            // Once both sides have sent LOCKED, each receives ACCEPTED carrying the other's offer:
            // Bob gets Ann's potion, and Ann gets Bob's empty slot 0.
            b.send(new TradeRequest(a.getId(), b.getId(), serial, TradeRequest.LOCKED));
            TradeRequest toB = next(inboxB, TradeRequest.class);
            assertEquals(TradeRequest.ACCEPTED, toB.getStatus());
            assertEquals(3, ((Potion) toB.getRegisteredTradeItem(0)).getCharge());
            TradeRequest toA = next(inboxA, TradeRequest.class);
            assertEquals(TradeRequest.ACCEPTED, toA.getStatus());
            assertEquals(null, toA.getRegisteredTradeItem(0));
        } finally {
            gameManager.getGameCharactertList().clear();
            a.close();
            b.close();
        }
    }

    @Test
    void aSnapshotKeepsLocationsFarWestAndSouthOfTheOrigin() throws Exception {
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        Client client = connect(inbox);
        try {
            Player far = new Player("Far", NpcEnum.Guardian);
            far.setModel(new Node("Far"));
            far.setMoveControl(new MoveControl(far));
            // Both negative coordinates lie far from the origin; Vector3f.equals compares exact
            // floats, so the location must survive the trip unchanged.
            far.setLoc(new Vector3f(-500, 2, -3200));
            SnapShotRequest snapshot = new SnapShotRequest();
            snapshot.setSyncMatrix(new NSyncPlayerRequest[]{new NSyncPlayerRequest(far)});
            requestManager.sendToOne(client.getId(), snapshot);
            assertEquals(new Vector3f(-500, 2, -3200), next(inbox, SnapShotRequest.class).getSyncMatrix()[0].getLocation());
        } finally {
            client.close();
        }
    }
}
