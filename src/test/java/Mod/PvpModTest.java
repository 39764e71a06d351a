/*
 * Tests PvP kill rewards and the end of an arena round on a fresh offline server with three
 * players, ids 1 to 3. Groups are kept in the static RealmEnum team lists, which outlive the
 * server, so teardown empties each of them.
 */
package Mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Entity.Player;
import Enum.RealmEnum;
import Manager.GameManager;
import Manager.OfflineServer;
import com.jme3.math.Vector3f;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PvpModTest {

    OfflineServer server;
    PvpMod mod;
    Player alice, bob, carol;

    @BeforeEach
    void threePlayers() {
        server = new OfflineServer(GameManager.GAME_PVP);
        mod = (PvpMod) GameManager.mod;
        alice = server.player(1, "Alice", new Vector3f());
        bob = server.player(2, "Bob", new Vector3f());
        carol = server.player(3, "Carol", new Vector3f());
    }

    @AfterEach
    void stop() {
        for (RealmEnum realm : RealmEnum.pvpList) {
            realm.getPvpTeamIdList().clear();
        }
        server.close();
    }

    @Test
    void aKillIsCountedForTheKillerAndSharedWithHisGroup() {
        // Players 1 and 3 join group 1, which the asserts show lands in PVP0's team list; Bob
        // stays out of it.
        server.requestManager.getConsole().parse("/groupJoin 1", 1);
        server.requestManager.getConsole().parse("/groupJoin 1", 3);
        assertEquals("You join the group #1.", server.sent(3).get(0));
        assertEquals(List.of(1, 3), RealmEnum.PVP0.getPvpTeamIdList());

        // The expected share is half of 3 plus the victim's book level, rounded up; for example, a
        // book level of 1 gives ceil(4 / 2) = 2.
        float share = (float) Math.ceil((3 + (int) bob.getSkillManager().getBookLvl()) / 2f);
        mod.manageXpReward(0, alice, bob);

        assertEquals(1, alice.getTraceValue("KL"));
        assertEquals(1, bob.getTraceValue("DT"));
        assertEquals(share, alice.getTraceValue("VP"));
        assertEquals(share, carol.getTraceValue("VP"));
        assertEquals(0, bob.getTraceValue("VP"));
        assertTrue(server.sent(3).contains("RewardRequest " + (int) share));
    }

    @Test
    void theRoundEndsWithItsChampionAndEveryoneLeavesTheArena() {
        mod.setModOnGoing(true);
        assertTrue(server.sent(2).get(1).startsWith("The Arena is now available for 15 min"));
        // Alice outscores Bob on DD and alone has a kill, so she is the expected champion.
        alice.addTraceValue("DD", 120);
        alice.addTraceValue("KL", 1);
        bob.addTraceValue("DD", 30);

        mod.update(mod.cycleTime + 1); // the round time runs out
        mod.update(0.1f);

        assertFalse(mod.isModOnGoing());
        List<String> bobGot = server.sent(2);
        assertTrue(bobGot.contains("ScoreUpdateRequest"));
        assertTrue(bobGot.contains("/arenaEnabled false"));
        assertTrue(bobGot.contains("Congratulations to our new Champion Alice !"));
        // Bob, with 30 DD and no kill, is still sent a reward message, worth 0.
        assertTrue(bobGot.contains("RewardRequest 0"));
        assertEquals("/exitArena 0", bobGot.get(bobGot.size() - 1));
    }
}
