/*
 * Builds a server-side game manager once on a never-started application and drives its skill code
 * directly. Each test makes characters through placed, passes ActionRequests that name one or more
 * target ids, and then reads health, energy, the cooldown or the monster's chosen target.
 * Storage.app is cleared after all tests.
 */
package Manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Entity.GameCharacter;
import Entity.Npc;
import Entity.Player;
import Enum.NpcEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;
import Main.Storage;
import Requests.ActionRequest;
import Skill.AbstractSkill;
import Skill.Skill_2;
import com.jme3.app.SimpleApplication;
import com.jme3.scene.Node;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Skills and potions applied on the server through ServerSideGameManager.useSkill and the effect
 * chain, with no running application.
 */
class SkillImpactTest {

    static ServerSideGameManager gameManager;

    @BeforeAll
    static void server() {
        SimpleApplication app = new SimpleApplication() {
            @Override
            public void simpleInitApp() {
            }
        };
        Storage.app = app;
        GameManager.loadMod();
        gameManager = new ServerSideGameManager(app);
        app.getStateManager().attach(gameManager);
    }

    @AfterAll
    static void noApplication() {
        Storage.app = null;
    }

    /**
     * Gives the character a bare scene Node as its model and builds its skills, so that
     * getSkillByIndex has something to return.
     */
    private static <T extends GameCharacter> T placed(T c) {
        c.setModel(new Node(c.getName()));
        c.initSkill();
        return c;
    }

    /**
     * Each target row starts as {id, 0, -1, 0}; after useSkill its third entry holds the amount
     * applied, which the first test subtracts from the monster's health.
     */
    private static ActionRequest request(GameCharacter user, AbstractSkill skill, GameCharacter target) {
        ActionRequest ar = new ActionRequest();
        ar.setWith(user, skill, new int[][]{{target.getId(), 0, -1, 0}}, user.getLoc());
        return ar;
    }

    @Test
    void aStrikeTakesItsPowerOffTheMonsterUntilItDies() {
        Player warrior = placed(new Player("Hero", NpcEnum.Warrior));
        Npc mob = placed(new Npc(NpcEnum.Battler));
        AbstractSkill strike = warrior.getSkillByIndex(0);
        strike.setOwner(warrior);
        float hp = mob.getHp();
        ActionRequest ar = request(warrior, strike, mob);
        gameManager.useSkill(strike, warrior, mob, ar);
        assertTrue(ar.isSuccess());
        assertEquals(hp - ar.getTargetList()[0][2], mob.getHp());
        // Up to 500 more strikes, stopping as soon as the monster dies; the assertion fails only
        // if 500 strikes left it alive.
        for (int i = 0; i < 500 && mob.isAlive(); i++) {
            gameManager.useSkill(strike, warrior, mob, request(warrior, strike, mob));
        }
        assertFalse(mob.isAlive());
    }

    @Test
    void potionsRestoreHealthAndEnergy() {
        Player p = placed(new Player("Drinker", NpcEnum.Priest));
        p.setHp(10);
        p.setMp(5);
        // what ClientSideGameManager.consommableAction sends for a potion of power 25
        int[] restored = new int[2];
        // Index 0 heals health and index 1 restores energy, matching the two assertions after the
        // loop.
        SkillEnum[] potions = {SkillEnum.Heal, SkillEnum.Energy};
        for (int i = 0; i < 2; i++) {
            ActionRequest ar = new ActionRequest();
            ar.setWith(p, potions[i], new int[][]{{p.getId(), 0, -1, 0}}, p.getLoc());
            ar.setActionFromSkillEnum(true);
            // A restore uses a negative power. The displayed value is at least 25, so health 10
            // ends at 35 or more.
            ar.setCustomPower(-25);
            AbstractSkill skill = new Skill_2(potions[i]);
            skill.setOwner(p);
            gameManager.useSkill(skill, p, p, ar);
            restored[i] = ar.getDisplayedValue(); // 25, more on a perfect spell
            assertTrue(restored[i] >= 25);
        }
        assertEquals(10 + restored[0], p.getHp());
        assertEquals(5 + restored[1], p.getMp());
    }

    @Test
    void aCastCostsItsEnergyAndStartsItsCooldown() {
        Player p = placed(new Player("Caster", NpcEnum.Warrior));
        gameManager.getGameCharactertList().put(p.getId(), p);
        AbstractSkill skill = p.getSkillByIndex(1);
        // Read before the cast, which takes it off energy; an energy of 100 and a cost of 20 must
        // leave 80.
        float cost = p.getSkillManager().getValue(skill, SkillStateEnum.Energy);
        float mp = p.getMp();
        gameManager.computeCast(request(p, skill, p));
        assertTrue(cost > 0 && skill.isCoolDown());
        assertEquals(mp - cost, p.getMp());
    }

    @Test
    void theMonsterTurnsOnThePlayerWhoseStrikesBuiltTheMostAggro() {
        GameManager.teamManager.loadTeam();
        Player a = placed(new Player("First", NpcEnum.Warrior)), b = placed(new Player("Second", NpcEnum.Archmage));
        Npc mob = placed(new Npc(NpcEnum.Battler));
        mob.setAiControl(new AI.AiControl(mob));
        // A million health keeps the monster alive through all five strikes, so its target choice
        // is read from a living monster.
        mob.setMaxHp(1000000);
        mob.setHp(1000000);
        for (GameCharacter c : new GameCharacter[]{a, b, mob}) {
            gameManager.getGameCharactertList().put(c.getId(), c);
        }
        // One strike from a sets the target to a; four from b must build more aggro than that
        // single strike before the target switches.
        gameManager.computeImpact(request(a, a.getSkillByIndex(0), mob));
        assertEquals(a, mob.getTarget());
        for (int i = 0; i < 4; i++) {
            gameManager.computeImpact(request(b, b.getSkillByIndex(0), mob));
        }
        assertEquals(b, mob.getTarget());
    }

    @Test
    void aTargetThatIsGoneDoesNotSpareTheOthersOfTheSameImpact() {
        GameManager.teamManager.loadTeam();
        Player p = placed(new Player("Sweeper", NpcEnum.Warrior));
        Npc mob = placed(new Npc(NpcEnum.Battler));
        mob.setAiControl(new AI.AiControl(mob));
        gameManager.getGameCharactertList().put(p.getId(), p);
        gameManager.getGameCharactertList().put(mob.getId(), mob);
        ActionRequest ar = new ActionRequest();
        // No listed character has id 999; the monster in the second row must still be hit and turn
        // on p.
        ar.setWith(p, p.getSkillByIndex(0), new int[][]{{999, 0, -1, 0}, {mob.getId(), 0, -1, 0}}, p.getLoc());
        gameManager.computeImpact(ar);
        assertEquals(p, mob.getTarget());
    }
}
