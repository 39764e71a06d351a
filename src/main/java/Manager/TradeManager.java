package Manager;

import Entity.GameCharacter;
import Entity.Player;

import GUI.NiftyBackedItem;
import GUI.NiftyModule;

import Item.AbstractItem;
import Item.Stuff;

import Logger.LoggerManager;

import Main.Storage;

import Requests.TradeRequest;

import Serialization.SavableInventory;

import java.util.logging.Level;

/**
 * Trade window with 2*nbSlot slots: 0..nbSlot-1 hold this client's offer and nbSlot..2*nbSlot-1
 * mirror the other trader's offer.
 */
public class TradeManager extends AbstractItemManager{

    private TradeRequest tradeRequest;
    private int nbSlot =10;


    public TradeManager(int minIndex,int maxIndex) {
        super(minIndex, maxIndex);
    }
    
    /**
     * Process a trade sequence
     * @param r
     */
    public void process(final TradeRequest r){
        tl("processTradeRequest() : "+r,Level.FINE);
        // Status codes as used throughout this class: 1 open, 2 modified, 3 locked, 4 accepted, 5
        // aborted.
        switch (r.getStatus()) {
            case 1: // trade request
                runTrade(r);
            break;
            case 2: // trade modified
                updateTrade(r);
                break;
            case 3: // trade locked
                // Order matters: updateTrade clears both lock flags, so lockTrade must run after
                // it or the lock would be wiped.
                updateTrade(r);
                lockTrade(r);
                break;
            case 4: // trade accepted
                acceptTrade();
                break;
            
            case 5: // trade aborted
                abortTrade();
            break;
            default:
                tl("processTradeRequest() : unrecognized status "+r,Level.FINE);
            break;
        }
    }
    
    /**
     * Reset trade and trade list
     */
    public void reset(){
        tradeRequest = null;
        itemList.clear();
    }

    @Override
    public void add(AbstractItem item) {
        // Expects an open trade, since the item is also registered on tradeRequest. Every add is
        // sent to the other client.
        super.add(item);
        tradeRequest.registerTradeItem(item.getSlotIndex(), item);
        sendNofifyTradeEvent();
    }
    
    /**
     * remove item from user trader list
     * @param item
     */
    public void remove(final AbstractItem item,boolean netWorkNotify){
        // The item is unregistered by its own slot index. Pass false to change the list without
        // sending a status-2 event.
        super.remove(item);
        tradeRequest.removeTradeItem(item.getSlotIndex());
        if(netWorkNotify){
        sendNofifyTradeEvent();
        }
    }
    /**
     * remove item from trader list
     * @param item
     */
    public void removeFromTraderList(final AbstractItem item){
        // Only clears the slot by index; tradeRequest and the network are left untouched.
        super.remove(item.getSlotIndex());
    }

    @Override
    public boolean isFull() {
        // Only this client's half of the window is checked, so the mirrored slots never count
        // towards fullness.
        return getNextFreeSpace(INDEX1, nbSlot-1) == -1 ;
    }
    
    
    /**
     * Send a trade request to open a trade window with a target
     * @param targetId
     */
    public void sendTradeRequest(int targetId){
        // Only one trade can be open at a time; call reset() before starting another.
        if(tradeRequest == null){
        tradeRequest = new TradeRequest(getClientId(),targetId);
        sendRequest(tradeRequest);
        }else{
            tl("close your current trade first !");
        }
    }
    
    /**
     * notify the other client that you modified the trade
     */
    public void sendNofifyTradeEvent(){
        if(tradeRequest != null){
        // Reusing the same request object means every send carries the full list of registered
        // items.
        tradeRequest.setStatus((byte) 2);
        sendRequest(tradeRequest);
        }else{
            tl("sendMofifyTradeEvent() : no request to lock !");
        }
    }
    
    /**
     * Lock the trade and notify the other client
     */
    public void sendLockTradeEvent(){
        if(tradeRequest != null){
        tradeRequest.setStatus((byte) 3);
        sendRequest(tradeRequest);
        }else{
            tl("sendLockTradeEvent() : no request to lock !");
        }
    }
    
    public void sendAbortTradeEvent(){
        // Expects an open trade request.
        tradeRequest.setStatus((byte) 5);
        sendRequest(tradeRequest);
        tl("Trade aborded !",Level.INFO,LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());
    }
    
    
    /**
     * Update a trade window 
     * @param r
     */
    public void updateTrade(TradeRequest r){
        // Any change from the other side clears both locks, so each trader has to lock again after
        // a modification.
        NiftyModule.trade.setTraderLocked(false);
        NiftyModule.trade.setLocked(false);
        // Index from
        // 0 to 9 => first trader
        // Index from 10 to 19 => second trader => other client
        for(int i=0;i<nbSlot;i++){
            // Mirrors the other trader's slot i into local slot i+nbSlot. For example, with nbSlot
            // 10, their slot 3 appears at 13. Empty slots are removed so withdrawn items
            // disappear.
            AbstractItem item = r.getRegisteredTradeItem(i);
            if(item != null){
                add(i+nbSlot,item);
            }else{
                remove(i+nbSlot);
            }
        }
    }
    
    /**
     * @param r
     * @return true if the client is the one who request a trade
     */
    public boolean isUser(final TradeRequest r){
        return (r.getUserClientId() == getClientId());
    }
    
