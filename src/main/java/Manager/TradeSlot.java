/*
 * Pairs two trade requests under their client ids and records whether each side has validated.
 * isValidated is true only once both flags are set, and setAccepted then writes status 4 into
 * every stored request.
 */
package Manager;

import Requests.TradeRequest;

import java.util.HashMap;

/**
 *  Holds the trade requests of two traders, keyed by their id.
 */
class TradeSlot {

    /**
     * Normally holds two entries; if the user and target ids are equal, the second put replaces
     * the first and one entry remains.
     */
    private final HashMap<Integer, TradeRequest> tradersID;
    private boolean validatedByUser;
    private boolean validatedByTarget;

    /**
     * The target request is keyed by the target id read from the user's request, not by any id
     * taken from the target request itself.
     */
    public TradeSlot(TradeRequest userTradeRequest, TradeRequest targetTradeRequest) {
        tradersID = new HashMap<>(2);
        validatedByUser = false;
        validatedByTarget = false;
        // add user trade id
        setTradeRequest(userTradeRequest.getUserClientId(), userTradeRequest);
        // add target trade id;
        setTradeRequest(userTradeRequest.getTargetClientId(), targetTradeRequest);
    }

    public void setAccepted() {
        for (TradeRequest r : tradersID.values()) {
            r.setStatus((byte) 4);
        }
    }

    public boolean isValidated() {
        return isValidatedByUser() & isValidatedByTarget();
    }

    public boolean isValidatedByUser() {
        return validatedByUser;
    }

    public void setValidatedByUser(boolean validatedByUser) {
        this.validatedByUser = validatedByUser;
    }

    public boolean isValidatedByTarget() {
        return validatedByTarget;
    }

    public void setValidatedByTarget(boolean validatedByTarget) {
        this.validatedByTarget = validatedByTarget;
    }

    public boolean contains(Integer id) {
        return tradersID.get(id) != null;
    }

    public TradeRequest getTradeRequest(int id) {
        return tradersID.get(id);
    }

    /**
     * Returns the first key that differs from id, or -1 when there is none, for example when only
     * one entry is stored.
     */
    public int getOtherTraderID(int id) {
        for (Integer i : tradersID.keySet()) {
            if (i != id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 
     * @param id
     * @return the trade request of the other trader
     */
    public TradeRequest getOtherTradeRequest(int id) {
        // Same scan as getOtherTraderID, but returns null instead of -1 when no other trader is
        // stored.
        for (Integer i : tradersID.keySet()) {
            if (i != id) {
                return getTradeRequest(i);
            }
        }        
        return null;
    }

    public final void setTradeRequest(int id, TradeRequest tradeRequest) {
        tradersID.put(id, tradeRequest);
    }
}
