/*
 * Builds and drives the black-market auction window. It holds a 6×4 grid of inventory slots
 * (indices 10–33), a bid slot for the item being put up for sale, bid and direct-buy price
 * steppers, a duration radio group, a fee readout and ten auction slots. An item pushed into the
 * bid slot seeds both prices. The steppers and the duration choice recompute the fee, and
 * submitting hands the item to BlackMarketScriptControl, locks it in the inventory and resets the
 * bid slot. customBind must run before any price, fee or gold method, because those write to text
 * renderers that are only looked up there.
 */
package GUI;

import BlackMarket.Auction;
import BlackMarket.BlackMarketScriptControl;
import BlackMarket.MarketBuyer;
import BlackMarket.TimeLengthEnum;

import Entity.Player;

import Enum.RankEnum;

import Item.AbstractItem;
import Item.Stuff;

import Logger.LoggerManager;

import Main.Storage;

import Manager.ChestManager;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.EffectBuilder;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.controls.checkbox.builder.CheckboxBuilder;
import de.lessvoid.nifty.effects.EffectEventId;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.ImageRenderer;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.Color;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.logging.Level;

/**
 * Registered as an Observer of the player's MarketBuyer in setWith, so gold changes and inventory
 * events reach update.
 */
public class NiftyBlackMarket extends NiftyWindowSlot implements Observer {

	/**
	 * Renderers are null until customBind resolves them by element name.
	 */
	private TextRenderer playerGold, bidPrice, cashPrice, feesPrice;
	/**
	 * The steppers keep bidPriceValue at or below cashPriceValue: lowering the cash price drags
	 * the bid down and raising the bid pushes the cash price up.
	 */
	private int bidPriceValue, cashPriceValue;

	private NiftyBackedItem bidSlot;
	private ArrayList<NiftyBlackMarketSlot> bmSlotList = new ArrayList<NiftyBlackMarketSlot>();

	private MarketBuyer playerMarketBuyer;
	private boolean cashBid;

	/**
	 * A stepper click moves a price by 50 + GOLD_STEP * GOLD_STEP_FLAG, so flag 0 gives steps of
	 * 50 and flag 1 gives steps of 1000, matching the "Step by 1000" checkbox label.
	 */
	private int GOLD_STEP = 950, minRankOrdinal = RankEnum.YELLOW.ordinal(), GOLD_STEP_FLAG = 0;
	private float submitFees;
	/**
	 * Its ordinal both picks the matching radio button in openAction and scales the fee in
	 * updateSubmitFees.
	 */
	private TimeLengthEnum timeEnum = TimeLengthEnum.FAST;

	private AbstractItem selectedItem;
	/**
	 * Filled in the order short, medium, long, and indexed by timeEnum.ordinal() in openAction.
	 */
	private ArrayList<NiftyRadioButton> radioButtonList = new ArrayList<NiftyRadioButton>();

