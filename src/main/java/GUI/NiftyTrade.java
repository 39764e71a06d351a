/*
 * Builds the trade window with two columns of ten item slots, plus Accept and Cancel buttons.
 * Player slots 0 to 9 are on the left and trader slots 10 to 19 on the right. customBind must run
 * first: it binds all twenty slots and finds the name renderers that the lock and setWith methods
 * write to. Each inventory update event refreshes the matching slot and clears both locks. Closing
 * the window returns all offered items, clears the locks, asks NiftyModule.tradeManager to abort
 * unless the trade status is 4 or 5, and then resets the manager.
 */
package GUI;

import Item.AbstractItem;

import Manager.ChestManager;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.Color;

import java.util.Observable;
import java.util.Observer;

public class NiftyTrade extends NiftyWindowSlot implements Observer{

	private TextRenderer playerName, traderName;
	private boolean locked = false, traderLocked = false;
	
	public NiftyTrade(String windowTitle, String title, String dialog) {
		super("tradeFrame", windowTitle, title, dialog, "0px", "0px");

		
		backgroundImage("Interface/Gui/GUI-trade_frame.png");
		interactOnMouseOver("resetFocusAndEvents()");
		
		main.childLayoutAbsolute();
		main.y("85px");
		main.x("30px");
		main.valignCenter();

        main.panel(new PanelBuilder(){{
            childLayoutAbsolute();
            valignCenter();
            alignLeft();

            x("0px");
            y("0px");
            width("140px");
            height("100%");

            text(new TextBuilder("trade_player_name"){{
                x("0px");
                y("0px");
                width("100%");
                height("60px");
                wrap(true);
                text("");
                font("Interface/Fonts/ChaosTitle15.fnt");
                alignCenter();
                textHAlignCenter();
                textVAlignCenter();
            }});

            panel(new PanelBuilder(){{
                childLayoutAbsolute();
                valignCenter();
                alignCenter();
                x("20px");
                y("30px");

                for(int i = 0; i < 10; i++){
                    NiftyBackedItem inventorySlot = new NiftyBackedItem("trade_player_slot#" + i, null);
                    // Two slots per row, 50px apart, with 53px between rows; for example, slot 5
                    // goes to x 50px, y 106px.
                    inventorySlot.x(i%2*50 + "px");
                    inventorySlot.y(i/2*53 + "px");
                    panel(registerBackedItem(inventorySlot, i));
                }

            }});
        }});

        main.panel(new PanelBuilder(){{
            childLayoutAbsolute();
            valignCenter();
            alignLeft();

            x("161px");
            y("0px");
            width("140px");
            height("100%");

            text(new TextBuilder("trade_trader_name"){{
                x("0px");
                y("0px");
                width("100%");
                height("60px");
                wrap(true);
                text("");
                font("Interface/Fonts/ChaosTitle15.fnt");
                alignCenter();
                textHAlignCenter();
                textVAlignCenter();
            }});

            panel(new PanelBuilder(){{
                childLayoutAbsolute();
                valignCenter();
                alignCenter();
                x("20px");
                y("30px");

                for(int i = 10; i < 20; i++){
                    NiftyBackedItem inventorySlot = new NiftyBackedItem("trade_trader_slot#" + i, null);
                    inventorySlot.x(i%2*50 + "px");
                    // Subtracting 5 puts trader slot 10 on the top row, level with player slot 0;
                    // for example, slot 13 lands at x 50px, y 53px.
                    inventorySlot.y((i/2-5)*53 + "px");
                    panel(registerBackedItem(inventorySlot, i));
                }

            }});
        }});

        // Accept calls toggleTradeLock. Cancel toggles the window, which runs closeAction when it
        // closes.
        bot.panel(new NiftyButton("Accept", "103", "34", "toggleTradeLock()", 1));
		bot.panel(new NiftyButton("Cancel", "103", "34", "toggleWindow("+id+")", 1));
	}

	@Override
	public void openAction(){
		super.openAction();
		runSoundFromController("window_default_open");
	}

