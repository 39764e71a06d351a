package ScreenController;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import Enum.RankEnum;
import Enum.StuffEnum;
import Enum.TemplateEnum;
import GUI.NiftyChest;
import GUI.NiftyInventory;
import GUI.NiftyModule;
import Item.Stuff;
import Manager.AbstractItemManager;
import com.jme3.math.Vector3f;
import org.junit.jupiter.api.Test;

/**
 * With the vault open, a click on a bag item stores it in the vault and a click on a vault item
 * takes it back into the bag.
 */
class VaultWindowTest {

    @Test
    void anItemGoesIntoTheVaultAndBack() {
        HeadlessHud h = new HeadlessHud(TemplateEnum.Guardian);
        h.show(NiftyModule.inventory = new NiftyInventory(), NiftyModule.chest = new NiftyChest());
        Stuff sword = AbstractItemManager.genWeapon(StuffEnum.SWORD, RankEnum.WHITE, 1f, 5);
        h.player.getItemManager().add(sword);
        h.hud.chest(new Vector3f());

        h.hud.manageInventorySlot("inventory_slot#10");
        h.nextFrame();
        assertNull(h.player.getItemManager().getItem(10));
        assertSame(sword, NiftyModule.chestManager.getItem(0));

        h.hud.manageInventorySlot("chest_slot#0");
        h.nextFrame();
        assertNull(NiftyModule.chestManager.getItem(0));
        assertSame(sword, h.player.getItemManager().getItem(10));
    }
}
