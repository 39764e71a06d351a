/*
 * Runs the black market as a periodic script. Each tick it may list a newly generated item, closes
 * expired auctions, lets NB_BUYER simulated buyers bid, and refreshes every auction's slot.
 * Auctions live in a static map keyed by auction id and buyers in a static map keyed 0 to 4, so
 * all instances share them. releaseFromMarket settles gold, inventory locks and prize delivery,
 * either at expiry or when a bid reaches the direct-buy cash price. Sounds and delivery are
 * enqueued on the application thread.
 */
package BlackMarket;

import Controls.AbstractScriptControl;
import Controls.ScriptAction;

import Entity.GameCharacter;
import Entity.Npc;
import Entity.Player;

import Enum.ArmorMaterialEnum;
import Enum.NpcEnum;
import Enum.RankEnum;
import Enum.StuffEnum;
import Enum.UniqueItemEnum;

import GUI.NiftyBlackMarketSlot;
import GUI.NiftyModule;

import Item.AbstractItem;
import Item.ModifierItem;

import Logger.LoggerManager;

import Main.Storage;

import Manager.AbstractItemManager;
import Manager.GameManager;

import com.jme3.math.FastMath;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

public class BlackMarketScriptControl extends AbstractScriptControl {

    public static final HashMap<Integer,MarketBuyer> marketBuyerList = new HashMap();
    private static final ConcurrentHashMap<Integer, Auction> auctionsList = new ConcurrentHashMap();
    private static long nextAuctionTime = 0;
    /**
     * Gates automatic listing only; while it is false the tick still closes, bids on and refreshes
     * the auctions that remain.
     */
    public static boolean ON_AIR = false;
    public static final int NB_BUYER = 5;
    public static final float AUCTION_MIN_VENDOR_PRICE = 400;
    public static final float AUCTION_PRICE_COEF = 2.8f;
    public static final float AUCTION_PRICE_BONUSMALUS = 0.25f;
    /**
     * In milliseconds; AI buyers skip any auction with this much time or less left.
     */
    public static final long AUCTION_ELLIGBLE_MIN_TIMELEFT = 2500;
    /**
     * In milliseconds, the lower bound of the gap before the next automatic listing and the age an
     * auction must exceed before AI buyers bid; MAX is the gap's upper bound.
     */
    public static final long AUCTION_MIN_TIME_BETWEEN = 3000;
    public static final long AUCTION_MAX_TIME_BETWEEN = 6000;
    /**
     * Listings without a seller slot get direct buy when a random float exceeds this, so about
     * half of them.
     */
    public static final float AUCTION_DIRECTBUY_RATE = 0.5f;
    public static final int MAX_AUCTION = 5;
    public static final float AUCTION_TAX_FEES = 0.03f;
    public static final float BID_COST = 0.0f;
    public static final float AUCTION_COST = 5.0f;
    /**
     * Each minimum raise multiplies the current price by this, so 400 becomes 420.
     */
    public static final float MIN_BID_PRICE_COEF = 1.05f;
    public static final float CASH_PRICE_COEF = 2f;
    // DEBUG SWITCH
    private static boolean USE_AUTO_AUCTION = true;
    private static boolean USE_AUTO_BID = true;
    private static boolean USE_RANDOM_AUCTION_LENGTH = true;
    private static boolean USE_AI_HURRY_COEF = false;
    private static boolean USE_AI_QUAL_PREFERED = true;
    private static boolean USE_AI_QUAL_VS_ACCU_COEF = true;

    /**
     * Fills the shared buyer map. put replaces keys 0 to 4, so constructing again swaps in new
     * buyers instead of adding more. Each buyer wraps a fresh Npc of the same NpcEnum kind.
     */
    public BlackMarketScriptControl() {
        this("BlackMarket", 100, 100, 100, true);
        for (int i=0;i<NB_BUYER;i++){
            marketBuyerList.put(i, new MarketBuyer(new Npc(NpcEnum.Guard_of_Fort_Merals)));
        }
    }

    public BlackMarketScriptControl(String name, long fireTimeOffSet, long fireTime_MIN, long fireTime_MAX, boolean enabledAtStart) {
        super(name, fireTimeOffSet, fireTime_MIN, fireTime_MAX, enabledAtStart);
    }

