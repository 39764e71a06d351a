package Interaction;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Entity.Player;
import Enum.NpcEnum;
import Item.Weapon;
import org.junit.jupiter.api.Test;

/**
 * A merchant's store is generated again at every login of the client (the store belongs to the NPC
 * type); its items keep the level of the store and the tier.
 */
class MerchantStoreTest {

    @Test
    void everyLoginGivesItemsOfTheSameLevel() throws Exception {
        Player hero = new Player("Hero", NpcEnum.Guardian);
        MerchantStore<Weapon> goran = new MerchantStore<>("Goran", Weapon.class, 5, false);
        goran.generate(hero);
        int firstLogin = goran.getItem("item0").getLvl();
        goran.generate(hero);
        assertEquals(firstLogin, goran.getItem("item0").getLvl());
    }
}