	public NiftyBlackMarket() {
		super("BlackMarketFrame", "0px", "0px");
		width("990px");
		height("621px");

		childLayoutAbsolute();
		visible(false);

		backgroundImage("/Interface/Gui/BlackMarket/GUI-blackmarket_frame.png");

		panel(new NiftyButton("closeButton_" + id, "toggleWindow(" + id + ")", 3, "956px", "13px", "26px", "26px"));

		panel(new PanelBuilder() {
			{
				childLayoutAbsolute();
				x("18px");
				y("120px");

				// Twenty-four slots, indices 10 to 33, laid out six per row at 50px spacing; for
				// example i = 17 gives offset 7, so x = (7 % 6) * 50 = 50px and y = (7 / 6) * 50 =
				// 50px.
				for (int i = 10; (i <= 33); i++) {
					NiftyBackedItem blackMarketSlot = new NiftyBackedItem("blackMarket_slot#" + i, null);
					blackMarketSlot.x(((i - 10) % 6) * 50 + "px");
					blackMarketSlot.y(((i - 10) / 6) * 50 + "px");
					// The index given here is the same one customBind later uses to bind slotList
					// entries 10–33.
					panel(NiftyBlackMarket.this.registerBackedItem(blackMarketSlot, i));
				}
			}
		});

		/* BidSlot */
		bidSlot = new NiftyBackedItem("blackMarket_bidSlot", null, "releaseFromBid()");
		// Clicking the bid slot runs releaseFromBid, which empties it and resets both prices.
		panel(bidSlot);
		bidSlot.x("46");
		bidSlot.y("362");

		panel(new PanelBuilder() {
			{
				childLayoutAbsolute();
				x("175");
				y("455");

				text(new TextBuilder() {
					{
						x("41");
						y("8");
						text("Step by 1000");
						font("Interface/Fonts/ChaosDialog.fnt");
						color(Color.BLACK);
						alignCenter();
						textHAlignLeft();
						textVAlignCenter();
					}
				});

				control(new CheckboxBuilder("check_GOLD_STEP") {
					{
						childLayoutCenter();
						x("0");
						y("0");
						height("38px");
						checked(false);
						onClickEffect(new EffectBuilder("playSound") {
							{
								effectParameter("sound", "button_click");
							}
						});
					}
				});
			}
		});

		panel(new PanelBuilder() {
			{
				childLayoutAbsolute();
				x("175");
				y("490");

				text(new TextBuilder("text_cashBid") {
					{
						x("41");
						y("8");
						text("Buy on click");
						font("Interface/Fonts/ChaosDialog.fnt");
						color(Color.BLACK);
						alignCenter();
						textHAlignLeft();
						textVAlignCenter();
					}
				});

				control(new CheckboxBuilder("check_cashBid") {
					{
						childLayoutCenter();
						x("0");
						y("0");
						height("38px");
						checked(false);
						onClickEffect(new EffectBuilder("playSound") {
							{
								effectParameter("sound", "button_click");
							}
						});
					}
				});

			}
		});

		panel(new PanelBuilder() {
			{
				childLayoutAbsolute();
				x("120");
				y("356");

				image(new ImageBuilder("bid_but_image_" + NiftyBlackMarket.this.id) {
					{
						x("0");
						y("3");
						imageMode("Normal");
						filename("Interface/Gui/GUI-amount.png");
						valignCenter();
						alignCenter();
						childLayoutOverlay();
					}
				});

				text(new TextBuilder("bm_bid_price") {
					{
						x("14");
						y("8");
						width("72");
						height("15");
						wrap(true);
						text("1");
						font("Interface/Fonts/ChaosDialog.fnt");
						alignCenter();
						textHAlignRight();
						textVAlignCenter();
					}
				});

				// Each stepper button passes the id of the text element it edits; plusGold and
				// lessGold branch on that id to choose which price to change.
				panel(new NiftyButton("bid_plusGold_" + NiftyBlackMarket.this.id, "plusGold(bm_bid_price)", 9, "155", "0", "36px", "36px"));

				panel(new NiftyButton("bid_lessGold_" + NiftyBlackMarket.this.id, "lessGold(bm_bid_price)", 8, "120", "0", "36px", "36px"));

				image(new ImageBuilder("cash_but_image_" + NiftyBlackMarket.this.id) {
					{
						x("0");
						y("33");
						imageMode("Normal");
						filename("Interface/Gui/GUI-amount.png");
						valignCenter();
						alignCenter();
						childLayoutOverlay();
					}
				});

				text(new TextBuilder("bm_cash_price") {
					{
						x("14");
						y("38");
						width("72");
						height("15");
						wrap(true);
						text("1");
						font("Interface/Fonts/ChaosDialog.fnt");
						alignCenter();
						textHAlignRight();
						textVAlignCenter();
					}
				});

				panel(new NiftyButton("cash_plusGold_" + NiftyBlackMarket.this.id, "plusGold(bm_cash_price)", 9, "155", "30", "36px", "36px"));

				panel(new NiftyButton("cash_lessGold_" + NiftyBlackMarket.this.id, "lessGold(bm_cash_price)", 8, "120", "30", "36px", "36px"));

			}
		});

		panel(new PanelBuilder() {
			{
				childLayoutAbsolute();
				x("17");
				y("450");

				// Each radio button's action names its own id and the duration it selects.
				NiftyRadioButton radio1 = new NiftyRadioButton("radio1_" + NiftyBlackMarket.this.id, "setLengthEnum(radio1_" + NiftyBlackMarket.this.id + ", FAST)",
						"17", "0", "Short (30 sec)");
				radioButtonList.add(radio1);
				panel(radio1);

				NiftyRadioButton radio2 = new NiftyRadioButton("radio2_" + NiftyBlackMarket.this.id, "setLengthEnum(radio2_" + NiftyBlackMarket.this.id + ", MEDIUM)",
						"17", "30", "Medium (45 sec)");
				radioButtonList.add(radio2);
				panel(radio2);

				NiftyRadioButton radio3 = new NiftyRadioButton("radio3_" + NiftyBlackMarket.this.id, "setLengthEnum(radio3_" + NiftyBlackMarket.this.id + ", LONG)",
						"17", "60", "Long (60 sec)");
				radioButtonList.add(radio3);
				panel(radio3);
			}
		});

		// The click action is submitAuction().
		panel(new NiftyButton("Submit", "submitAuction()", 1, "190", "540", "103", "34"));

		panel(new PanelBuilder() {
			{
				childLayoutAbsolute();
				x("35");
				y("555");

				text(new TextBuilder() {
					{
						x("0");
						y("2");
						text("Fees");
						font("Interface/Fonts/ChaosDialog.fnt");
						alignCenter();
						textHAlignLeft();
						color(Color.BLACK);
						textVAlignCenter();
					}
				});

				image(new ImageBuilder() {
					{
						x("80");
						y("3");
						imageMode("Normal");
						filename("Interface/Gui/GUI-coin.png");
						valignCenter();
						alignCenter();
						childLayoutOverlay();
					}
				});

				text(new TextBuilder("bm_fees") {
					{
						x("5");
						y("3");
						width("72");
						height("15");
						wrap(true);
						text("5");
						font("Interface/Fonts/ChaosDialog.fnt");
						alignCenter();
						color(Color.BLACK);
						textHAlignRight();
						textVAlignCenter();
					}
				});
			}
		});

		main = new PanelBuilder(id + "_" + "main") {
			{
				childLayoutAbsolute();
				x("354px");
				y("125px");
				width("614");
				height("421");
				panel(new PanelBuilder(NiftyBlackMarket.this.id + "_" + "left") {
					{
						childLayoutAbsolute();
						width("612px");
						height("421px");
						x("0px");
						y("3px");
						// Slots 0–4 form a left column at x = 0 and slots 5–9 a right column at x
						// = 310, each 80px apart; for example slot 7 lands at y = (7 - 5) * 80 =
						// 160px.
						for (int i = 0; (i < 10); i++) {
							NiftyBlackMarketSlot bms = new NiftyBlackMarketSlot(i);
							panel(bms);
							if (i > 4) {
								bms.x("310");
								bms.y((bms.getSlotId() - 5) * 80 + "px");
							} else {
								bms.x("0");
								bms.y(bms.getSlotId() * 80 + "px");
							}

							bmSlotList.add(bms);
						}
					}
				});
			}
		};

		bot = new PanelBuilder(id + "_" + "bot") {
			{
				childLayoutAbsolute();
				width("614px");
				height("54px");
				x("354px");
				y("549px");
				text(new TextBuilder("bm_merchant_player_gold") {
					{
						x("511px");
						y("18px");
						width("72px");
						height("15px");
						wrap(true);
						text("0");
						font("Interface/Fonts/ChaosDialog.fnt");
						alignCenter();
						textHAlignRight();
						textVAlignCenter();
					}
				});
			}
		};

		panel(main);
		panel(bot);
	}

