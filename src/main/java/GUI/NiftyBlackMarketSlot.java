/*
 * Builds and drives one black-market auction slot. The constructor lays out a 300x80 panel with an
 * item icon, a name, a bid price, a direct-buy price, a coloured price lamp and a seconds
 * countdown, and suffixes every named element id with the slot id so several slots can share one
 * screen. Once the screen exists, customBind finds those elements by id and caches their
 * renderers. setWith then loads an auction and marks the slot busy, updateSlot refreshes the
 * timer, prices and lamp, and release hides the slot and clears busy.
 */
package GUI;

import BlackMarket.Auction;
import BlackMarket.BlackMarketScriptControl;

import Item.Stuff;

import Main.Storage;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.EffectBuilder;
import de.lessvoid.nifty.builder.HoverEffectBuilder;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.effects.EffectEventId;
import de.lessvoid.nifty.effects.Effect;
import de.lessvoid.nifty.effects.impl.Hint;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.ImageRenderer;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.render.NiftyImage;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.Color;

import java.util.Observable;

public class NiftyBlackMarketSlot extends PanelBuilder {

	private Auction currentAuction;

	private int slotId;
	private TextRenderer itemName;
	private TextRenderer price;
	private TextRenderer cash;
	private TextRenderer timer;
	private NiftyBackedItem slot;
	private ImageRenderer colorPoint;
	private boolean busy = false;
	private Element sellerSlot;
	/**
	 * These images are created during field initialisation, before the constructor body runs, so
	 * NiftyModule.nifty must already be set when a slot is constructed.
	 */
	private NiftyImage IMG_COLORPOINT_BLUE = NiftyModule.nifty.createImage("/Interface/Gui/BlackMarket/GUI-blackmarket_bluelight.png", false);
	private NiftyImage IMG_COLORPOINT_GREEN = NiftyModule.nifty.createImage("/Interface/Gui/BlackMarket/GUI-blackmarket_greenlight.png", false);
	private NiftyImage IMG_COLORPOINT_RED = NiftyModule.nifty.createImage("/Interface/Gui/BlackMarket/GUI-blackmarket_redlight.png", false);
	private Nifty nifty;
	private Screen screen;

