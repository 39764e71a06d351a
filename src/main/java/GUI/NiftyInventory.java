/*
 * Builds and drives the character inventory window of a Nifty GUI. The constructor lays out item
 * slots, title texts, stat lines and counters as builders. customBind then resolves those ids to
 * live elements and renderers, and the remaining methods push player data from Storage.getPlayer()
 * into them. As an Observer it routes gold, VP, key counts, potions and slot or stat events to the
 * matching text or slot. customBind must run before any load, update or setter method, since the
 * renderer fields stay null until then.
 */
package GUI;

import CustomListener.ObservableObject;

import Entity.GameCharacter;

import Enum.ObjectStateEnum;
import Enum.RaceEnum;
import Enum.TemplateEnum;

import Item.Potion;

import Main.Storage;

import Manager.ChestManager;
import Manager.GameManager;

import Serialization.SavablePlayer;

import Tools.Tools_2;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.EffectBuilder;
import de.lessvoid.nifty.builder.HoverEffectBuilder;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.ImageRenderer;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.render.NiftyImage;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.Color;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;

public class NiftyInventory extends NiftyWindowSlot implements Observer {

	/**
	 * Filled only in customBind and keyed "value_stat_" plus a stat's display text. Stats that are
	 * not attribute states map to null, because the constructor builds no value element for them.
	 */
	HashMap<String, Element> statList = new HashMap<>();
	Element imageTemplate, imageHalo;
	TextRenderer playerGold, playerVp, playerLvl, playerAncientKey, playerRareKey, playerQA, playerQDef;
	/**
	 * Prints at most one decimal and drops a trailing zero, so 12.0 shows "12" and 12.34 shows
	 * "12.3".
	 */
	DecimalFormat df = new DecimalFormat("#0.#");
	Color chaosBlue = new Color("#0fff");
	Color green = new Color("#0f5f");