	/**
	 * Switches only the image of the named radio button to the "on" picture.
	 */
	public void selectRadioButton(String id) {
		screen.findElementByName(id + "_but_image").getRenderer(ImageRenderer.class).setImage(NiftyRadioButton.imgOn);
	}

	/**
	 * Sets every radio button in radioButtonList to the "off" image; openAction calls it before
	 * selectRadioButton so that only the current duration shows as on.
	 */
	public void deselectRadioButton(String id) {
		for (NiftyRadioButton r : radioButtonList) {
			screen.findElementByName(r.getId() + "_but_image").getRenderer(ImageRenderer.class).setImage(NiftyRadioButton.imgOff);
		}
	}

	@Override
	public void closeAction() {
		super.closeAction();
		BlackMarketScriptControl.ON_AIR = false;
		releaseFromBid();
	}

	@Override
	public void openAction() {
		super.openAction();
		runSoundFromController("window_default_open");
		for (NiftyBlackMarketSlot s : bmSlotList) {
			// Free slots hide their seller element; busy ones show it, unlock it and may mark it
			// unusable.
			if (!s.isBusy()) {
				s.getSellerSlotElement().hide();
			} else {
				s.getSlot().getLockedElement().hide();
				// Only Stuff items are checked against the player's templates; any other item is
				// always usable.
				if (s.getSlot().getAbstractItem() instanceof Stuff) {
					Stuff stuff = (Stuff) s.getSlot().getAbstractItem();
					if (!NiftyModule.savablePlayer.isTemplateElligible(stuff.getTemplateList())) {
						s.getSlot().setNotUsable(true);
					} else {
						s.getSlot().setNotUsable(false);
					}
				} else {
					s.getSlot().setNotUsable(false);
				}
				// Left-column slots glow once their auction has at least one bid; right-column
				// slots glow when the auction is flagged as won at the end.
				if (s.getSlotId() < 5) {
					if (s.getAuction().getBidCount() > 0) {
						s.getSellerSlotElement().startEffect(EffectEventId.onCustom);
					} else {
						s.getSellerSlotElement().stopEffect(EffectEventId.onCustom);
					}
				} else {
					if (s.getAuction().isWonAtEnd()) {
						s.getSellerSlotElement().startEffect(EffectEventId.onCustom);
					} else {
						s.getSellerSlotElement().stopEffect(EffectEventId.onCustom);
					}
				}
			}
		}

		this.bidSlot.getLockedElement().hide();
		this.bidSlot.setNotUsable(false);

		BlackMarketScriptControl.ON_AIR = true;

		// Resets all radio buttons, then turns on the one whose position matches the current
		// duration's ordinal.
		deselectRadioButton(radioButtonList.get(timeEnum.ordinal()).getId());
		selectRadioButton(radioButtonList.get(timeEnum.ordinal()).getId());
	}

