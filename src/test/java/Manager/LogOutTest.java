/*
 * Logs a player onto an OfflineServer, processes a QuitRequest on his connection, and checks that
 * he leaves the server's characters. Each change is checked only after a call to updateEntity.
 */
package Manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import Entity.Account;
import Entity.Player;
import Requests.QuitRequest;
import com.jme3.math.Vector3f;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LogOutTest {

    static OfflineServer server;

    @BeforeAll
    static void start() {
        server = new OfflineServer(GameManager.GAME_PVE);
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    @Test
    void aPlayerWhoQuitsLeavesTheServerSoHisAccountCanLogInAgain() {
        Player p = server.player(31, "Leaver", new Vector3f());
        p.setAccount(new Account("acc", "0000", null, "account-31", "char-31"));
        p.setSpawn(true);
        server.gameManager.updateEntity(1f);
        assertEquals(p, server.gameManager.getGameCharacter(31));

        // The quit comes in on the connection with id 31, as a client's would.
        server.requestManager.processQuit(server.requestManager.getMyServer().getConnection(31), new QuitRequest());
        server.gameManager.updateEntity(1f);
        assertNull(server.gameManager.getGameCharacter(31));
    }
}