	public NiftyInventory() {
		super("inventoryFrame", "0", "0", "655", "8");
		visible(false);
		this.width("690");
		this.height("640");
		this.backgroundImage("/Interface/Gui/Inventory/GUI-inventory_frame.png");

		// destroy button
		NiftyButton destroyBut = new NiftyButton("button_inventory_destroy", "42", "42", "interactMode(2)", 2);
		destroyBut.x("587");
		destroyBut.y("27");
		panel(destroyBut);

		NiftyButton reOrder = new NiftyButton("button_inventory_reOrder", "42", "42", "reOrderInv()", 13);
		reOrder.x("535");
		reOrder.y("27");
		panel(reOrder);

		// ************** INVENTORY TITLES ***************//
		this.panel(new PanelBuilder() {
			{
				this.childLayoutHorizontal();
				this.height("32");
				this.width("400");
				this.x("100");
				this.y("32");
				this.text(new TextBuilder("text_title1_" + NiftyInventory.this.id) {
					{
						this.text("Esaar");
						this.font("Interface/Fonts/ChaosScore.fnt");
						this.wrap(false);
						this.color("#ffcc00");
						this.height("100%");
						this.width("50%");
						this.textHAlignCenter();
					}
				});
				this.text(new TextBuilder("text_title2_" + NiftyInventory.this.id) {
					{
						this.text("Guardian");
						this.font("Interface/Fonts/ChaosScore.fnt");
						this.wrap(false);
						this.height("100%");
						this.color("#ffff");
						this.width("50%");
						this.textHAlignCenter();
					}
				});
			}
		});

		this.text(new TextBuilder("inventory_player_lvl") {
			{
				this.x("12");
				this.y("27");
				this.width("60");
				this.height("15");
				this.wrap(true);
				this.text("99");
				this.font("Interface/Fonts/ChaosScore.fnt");
				this.color(Color.BLACK);
				this.alignCenter();
				this.textHAlignCenter();
				this.textVAlignCenter();
			}
		});

		this.image(new ImageBuilder("image_inventory_template") {
			{
				this.x("88");
				this.y("60");
				this.imageMode("Normal");
				filename("/Interface/Gui/Inventory/GUI-inventory_guardian.png");
			}
		});

		text(new TextBuilder(id + "_txt_QA") {
			{
				this.x("420");
				this.y("498");
				this.alignCenter();
				this.textHAlignCenter();
				this.textVAlignCenter();
				this.childLayoutAbsolute();
				this.font("Interface/Fonts/ChaosScore.fnt");
				this.text("100");
				this.color(Color.BLACK);
				onHoverEffect(new HoverEffectBuilder("hint") {
					{
						effectParameter("hintText", "");
						effectParameter("hintDelay", "0");
						effectParameter("offsetX", "right");
					}
				});
			}
		});

		text(new TextBuilder(id + "_txt_QDEF") {
			{
				this.x("550");
				this.y("498");
				this.alignCenter();
				this.textHAlignCenter();
				this.textVAlignCenter();
				this.childLayoutAbsolute();
				this.font("Interface/Fonts/ChaosScore.fnt");
				this.text("100");
				this.color(Color.BLACK);
				onHoverEffect(new HoverEffectBuilder("hint") {
					{
						effectParameter("hintText", "");
						effectParameter("hintDelay", "0");
						effectParameter("offsetX", "right");
					}
				});
			}
		});

		this.panel(new PanelBuilder() {
			{
				this.childLayoutAbsolute();
				this.x("356");
				this.y("109");
				// Slots 10–33 form a 6-column grid at 50px steps. Index minus 10 gives the column
				// by remainder and the row by quotient, so slot 17 lands at (50,50) and slot 33 at
				// (250,150), in the fourth row.
				for (int i = 10; i <= 33; i++) {
					NiftyBackedItem inventorySlot = new NiftyBackedItem("inventory_slot#" + i, null);
					this.panel(registerBackedItem(inventorySlot, i, (i - 10) % 6 * 50, (i - 10) / 6 * 50));
				}
			}
		});

		this.image(new ImageBuilder("image_inventory_halo") {
			{
				this.x("337");
				this.y("87");
				this.width("338");
				this.height("248");
				this.imageMode("Normal");
				filename("/Interface/Gui/Inventory/GUI-inventory_frame_halo_empty.png");
				// This custom effect swaps the halo between the yellow and the empty image; the
				// empty one is also the starting file.
				this.onCustomEffect(new EffectBuilder("changeImage") {
					{
						effectParameter("active", "/Interface/Gui/Inventory/GUI-inventory_frame_halo_yellow.png");
						effectParameter("inactive", "/Interface/Gui/Inventory/GUI-inventory_frame_halo_empty.png");
						neverStopRendering(false);
						effectParameter("length", "infinite");
					}
				});
			}
		});

		// BACK POTION WEAPON
		this.panel(new PanelBuilder() {
			{
				this.childLayoutAbsolute();
				this.x("32");
				this.y("90");

				this.panel(new PanelBuilder() {
					{
						this.x("10");
						this.y("15");
						this.width("50");
						this.childLayoutAbsolute();

						// Slots 0–4 stack in one column, each 55px below the last (50 plus a 5px
						// gap), so slot 3 sits at y=165.
						for (int i = 0; i < 5; i++) {
							this.panel(registerBackedItem(new NiftyBackedItem("inventory_slot#" + i, null), i, 0, 50 * i + i * 5));
						}
					}
				});

				this.panel(new PanelBuilder() {
					{
						this.x("242");
						this.y("15");
						this.width("50px");
						this.childLayoutAbsolute();
						for (int i = 5; i < 10; i++) {
							// Slots 5–9 restart that 55px spacing from zero, so slot 7 sits at
							// y=110.
							this.panel(registerBackedItem(new NiftyBackedItem("inventory_slot#" + i, null), i, 0, 50 * (i - 5) + (i - 5) * 5));
						}
					}
				});
			}
		});

		// *********** attribute stat lines
		this.panel(new PanelBuilder() {
			{
				this.x("38");
				this.y("432");
				this.childLayoutAbsolute();
				// Rows are placed by k, the index in the whole statList, not by a count of
				// attribute stats, so skipped non-attribute entries leave blank rows. Indexes
				// above 9 go to the second column at x=168, e.g. index 12 gets y=34.
				for (int k = 0; k < ObjectStateEnum.statList.length; k++) {
					final int j = k;
					final String s = ObjectStateEnum.statList[k].getDisplayText();
					if (ObjectStateEnum.statList[k].isAttributeState()) {
						this.panel(new PanelBuilder() {
							{
								this.childLayoutHorizontal();
								if (j > 9) {
									this.x("168");
									this.y((j - 10) * 17 + "");
								} else {
									this.x("0");
									this.y(j * 17 + "");
								}

								this.height("17");
								this.width("145");
								// loadCharacter finds this label by its "text_stat_" id to
								// recolour the template's main stat.
								this.text(new TextBuilder("text_stat_" + s) {
									{
										this.font("Interface/Fonts/ChaosDialog.fnt");
										this.text(s);
										this.textHAlignLeft();
										this.textVAlignCenter();
										this.x("0");
										this.y("0");
										this.color(Color.BLACK);
										this.width("98");
										if (ObjectStateEnum.statList[j].getDesc() != null) {
											onHoverEffect(new HoverEffectBuilder("hint") {
												{
													effectParameter("hintText", ObjectStateEnum.statList[j].getDesc());
													effectParameter("hintDelay", "0");
													effectParameter("offsetX", "right");
												}
											});
										}
									}
								});
								// customBind stores this element in statList under the same id,
								// and updateStats writes the number into it.
								this.text(new TextBuilder("value_stat_" + s) {
									{
										this.font("Interface/Fonts/ChaosDialog.fnt");
										this.text("0");
										this.textHAlignRight();
										this.textVAlignCenter();
										this.width("50px");
										this.x("0");
										this.y("0");
										this.color(Color.BLACK);
									}
								});
							}
						});
					}
				}
			}
		});

		// The VP, gold and key counters are plain texts; update() rewrites them when an observed
		// object sends an Integer or a "rare#"/"ancient#" String.
		text(new TextBuilder("inventory_player_vp") {
			{
				this.x("405");
				this.y("326");
				this.width("60");
				this.height("15");
				this.wrap(true);
				this.text("0");
				this.font("Interface/Fonts/ChaosDialog.fnt");
				this.alignCenter();
				this.textHAlignRight();
				this.textVAlignCenter();
			}
		});

		text(new TextBuilder("inventory_player_gold") {
			{
				this.x("553");
				this.y("326");
				this.width("70");
				this.height("15");
				this.wrap(true);
				this.text("0");
				this.font("Interface/Fonts/ChaosDialog.fnt");
				this.alignCenter();
				this.textHAlignRight();
				this.textVAlignCenter();
			}
		});

		text(new TextBuilder("inventory_player_rare") {
			{
				this.x("428");
				this.y("366");
				this.width("20");
				this.height("15");
				this.wrap(true);
				this.text("0");
				this.font("Interface/Fonts/ChaosDialog.fnt");
				this.alignCenter();
				this.textHAlignCenter();
				this.textVAlignCenter();
			}
		});

		text(new TextBuilder("inventory_player_ancient") {
			{
				this.x("585");
				this.y("366");
				this.width("20");
				this.height("15");
				this.wrap(true);
				this.text("0");
				this.font("Interface/Fonts/ChaosDialog.fnt");
				this.alignCenter();
				this.textHAlignCenter();
				this.textVAlignCenter();
			}
		});
	}