    @Override
    public void createActionList() {
        // The tick does nothing unless the market is on air or still holds auctions, and the game
        // manager is enabled. Expired auctions are closed before AI bidding so they are gone from
        // the map when buyers look. The slot refresh runs last so it shows the bids just placed.
        actionList.add(new ScriptAction(name, -1) {
            @Override
            public void run() {
                if (ON_AIR || !auctionsList.isEmpty()) {
                    if (Storage.getGameManager().isEnabled()) {
                        if (USE_AUTO_AUCTION && ON_AIR) {
                            checkForNewAuction();
                        }
                        checkForEndedAuction();

                        if (USE_AUTO_BID) {
                            checkForNewBids();
                        }                      
                        checkForUpdate();
                    }

                }
            }
        });
    }

    private void checkForUpdate(){
        for (Auction a : auctionsList.values()) {
            a.update();
        }
    }
    private void checkForEndedAuction() {
        for (Auction a : auctionsList.values()) {
            if (a.isEnded()) {
                releaseFromMarket(a);
            }
        }
    }

    /**
     * Synchronized on the class, so calls settle one auction at a time. It first removes the
     * auction from the GUI and the map, then settles by case. A Player seller with a winner is
     * credited the final price as int and loses the item from their inventory. A Player seller
     * without a winner gets the item unlocked in both the market and inventory views at its slot
     * index. An auction with no seller reaches the player only when wonAtEnd is true.
     */
    public static synchronized void releaseFromMarket(final Auction a) {
        NiftyModule.blackMarket.removeAuction(a);
        auctionsList.remove(a.getId());
        if (a.getSeller() != null) {// auction still has her original seller
            if (a.getOwnerId() != -1) {// winner exist        
                if (a.getSeller() instanceof Player) {// sold item!  release cash              
                       NiftyModule.chestManager.addGold((int) (a.getPrice() ));
                    a.getSeller().getItemManager().remove(a.getItem());
                    tl("You sold "+a.getItem().getDisplayName()+" for "+(int)a.getPrice()+" gold(s).",Level.INFO,LoggerManager.LOG_COLOR.SYSTEM_COLOR.getColor());
                    if (Storage.getGameManager().isEnabled()) {
                        // Only the sound is queued, and only while the game manager is enabled;
                        // the gold and inventory changes above happen either way.
                        Storage.app.enqueue(new Callable() {
                            @Override
                            public Object call() throws Exception {
                                Storage.getSoundsManager().playSoundFromList("item_move");
                                return null;
                            }
                        });
                    }
                }
            } else {// unsold item , unlock it in the inventory
                if (a.getSeller() instanceof Player) {
                    a.getItem().setLocked(false);
                    NiftyModule.blackMarket.getNiftyBackedItem(a.getItem().getSlotIndex()).getLockedElement().hide();
                    NiftyModule.inventory.getSlotList().get(a.getItem().getSlotIndex()).getLockedElement().hide();                  
                }
            }
        } else {// mob item , player has won it
            if (a.isWonAtEnd()) {// auction ended s.th has won it !
                if (Storage.getGameManager().isEnabled()) {
                    // Sound, log line, chest delivery and the decrement of the player's bid count
                    // all run on the application thread, and only while the game manager is
                    // enabled.
                    Storage.app.enqueue(new Callable() {
                        @Override
                        public Object call() throws Exception {
                            Storage.getSoundsManager().playSoundFromList("item_move");
                            tl("You won "+a.getItem().getDisplayName()+" for "+(int)a.getPrice()+" gold(s).",Level.INFO,LoggerManager.LOG_COLOR.SYSTEM_COLOR.getColor());
                            NiftyModule.chestManager.add(a.getItem());
                            NiftyModule.blackMarket.getPlayerMarketBuyer().decrementBidCount();
                            return null;
                        }
                    });
                }
            }
        }
    }   

