/*
 * Checks that a player saved to an account file and rebuilt by a later login keeps level,
 * experience and items, including a rune's level, rank and quality. The saved helper runs the
 * whole round trip. It wraps the player in a SavablePlayer inside a new account, saves that to a
 * temporary folder through DataManager, reloads it, logs in from the reloaded save, then refills
 * the item manager from the saved inventory. The second test sets the global hardcore flag and
 * checks that a death is saved as permanent only while that flag is on.
 */
package Serialization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Entity.Player;
import Enum.NpcEnum;
import Enum.QuestItemEnum;
import Enum.SkillEnum;
import Enum.StuffEnum;
import Enum.RankEnum;
import Item.AbstractItem;
import Item.ConsommableItem;
import Item.Potion;
import Item.QuestItem;
import Item.Rune;
import Item.Weapon;
import Manager.GameManager;
import Requests.LoginRequest;
import Tools.DataManager;
import java.io.File;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What the client saves into the account file and what a later login builds from it. */
class SavablePlayerTest {

    /** The player a login builds from a save, with the skills its build sets up. */
    private static Player login(SavablePlayer save, SavableAccount account) {
        Player p = new Player(new LoginRequest(save, account));
        p.initSkill();
        return p;
    }

    private static Player saved(Player p, Path dir) {
        SavableAccount account = new SavableAccount();
        SavablePlayer save = new SavablePlayer(p);
        account.addPlayer(save);
        // The same folder string, ending in a separator, is given to both the save and the load.
        String folder = dir.toString() + File.separator;
        DataManager.saveAccount(folder, account);
        SavableAccount read = DataManager.loadAcount(folder);
        // Saved players are found by name, so the name given to the original player is the key
        // here.
        SavablePlayer back = read.getPlayers().get(p.getName());
        Player logged = login(back, read);
        // The login does not fill the inventory here, so the saved inventory is loaded into the
        // item manager as a separate step.
        logged.getItemManager().setWith(logged, back.getInventory(), true);
        return logged;
    }

    @Test
    void theSaveKeepsLevelExperienceAndItems(@TempDir Path dir) {
        Player p = new Player("Keeper", NpcEnum.Archmage);
        p.initSkill();
        p.setLvlAndUpdate(5);
        p.setXp(42);
        Weapon staff = new Weapon(StuffEnum.STAFF, 0f, 5);
        p.getItemManager().add(staff);
        p.getItemManager().add(new QuestItem(QuestItemEnum.Shard_of_Power));
        p.getItemManager().add(new Potion(1, 3, 0, SkillEnum.Heal, 1f));
        p.getItemManager().add(new Rune(ConsommableItem.ConsommableEnum.Rune_Soul.ordinal(), 2, 5, RankEnum.ORANGE, 1.5f, 0f));

        Player back = saved(p, dir);
        assertEquals(5, back.getLvl());
        assertEquals(42, back.getXp());
        assertNotNull(back.getItemManager().getItemByName(QuestItemEnum.Shard_of_Power.getName()));
        assertEquals(3, back.getItemManager().getHealPotionCount());
        assertNotNull(back.getItemManager().getItemByName(staff.getDisplayName()));
        AbstractItem rune = back.getItemManager().getItemByName(ConsommableItem.ConsommableEnum.Rune_Soul.getDisplayName());
        assertEquals(5, rune.getLvl());
        assertEquals(RankEnum.ORANGE, rune.getRank());
        assertEquals(1.5f, rune.getQual());
    }

    @Test
    void aHardcoreCharacterThatDiedIsSavedDead() {
        // GAME_HARDCORE is static and shared, so the finally block turns it off even when an
        // assertion fails.
        GameManager.GAME_HARDCORE = true;
        try {
            Player p = login(new SavablePlayer("Doomed"), new SavableAccount());
            assertFalse(new SavablePlayer(p).isPermaKilled());
            p.setHp(0);
            assertTrue(new SavablePlayer(p).isPermaKilled());
        } finally {
            GameManager.GAME_HARDCORE = false;
        }
        // With the flag off again, zero hit points must not mark the character as permanently
        // killed.
        Player p = login(new SavablePlayer("Mortal"), new SavableAccount());
        p.setHp(0);
        assertFalse(new SavablePlayer(p).isPermaKilled());
    }
}