    /**
     * Accept trade physically. Update hero inventory
     */
    public void acceptTrade(){
        tradeRequest.setStatus((byte) 4);
        int tradedItemCount = 0;
        tl("trade accepted !");
        for(int i=0;i<nbSlot;i++){            
            // Trade for user inventory
            AbstractItem shortCutItem = (AbstractItem) ((NiftyBackedItem) NiftyModule.trade.getSlotList().get(i)).getBackedItem();
            if(shortCutItem != null){
                // Offered items are removed from the hero inventory by their shortcut slot index,
                // not their trade slot index.
                getPlayer().getItemManager().remove(shortCutItem.getShortCutSlotIndex());
                remove( shortCutItem.getSlotIndex());
                tradedItemCount++;
            }
        }
        // Trade for others
        for(int i=nbSlot;i<nbSlot*2;i++){
            AbstractItem item = (AbstractItem) ((NiftyBackedItem) NiftyModule.trade.getSlotList().get(i)).getBackedItem();
            if(item != null){
                // A received item can never be traded on again.
                item.setCanBeTraded(false); // not allow to be traded again
                remove( item.getSlotIndex());
                // Stuff is passed through its own add overload; every other item uses the generic
                // one.
                if(item instanceof Stuff ){
                    getPlayer().getItemManager().add((Stuff)item);                    
                }else{                    
                    getPlayer().getItemManager().add(item);
                }
            }
        }
        Storage.getNiftyManager().hudScreenController.toggleWindow(NiftyModule.trade.getId());
        tl("You just trade "+tradedItemCount+" item(s) !",Level.INFO,LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());
    }
    
    public void lockTrade(TradeRequest r){
        tl("trade locked !",Level.INFO,LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());
        NiftyModule.trade.setTraderLocked(true);
    }
    
    /**
     * Abort a trade and close the window
     */
    public void abortTrade(){
        tradeRequest.setStatus((byte) 5);
        tl("Trade aborted !",Level.INFO,LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());
        Storage.getNiftyManager().hudScreenController.toggleWindow(NiftyModule.trade.getId());
    }
    
    /**
     * Open a trade window for the character specify in the request
     * @param r
     */
    public void runTrade(final TradeRequest r){
        tl("runTrade() : "+r,Level.FINE);
        GameCharacter trader;
        // Whichever side this client is on, the trader is the other party of the request.
        if(getClientId() == r.getTargetClientId()){
            // player who request the trade is the target of this request
            trader = Storage.getGameManager().getGameCharacter(r.getUserClientId());
        }else{
            // player who request the trade is the user of this request
            trader = Storage.getGameManager().getGameCharacter(r.getTargetClientId());
        }
        
        // If the other character is not known locally, no trade is opened and tradeRequest stays
        // as it was.
        if(trader != null){
            tradeRequest = r;
            // From here on, sends from this client go out as modification events.
            tradeRequest.setStatus((byte) 2);
            Storage.getNiftyManager().hudScreenController.runTrade(trader,trader.getLoc(),false);
            tl("You start trading with "+trader.getName()+" !",Level.INFO,LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());
        }
    }
    
    /**
     * Check if you can trade with this player
     * @param trader
     * @return true if a trade with this player is possible
     */
    public boolean isTradeElligible(final GameCharacter trader){
        // The checks run in this order, and only the first failure is logged. Range is strict: a
        // distance equal to INTERACT_RANGE fails.
        if(!trader.equals(getPlayer())){
            if(trader.getLoc().distance(getPlayer().getLoc()) < getPlayer().getINTERACT_RANGE()){
                if(trader.isHuman() && !GameManager.mod.isEnnemy(trader, getPlayer())){
                    if(trader.isAlive()){
                        if(!trader.isAggro()){
                            return true;
                        }else{
                            tl(trader.getName()+" is in combat !",Level.INFO,LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                        }
                    }else{
                        tl(trader.getName()+" is dead !",Level.INFO,LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                    }
                }else{
                    tl(trader.getName()+" is not a teammate !",Level.INFO,LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                }
            }
            else{
                tl(trader.getName()+" is too far away !",Level.INFO,LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
            }
        }else{
            tl("You cannot trade with yourself !",Level.INFO,LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
        }
        return false;
    }
    
    public int getRecievedItemCount(){
        int count=0;
        // Counts only the mirrored half, i.e. the items the other trader offers.
        for(int i=nbSlot;i<nbSlot*2;i++){
            AbstractItem item = (AbstractItem) ((NiftyBackedItem) NiftyModule.trade.getSlotList().get(i)).getBackedItem();
            if(item != null){
            count++;
            }
        }
        return count;
    }
    
    @Override
    public SavableInventory getSavableInventory() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    
    // <editor-fold defaultstate="collapsed" desc="Util">
    
    private void sendRequest(TradeRequest r){
        Storage.getNetWorkManager().getClient().send(r);
    }
    
    
    private int getClientId(){
        // The local identity is the network client id, compared against the user and target ids in
        // requests.
        return Storage.getNetWorkManager().getClient().getId();
    }
    // </editor-fold>
    
    
    // <editor-fold defaultstate="collapsed" desc="Get/Set">
    public TradeRequest getTradeRequest() {
        return tradeRequest;
    }

    public void setTradeRequest(TradeRequest tradeRequest) {
        this.tradeRequest = tradeRequest;
    }

    public Player getPlayer() {
        return Storage.getPlayer();
    }

    // </editor-fold>
}