	public NiftyBlackMarketSlot(final int slotId) {
		// The panel id bm<slotId> is the same string that is passed to blackMarketBid on click;
		// for example, slot 3 gives bm3.
		super("bm" + slotId);

		this.slotId = slotId;
		childLayoutAbsolute();
		height("80px");
		width("300px");
		visibleToMouse(false);

		image(new ImageBuilder("bm_seller_slot" + slotId) {
			{
				x("0");
				y("0");
				imageMode("Normal");
				alignLeft();
				valignTop();
				childLayoutAbsolute();

				filename("/Interface/Gui/BlackMarket/GUI-blackmarket_slot_off.png");
				visibleToMouse(false);

				// This infinite-length custom effect swaps in the slot_on image while it runs, and
				// only removeWonAtEndEffect stops it.
				onCustomEffect(new EffectBuilder("changeImage") {
					{
						effectParameter("length", "infinite");
						effectParameter("active", "/Interface/Gui/BlackMarket/GUI-blackmarket_slot_on.png");
						effectParameter("inactive", "/Interface/Gui/BlackMarket/GUI-blackmarket_slot_off.png");
					}
				});

				// A transparent overlay catches clicks and hover for the whole slot and pulses a
				// faint white tint while hovered.
				panel(new PanelBuilder() {
					{
						valignCenter();
						alignCenter();
						backgroundColor("#0000");
						childLayoutAbsolute();
						x("10");
						y("10");
						width("250");
						height("57");
						visibleToMouse(true);
						interactOnClick("blackMarketBid(bm" + slotId + ")");
						interactOnMouseOver("resetFocusAndEvents()");
						onStartHoverEffect(new HoverEffectBuilder("colorPulsate") {
							{
								effectParameter("period", "250");
								effectParameter("startColor", "#0000");
								effectParameter("endColor", "#fff2");
								effectParameter("cycle", "false");
							}
						});
						onEndHoverEffect(new HoverEffectBuilder("colorPulsate") {
							{
								effectParameter("period", "100");
								effectParameter("startColor", "#fff2");
								effectParameter("endColor", "#0000");
								effectParameter("cycle", "false");
							}
						});

					}
				});
				// The item icon gets the same bid call string as the overlay; setWith fills in its
				// image, halo, tooltip and backed item.
				slot = new NiftyBackedItem("bm_image_seller_slot" + slotId, null, "blackMarketBid(bm" + slotId + ")");
				panel(slot);
				slot.x("12");
				slot.y("12");
				text(new TextBuilder("bm_text_name" + slotId) {
					{
						x("65px");
						y("8px");
						width("170px");
						wrap(true);
						text("Weapon of Attribute"); // dummy text
						font("Interface/Fonts/ChaosDialog.fnt");
						color("#fb6f");
						alignLeft();
						textHAlignLeft();
						textVAlignCenter();
						visibleToMouse(false);
					}
				});
				text(new TextBuilder("bm_text_price" + slotId) {
					{
						x("88px");
						y("43px");
						width("100px");
						wrap(true);
						text("9999");
						font("Interface/Fonts/ChaosDialog_bold.fnt");
						alignLeft();
						textHAlignLeft();
						textVAlignCenter();
						visibleToMouse(false);
					}
				});
				text(new TextBuilder("bm_text_cash" + slotId) {
					{
						x("175px");
						y("43px");
						width("100px");
						wrap(true);
						text("99999");
						font("Interface/Fonts/ChaosDialog_bold.fnt");
						alignLeft();
						textHAlignLeft();
						textVAlignCenter();
						visibleToMouse(false);
					}
				});
				// updateSlot swaps this lamp image between red, blue and green according to price
				// accuracy.
				image(new ImageBuilder("bm_image_ColorPoint_" + slotId) {
					{
						childLayoutCenter();
						imageMode("Normal");
						x("228");
						y("2");
						width("80px");
						height("82px");
						filename("/Interface/Gui/BlackMarket/GUI-blackmarket_bluelight.png");
						visibleToMouse(false);

					}
				});
				text(new TextBuilder("bm_text_seconds" + slotId) {
					{
						x("238px");
						y("17px");
						width("50px");
						wrap(true);
						text("999");
						font("Interface/Fonts/ChaosScore.fnt");
						color(Color.BLACK);
						alignCenter();
						textHAlignCenter();
						textVAlignCenter();
						visibleToMouse(false);
					}
				});
			}
		});
	}

	/**
	 * Call this after the screen holding this slot is built and before setWith, updateSlot or
	 * release, which all use the cached renderers and element.
	 */
	public void customBind(Nifty nifty, Screen screen) {
		this.nifty = nifty;
		this.screen = screen;
		itemName = screen.findElementByName("bm_text_name" + slotId).getRenderer(TextRenderer.class);
		price = screen.findElementByName("bm_text_price" + slotId).getRenderer(TextRenderer.class);
		timer = screen.findElementByName("bm_text_seconds" + slotId).getRenderer(TextRenderer.class);
		cash = screen.findElementByName("bm_text_cash" + slotId).getRenderer(TextRenderer.class);
		colorPoint = screen.findElementByName("bm_image_ColorPoint_" + slotId).getRenderer(ImageRenderer.class);
		sellerSlot = screen.findElementByName("bm_seller_slot" + slotId);
		slot.customBind(nifty, screen);
	}

