/*
 * Drives the black market through a headless HUD and checks the vault gold and the auction's owner
 * after each bid. The steps share state and must run in order: the inventory and black market
 * modules are put in NiftyModule's static fields and shown, the player is set as the black
 * market's user, a generated sword is put up for auction, and every bid, refund and release
 * afterwards is read back from the vault that NiftyModule.chestManager holds.
 */
package BlackMarket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import Entity.Npc;
import Enum.NpcEnum;
import Enum.RankEnum;
import Enum.StuffEnum;
import Enum.TemplateEnum;
import GUI.NiftyBlackMarket;
import GUI.NiftyInventory;
import GUI.NiftyModule;
import Item.Stuff;
import Main.Storage;
import Manager.AbstractItemManager;
import ScreenController.HeadlessHud;
import com.jme3.math.Vector3f;
import org.junit.jupiter.api.Test;

/**
 * At the black market a bid the vault cannot pay is refused; a bid takes its price from the vault,
 * an outbid bidder gets it back, and the last bidder gets the item in the vault when the auction
 * ends.
 */
class AuctionTest {

    @Test
    void bidsArePaidRefundedWhenOutbidAndTheWinnerGetsTheItem() {
        HeadlessHud h = new HeadlessHud(TemplateEnum.Guardian);
        // The modules are stored in NiftyModule's static fields, so the hud calls and the
        // assertions below reach the same instances.
        h.show(NiftyModule.inventory = new NiftyInventory(), NiftyModule.blackMarket = new NiftyBlackMarket());
        Storage.getGameManager().setEnabled(true);
        NiftyModule.blackMarket.setWith(h.player);
        h.hud.blackMarket(new Vector3f());
        Stuff sword = AbstractItemManager.genWeapon(StuffEnum.SWORD, RankEnum.WHITE, 1f, 5);
        BlackMarketScriptControl.addNewAuction(sword, TimeLengthEnum.FAST);
        // The new auction is found in the slot element "bm5", the same id that is passed to
        // blackMarketBid.
        Auction a = NiftyModule.blackMarket.getSlot(h.screen.findElementById("bm5")).getAuction();
        assertSame(sword, a.getItem());

        // One gold below the next price: with a next price of 50.0 the vault holds 49, so the bid
        // is refused, the owner stays -1 and the gold is untouched.
        int gold = (int) a.getNextPrice() - 1;
        NiftyModule.chestManager.setGold(gold);
        h.hud.blackMarketBid("bm5");
        assertEquals(-1, a.getOwnerId());
        assertEquals(gold, NiftyModule.chestManager.getGold());

        gold = 10000;
        NiftyModule.chestManager.setGold(gold);
        h.hud.blackMarketBid("bm5");
        // The price is read after the bid, so paid is the amount this bid actually took.
        int paid = (int) a.getPrice();
        assertEquals(h.player.getId(), a.getOwnerId());
        assertEquals(gold - paid, NiftyModule.chestManager.getGold());

        // An NPC buyer outbids the player at 20% over the next price; the refund shows only after
        // a frame and is compared with a tolerance of 1 because prices are floats cast to int.
        a.makeBid(new MarketBuyer(new Npc(NpcEnum.Guard_of_Fort_Merals)), a.getNextPrice() * 1.2f, true);
        h.nextFrame();
        assertEquals(gold, NiftyModule.chestManager.getGold(), 1);

        h.hud.blackMarketBid("bm5");
        // Ending the auction here, then one frame, delivers the item to the last bidder.
        BlackMarketScriptControl.releaseFromMarket(a);
        h.nextFrame();
        assertSame(sword, NiftyModule.chestManager.getItem(0));
        assertEquals(gold - (int) a.getPrice(), NiftyModule.chestManager.getGold(), 1);
    }
}
