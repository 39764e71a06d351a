/*
 * Checks looting through Player.interact: a bag's items move into the player's item manager, where
 * each can be found by its display name, and a bag met with a full inventory keeps its loot. The
 * player is given a model node before interacting, and each bag is built on its own asset manager.
 */
package Entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Enum.NpcEnum;
import Enum.QuestItemEnum;
import Item.AbstractItem;
import Item.QuestItem;
import com.jme3.asset.DesktopAssetManager;
import com.jme3.scene.Node;
import org.junit.jupiter.api.Test;

class GameLootBagTest {

    @Test
    void interactingWithABagMovesItsLootIntoTheInventoryUntilItIsFull() {
        Player p = new Player("Looter", NpcEnum.Warrior);
        p.setModel(new Node("Looter"));
        AbstractItem parchment = new QuestItem(QuestItemEnum.Ancient_parchment), shard = new QuestItem(QuestItemEnum.Shard_of_Power);
        GameLootBag bag = new GameLootBag(new DesktopAssetManager(true), parchment, shard);

        // Both items fit into the empty inventory, so the bag ends empty and the manager holds the
        // same item instances the bag was built with.
        p.interact(bag);
        assertTrue(bag.isEmpty());
        assertSame(parchment, p.getItemManager().getItemByName(parchment.getDisplayName()));
        assertSame(shard, p.getItemManager().getItemByName(shard.getDisplayName()));

        // Filler items go in until isFull, so the second bag's single item finds no free slot and
        // stays in the bag's item list.
        while (!p.getItemManager().isFull()) {
            p.getItemManager().add(new QuestItem(QuestItemEnum.Primus_Remains));
        }
        GameLootBag second = new GameLootBag(new DesktopAssetManager(true), new QuestItem(QuestItemEnum.Sword_of_Justice));
        p.interact(second);
        assertFalse(second.isEmpty());
        assertEquals(1, second.getItemList().size());
    }
}