	@Override
	public void openAction() {
		// The superclass open runs before the stat and QA/QDef refreshes, so the figures shown
		// match the player's state at the moment the window opens.
		runSoundFromController("window_inventory_open");
		super.openAction();
		updateStatsPanel();
		updateQAQDEF();
	}

	/**
	 * Shared by both public overloads. It needs customBind to have run, since title1, title2,
	 * playerLvl, imageTemplate and screen are set there. stats must hold an LVL entry, or unboxing
	 * the null throws. The image path uses the lower-cased template name, so "Guardian" loads
	 * GUI-inventory_guardian.png.
	 */
	public void loadCharacter(String playerName, String templateName, HashMap<String, Float> stats) {
		this.title1.getRenderer(TextRenderer.class).setText(playerName.toUpperCase());
		this.title2.getRenderer(TextRenderer.class).setText(templateName);
		playerLvl.setText("" + stats.get(ObjectStateEnum.LVL.name()).intValue());
		/* Create an image for the NIFTY manager. */
		NiftyImage img = NiftyModule.nifty.createImage("/Interface/Gui/Inventory/GUI-inventory_" + templateName.toLowerCase() + ".png", false);
		/* Set the image to the panel from the Nifty-GUI. */
		imageTemplate.getRenderer(ImageRenderer.class).setImage(img);
		imageTemplate.layoutElements();
		updateStatsPanel();

		// templateName must be a TemplateEnum constant name, or valueOf throws. The main stat's
		// label gets the same colour value as chaosBlue.
		this.screen.findElementByName("text_stat_" + TemplateEnum.valueOf(templateName).getMainStat().getDisplayText()).getRenderer(TextRenderer.class)
				.setColor(new Color("#0fff"));

	}

