package AI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import Controls.MonsterMakerObject;
import Entity.GameCharacter;
import Entity.Npc;
import Entity.Player;
import Enum.NpcEnum;
import Manager.Console;
import Manager.GameManager;
import Manager.OfflineServer;
import Mod.DefenseMod;
import com.jme3.math.Vector3f;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The orders a Defense player gives his bought guard (F1 attack, F2 protect, F3 follow, F4 stay)
 * as the client sends them, and where the guard's AI then heads.
 */
class MercenaryOrderTest {

    static OfflineServer server;

    @BeforeAll
    static void start() {
        server = new OfflineServer(GameManager.GAME_DEF);
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /** One AI step of the guard; returns where it heads. */
    static Vector3f step(GameCharacter guard) {
        guard.getAiControl().update(0.1f);
        return guard.getAiControl().getTargetLoc();
    }

    @Test
    void eachOrderChangesWhereTheBoughtGuardGoes() {
        Player alice = server.player(1, "Alice", new Vector3f(0, 0, 30));
        Player carol = server.player(2, "Carol", new Vector3f(-20, 0, 0));
        Npc mob = MonsterMakerObject.createAggressiveMob(true, false, NpcEnum.Battler, 50, new Vector3f(30, 0, 0), null, 0, null);
        Console console = server.requestManager.getConsole();

        GameManager.mod.managePowerUpRessourceBonus(alice, DefenseMod.MeralsGuardEnum.guard.getPrice());
        console.parse("/mBuy 0 -1", 1);
        GameCharacter guard = alice.getGuardList().values().iterator().next();
        assertEquals(alice.getLoc(), step(guard)); // a bought guard follows its buyer

        console.parse("/mStay -1 10#0#10", 1);
        assertEquals(new Vector3f(10, 0, 10), step(guard));

        console.parse("/mFollow " + guard.getId(), 1);
        assertEquals(alice.getLoc(), step(guard));

        console.parse("/mAttack " + mob.getId(), 1);
        assertSame(mob, guard.getTarget());
        assertEquals(mob.getLoc(), step(guard));

        mob.setHp(0);
        console.parse("/mProtect " + carol.getId(), 1);
        step(guard); // the dead target is dropped
        assertEquals(carol.getLoc(), step(guard));
    }
}