	/**
	 * Links an auction and a slot both ways and marks the slot busy; when s is null, the first
	 * free slot among the five starting at index is used instead.
	 */
	public void displayAuction(NiftyBlackMarketSlot s, Auction a, int index) {
		if (s == null) {
			s = getFreeSpace(index);
		}
		a.setSellerSlot(s);
		s.setWith(a);
		s.setBusy(true);
	}

	public void displayAuction(Auction a, int index) {
		NiftyBlackMarketSlot s = getFreeSpace(index);
		a.setSellerSlot(s);
		s.setWith(a);
		s.setBusy(true);
	}

	/**
	 * Checks run in order: a free slot in the left group, an item in the bid slot, the item's slot
	 * not already locked, then enough gold for the fee. Any failure returns without creating an
	 * auction.
	 */
	public void performNewAuction() {
		// getNewFreeSpace
		NiftyBlackMarketSlot s = getFreeSpace(0);
		if (s == null) {
			tl("Too many auction on going !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
			return;
		}
		if (selectedItem == null) {
			return;
		}
		if (getNiftyBackedItem(selectedItem.getSlotIndex()).isLocked()) {
			return;
		}
		// The bid price is read before the fee is recomputed; a negative value is clamped to 0
		// when the auction is created.
		float price = bidPriceValue;
		// The fee is recomputed by updateSubmitFees, so the checked fee matches the one shown.
		updateSubmitFees();
		if (NiftyModule.chestManager.getGold() < submitFees) {
			tl("Not enough money !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
			return;
		}
		BlackMarketScriptControl.addNewAuction(selectedItem, Storage.getPlayer(), s, Math.max(price, 0.0f), timeEnum, cashPriceValue);
		// The item is locked both in this window's slot and in the inventory, so it cannot be
		// listed or used again while its auction runs.
		getNiftyBackedItem(selectedItem.getSlotIndex()).getLockedElement().show();
		NiftyModule.inventory.getSlotList().get(selectedItem.getSlotIndex()).getLockedElement().show();
		NiftyModule.inventory.getSlotList().get(selectedItem.getSlotIndex()).getAbstractItem().setLocked(true);
		NiftyModule.blackMarket.releaseFromBid();
		runSoundFromController("item_gold");
	}

	/**
	 * Returns true only when a regular bid is placed, including one that reaches the cash price; a
	 * direct buy, a refused bid and a lack of gold all return false.
	 */
	public boolean makeBid(Auction a) {
		// On the player's own listing, only a direct buy with cash-bid mode switched on may go
		// further.
		if (a.getOwnerId() == Storage.getPlayer().getId()) {
			if (!a.isDirectBuyEnabled()) {
				return false;
			} else if (!cashBid) {
				return false;
			}
		}
		if (a.getSeller() != null && a.getSeller().getId() == Storage.getPlayer().getId()) {
			return false;
		}
		// checking if have enough money
		if (cashBid && a.isDirectBuyEnabled()) {
			if (NiftyModule.chestManager.getGold() >= a.getCashPrice()) {
				a.makeBid(playerMarketBuyer, a.getCashPrice(), false);
				a.setWonAtEnd(true);
				BlackMarketScriptControl.releaseFromMarket(a);
				runSoundFromController("item_gold");
				return false;
			} else {
				tl("Not enough money !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
				return false;
			}
		} else {
			if (NiftyModule.chestManager.getGold() >= a.getNextPrice() + 0) {
				// A next bid that would reach the cash price turns into a purchase at the cash
				// price; for example next 1200 against cash 1000 buys at 1000 and releases the
				// auction, while next 800 places a normal bid and leaves the auction running.
				if (a.getNextPrice() >= a.getCashPrice()) {
					a.makeBid(playerMarketBuyer, a.getCashPrice(), false);
					a.setWonAtEnd(true);
					BlackMarketScriptControl.releaseFromMarket(a);
					runSoundFromController("item_gold");
				} else {
					a.makeBid(playerMarketBuyer);
					a.setWonAtEnd(true);
					runSoundFromController("item_gold");
				}
				return true;
			} else {
				tl("Not enough money !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
			}
		}

		return false;
	}

	/**
	 * A new MarketBuyer is created for each call, and this window observes it.
	 */
	public void setWith(Player p) {
		playerMarketBuyer = new MarketBuyer(p);
		playerMarketBuyer.addObserver(this);
	}

	@Override
	public void update(Observable o, Object arg) {
		if (arg instanceof Integer) {
			playerGold.setText("" + arg);
			return;
		}
		if (o instanceof ChestManager) {
			return;
		}
		if (!(arg instanceof NiftyInventoryUpdateEvent)) {
			return;
		}
		NiftyInventoryUpdateEvent event = (NiftyInventoryUpdateEvent) arg;
		if (event.getItem() != null) {
			NiftyBackedItem slot = slotList.get(event.getItem().getSlotIndex());
			if (slot == null) {
				return;
			}
			updateWindowAbstractItemSlot(slot, event.isToBeDisplayed(), event.getItem());
		}
	}

	/**
	 * The slot is freed immediately; the sound is queued through Storage.app.enqueue to run later
	 * on the application's own thread.
	 */
	public void removeAuction(Auction a) {
		a.getSellerSlot().release();
		Storage.app.enqueue(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				Storage.getSoundsManager().playSoundFromList("item_unEquip");
				return null;
			}
		});
	}

	@Override
	public void customBind(Nifty nifty, Screen screen) {
		this.nifty = nifty;
		this.screen = screen;
		setPlayerGoldRenderer(screen.findElementByName("bm_merchant_player_gold").getRenderer(TextRenderer.class));
		setBidPriceRenderer(screen.findElementByName("bm_bid_price").getRenderer(TextRenderer.class));
		setCashPriceRenderer(screen.findElementByName("bm_cash_price").getRenderer(TextRenderer.class));
		this.feesPrice = screen.findElementByName("bm_fees").getRenderer(TextRenderer.class);
		bidSlot.customBind(nifty, screen);
		for (NiftyBlackMarketSlot s : bmSlotList) {
			s.customBind(nifty, screen);
			s.setBusy(false);
		}
		for (int i = 10; (i <= 33); i++) {
			slotList.get(i).customBind(nifty, screen);
		}

	}

	/**
	 * Lowers the chosen price by one step and never lets it fall below 1; for example a bid of 30
	 * with flag 0 becomes -20 and is reset to 1.
	 */
	public void lessGold(String id) {
		if (id.equalsIgnoreCase("bm_bid_price")) {
			bidPriceValue -= 50 + GOLD_STEP * GOLD_STEP_FLAG;
			if (bidPriceValue <= 0) {
				bidPriceValue = 1;
			}
		} else {
			cashPriceValue -= 50 + GOLD_STEP * GOLD_STEP_FLAG;
			if (cashPriceValue <= 0) {
				cashPriceValue = 1;
			}
			// Lowering the cash price below the bid pulls the bid down with it, keeping bid ≤
			// cash.
			if (cashPriceValue < bidPriceValue) {
				bidPriceValue = cashPriceValue;
			}
		}

		cashPrice.setText("" + cashPriceValue);
		bidPrice.setText("" + bidPriceValue);
		updateSubmitFees();
	}

	/**
	 * Raises the chosen price by one step, capped at 99999999.
	 */
	public void plusGold(String id) {
		if (id.equalsIgnoreCase("bm_bid_price")) {
			bidPriceValue += 50 + GOLD_STEP * GOLD_STEP_FLAG;
			if (bidPriceValue > 99999999) {
				bidPriceValue = 99999999;
			}
			// Raising the bid above the cash price pushes the cash price up to match.
			if (bidPriceValue > cashPriceValue) {
				cashPriceValue = bidPriceValue;
			}
		} else {
			cashPriceValue += 50 + GOLD_STEP * GOLD_STEP_FLAG;
			if (cashPriceValue > 99999999) {
				cashPriceValue = 99999999;
			}
		}

		bidPrice.setText("" + bidPriceValue);
		cashPrice.setText("" + cashPriceValue);
		updateSubmitFees();
	}

	/**
	 * Clears the selected item and the bid slot's picture, and resets both prices to 1 before
	 * recomputing the fee.
	 */
	public void releaseFromBid() {
		selectedItem = null;
		updateWindowAbstractItemSlot(bidSlot, false, selectedItem);

		bidPriceValue = 1;
		cashPriceValue = 1;
		bidPrice.setText("" + bidPriceValue);
		cashPrice.setText("" + cashPriceValue);
		runSoundFromController("item_move");
		updateSubmitFees();
	}

	/**
	 * The bid is seeded from the item's cost, and the cash price comes from
	 * BlackMarketScriptControl for the current duration, truncated to int.
	 */
	public void pushNewItemForBid(NiftyBackedItem niftyItem) {
		setSelectedItem(niftyItem.getAbstractItem());
		bidPriceValue = niftyItem.getAbstractItem().getCost(false);
		bidPrice.setText("" + bidPriceValue);

		cashPriceValue = (int) BlackMarketScriptControl.getCashGenPrice(bidPriceValue, timeEnum);
		cashPrice.setText("" + cashPriceValue);

		updateWindowAbstractItemSlot(bidSlot, true, selectedItem);
		runSoundFromController("item_move");
		updateSubmitFees();
	}

	/**
	 * The fee is 5 plus 3% of the average of bid and cash prices, times (duration ordinal + 1);
	 * for example bid 1000, cash 2000 and ordinal 0 give 5 + 3000 * 0.5 * 1 * 0.03 = 50. The label
	 * shows the value truncated to int.
	 */
	public void updateSubmitFees() {
		submitFees = 5 + (bidPriceValue + cashPriceValue) * 0.5f * (timeEnum.ordinal() + 1) * 0.03f;
		feesPrice.setText("" + (int) submitFees);
	}

	public float getSubmitFees() {
		return submitFees;
	}

	public MarketBuyer getPlayerMarketBuyer() {
		return playerMarketBuyer;
	}

	/**
	 * Changing the duration updates the fee but does not recompute the cash price seeded by
	 * pushNewItemForBid.
	 */
	public void setTimeLengthEnum(TimeLengthEnum e) {
		timeEnum = e;
		updateSubmitFees();
	}

	/**
	 * The value multiplies GOLD_STEP in the steppers, so 0 and 1 give steps of 50 and 1000.
	 */
	public void setGoldStep(int falg) {
		this.GOLD_STEP_FLAG = falg;
	}

	public boolean isCashBid() {
		return cashBid;
	}

	public void setCashBid(boolean cashBid) {
		this.cashBid = cashBid;
	}

	public AbstractItem getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(AbstractItem selectedItem) {
		this.selectedItem = selectedItem;
	}

	/**
	 * Drops the first two characters of the element id and parses the rest as an index into
	 * bmSlotList, so the id must be a two-character prefix followed by the slot number.
	 */
	public NiftyBlackMarketSlot getSlot(Element blackMarketSlotElement) {
		return bmSlotList.get(Integer.valueOf(blackMarketSlotElement.getId().substring(2)));
	}

	public void setBidPriceRenderer(TextRenderer renderer) {
		this.bidPrice = renderer;
	}

	public void setCashPriceRenderer(TextRenderer renderer) {
		this.cashPrice = renderer;
	}

	public void setBidPrice(int gold) {
		bidPrice.setText("" + gold);
	}

	public void setPlayerGoldRenderer(TextRenderer renderer) {
		this.playerGold = renderer;
	}

	public void setPlayerGold(int gold) {
		playerGold.setText("" + gold);
	}

	public int getMinRankOrdinal() {
		return minRankOrdinal;
	}

	/**
	 * Scans the five slots from startIndex and returns the first one not busy, or null when all
	 * five are taken; 0 searches the left column and 5 the right.
	 */
	public NiftyBlackMarketSlot getFreeSpace(int startIndex) {
		for (int i = startIndex; (i < startIndex + 5); i++) {
			NiftyBlackMarketSlot c = bmSlotList.get(i);
			if (!c.isBusy()) {
				return c;
			}
		}
		return null;
	}
}
