/*
 * Tests three server-side effects on NPCs without starting an application. Each NPC gets its
 * skills set up; effects are cloned from the templates held in GameManager and given a caster, and
 * for skill marks a parent skill as well. The end of an effect is reproduced by running the task
 * the owner keeps for that effect's definition instead of waiting for a timer. The tests cover the
 * Nerhacte mark's damage penalty and its removal, the FIRE_SKILL_INFO event an Aelien mark raises
 * when it is struck, and taunt's hold on the target and the AI's priority target.
 */
package Effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import AI.AiControl;
import CustomListener.AbstractListenerEvent;
import CustomListener.ListenerLink;
import Entity.Npc;
import Enum.EffectDefinitionEnum;
import Enum.NpcEnum;
import Enum.ObjectStateEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;
import Main.Storage;
import Manager.GameManager;
import com.jme3.app.SimpleApplication;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Server-side effects on characters, with no running application (the logger window needs a
 * display, which CI provides with Xvfb).
 */
class MarkAndTauntEffectTest {

    @BeforeAll
    static void serverWithoutManagers() {
        // The application is never started and none of the game's managers is attached; it only
        // gives Storage.app an instance for the code under test to reach.
        Storage.app = new SimpleApplication() {
            @Override
            public void simpleInitApp() {
            }
        };
    }

    @AfterAll
    static void noApplication() {
        // Storage.app is shared static state, so it is cleared for the test classes that run
        // afterwards.
        Storage.app = null;
    }

    private static Npc npc(NpcEnum kind) {
        Npc npc = new Npc(kind);
        // initSkill fills the skills that getSkillByName reads in the Nerhacte test.
        npc.initSkill();
        return npc;
    }

    /** The effect as ServerSideGameManager.applySkill hands it to the target. */
    private static AbstractEffect cast(AbstractEffect template, SkillEnum skill, Npc caster) {
        AbstractEffect effect = template.clone();
        // The parent skill is stored as the enum ordinal, the same form in which the Aelien test
        // expects Quickness.
        effect.setParentSkillId(skill.ordinal());
        effect.setCaster(caster);
        return effect;
    }

    /** What the effect timer does when the effect's time is up. */
    private static void expire(Npc owner, EffectDefinitionEnum definition) {
        // Runs the task registered for this definition directly, and the assertion that follows
        // confirms that running it removed the effect.
        owner.getTask(definition).run();
        assertFalse(owner.hasEffect(definition));
    }

    @Test
    void aNerhacteMarkLowersTheTargetDamageUntilItExpires() {
        Npc guardian = npc(NpcEnum.Guardian), mob = npc(NpcEnum.Battler);
        // The expected penalty is the guardian's ShieldSlam Harassment value, which must be
        // negative for the mark to lower damage.
        float harassment = guardian.getSkillByName("ShieldSlam").getValueFromManager(SkillStateEnum.Harassment);

        // addEffect's Integer result is expected to be 0 here, as it is for the taunt.
        assertEquals(0, mob.addEffect(cast(GameManager.markOfNerhacteEffect, SkillEnum.MarkOfNerhacte, guardian)).intValue());
        assertTrue(mob.isMarked() && guardian.getTemplate().isMarkActivated());
        assertEquals(harassment, mob.getValueAndBuff(ObjectStateEnum.POWERCOEF));
        assertTrue(harassment < 0);

        expire(mob, EffectDefinitionEnum.MARKOFNERHACTE);
        assertFalse(mob.isMarked() || guardian.getTemplate().isMarkActivated());
        // POWERCOEF returns to 0, so the mark was the only thing that changed it.
        assertEquals(0f, mob.getValueAndBuff(ObjectStateEnum.POWERCOEF));
    }

    @Test
    void aStrikeOnAnAelienMarkGivesTheAttackerQuickness() {
        Npc executor = npc(NpcEnum.Executor), mob = npc(NpcEnum.Battler), attacker = npc(NpcEnum.Battler);
        AbstractEffect mark = cast(GameManager.markOfAelienEffect, SkillEnum.MarkOfAelien, executor);
        List<AbstractListenerEvent<?>> fired = new CopyOnWriteArrayList<>();
        mark.addListener(new ListenerLink.ListenerInterface() {
            @Override
            public <T> void listenEvent(AbstractListenerEvent<T> event) {
                // Only FIRE_SKILL_INFO events are kept; any other event the mark raises is
                // ignored.
                if ("FIRE_SKILL_INFO".equals(event.getName())) {
                    fired.add(event);
                }
            }
        });
        mob.addEffect(mark);

        // The strike parameters name the attacker, the target and the power; the attacker's id is
        // what the mark hands on.
        HashMap<String, Integer> strike = new HashMap<>();
        strike.put("id", attacker.getId());
        strike.put("target", mob.getId());
        strike.put("power", 10);
        mob.addEffectWithParam(cast(GameManager.attackEffect, SkillEnum.CloseAttack, attacker), strike);

        // One strike raises exactly one event, carrying the attacker's id, not the mark caster's,
        // as its old info.
        assertEquals(1, fired.size());
        assertEquals(attacker.getId(), fired.get(0).getOldInfo());
        assertEquals(SkillEnum.Quickness.ordinal(), fired.get(0).getNewInfo());
    }

    @Test
    void tauntMakesAMonsterFocusTheCasterUntilItFades() {
        Npc guardian = npc(NpcEnum.Guardian), mob = npc(NpcEnum.Battler), other = npc(NpcEnum.Battler);
        // An AI control is needed for the priority target, and a first target other than the
        // guardian makes the switch visible.
        mob.setAiControl(new AiControl(mob));
        mob.setTarget(other);

        // The taunt gets a caster but no parent skill, unlike the marks above.
        AbstractEffect taunt = GameManager.tauntEffect.clone();
        taunt.setCaster(guardian);
        assertEquals(0, mob.addEffect(taunt).intValue());
        assertSame(guardian, mob.getTarget());
        assertEquals(guardian.getId(), mob.getAiControl().getPrioTargetId());

        expire(mob, EffectDefinitionEnum.PROVOCATION);
        // After expiry the priority target id goes back to -1, meaning none.
        assertEquals(-1, mob.getAiControl().getPrioTargetId());
    }
}