	public void updateSlot(Auction auction) {
		// Seconds left are truncated, so 9500 ms shows 9.
		timer.setText("" + (int) (auction.getTimeLeft() / 1000));
		price.setText("" + (int) auction.getPrice());
		if (auction.isDirectBuyEnabled()) {
			cash.setText("" + (int) auction.getCashPrice());
		} else {
			cash.setText("");
		}
		// An accuracy above 1.25 shows red, above 0.75 up to 1.25 shows blue, and 0.75 or less
		// shows green; for example, 1.0 gives blue.
		float accu = BlackMarketScriptControl.checkPriceAccuracy(auction.getItem(), auction.getPrice());
		if (accu > 1.25f) {
			colorPoint.setImage(IMG_COLORPOINT_RED);
		} else if (accu > 0.75) {
			colorPoint.setImage(IMG_COLORPOINT_BLUE);
		} else {
			colorPoint.setImage(IMG_COLORPOINT_GREEN);
		}
		// The timer turns red below ten seconds, and only setWith sets it back to black, so it
		// stays red for the rest of this auction.
		if (auction.getTimeLeft() < 10000) {
			timer.setColor(new Color("#f00f"));
		}

		// Once the next bid would reach the direct-buy price, the bid field shows the direct-buy
		// price instead; for example, a next bid of 120 against a cash price of 100 shows 100.
		if (auction.getNextPrice() >= auction.getCashPrice()) {
			price.setText("" + (int) auction.getCashPrice());
		}
	}

	/**
	 * Frees the slot for reuse, while currentAuction keeps the last auction.
	 */
	public void release() {
		setBusy(false);
		sellerSlot.hide();
	}

	/**
	 * Loads an auction and resets the timer colour, icon, halo, tooltip and usability flag, then
	 * marks the slot busy and shows it, with the item's locked marker hidden.
	 */
	public void setWith(Auction auction) {
		currentAuction = auction;
		itemName.setText(auction.getItem().getDisplayName());
		price.setText("" + (int) auction.getPrice());
		timer.setText("" + (int) (auction.getTimeLeft() / 1000));
		timer.setColor(Color.BLACK);
		slot.getImageElement().getRenderer(ImageRenderer.class).setImage(NiftyModule.getAbstractItemHudIco(auction.getItem()));
		if (auction.getItem().isUniqueItem()) {
			slot.getHaloElement().getRenderer(ImageRenderer.class).setImage(NiftyModule.nifty.createImage("/Interface/Hud/Item/ICO-halo_unique.png", false));
		} else {
			// Non-unique items take their halo by rank ordinal; for example, ordinal 2 loads
			// ICO-halo_2.png.
			slot.getHaloElement().getRenderer(ImageRenderer.class).setImage(NiftyModule.nifty.createImage("/Interface/Hud/Item/ICO-halo_" + auction.getItem().getRank().ordinal() + ".png", false));
		}
		slot.setBackedItem(auction.getItem());
		// The item image must carry at least one onHover Hint effect, otherwise get(0) throws; its
		// text becomes the item description for the player's level.
		Effect effect = slot.getImageElement().getEffectManager().getEffects(EffectEventId.onHover, Hint.class).get(0);
		effect.getParameters().put("hintText", auction.getItem().printMe(Storage.getPlayer().getLvl()));
		setBusy(true);
		sellerSlot.show();
		slot.getLockedElement().hide();
		// Only Stuff items are checked against the player's templates, and any other item is
		// always usable.
		if (auction.getItem() instanceof Stuff) {
			Stuff stuff = (Stuff) auction.getItem();
			if (!NiftyModule.savablePlayer.isTemplateElligible(stuff.getTemplateList())) {
				slot.setNotUsable(true);
			} else {
				slot.setNotUsable(false);
			}
		} else {
			slot.setNotUsable(false);
		}

		if (auction.isDirectBuyEnabled()) {
			cash.setText("" + (int) (auction.getCashPrice()));
		} else {
			cash.setText("");
		}

	}

	/**
	 * Stops the infinite onCustom image effect that the constructor set on the seller slot.
	 */
	public void removeWonAtEndEffect() {
		getSellerSlotElement().stopEffect(EffectEventId.onCustom);
	}

	public Auction getAuction() {
		return currentAuction;
	}

	public NiftyBackedItem getSlot() {
		return slot;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public Element getSellerSlotElement() {
		return sellerSlot;
	}

	public int getSlotId() {
		return slotId;
	}

	public void update(Observable observable, Object argument) {
		throw new UnsupportedOperationException("Not supported yet."); 
	}
}