	@Override
	public void closeAction(){
		super.closeAction();

		// Items go back before the locks and the manager are reset, and the abort check reads the
		// trade request before reset runs.
		cancelTrade();
		
		setLocked(false);
		setTraderLocked(false);
		if(NiftyModule.tradeManager.getTradeRequest().getStatus()!= 4 && 
				NiftyModule.tradeManager.getTradeRequest().getStatus()!= 5){
			NiftyModule.tradeManager.sendAbortTradeEvent();
		}
		NiftyModule.tradeManager.reset();

	}
	
	public void cancelTrade(){
		// Player items (indices below 10) are unlocked in the inventory slot found by their
		// shortcut slot index, then removed from the trade. Trader items are only removed from the
		// trader list. Empty slots are skipped.
		for(int i = 0; i < 20; i++){
			AbstractItem item = (AbstractItem) getSlotList().get(i).getBackedItem();
			if(item!=null){
				if(i<10){
					NiftyBackedItem lockedItem = NiftyModule.inventory.getSlotList().get(item.getShortCutSlotIndex());
					lockedItem.getLockedElement().hide();
					lockedItem.getAbstractItem().setTradeLocked(false);
					lockedItem.getAbstractItem().setLocked(false);
					NiftyModule.tradeManager.remove(item, false);
				}else{
					NiftyModule.tradeManager.removeFromTraderList(item);
				}
			}
		}
	}

    public void update(Observable o, Object arg){
    	// Notifications from ChestManager are ignored here.
    	if(o instanceof ChestManager){
    		return;
    	}
    	// Any change to the offer clears both acceptance locks, so each side must accept again.
    	setLocked(false);
    	setTraderLocked(false);
    	// arg must be a NiftyInventoryUpdateEvent, or the cast throws; the item's slot index picks
    	// which of the twenty slots to refresh.
    	NiftyInventoryUpdateEvent event = (NiftyInventoryUpdateEvent)arg;

        NiftyBackedItem slot = slotList.get(event.getItem().getSlotIndex());

		tl("TRADE EVENT = " + event.isToBeDisplayed() + " " + event.getItem().getSlotIndex());
        updateWindowAbstractItemSlot(slot, event.isToBeDisplayed(), event.getItem());
    }

    @Override
    public void customBind(Nifty nifty, Screen screen){
        this.nifty = nifty;
        this.screen = screen;

        setTitle2(screen.findElementByName("text_title2_tradeFrame"));

        setPlayerNameRenderer(screen.findElementByName("trade_player_name").getRenderer(TextRenderer.class));
        setTraderNameRenderer(screen.findElementByName("trade_trader_name").getRenderer(TextRenderer.class));
        for(int i = 0; i < 20; i++){
            getSlotList().get(i).customBind(nifty, screen);
        }
    }
    
    public void setWithTrader(String name){
    	traderName.setText(name);
    	// title2 is the element that customBind found as "text_title2_tradeFrame".
    	title2.getRenderer(TextRenderer.class).setText("Trading with "+ name);
    }
    
    public void setWithPlayer(String name){
    	playerName.setText(name);
    }

	public TextRenderer getPlayerName() {
		return playerName;
	}

	private void setPlayerNameRenderer(TextRenderer playerName) {
		this.playerName = playerName;
	}

	public TextRenderer getTraderName() {
		return traderName;
	}

	private void setTraderNameRenderer(TextRenderer traderName) {
		this.traderName = traderName;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
		// A locked side shows its name in the "#0fff" color and an unlocked side in white. The
		// renderer is null until customBind has run.
		if(locked) 
			getPlayerName().setColor(new Color("#0fff"));
		else
			getPlayerName().setColor(Color.WHITE);
	}

	public boolean isTraderLocked() {
		return traderLocked;
	}

	public void setTraderLocked(boolean traderLocked) {
		this.traderLocked = traderLocked;
		if(traderLocked) 
			getTraderName().setColor(new Color("#0fff"));
		else
			getTraderName().setColor(Color.WHITE);
	}

}
