package Manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Enum.TemplateEnum;
import GUI.NiftyInventory;
import GUI.NiftyModule;
import Requests.CharacterDataUpdateRequest;
import Requests.MessageRequest;
import ScreenController.HeadlessHud;
import com.jme3.network.Client;
import com.jme3.network.serializing.Serializer;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The server answers /pLvl with "/powerLvlAccept <level>" (see ConsoleTest); the client takes it
 * and sends the player's stats for the new level back. Requests the client sends are kept in sent.
 */
class PowerLevelAcceptTest {

    @Test
    void theAcceptedLevelSendsThePlayersStatsToTheServer() {
        HeadlessHud h = new HeadlessHud(TemplateEnum.Guardian);
        h.show(NiftyModule.inventory = new NiftyInventory());
        // the client registers its messages; a server earlier in this JVM may have locked the registry
        boolean locked = Serializer.isReadOnly();
        Serializer.setReadOnly(false);
        NetWorkManager net = new NetWorkManager(h.app);
        Serializer.setReadOnly(locked);
        List<Object> sent = new ArrayList<>();
        net.setClient((Client) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Client.class}, (p, m, args) -> {
            if (m.getName().equals("send")) {
                sent.add(args[0]);
            }
            return null;
        }));
        h.app.getStateManager().attach(net);
        h.player.setId(1);

        net.processCommand(null, new MessageRequest("/powerLvlAccept 60"));

        assertEquals(1, sent.size());
        assertEquals(1, ((CharacterDataUpdateRequest) sent.get(0)).getId());
    }
}