    /**
     * Each buyer may sit out the tick: it is skipped with probability AI_AFK_COEF or until its
     * next allowed bid time. Otherwise it walks the auctions and places at most one bid; the break
     * ends its scan after a bid, and its next bid time is set AI_HUMAN_LATENCY ahead.
     */
    private void checkForNewBids() {
        for (MarketBuyer m : marketBuyerList.values()) {
            if (Math.random() < m.getAI_AFK_COEF() || System.currentTimeMillis() < m.getNextTimeBid()) {
                continue;
            }
            for (Auction a : auctionsList.values()) {
                // Locking the auction makes other synchronized bids on it wait until this decision
                // is made; makeBid re-enters the same monitor.
                synchronized (a) {
                    if (a.getItem().getQual() < m.getAI_QUAL_MIN()) {
                        continue;
                    }
                    if (!a.isTimeBuyElligible()) {
                        // This skips only this auction for this buyer.
                        continue;
                    }
                    if (a.getOwnerId() == m.getOwner().getId()) {
                        continue;
                    }
                    if (a.getTimeLeft() <= AUCTION_ELLIGBLE_MIN_TIMELEFT) {
                        continue;
                    }
                    // Off while USE_AI_HURRY_COEF is false. When on, a contested auction is
                    // skipped while the remaining fraction of its length exceeds the buyer's hurry
                    // coefficient divided by (length ordinal + 1).
                    if (USE_AI_HURRY_COEF && a.getOwnerId() != -1) {// has at least one other concurrent buyer
                        if (((float) a.getTimeLeft() / (float) a.getLengthEnum().getLength()) > (m.getAI_HURRY_COEF() / (a.getLengthEnum().ordinal() + 1))) {
                            continue;
                        }
                    }
                    // Price relative to the generated base price: a price of 1200 against a base
                    // of 1000 gives 1.2, and lower values mean a cheaper deal.
                    float accu = checkPriceAccuracy(a.getItem(), a.getPrice());
                    // The buyer skips when qual / accu / coef exceeds a random f in [0, 1);
                    // halving f on auctions the buyer already joined makes skipping more likely
                    // there. Example: qual 2, accu 1.2 and coef 5 give about 0.33, so the buyer
                    // goes on only when f is at least that.
                    if (USE_AI_QUAL_VS_ACCU_COEF) {
                        float f = (float) Math.random();
                        if (a.isFollowedBy(m.getOwner().getId())) {// bidder already has participate in the current auction
                            f /= 2;
                        }
                        if (checkQualVsAccu(a.getItem().getQual(), accu, m.getAI_QUAL_ACCU_COEF()) > f) {
                            continue;// skip this auction for this buyer
                        }
                    }
                    // A preferred-quality item tolerates accu up to twice AI_MAX_ACCU and is bid
                    // above the minimum raise by a random share up to AI_FLASH_BID_COEF. A next
                    // price of 1050 with a flash coefficient of 0.2 lands between 1050 and 1260.
                    // Other items use the plain makeBid within AI_MAX_ACCU.
                    if (USE_AI_QUAL_PREFERED) {// a good deal ? , buy aggressively to avoid outbid !
                        if (a.getItem().getQual() >= m.getAI_QUAL_PREFERED()) {// we like it ...
                            if (accu * 0.5f > m.getAI_MAX_ACCU()) {// accept up to twice the usual price limit
                                continue;
                            }
                            a.makeBid(m, a.getNextPrice() * (1 + (float) Math.random() * m.getAI_FLASH_BID_COEF()), true);
                        } else {
                           if (accu > m.getAI_MAX_ACCU()) {
                                continue;
                           }
                           a.makeBid(m);
                        }
                    } else {
                        if (accu > m.getAI_MAX_ACCU()) {
                            continue;
                        }
                        a.makeBid(m);
                    }
                    // An AI bid marks the auction as not won at end, so expiry delivers nothing to
                    // the player until the flag is set true again. Reaching the cash price on a
                    // direct-buy auction closes it at once through releaseFromMarket.
                    a.setWonAtEnd(false);
                    if (a.isDirectBuyEnabled() && a.getPrice() >= a.getCashPrice()) { // direct buy!
                        releaseFromMarket(a);

                    }
                    m.setNextTimeBid(System.currentTimeMillis() + m.getAI_HUMAN_LATENCY());
                    break;
                }
            }

        }

    }

    /**
     * Acts only once nextAuctionTime has passed. It returns early when getFreeSpace(5) is null,
     * leaving nextAuctionTime unchanged so the check repeats on the next tick. The item level is
     * twice the player's book level.
     */
    public static void checkForNewAuction() {
        if (System.currentTimeMillis() > nextAuctionTime) {           
            if (NiftyModule.blackMarket.getFreeSpace(5)==null){
                return ;
            }
            int lvl = (int) (Storage.getPlayer().getSkillManager().getBookLvl() * 2.0f);
            AbstractItem s;
            // Bands for the roll: above 0.7 a weapon (about 30%), 0.02 to 0.7 armor (about 68%),
            // 0.01 to 0.02 an orange modifier (about 1%), 0.005 to 0.01 a red modifier (about
            // 0.5%), and anything lower a unique item (about 0.5%).
            float f = FastMath.nextRandomFloat();
            if (f > 0.7f) {
                s = AbstractItemManager.genWeapon(StuffEnum.getAvailableWeapon(Storage.getPlayer().getTemplateEnum()), null, 1, lvl);
            } else if (f > 0.02f) {
                s = AbstractItemManager.genArmor(ArmorMaterialEnum.getBestAvailableMaterial(Storage.getPlayer().getTemplateEnum()), null, 1, lvl);
            } else if (f > 0.01f) {
                s = new ModifierItem(Storage.getPlayer().getTemplateEnum().getSkills()[FastMath.nextRandomInt(0, 5)], RankEnum.ORANGE);
            } else if (f > 0.005f) {
                s = new ModifierItem(Storage.getPlayer().getTemplateEnum().getSkills()[FastMath.nextRandomInt(0, 5)], RankEnum.RED);
            } else {
                s = AbstractItemManager.genUniqueItem(UniqueItemEnum.getRandom(), (int) GameManager.getMaxLvl(3, GameManager.GAME_DIFFICULTY));
            }
            TimeLengthEnum length = TimeLengthEnum.MEDIUM;
            if (USE_RANDOM_AUCTION_LENGTH) {
                length = TimeLengthEnum.getRandom();
            }
            addNewAuction(s,length);
        }

    }