	/**
	 * Only attribute states are drawn. The value is a base plus the item bonus plus the buff. The
	 * base is 100 × the template's HP bonus for MAXHP, a flat 100 for MAXMP, the enum default for
	 * CELERITY, the race default for RUNSPEED and the player's own value otherwise. For example,
	 * MAXMP with an item bonus of 20 and no buff shows "120" in green.
	 */
	public void updateStats(ObjectStateEnum e) {
		if (e.isAttributeState()) {
			float sideEffect = 0, bonusValue = Storage.getPlayer().getItemManager().getBonus(e.getDisplayText(), Storage.getPlayer().getLvl());
			float buffValue = Storage.getPlayer().getBuffValue(e);
			float floatValue;
			if (e.equals(ObjectStateEnum.MAXHP)) {
				floatValue = (100 * Storage.getPlayer().getTemplateEnum().getHpBonus() + bonusValue + buffValue);
			} else if (e.equals(ObjectStateEnum.MAXMP)) {
				floatValue = (100 + bonusValue + buffValue);
			} else if (e.equals(ObjectStateEnum.CELERITY)) {
				floatValue = ((Float) ObjectStateEnum.CELERITY.getDefaultValue() + bonusValue + buffValue);
			} else if (e.equals(ObjectStateEnum.RUNSPEED)) {
				floatValue = RaceEnum.valueOf(Storage.getPlayer().getRace().getName()).getDefaultRunSpeed() + bonusValue + buffValue;
			} else {
				floatValue = Storage.getPlayer().getValue(e) + bonusValue + buffValue;
			}

			// Stats with a linked attribute also get the item side-effect bonus, added before the
			// run-speed cap.
			if (e.getLinkedAttribute() != null) {
				sideEffect = Float.valueOf(Storage.getPlayer().getItemManager().getSideEffectBonus(e));
				floatValue += sideEffect;
			}
			try {
				// RUNSPEED is capped at 245 only after every bonus is added.
				if (e.equals(ObjectStateEnum.RUNSPEED))
					floatValue = Math.min(floatValue, 245);

				getStatRenderer(e.getDisplayText()).setText(df.format(floatValue));

				// Buff wins over item bonus for colouring: any positive buff paints the value
				// chaosBlue, even when items also add to it.
				if (buffValue > 0) {
					getStatRenderer(e.getDisplayText()).setColor(chaosBlue);
				} else if (bonusValue > 0) {
					getStatRenderer(e.getDisplayText()).setColor(green);
				} else {
					getStatRenderer(e.getDisplayText()).setColor(Color.BLACK);
				}

			} catch (Exception ex) {
				// Reached when statList has no element for the stat, because getStatRenderer then
				// calls getRenderer on null; the line is logged and skipped.
				tl("updateStats() : no gui stat line found for " + e.getDisplayText(), Level.WARNING);
			}
		}
	}

	public void updateStatsPanel() {
		for (ObjectStateEnum e : ObjectStateEnum.statList) {
			updateStats(e);
		}
		// Also rewrites the second title with the template enum's constant name, replacing
		// whatever loadCharacter put there.
		this.title2.getRenderer(TextRenderer.class).setText(Storage.getPlayer().getTemplateEnum().name());
	}

	public void loadCharacter(GameCharacter player) {
		loadCharacter(player.getName(), player.getTemplate().getName(), player.getClonedStats());
	}

	public void loadCharacter(SavablePlayer player) {
		// The saved numeric TEMPLATE value is cast to int and used as an ordinal into
		// TemplateEnum.values().
		loadCharacter(player.getName(), TemplateEnum.values()[(int) player.getValue(ObjectStateEnum.TEMPLATE.name())].name(), player.getUserData());
	}

