/*
 * bothOffer sets up a trade in progress before each test. It builds a headless Guardian HUD with
 * inventory and trade windows, a TradeManager watched by the trade window, and a NetWorkManager
 * whose Client is a proxy that records each sent request and reports id 1. A RUN with serial 7
 * opens the trade with listed teammate 2, a click on bag slot 10 offers the sword, and the
 * teammate's PENDING offer of a potion arrives. The tests then either close the window or feed an
 * ACCEPTED.
 */
package Manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Entity.Player;
import Enum.NpcEnum;
import Enum.RankEnum;
import Enum.SkillEnum;
import Enum.StuffEnum;
import Enum.TemplateEnum;
import GUI.NiftyInventory;
import GUI.NiftyModule;
import GUI.NiftyTrade;
import Item.Potion;
import Item.Stuff;
import Main.Storage;
import Requests.TradeRequest;
import ScreenController.HeadlessHud;
import com.jme3.network.Client;
import com.jme3.network.serializing.Serializer;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The trade window of one client (id 1) with a teammate (id 2), fed the requests the server relays:
 * closing it before both accept leaves the bag as it was, and once both accept the offered item
 * leaves the bag and the teammate's offer comes in. Requests this client sends are kept in sent.
 */
class TradeManagerTest {

    HeadlessHud h;
    List<TradeRequest> sent = new ArrayList<>();
    Stuff sword = AbstractItemManager.genWeapon(StuffEnum.SWORD, RankEnum.WHITE, 1f, 5);
    Potion potion = new Potion(0, SkillEnum.Heal, 1f, 3);

    @BeforeEach
    void bothOffer() {
        h = new HeadlessHud(TemplateEnum.Guardian);
        h.show(NiftyModule.inventory = new NiftyInventory(), NiftyModule.trade = new NiftyTrade("TRADE", "Trading with Esaar", ""));
        NiftyModule.tradeManager = new TradeManager(NiftyModule.NB_CHEST_MIN_INDEX, 19);
        NiftyModule.tradeManager.addObserver(NiftyModule.trade);
        NiftyModule.trade.setWithPlayer(h.player.getName());
        // the client registers its messages; a server earlier in this JVM may have locked the registry
        boolean locked = Serializer.isReadOnly();
        Serializer.setReadOnly(false);
        NetWorkManager net = new NetWorkManager(h.app);
        Serializer.setReadOnly(locked);
        net.setClient((Client) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Client.class}, (p, m, args) -> {
            if (m.getName().equals("send")) {
                sent.add((TradeRequest) args[0]);
            }
            // getId answers 1 so the client matches the local player's id; every other call
            // answers null.
            return m.getName().equals("getId") ? 1 : null;
        }));
        h.app.getStateManager().attach(net);
        h.player.setId(1);
        Player mate = new Player("Mate", NpcEnum.Guardian);
        mate.setId(2);
        // Listed under id 2, the second id that every request here carries.
        Storage.getGameManager().getGameCharactertList().put(2, mate);
        h.player.getItemManager().add(sword);

        NiftyModule.tradeManager.process(new TradeRequest(1, 2, 7, TradeRequest.RUN));
        // The sword sits in slot 10; clicking it while the trade is open offers it, and nextFrame
        // lets the HUD send the PENDING checked just below.
        h.hud.manageInventorySlot("inventory_slot#10");
        h.nextFrame();
        assertEquals(TradeRequest.PENDING, sent.get(0).getStatus());
        TradeRequest mates = new TradeRequest(1, 2, 7, TradeRequest.PENDING);
        mates.registerTradeItem(0, potion);
        NiftyModule.tradeManager.process(mates);
    }

    @Test
    void closingTheTradeLeavesTheBagAsItWas() {
        h.hud.toggleWindow(NiftyModule.trade.getId());
        // Closing sends ABORTED; the sword stays in slot 10, unlocked, and the teammate's potion
        // never reaches slot 11.
        assertEquals(TradeRequest.ABORTED, sent.get(sent.size() - 1).getStatus());
        assertSame(sword, h.player.getItemManager().getItem(10));
        assertFalse(sword.isLocked());
        assertNull(h.player.getItemManager().getItem(11));
    }

    @Test
    void acceptedTradeExchangesTheOffers() {
        TradeRequest accepted = new TradeRequest(1, 2, 7, TradeRequest.ACCEPTED);
        accepted.registerTradeItem(0, potion);
        // The potion takes slot 10 where the sword was, and the bag then holds only that one item.
        NiftyModule.tradeManager.process(accepted);
        assertTrue(h.player.getItemManager().getItem(10) instanceof Potion);
        assertEquals(3, ((Potion) h.player.getItemManager().getItem(10)).getCharge());
        assertEquals(1, h.player.getItemManager().getItemList().size());
    }
}