    /**
     * The multiplier grows by one per TimeLengthEnum ordinal: a price of 800 gives 1600 at ordinal
     * 0 and 2400 at ordinal 1.
     */
    public static float getCashGenPrice(float price, TimeLengthEnum length) {
        return price * (CASH_PRICE_COEF + length.ordinal());
    }

    /**
     * Floors at AUCTION_MIN_VENDOR_PRICE: a cost of 100 gives max(280, 400) = 400, and a cost of
     * 500 gives 1400.
     */
    public static float getBaseGenPrice(AbstractItem s) {
        return Math.max(s.getCost(false) * AUCTION_PRICE_COEF , AUCTION_MIN_VENDOR_PRICE);
    }

    public static float checkQualVsAccu(float qual, float accu, float coef) {
        return qual / accu / coef;
    }

    public static float checkPriceAccuracy(AbstractItem s, float price) {
        float genPrice = getBaseGenPrice(s);
        return price / genPrice;
    }

    /**
     * Lists with no seller, generated prices and the FAST length.
     */
    public static void addNewAuction(AbstractItem s) {
        addNewAuction(s, TimeLengthEnum.FAST);
    }

    public static void addNewAuction(AbstractItem s, TimeLengthEnum length) {
        addNewAuction(s, null, null, 0.0f, length, 0);
    }

    /**
     * A price of 0 makes Auction generate both the vendor and cash prices, ignoring cashPrice.
     * Only auctions without a seller slot get a random direct-buy setting; the others keep it
     * enabled. Listing also pushes nextAuctionTime forward, and a Player seller pays
     * max(AUCTION_COST, submit fees) truncated to int.
     */
    public static void addNewAuction(AbstractItem s, GameCharacter seller, NiftyBlackMarketSlot sellerSlot, float price, TimeLengthEnum length,float cashPrice) {
        final Auction a = new Auction(length, s, price, price == 0,cashPrice);
        if (sellerSlot == null) {
            a.setDirectBuyEnabled(FastMath.nextRandomFloat() > AUCTION_DIRECTBUY_RATE);
        }
        auctionsList.put(a.getId(), a);
        updateNextAuctionTime();
        if (seller != null) {
            a.setSeller(seller);
            if (seller instanceof Player) {
                NiftyModule.chestManager.substractGold((int) Math.max(AUCTION_COST, NiftyModule.blackMarket.getSubmitFees() ));
            }
        }
        if (sellerSlot == null) {// mob item
            NiftyModule.blackMarket.displayAuction(sellerSlot, a,5);// display slot hidden
        } else {
            NiftyModule.blackMarket.displayAuction(sellerSlot, a,0);// display slot visible
        }

        Storage.app.enqueue(new Callable() {

            @Override
            public Object call() throws Exception {
                Storage.getSoundsManager().playSoundFromList("item_equip");
                return null;
            }
        });
    }

    /**
     * Picks a uniform gap between 3000 and 6000 ms; a random value of 0.5 schedules the next
     * listing 4500 ms from now.
     */
    public static void updateNextAuctionTime() {
        nextAuctionTime = System.currentTimeMillis() + (long) (AUCTION_MIN_TIME_BETWEEN + Math.random() * (AUCTION_MAX_TIME_BETWEEN - AUCTION_MIN_TIME_BETWEEN));
    }

    /**
     * @return the auctionsList
     */
    public static ConcurrentHashMap<Integer, Auction> getAuctionsList() {
        return auctionsList;
    }

}
