/*
 * Pins three static enum lookups: the heaviest armour material each template may wear, the dungeon
 * ambient of each tier, and the set of durations a random draw between two bounds can give.
 */
package Enum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import org.junit.jupiter.api.Test;

class EnumRulesTest {

    @Test
    void eachTemplateGetsTheHeaviestArmourItMayWear() {
        // Guardian alone reaches plate, Warrior chain, Priest and Executor leather, and Archmage
        // and Lich only cloth.
        assertEquals(ArmorMaterialEnum.PLATE, ArmorMaterialEnum.getBestAvailableMaterial(TemplateEnum.Guardian));
        assertEquals(ArmorMaterialEnum.CHAIN, ArmorMaterialEnum.getBestAvailableMaterial(TemplateEnum.Warrior));
        assertEquals(ArmorMaterialEnum.LEATHER, ArmorMaterialEnum.getBestAvailableMaterial(TemplateEnum.Priest));
        assertEquals(ArmorMaterialEnum.LEATHER, ArmorMaterialEnum.getBestAvailableMaterial(TemplateEnum.Executor));
        assertEquals(ArmorMaterialEnum.CLOTH, ArmorMaterialEnum.getBestAvailableMaterial(TemplateEnum.Archmage));
        assertEquals(ArmorMaterialEnum.CLOTH, ArmorMaterialEnum.getBestAvailableMaterial(TemplateEnum.Lich));
    }

    @Test
    void eachDungeonTierHasItsOwnDungeonAmbient() {
        assertEquals(AmbientEnum.DUNGEON_T1, AmbientEnum.getAmbient(1));
        assertEquals(AmbientEnum.DUNGEON_T2, AmbientEnum.getAmbient(2));
        assertEquals(AmbientEnum.DUNGEON_T3, AmbientEnum.getAmbient(3));
        // A tier's ambient reports itself as a dungeon ambient, while the town ambient does not.
        assertTrue(AmbientEnum.getAmbient(2).isDungeonAmbient());
        assertFalse(AmbientEnum.TOWN.isDungeonAmbient());
    }

    @Test
    void aRandomDurationStaysWithinItsBounds() {
        EnumSet<DurationEnum> seen = EnumSet.noneOf(DurationEnum.class);
        // 500 draws with bounds 3 and 6 must give exactly the constants from MEDIUM_2k5 through
        // HIGH_6k in declaration order; a constant never drawn fails the test just as one out of
        // range does.
        for (int i = 0; i < 500; i++) {
            seen.add(DurationEnum.getRandomDuration(3, 6));
        }
        assertEquals(EnumSet.range(DurationEnum.MEDIUM_2k5, DurationEnum.HIGH_6k), seen);
    }
}
