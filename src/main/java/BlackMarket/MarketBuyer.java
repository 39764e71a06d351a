/*
 * Tracks one game character's bidding state in the black market and gives it a set of behaviour
 * coefficients, drawn at random once per buyer so that buyers differ. As an Observer it reacts to
 * the string notification "LOOSE" from an Auction. For a Player owner it reads the auction's
 * current price and queues work on the app thread. That work lowers the ongoing bid count, returns
 * the price as gold to the chest, clears the seller slot's won effect and plays a sound. The bid
 * count and next bid time are plain fields that callers change through the increment, decrement
 * and setter methods.
 */
package BlackMarket;

import Entity.GameCharacter;
import Entity.Player;

import GUI.NiftyModule;

import Main.Storage;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

public final class MarketBuyer extends Observable implements Observer {

    private final GameCharacter owner;
    /**
     * Stored for callers through getNextTimeBid and setNextTimeBid; it starts at 0 and nothing in
     * this class changes it.
     */
    private long nextTimeBid = 0;
    // Pseudo AI attributes
    private final float AI_MAX_ACCU, AI_ACCU_PREFERED, AI_QUAL_PREFERED, AI_FLASH_BID_COEF, AI_QUAL_ACCU_COEF, AI_HURRY_COEF, AI_AFK_COEF, AI_QUAL_MIN;
    private final long AI_HUMAN_LATENCY;
    /**
     * The refund task lowers this only when a Player owner loses a bid; for other owners, callers
     * must use decrementBidCount.
     */
    private int onGoingBidCount = 0;

    public MarketBuyer(GameCharacter owner) {
        this.owner = owner;

        // AI coefficients
        this.AI_QUAL_MIN = randomizeAttribute(0.05f, 0.15f);
        this.AI_MAX_ACCU = randomizeAttribute(0.5f, 1.5f);
        this.AI_ACCU_PREFERED = randomizeAttribute(0.2f, 0.8f);
        this.AI_QUAL_PREFERED = randomizeAttribute(0.5f, 1.0f);
        this.AI_FLASH_BID_COEF = randomizeAttribute(0.08f, 0.25f);
        this.AI_QUAL_ACCU_COEF = randomizeAttribute(20.0f, 40.0f);
        this.AI_HURRY_COEF = randomizeAttribute(0.1f, 0.9f);
        this.AI_AFK_COEF = randomizeAttribute(0.1f, 0.5f);
        this.AI_HUMAN_LATENCY = randomizeAttribute(5000, 10000);

    }
    
    /**
     * Draws uniformly in [minValue, maxValue): with 0.2 and 0.8 and a random draw of 0.5, the
     * result is 0.2 + 0.5 * 0.6 = 0.5.
     */
    private float randomizeAttribute(float minValue, float maxValue) {
        return minValue + (float) Math.random() * (maxValue - minValue);
    }
    
    /**
     * Same draw for longs, computed in float and truncated toward zero: 5000 and 10000 with a draw
     * of 0.5 gives 7500.
     */
    private long randomizeAttribute(long minValue, long maxValue) {
        return (long) (minValue + (float) Math.random() * ((float) maxValue - (float) minValue));
    }

    public void update(Observable o, Object arg) {
        if (arg instanceof String) {
            // Any other argument, including a non-string one, is ignored.
            if (((String) arg).equals("LOOSE")) {
                // Non-player owners get no refund and no count change here.
                if (owner instanceof Player) {
                    // Read now: the auction still holds this owner's bid, the new bid is set after
                    // the notification.
                    final int refund = (int) ((Auction) o).getPrice();

                    // Transition to single threaded jme context here
                    Storage.app.enqueue(new Callable() {

                        // Runs later on the app thread, casting the observed object to Auction.
                        public Object call() throws Exception {

                            // This runs on the app thread after the enqueue, so the decrement
                            // happens some time after update has returned.
                            onGoingBidCount--;

                            // Put back the gold
                            NiftyModule.chestManager.addGold(refund);
                            // Remove the gold coin from sellerslot
                            ((Auction) o).getSellerSlot().removeWonAtEndEffect();

                            // Play snd notification
                            Storage.getSoundsManager().playSoundFromList("item_move");

                            return null;
                        }
                    });
                }
            }
        }
    }

    public int getOnGoingBidCount() {
        return onGoingBidCount;
    }

    public void setOnGoingBidCount(int onGoingBidCount) {
        this.onGoingBidCount = onGoingBidCount;
    }

    public void decrementBidCount() {
        this.onGoingBidCount--;
    }

    public void incrementBidCount() {
        this.onGoingBidCount++;
    }

    public long getNextTimeBid() {
        return nextTimeBid;
    }

    public void setNextTimeBid(long nextTimeBid) {
        this.nextTimeBid = nextTimeBid;
    }

    /**
     * @return the owner
     */
    public GameCharacter getOwner() {
        return owner;
    }

    /**
     * @return the AI_MAX_ACCU
     */
    public float getAI_MAX_ACCU() {
        return AI_MAX_ACCU;
    }

    /**
     * @return the AI_ACCU_PREFERED
     */
    public float getAI_ACCU_PREFERED() {
        return AI_ACCU_PREFERED;
    }

    /**
     * @return the AI_QUAL_PREFERED
     */
    public float getAI_QUAL_PREFERED() {
        return AI_QUAL_PREFERED;
    }

    /**
     * @return the AI_FLASH_BID_COEF
     */
    public float getAI_FLASH_BID_COEF() {
        return AI_FLASH_BID_COEF;
    }

    /**
     * @return the AI_QUAL_MIN
     */
    public float getAI_QUAL_MIN() {
        return AI_QUAL_MIN;
    }

    /**
     * @return the AI_QUAL_ACCU_COEF
     */
    public float getAI_QUAL_ACCU_COEF() {
        return AI_QUAL_ACCU_COEF;
    }

    /**
     * @return the AI_HURRY_COEF
     */
    public float getAI_HURRY_COEF() {
        return AI_HURRY_COEF;
    }

    /**
     * @return the AI_AFK_COEF
     */
    public float getAI_AFK_COEF() {
        return AI_AFK_COEF;
    }

    /**
     * @return the AI_HUMAN_LATENCY
     */
    public long getAI_HUMAN_LATENCY() {
        return AI_HUMAN_LATENCY;
    }
}
