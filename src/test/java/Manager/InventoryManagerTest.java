/*
 * Equips and unequips helms on an Archmage's InventoryManager, checking slots and the "Armor
 * factor" bonus; NiftyModule.savablePlayer is set first with the same template for the character
 * sheet.
 */
package Manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Entity.Player;
import Enum.ArmorMaterialEnum;
import Enum.FactionEnum;
import Enum.NpcEnum;
import Enum.RaceEnum;
import Enum.RankEnum;
import Enum.StuffEnum;
import Enum.TemplateEnum;
import GUI.NiftyModule;
import Item.Armor;
import Serialization.SavablePlayer;
import org.junit.jupiter.api.Test;

/**
 * Equipping follows the armour materials the character's template may wear, and the armour factor
 * of the character sheet follows what is worn.
 */
class InventoryManagerTest {

    @Test
    void onlyAllowedMaterialsAreWornAndTheArmourFactorFollows() {
        Player mage = new Player("Mage", NpcEnum.Archmage);
        NiftyModule.savablePlayer = new SavablePlayer("Mage", FactionEnum.Merals, RaceEnum.Human, TemplateEnum.Archmage, 1f, false);
        InventoryManager bag = mage.getItemManager();
        Armor plate = new Armor(StuffEnum.HELM, ArmorMaterialEnum.PLATE, 1f, 1, RankEnum.WHITE);
        Armor cloth = new Armor(StuffEnum.HELM, ArmorMaterialEnum.CLOTH, 1f, 1, RankEnum.WHITE);
        bag.add(plate);
        bag.add(cloth);

        // Slot 0 takes the equipped helm and the bag starts at 10: plate went to 10 and cloth to
        // 11, so the refused plate stays at 10.
        bag.equip(plate);
        assertNull(bag.getItem(0));
        assertSame(plate, bag.getItem(10));

        bag.equip(cloth);
        assertSame(cloth, bag.getItem(0));
        // Worn cloth gives the character sheet an armour factor above zero.
        assertTrue(bag.getBonus("Armor factor", 1) > 0);

        // Unequipping puts cloth back at bag slot 11 and the armour factor returns to 0.
        bag.unEquip(cloth);
        assertNull(bag.getItem(0));
        assertSame(cloth, bag.getItem(11));
        assertEquals(0, bag.getBonus("Armor factor", 1));
    }
}