	@Override
	public void update(Observable o, Object arg) {
		// Dispatch by payload. An Integer updates VP when the sender is an ObservableObject, and
		// gold for any other sender.
		if (arg instanceof Integer) {
			if (o instanceof ObservableObject) {
				playerVp.setText("" + arg);
			} else {
				playerGold.setText("" + arg);
			}
			return;
		} else if (arg instanceof String) {
			String s = (String) arg;
			// Strings carry "name#count". "rare" is tested first, and the text after the first '#'
			// is shown, so "rare#3" sets the rare key count to 3.
			if (s.contains("rare")) {
				playerRareKey.setText("" + s.split("#")[1]);
			} else if (s.contains("ancient")) {
				playerAncientKey.setText("" + s.split("#")[1]);
			}
			return;
		} else if (o instanceof ChestManager) {
			// do nothing now...
		} else if (arg instanceof Potion) {
			// A potion change refreshes only its slot tooltip and the HUD potion count, not the
			// slot image.
			Potion p = (Potion) arg;
			NiftyBackedItem slot = slotList.get(p.getSlotIndex());
			updateToolTip(slot.getImageElement(), p.printMe());
			Storage.getNiftyManager().hudScreenController.updatePotionCount();
		} else {
			// Any other payload must be a NiftyInventoryUpdateEvent; anything else throws
			// ClassCastException here.
			NiftyInventoryUpdateEvent event = (NiftyInventoryUpdateEvent) arg;
			if (event.getItem() != null) {
				NiftyBackedItem slot = slotList.get(event.getItem().getSlotIndex());
				// Events for a slot index with no registered slot are dropped.
				if (slot == null) {
					return;
				}
				updateWindowAbstractItemSlot(slot, event.isToBeDisplayed(), event.getItem());
				if (event.getItem() instanceof Potion) {
					Storage.getNiftyManager().hudScreenController.updatePotionCount();
				}
				// Only slots 0–9, the two five-slot columns, trigger a full stat refresh.
				if (event.getItem().getSlotIndex() <= 9) {
					updateStatsPanel();
				}
			} else {
				// An event without an item carries a single stat to redraw.
				updateStats(event.getE());
			}
		}
	}

	public void updateQAQDEF() {
		int tier = (int) Storage.getPlayer().getRefTier();
		Color black = new Color("#000f");
		Color red = new Color("#f00f");
		// The weapon bonus is rebuilt for the current level before QA and QDef are read.
		Storage.getPlayer().buildWeaponBonus(Storage.getPlayer().getLvl());
		float qa = Storage.getPlayer().getQA();
		float qdef = Storage.getPlayer().getQDef(-1);
		// Reference monster power and defence use the same formula, level × 12 plus the tier
		// constant; level 10 gives 120 plus that constant.
		float mobPower = Storage.getPlayer().getLvl() * 12 + GameManager.getInstanceQAQDefConst(tier);
		float mobdef = Storage.getPlayer().getLvl() * 12 + GameManager.getInstanceQAQDefConst(tier);
		float qaCoef = GameManager.getCoefQAFromChar(Storage.getPlayer().isHuman(), Storage.getPlayer().getLvl(), qa, mobdef);

		// A coefficient below 1 paints the text red and reports a loss. The percent is the
		// truncated distance from 1, so 0.75 reads "reduced by 25%".
		if (qaCoef < 1) {
			updateToolTip(screen.findElementByName(id + "_txt_QA"), "Offensive Efficiency reduced by " + (int) (Math.abs(qaCoef - 1) * 100) + "%");
			screen.findElementByName(id + "_txt_QA").getRenderer(TextRenderer.class).setColor(red);
		} else {
			updateToolTip(screen.findElementByName(id + "_txt_QA"), "Offensive Efficiency increased by " + (int) (Math.abs(qaCoef - 1) * 100) + "%");
			screen.findElementByName(id + "_txt_QA").getRenderer(TextRenderer.class).setColor(black);
		}

		// Both defence coefficients set the reference monster power against the player's physical
		// (0) and magical (1) QDef, with the human flag forced to false.
		float physicalDefCoef = GameManager.getCoefQAFromChar(false, Storage.getPlayer().getLvl(), mobPower, Storage.getPlayer().getQDef(0));
		float magicalDefCoef = GameManager.getCoefQAFromChar(false, Storage.getPlayer().getLvl(), mobPower, Storage.getPlayer().getQDef(1));
		String sp, sm;
		if (physicalDefCoef < 1) {
			sp = "All Physical damages received are reduced by " + (int) (Math.abs(physicalDefCoef - 1) * 100) + "%";
		} else {
			sp = "All Physical damages received are increased by " + (int) (Math.abs(physicalDefCoef - 1) * 100) + "%";
		}
		if (magicalDefCoef < 1) {
			sm = "All Magical damages received are reduced by " + (int) (Math.abs(magicalDefCoef - 1) * 100) + "%";
		} else {
			sm = "All Magical damages received are increased by " + (int) (Math.abs(magicalDefCoef - 1) * 100) + "%";
		}
		// QDEF turns red only when both damage types are increased; if either is reduced it stays
		// black.
		if (magicalDefCoef > 1 && physicalDefCoef > 1) {
			screen.findElementByName(id + "_txt_QDEF").getRenderer(TextRenderer.class).setColor(red);
		} else {
			screen.findElementByName(id + "_txt_QDEF").getRenderer(TextRenderer.class).setColor(black);
		}

		updateToolTip(screen.findElementByName(id + "_txt_QDEF"), sp + System.getProperty("line.separator") + sm);
		// The displayed numbers are QA and QDef as a percentage of their per-level constants, cut
		// to one decimal. QA 60 against a constant of 50 passes 120 to fCut.
		float percentQA = qa / Storage.getPlayer().getQAConstCoefPerLvl();
		float percentQdef = qdef / Storage.getPlayer().getDefConstCoefPerLvl();
		setPlayerQA(Tools_2.fCut(percentQA * 100, 1));
		setPlayerQdef(Tools_2.fCut(percentQdef * 100, 1));
	}

