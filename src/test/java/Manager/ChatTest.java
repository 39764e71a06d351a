package Manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import Entity.Player;
import Logger.LoggerManager;
import Enum.NpcEnum;
import Main.Storage;
import Requests.CharacterDataUpdateRequest;
import Requests.MessageRequest;
import com.jme3.app.SimpleApplication;
import com.jme3.network.Client;
import com.jme3.network.serializing.Serializer;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A line typed in the chat box: plain text goes to the server as /say, a client command is parsed
 * here (/send names its receiver, /r answers the last private message), and a command kept for
 * the server is refused. Requests the client sends are kept in sent. A character's weapons that
 * arrive while the game loads wait for the character, without holding up the frame.
 */
class ChatTest {

    ClientSideGameManager game;
    NetWorkManager net;
    List<MessageRequest> sent = new ArrayList<>();

    @BeforeEach
    void startClient() {
        SimpleApplication app = new SimpleApplication() {
            @Override
            public void simpleInitApp() {
            }
        };
        Storage.app = app;
        game = new ClientSideGameManager(app, null);
        app.getStateManager().attach(game);
        // the client registers its messages; a server earlier in this JVM may have locked the registry
        boolean locked = Serializer.isReadOnly();
        Serializer.setReadOnly(false);
        net = new NetWorkManager(app);
        Serializer.setReadOnly(locked);
        net.setClient((Client) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Client.class}, (p, m, args) -> {
            if (m.getName().equals("send")) {
                sent.add((MessageRequest) args[0]);
            }
            return null;
        }));
        app.getStateManager().attach(net);
    }

    @Test
    void chatLinesBecomeSayOrTheirCommand() {
        Player ann = new Player("Ann", NpcEnum.Guardian);
        ann.setId(1);
        Storage.setPlayer(ann);
        Player bob = new Player("Bob", NpcEnum.Guardian);
        bob.setId(2);
        game.getGameCharactertList().put(1, ann);
        game.getGameCharactertList().put(2, bob);
        Player end = new Player("end", NpcEnum.Guardian);
        end.setId(3);
        game.getGameCharactertList().put(3, end);

        game.preParse("hello all");
        game.preParse("/send bob see you there");
        game.preParse("/god");
        MessageRequest fromBob = new MessageRequest("From Bob : ready?");
        fromBob.setId(2);
        fromBob.setColorId(LoggerManager.LOG_COLOR.PRIVATE_MSG_COLOR.ordinal());
        net.processMessage(null, fromBob);
        game.preParse("/r got it");
        game.preParse("/send end hi there");
        assertEquals(4, sent.size());
        assertEquals("/say hello all", sent.get(0).getMsg());
        assertEquals("/send Bob see you there", sent.get(1).getMsg());
        assertEquals(1, sent.get(1).getId());
        assertEquals("/send Bob got it", sent.get(2).getMsg());
        assertEquals("/send end hi there", sent.get(3).getMsg());
    }

    @Test
    void weaponsOfACharacterNotYetCreatedWaitForItWithoutStallingTheFrame() {
        net.processCharacterDataUpdateRequest(null, new CharacterDataUpdateRequest(7, null, "Sword", null, null)); // still loading
        game.setEnabled(true);
        assertTimeoutPreemptively(Duration.ofSeconds(2), game::loadEntityFromRequestRac);
        assertEquals(1, game.getRequestRac().size());
    }
}
