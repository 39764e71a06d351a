/*
 * Drives the defense mode on a fresh offline server per test. Flags and the captain are spawned
 * through MonsterMakerObject, and the mod's clock and its once-a-second event are called directly.
 * Results are read from the messages player 1 received. The mod observes NPC kinds whose
 * observables live in the enum, so teardown detaches it before the server closes.
 */
package Mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Controls.MonsterMakerObject;
import Entity.GameCharacter;
import Entity.Npc;
import Entity.Player;
import Enum.FactionEnum;
import Enum.NpcEnum;
import Manager.GameManager;
import Manager.OfflineServer;
import com.jme3.math.Vector3f;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DefenseModTest {

    OfflineServer server;
    DefenseMod mod;
    Player alice;

    @BeforeEach
    void onePlayerInTown() {
        server = new OfflineServer(GameManager.GAME_DEF);
        mod = (DefenseMod) GameManager.mod;
        mod.initialise();
        alice = server.player(1, "Alice", new Vector3f());
    }

    @AfterEach
    void stop() {
        // Without this, the enum-held observables would keep this test's mod, and the next test's
        // spawns would notify it as well.
        for (NpcEnum observed : new NpcEnum[]{NpcEnum.Guard_of_Fort_Merals, NpcEnum.Mage_of_Fort_Merals, NpcEnum.Priest_of_Fort_Merals, NpcEnum.Captain_Ironside, NpcEnum.Flag}) {
            observed.getObservable().deleteObserver(mod);
        }
        server.close();
    }

    Npc flag(String section) {
        // The text after '#' is the flag's section name, the one the capture announcement quotes.
        return MonsterMakerObject.createPassiveMob(true, false, NpcEnum.Flag, 50, new Vector3f(), "(0,0,0,1)#" + section);
    }

    String last() {
        // Latest message sent to player 1; this throws on an empty list.
        return server.sent(1).get(server.sent(1).size() - 1);
    }

    @Test
    void theSpawnedMobsOfAFactionAreOnlyThoseOfThatFaction() {
        Npc guard = MonsterMakerObject.createPassiveMob(true, false, NpcEnum.Guard_of_Fort_Merals, 10, new Vector3f(), "");
        Npc battler = MonsterMakerObject.createPassiveMob(true, false, NpcEnum.Battler, 10, new Vector3f(), "");

        Collection<GameCharacter> merals = server.gameManager.getSpawnMobList(FactionEnum.Merals, true).values();
        assertTrue(merals.contains(guard));
        assertFalse(merals.contains(battler));
    }

    @Test
    void ressourcesAreEarnedEachSecondAndSpentOnAGuardUpgrade() {
        flag("The Market Place");
        mod.manageModEvent(); // one flag and the captain's flat income: 1 + 5
        assertEquals("DefenseInfoRequest 6", last());

        // The asserted numbers fit a guard upgrade costing 250: with 6 held, 244 are missing, and
        // after the 300 bonus, 306 − 250 leaves 56.
        server.requestManager.getConsole().parse("/mUpdate 0", 1);
        assertEquals("You need more Ressources to do this ! (244)", last());

        mod.managePowerUpRessourceBonus(alice, 300);
        server.requestManager.getConsole().parse("/mUpdate 0", 1);
        assertEquals("DefenseInfoRequest 56", last());
        assertEquals(mod.baseGuardLvl + 2, mod.defenseRequest.getGuardLvl());
    }

    @Test
    void whenTheCoolDownEndsAWaveComesForTheFirstFlag() {
        Npc flag = flag("The Market Place");
        // There is a single spawn location, so the wave starts at this gate and the announcement
        // names it.
        mod.mobSpawnLocList.put("Merals Gate", new ArrayList<>(List.of(new Vector3f(50, 0, 50))));

        // One tick carries the clock past the cool-down and a short second tick follows; only then
        // is the mode checked as running.
        mod.update(mod.coolDownTime + 1);
        mod.update(0.1f);
        assertTrue(mod.isModOnGoing());
        mod.manageModEvent(); // the once a second event
        assertTrue(server.sent(1).contains("Incomming ! (Merals Gate)"));
        Collection<GameCharacter> wave = server.gameManager.getLivingMobList(FactionEnum.Chaos).values();
        assertEquals(mod.champPerRound + mod.minionPerRound, wave.size());
        for (GameCharacter m : wave) {
            assertEquals(flag, m.getTarget());
        }
    }

    @Test
    void aFallenFlagIsAnnouncedAndTheCaptainsDeathEndsTheMode() {
        Npc flag = flag("The Well Place");
        Npc captain = MonsterMakerObject.createPassiveMob(true, false, NpcEnum.Captain_Ironside, 50, new Vector3f(), null);

        flag.setHp(0);
        assertTrue(server.sent(1).contains("The Well Place has been captured !"));

        // Only messages sent after the captain's death are searched.
        int before = server.sent(1).size();
        captain.setHp(0);
        assertTrue(mod.isPaused());
        assertTrue(flag.isOutOfGame() && captain.isOutOfGame());
        // other threads of the game may send state updates meanwhile, so /endMod need not be last
        assertTrue(server.sent(1).subList(before, server.sent(1).size()).contains("/endMod"));
    }
}
