/*
 * Leading bid of an Auction: an ownerId of -1 with price 0 is the no-bid state, and setWith
 * overwrites all four fields together.
 */
package BlackMarket;

class Bid {

    private long time;
    /**
     * Auction compares against -1 to tell whether anyone has bid.
     */
    private int ownerId = -1;
    private float price = 0;
    private String ownerName;

    public Bid() {
    }

    public Bid(int ownerId, String ownerName, long time, float price) {
        setWith(ownerId, ownerName, time, price);
    }

    public final void setWith(int ownerId, String ownerName, long time, float price) {
        this.ownerId = ownerId;
        this.time = time;
        this.price = price;
        this.ownerName = ownerName;
    }



    public long getTime() {
        return time;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public float getPrice() {
        return price;
    }

    public String getOwnerName() {
        return ownerName;
    }
}
