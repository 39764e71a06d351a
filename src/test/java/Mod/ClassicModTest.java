/*
 * Checks that console commands wake the two dormant bosses on a PvE offline server and tell the
 * other clients. One server is shared by every test in the class: it is opened before the first
 * test and closed after the last. Players and mobs made here therefore stay for later tests.
 */
package Mod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Controls.MonsterMakerObject;
import Entity.Npc;
import Entity.Player;
import Enum.NpcEnum;
import Manager.GameManager;
import Manager.OfflineServer;
import com.jme3.math.Vector3f;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClassicModTest {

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
    void theBossEventsWakeTheBossAndReachEveryClient() {
        // Alice is player 1, who sends both console commands below, which is why she becomes the
        // Soul Eater's target. Bob, player 2, is only used to watch what is broadcast.
        Player alice = server.player(1, "Alice", new Vector3f());
        server.player(2, "Bob", new Vector3f());
        Npc soulEater = MonsterMakerObject.createPassiveMob(true, false, NpcEnum.Soul_Eater, 50, new Vector3f(0, -1200, 0), null);
        Npc avatar = MonsterMakerObject.createPassiveMob(true, false, NpcEnum.Avatar_of_Chaos, 50, new Vector3f(0, -1600, 0), null);
        assertTrue(soulEater.isPhaseShift() && avatar.isPhaseShift()); // asleep until started

        server.requestManager.getConsole().parse("/startSoulEater go", 1);
        assertFalse(soulEater.isPhaseShift());
        assertSame(alice, soulEater.getTarget());
        assertTrue(server.sent(2).contains("ScriptedEventRequest SOULEATER_SPAWN " + soulEater.getId())); // clients show it there

        server.requestManager.getConsole().parse("/startAvatar", 1); // as the Shard of Power sends it
        assertFalse(avatar.isPhaseShift());
        assertTrue(server.sent(2).contains("ScriptedEventRequest AVATAR_SPAWN -1"));
    }
}