	public void updateAllBackedItemToolTip() {
		// Tooltips are rebuilt at the player's current level, and empty slots are skipped.
		for (NiftyBackedItem n : slotList.values()) {
			if (n.getAbstractItem() != null) {
				updateToolTip(n.getImageElement(), n.getAbstractItem().printMe(Storage.getPlayer().getLvl()));
			}
		}
	}

	public void resetAllNiftyBackedItem() {
		// Returns every slot to empty, usable and unlocked; the slot entries stay registered in
		// slotList.
		for (NiftyBackedItem n : slotList.values()) {
			n.setNotUsable(false);
			n.getLockedElement().hide();
			n.setBackedItem(null);
		}
	}

	@Override
	public void customBind(Nifty nifty, Screen screen) {
		// Screen and nifty are stored first because the lookups below, loadCharacter and
		// updateQAQDEF all read them.
		this.screen = screen;
		this.nifty = nifty;
		setImageTemplate(screen.findElementByName("image_inventory_template"));
		setImageHalo(screen.findElementByName("image_inventory_halo"));
		// These fixed names must stay equal to the "text_title1_"/"text_title2_" + id ids built in
		// the constructor.
		setTitle1(screen.findElementByName("text_title1_inventoryFrame"));
		setTitle2(screen.findElementByName("text_title2_inventoryFrame"));

		setPlayerGoldRenderer(screen.findElementByName("inventory_player_gold").getRenderer(TextRenderer.class));
		playerVp = screen.findElementByName("inventory_player_vp").getRenderer(TextRenderer.class);
		playerAncientKey = screen.findElementByName("inventory_player_ancient").getRenderer(TextRenderer.class);
		playerRareKey = screen.findElementByName("inventory_player_rare").getRenderer(TextRenderer.class);
		playerLvl = screen.findElementByName("inventory_player_lvl").getRenderer(TextRenderer.class);
		playerQA = screen.findElementByName(id + "_txt_QA").getRenderer(TextRenderer.class);
		playerQDef = screen.findElementByName(id + "_txt_QDEF").getRenderer(TextRenderer.class);

		// The range 0–33 (NB_TOTAL_INVENTORY_SLOT slots) must match the slot ids registered in
		// the constructor. A missing index gives null and throws.
		for (int i = 0; i < NiftyModule.NB_TOTAL_INVENTORY_SLOT; i++) {
			getSlotList().get(i).customBind(nifty, screen);
		}

		// Every statList entry is looked up, so non-attribute stats store null here, because Nifty
		// returns null for an unknown element name.
		for (ObjectStateEnum s : ObjectStateEnum.statList) {
			getStatList().put("value_stat_" + s.getDisplayText(), screen.findElementByName("value_stat_" + s.getDisplayText()));
		}
	}

	/**
	 * Throws NullPointerException for a stat with no value element; only updateStats guards
	 * against it.
	 */
	public TextRenderer getStatRenderer(String name) {
		return getStatList().get("value_stat_" + name).getRenderer(TextRenderer.class);
	}

	public HashMap<String, Element> getStatList() {
		return statList;
	}

	public void setStatList(HashMap<String, Element> statList) {
		this.statList = statList;
	}

	public Element getImageHalo() {
		return imageHalo;
	}

	public void setImageHalo(Element imageHalo) {
		this.imageHalo = imageHalo;
	}

	public Element getImageTemplate() {
		return imageTemplate;
	}

	public void setImageTemplate(Element imageTemplate) {
		this.imageTemplate = imageTemplate;
	}

	public void setPlayerGoldRenderer(TextRenderer renderer) {
		playerGold = renderer;
	}

	public void setPlayerQdef(String txt) {
		playerQDef.setText(txt);
	}

	public void setPlayerQA(String txt) {
		playerQA.setText(txt);
	}

	/**
	 * Writes the same plain integer text that update() writes for an Integer payload.
	 */
	public void setPlayerGold(int gold) {
		playerGold.setText("" + gold);
	}

}
