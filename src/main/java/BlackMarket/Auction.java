/*
 * One black-market listing: an item with a vendor (starting) price, a cash (direct-buy) price, a
 * fixed end time and the single current Bid. makeBid replaces the leader and tells the previous
 * leader through Observable that it lost. It charges gold when the bidder is a Player and then
 * refreshes the GUI slot. The bid methods are synchronized on the auction, which
 * BlackMarketScriptControl also locks while AI buyers decide. update needs sellerSlot to be set
 * first.
 */
package BlackMarket;

import Entity.GameCharacter;
import Entity.Player;

import GUI.NiftyBlackMarketSlot;
import GUI.NiftyModule;

import Item.AbstractItem;

import de.lessvoid.nifty.effects.EffectEventId;

import java.util.ArrayList;
import java.util.Observable;

public class Auction extends Observable {

    /**
     * Static counter shared by all auctions; each constructor takes the next value as its id,
     * which is also the key in the market's auction map.
     */
    private static int instanceId = 0;
    private final Bid currentBid = new Bid();
    private final int id;
    private GameCharacter seller;
    private NiftyBlackMarketSlot sellerSlot;
    private int bidCount;
    /**
     * Distinct owner ids that have ever bid here, used by isFollowedBy; bidCount instead counts
     * every bid, repeats included.
     */
    private ArrayList<Integer> bidList = new ArrayList();
    private final long Endtime;
    private final long startTime;
    private final AbstractItem item;
    private final float vendorPrice;
    private final float cashPrice;
    private boolean fixedCashPrice;
    private final TimeLengthEnum length;
    private boolean wonAtEnd;
    private boolean directBuyEnabled = true;

    public Auction(TimeLengthEnum lengthEnum, AbstractItem item, float vendorPrice, boolean generatePrice) {
        this(lengthEnum, item, vendorPrice, generatePrice, 0);
    }

    /**
     * With generatePrice the passed prices are ignored: vendorPrice is the base generated price
     * times a random factor in [0.25, 1.25), and cashPrice is derived from it and the length.
     * Example: base 1000, factor 0.75 and length ordinal 1 give a vendor price of 750 and a cash
     * price of 750 × 3 = 2250.
     */
    public Auction(TimeLengthEnum lengthEnum, AbstractItem item, float vendorPrice, boolean generatePrice, float cashPrice) {
        id = instanceId++;
        this.length = lengthEnum;
        Endtime = System.currentTimeMillis() + lengthEnum.getLength();
        this.item = item;
        if (generatePrice) {
            this.vendorPrice = BlackMarketScriptControl.getBaseGenPrice(item) * ((float) Math.random() + 0.25f);
            this.cashPrice = BlackMarketScriptControl.getCashGenPrice(this.vendorPrice, lengthEnum);
        } else {
            this.vendorPrice = vendorPrice;
            this.cashPrice = cashPrice;
        }
        startTime = System.currentTimeMillis();
    }

    /**
     * True once the auction is older than AUCTION_MIN_TIME_BETWEEN (3000 ms); AI buyers skip it
     * until then.
     */
    public boolean isTimeBuyElligible() {
        return System.currentTimeMillis() - startTime > BlackMarketScriptControl.AUCTION_MIN_TIME_BETWEEN;
    }

    /**
     * An owner id of -1 means nobody has bid yet. Later bids pay getNextPrice and pass useBidCost
     * true, so a leader at 1000 is raised to 1050.
     */
    public synchronized void makeBid(MarketBuyer owner) {// first bid at vendor price, then minimum raise
        if (currentBid.getOwnerId() != -1) {
            makeBid(owner, getNextPrice(), true);
        } else {
            makeBid(owner, vendorPrice, false);
        }
    }

    /**
     * The previous leader is released before currentBid is overwritten, so the new buyer becomes
     * the only registered observer. A Player pays the whole price at once, truncated to int, plus
     * BID_COST when useBidCost is set; a non-player bid only animates the slot. Every call
     * increments bidCount and redraws the slot.
     */
    public synchronized void makeBid(MarketBuyer buyer, float price, boolean useBidCost) {
        if (currentBid.getOwnerId() != -1) {// not vendor , release previous bidder
            release();
        }
        currentBid.setWith(buyer.getOwner().getId(), buyer.getOwner().getName(), System.currentTimeMillis(), price);
        if (buyer.getOwner() instanceof Player) {
            NiftyModule.chestManager.substractGold((int) price);
            buyer.incrementBidCount();
            if (useBidCost) {
                NiftyModule.chestManager.substractGold((int) BlackMarketScriptControl.BID_COST);
            }
        } else {
            if (getSellerSlot().getSlotId() < 5) {// only animate 'top' visible slots , avoid animation on 'hidden' slots
                getSellerSlot().getSellerSlotElement().startEffect(EffectEventId.onCustom);
            }
            
        }
        addObserver(buyer);
        if (!bidList.contains(buyer.getOwner().getId())) {
            bidList.add(buyer.getOwner().getId());
        }
        bidCount++;
        update();

    }

    public float getNextPrice() {
        return getPrice() * BlackMarketScriptControl.MIN_BID_PRICE_COEF;
    }

    public void update() {
        sellerSlot.updateSlot(this);
    }

    /**
     * Marks the auction changed, then sends "LOOSE" to every registered observer and unregisters
     * them all; without setChanged, notifyObservers would deliver nothing.
     */
    public void release() {
        this.setChanged();
        this.notifyObservers("LOOSE");
        this.deleteObservers();
    }

    boolean isFollowedBy(int id) {
        return bidList.contains(id);
    }

    public boolean isDirectBuyEnabled() {
        return directBuyEnabled;
    }

    public void setDirectBuyEnabled(boolean directBuyEnabled) {
        this.directBuyEnabled = directBuyEnabled;
    }

    public float getCashPrice() {
        return cashPrice;
    }

    public GameCharacter getSeller() {
        return seller;
    }

    public void setSeller(GameCharacter seller) {
        this.seller = seller;
    }

    public NiftyBlackMarketSlot getSellerSlot() {
        return sellerSlot;
    }

    public void setSellerSlot(NiftyBlackMarketSlot sellerSlot) {
        this.sellerSlot = sellerSlot;
    }

    public boolean isEnded() {
        return getTimeLeft() <= 0;
    }

    public AbstractItem getItem() {
        return item;
    }

    public float getVendorPrice() {
        return vendorPrice;
    }

    /**
     * While nobody has bid this returns the vendor price, so the first raise is also computed from
     * it.
     */
    public float getPrice() {
        if (currentBid.getOwnerId() == -1) {
            return getVendorPrice();
        }
        return currentBid.getPrice();
    }

    public int getOwnerId() {
        return currentBid.getOwnerId();
    }

    /**
     * Negative once Endtime has passed; isEnded treats zero or less as ended.
     */
    public long getTimeLeft() {
        return Endtime - System.currentTimeMillis();
    }

    public int getId() {
        return id;
    }

    public long getEndtime() {
        return Endtime;
    }

    public String getOwnerName() {
        return currentBid.getOwnerName();
    }

    public int getBidCount() {
        return bidCount;
    }

    /**
     * Read by releaseFromMarket for auctions without a seller: only a true value delivers the item
     * to the player.
     */
    public void setWonAtEnd(boolean willBeWonAtEnd) {
        wonAtEnd = willBeWonAtEnd;
    }
    
    public boolean isWonAtEnd(){
        return wonAtEnd;
    }

    /**
     * @return the length
     */
    public TimeLengthEnum getLengthEnum() {
        return length;
    }
}
