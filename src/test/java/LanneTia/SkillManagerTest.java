/*
 * Drives a Guardian's SkillManager: a modifier item from a generated trainer store is consumed
 * from the bag, then trained, and XP past a level is carried into the next one. initSkill runs in
 * both tests before the book is taken from the player.
 */
package LanneTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Entity.Player;
import Enum.NpcEnum;
import Enum.SkillStateEnum;
import Interaction.MerchantStore;
import Item.ModifierItem;
import Skill.AbstractSkill;
import org.junit.jupiter.api.Test;

/**
 * A skill modifier bought from the trainer and used from the bag activates the modifier in the
 * skill book, once; trained in the book it changes the skill's value.
 */
class SkillManagerTest {

    @Test
    void aBoughtModifierIsActivatedAndTrainingItChangesTheSkill() throws Exception {
        Player hero = new Player("Hero", NpcEnum.Guardian);
        hero.initSkill();
        SkillManager book = hero.getSkillManager();
        MerchantStore<ModifierItem> trainer = new MerchantStore<>("Trainer", ModifierItem.class, 1, false);
        trainer.generate(hero);
        // "item0" is the key of the first item the store generated.
        ModifierItem bought = trainer.getItem("item0");
        hero.getItemManager().add(bought);
        // The skill is looked up by the name of the modifier's skill enum, and before holds its
        // value for the modifier's state prior to any training.
        AbstractSkill skill = book.getSkill(bought.getSkillEnum().name());
        SkillStateEnum state = bought.getSse();
        float before = book.getValue(skill, state);

        // The first consume returns true and frees the item's bag slot; a new modifier of the same
        // skill, state and rank is refused because that modifier is already active.
        assertTrue(book.consumeAndDestroyItem(bought, hero));
        assertNull(hero.getItemManager().getItem(bought.getSlotIndex()));
        assertFalse(book.consumeAndDestroyItem(new ModifierItem(bought.getSkillEnum(), state, bought.getRank()), hero));

        // Book level 10 and updateConcentrationAndPoint provide points to spend; train works on
        // the skill set as the GUI's current skill, giving it a spe of 1 for the state.
        book.setBookLvl(10);
        book.updateConcentrationAndPoint();
        book.setGui_CurrentSkill(skill);
        book.train(state);
        assertEquals(1, book.getSpe(skill.getSkillEnum(), state));
        assertNotEquals(before, book.getValue(skill, state));
    }

    @Test
    void xpPastALevelsRequirementIsKeptOnTheNextLevel() {
        Player hero = new Player("Hero", NpcEnum.Guardian);
        hero.initSkill();
        SkillManager book = hero.getSkillManager();
        book.setBookLvl(1);
        book.setXp(0);

        // Worked: at level 1 with 0 xp, adding getMaxXp() + 10 lands on level 2 with 10 xp kept
        // instead of 0.
        book.addXp(book.getMaxXp() + 10);
        assertEquals(2, (int) book.getBookLvl());
        assertEquals(10, book.getXp());
    }
}
