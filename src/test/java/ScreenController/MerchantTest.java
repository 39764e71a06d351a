/*
 * Opens a merchant window over a headless HUD that has the bag and merchant windows, and drives
 * buying and selling through the HUD controller's handlers. Gold lives in the vault's chest
 * manager and items in the player's item manager. Bag slot 10 is the one these asserts watch.
 */
package ScreenController;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import Enum.TemplateEnum;
import GUI.NiftyInventory;
import GUI.NiftyMerchant;
import GUI.NiftyModule;
import Interaction.MerchantStore;
import Item.AbstractItem;
import Item.Weapon;
import com.jme3.math.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The merchant window: a purchase is refused while the vault holds less gold than the price and
 * is paid from it once it holds enough; an item sold from the bag pays its sell price.
 */
class MerchantTest {

    HeadlessHud h;
    MerchantStore<Weapon> store = new MerchantStore<>("Goran", Weapon.class, 5, false);

    @BeforeEach
    void openTheStore() throws Exception {
        h = new HeadlessHud(TemplateEnum.Guardian);
        h.show(NiftyModule.inventory = new NiftyInventory(), NiftyModule.merchant = new NiftyMerchant("MERCHANT", "Aria's store", ""));
        store.generate(h.player);
        h.hud.merchant(store, new Vector3f());
    }

    @Test
    void aPurchaseNeedsTheGold() {
        // Seller slot 0 holds the store item named item0, whose price is read next.
        h.hud.selectSellerSlot("mt_seller_slot#0", "true");
        int price = store.getItem("item0").getCost(false);

        // One coin short: the buy must change neither the gold nor the bag.
        NiftyModule.chestManager.setGold(price - 1);
        h.hud.buy();
        assertEquals(price - 1, NiftyModule.chestManager.getGold());
        assertNull(h.player.getItemManager().getItem(10));

        NiftyModule.chestManager.setGold(price);
        h.hud.buy();
        assertEquals(0, NiftyModule.chestManager.getGold());
        assertEquals(store.getItem("item0").getName(), h.player.getItemManager().getItem(10).getName());
    }

    @Test
    void aSaleFromTheBagPaysTheSellPrice() {
        AbstractItem old = store.getItem("item1");
        h.player.getItemManager().add(old);
        // In interact mode 1, a click on the bag slot sells its item. The gold is credited only
        // once nextFrame runs the queued task.
        h.hud.interactMode("1");
        h.hud.manageInventorySlot("inventory_slot#10");
        h.nextFrame();
        assertEquals(old.getSellPrice(), NiftyModule.chestManager.getGold());
        assertNull(h.player.getItemManager().getItem(10));
    }
}
