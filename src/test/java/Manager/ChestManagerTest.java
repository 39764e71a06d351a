/*
 * Round-trips a vault through account storage: gold and a generated sword go into a ChestManager
 * set up for the player, and its savable inventory is put into a SavableAccount and saved in a
 * temporary directory. A new ChestManager built from the loaded chest must give back the gold and,
 * in slot 0, an item of the same name and stuff type.
 */
package Manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Entity.Player;
import Enum.NpcEnum;
import Enum.RankEnum;
import Enum.StuffEnum;
import Item.Stuff;
import Serialization.SavableAccount;
import Tools.DataManager;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The vault keeps its items and gold across log-out: the account is saved and loaded again.
 */
class ChestManagerTest {

    @Test
    void storedItemAndGoldSurviveLogOut(@TempDir Path dir) {
        Player hero = new Player("Hero", NpcEnum.Guardian);
        Stuff sword = AbstractItemManager.genWeapon(StuffEnum.SWORD, RankEnum.WHITE, 1f, 5);
        ChestManager vault = new ChestManager(0, 41);
        vault.setWith(hero, null, true);
        vault.addGold(120);

        vault.add(sword);
        SavableAccount account = new SavableAccount();
        // The same false flag is used to store the chest here and to read it back after loading,
        // so the chest saved is the one restored.
        account.setChest(false, vault.getSavableInventory());
        DataManager.saveAccount(dir + "/", account);

        ChestManager reloaded = new ChestManager(0, 41);
        // The directory is passed with a trailing separator to both the save and the load.
        reloaded.setWith(hero, DataManager.loadAcount(dir + "/").getChest(false), true);
        assertEquals(120, reloaded.getGold());
        Stuff back = (Stuff) reloaded.getItem(0);
        assertEquals(sword.getName(), back.getName());
        assertEquals(sword.getStuffEnum(), back.getStuffEnum());
    }
}
