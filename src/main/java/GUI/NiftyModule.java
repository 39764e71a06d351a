/*
 * Sets up the Nifty GUI layer of a jMonkeyEngine application and keeps the shared GUI state in
 * static fields. The constructor captures the application's viewport, input, asset and audio
 * services and creates the default controller. It then runs initialize, which creates the Nifty
 * display, loads styles, controls and a click sound, creates the in-game windows and registers
 * them by id. It also attaches an info text, builds and registers the start screen, and can draw
 * debug axes and a grid. The Nifty instance, windows, managers and interactMode are static, so
 * other classes reach them without an instance, but they are only set once a NiftyModule has been
 * constructed.
 */
package GUI;

import com.jme3.scene.control.BillboardControl;

import Enum.ArmorMaterialEnum;
import Enum.TemplateEnum;

import Item.AbstractItem;
import Item.Armor;
import Item.ConsommableItem;
import Item.ModifierItem;
import Item.Stuff;
import Item.Weapon;

import Logger.LoggerManager;

import Main.Storage;

import Manager.ChestManager;
import Manager.TradeManager;

import ScreenController.AbstractCustomScreenController;
import ScreenController.DefaultScreenController;

import Serialization.SavableAccount;
import Serialization.SavableChest;
import Serialization.SavablePlayer;

import com.jme3.app.SimpleApplication;
import com.jme3.asset.AssetManager;
import com.jme3.audio.AudioRenderer;
import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.input.InputManager;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.niftygui.NiftyJmeDisplay;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.debug.Arrow;
import com.jme3.scene.debug.Grid;
import com.jme3.scene.shape.Box;
import com.jme3.system.AppSettings;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.EffectBuilder;
import de.lessvoid.nifty.builder.LayerBuilder;
import de.lessvoid.nifty.builder.ScreenBuilder;
import de.lessvoid.nifty.render.NiftyImage;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.logging.Level;

public class NiftyModule {

	// global Nifty control tree
	public static NiftyJmeDisplay niftyJmeDisplay;
	/**
	 * Set from niftyJmeDisplay in initialize and static, so the static getAbstractItemHudIco and
	 * other classes can create images through it.
	 */
	public static Nifty nifty;
	AppSettings settings;
	BitmapFont guiFont;
	SimpleApplication app;
	AssetManager assetManager;
	InputManager inputManager;
	AudioRenderer audioRenderer;
	ViewPort guiViewPort;
	public BitmapText infoText;
	Screen defaultStartScreen;
	/**
	 * Static and replaced by each constructor call; buildDefaultStartScreen binds the start screen
	 * to whatever instance is here at build time.
	 */
	public static DefaultScreenController defaultController; // main controller

	// to add a nifty screen call
	// attachNiftyScreen(screen); where screen is an instance of
	// screen which is built via ScreenBuilder
	ArrayList<Screen> screenList = new ArrayList<Screen>();

	// nifty default style constants /----------------------------/
	public static final int REF_W = 1920;
	public static final int REF_H = 1080;

	/**
	 * Sizes meant for Nifty builders are strings; these carry a "px" suffix.
	 */
	public static final String TXTB_W = "234px";
	public static final String TXTB_H = "44px";
	public static final String WINDOW_MAIN_W = "1178px";
	public static final String WINDOW_MAIN_H = "720px";

	public static final String WINDOW_OFF_W = "1178px";
	public static final String WINDOW_OFF_H = "720px";
	public static final String PANEL_COLOR = "#88A8";
	public static final String BUT_IMGOFF = "/Interface/Gui/GUI-button_off.png";
	public static final String BUT_IMGON = "/Interface/Gui/GUI-button_on.png";
	public static final String BUT_IMGPUSH = "/Interface/Gui/GUI-button_push.png";
	/**
	 * Button sizes, unlike the textbox and window sizes, are bare numbers with no unit suffix.
	 */
	public static final String BUT_W = "138";
	public static final String BUT_H = "50";

	// small button defaults
	public static final String BUT_SMALL_W = "103";
	public static final String BUT_SMALL_H = "34";

	// nifty images
	public static final String SB_IMG_PATH = "/Interface/Gui/LanneTia/GUI-lannetia_";
	public static final String BM_IMG_PATH = "/Interface/Gui/BlackMarket/GUI-blackmarket_";
	public static final String QL_IMG_PATH = "/Interface/Gui/QuestLog/GUI-questlog_";
	public static final String ST_IMG_PATH = "/Interface/Gui/General/GUI-scoreTab_";
	public static final String ST_PVPIMG_PATH = "/Interface/Gui/Pvp/GUI-scoreTab_";
	public static final String GT_IMG_PATH = "/Interface/Gui/Pvp/GUI-groupTab_";
	public static final String AC_IMG_PATH = "/Interface/Gui/Pvp/GUI-arcanist_";
	public static final String WINDOW_BATTLE_REPORT_IMG = "/Interface/Gui/ForTheRealms/GUI-BattleReport_frame.png";
	public static final String WINDOW_SCORETAB_IMG = "/Interface/Gui/General/GUI-scoreTab_frame.png";
	public static final String WINDOW_SCORETAB_PVP_IMG = "/Interface/Gui/Pvp/GUI-scoreTab_frame.png";
	public static final String WINDOW_GROUPTAB_IMG = "/Interface/Gui/Pvp/GUI-groupTab_frame.png";
	public static final String WINDOW_BLACKMARKET_IMG = "/Interface/Gui/BlackMarket/GUI-blackmarket_frame.png";
	public static final String WINDOW_QUEST_IMG = "/Interface/Gui/GUI-quest_frame.png";
	public static final String WINDOW_MAP_IMG = "/Interface/Gui/Map/GUI-map_frame.png";
	public static final String WINDOW_PVPMAP_IMG = "/Interface/Gui/Map/GUI-pvpMap_frame.png";
	public static final String WINDOW_QUESTLOG_IMG = "/Interface/Gui/QuestLog/GUI-questlog_frame.png";
	public static final String WINDOW_DIALOG_IMG = "/Interface/Gui/GUI-dialog_frame.png";
	public static final String WINDOW_TP_IMG = "/Interface/Gui/GUI-TP_frame.png";
	public static final String WINDOW_MAIN_IMG = "/Interface/Gui/GUI-window_main.jpg";
	public static final String WINDOW_OFF_IMG = "/Interface/Gui/GUI-window_main.jpg";
	public static final String WINDOW_CHAT_IMG = "/Interface/Gui/GUI-chat.png";
	public static final String WINDOW_TRADE_IMG = "/Interface/Gui/GUI-trade_frame.png";
	public static final String WINDOW_LANNETIA_IMG = "/Interface/Gui/LanneTia/GUI-lannetia_frame.png";
	public static final String ITEMSLOT_EMPTY_IMG = "/Interface/Hud/HUD-empty_slot.png";
	public static final String TXTB_IMG = "Interface/Gui/GUI-textbox.png";

	// colors
	public static final String TXT_GOLDCOLOR = "#ffcc00";
	public static final String TXT_BLUECOLOR = "#0fef";
	/**
	 * Platform line separator, read from system properties once at class load.
	 */
	public static final String NEWLINE = System.getProperty("line.separator");
	public static Color grayColor = new Color("#888f");
	public static Color goldColor = new Color("#ffcc00");
	public static Color redColor = new Color("#f00f");
	public static Color blueColor = new Color("#0fff");

	// nifty fonts
	public static final String FONT_TITLE = "Interface/Fonts/ChaosTitle15.fnt";
	public static final String FONT_BUTTON = "Interface/Fonts/ChaosTitle15.fnt";
	public static final String FONT_DIALOG = "Interface/Fonts/ChaosDialog.fnt";
	public static final String FONT_DIALOG_BOLD = "Interface/Fonts/ChaosDialog_bold.fnt";
	public static final String FONT_SCORE = "Interface/Fonts/ChaosScore.fnt";
	public static final String FONT_QUEST = "Interface/Fonts/ChaosQuest.fnt";

	// nifty windows
	public static NiftyMerchant merchant;
	public static NiftyQuest quest;
	public static NiftyQuestLog questLog;
	public static NiftyTeleporter teleporter;
	public static NiftyInventory inventory;
	public static NiftyChest chest;
	public static NiftyDialog dialog;
	public static NiftyTrade trade;
	public static NiftyBlackMarket blackMarket;
	public static NiftyLanneTia lanneTia;
	public static NiftyScoreTab scoreTab;
	public static NiftySuccess success;
	public static NiftyBattleReport battleReport;
	public static NiftyMap map;
	public static NiftyPvpGroup groupTab;
	public static NiftyArcanist reroll;
	public static NiftyHelper helper;

	// in-game windows by id
	public static HashMap<String, NiftyWindow> igWindowList = new HashMap<String, NiftyWindow>();
	public static NiftyChatBox chat;

	// slot counts and index ranges of the item windows
	public static final int NB_CHEST_SLOT = 42;
	public static final int NB_CHEST_MIN_INDEX = 0;
	public static final int NB_CHEST_MAX_INDEX = 41;
	/**
	 * Stuff and inventory share one index space: stuff takes 0 to 9 and inventory takes 10 to 33,
	 * so 10 + 24 = 34 total slots and the last index is 33.
	 */
	public static final int NB_STUFF_SLOT = 10;
	public static final int NB_STUFF_MIN_INDEX = 0;
	public static final int NB_STUFF_MAX_INDEX = 9;
	public static final int NB_INVENTORY_SLOT = 24;
	public static final int NB_INVENTORY_MIN_INDEX = 10;
	public static final int NB_INVENTORY_MAX_INDEX = 33;
	public static final int NB_TOTAL_INVENTORY_SLOT = 34;
	/**
	 * Given the chest's full index range 0 to 41.
	 */
	public static ChestManager chestManager = new ChestManager(NB_CHEST_MIN_INDEX, NB_CHEST_MAX_INDEX);
	/**
	 * Given indexes 0 to 19, which is 20 trade slots.
	 */
	public static TradeManager tradeManager = new TradeManager(NB_CHEST_MIN_INDEX, 19);
	/**
	 * Assigned in initialize once nifty exists; null before that.
	 */
	public static NiftyImage emptySlot;

	// interactMode values
	public static final int NORMALMODE = 0;
	public static final int SELLMODE = 1;
	public static final int DESTROYMODE = 2;
	/**
	 * Static, shared mode that is one of the three constants above and starts in NORMALMODE.
	 */
	public static int interactMode = NORMALMODE;

	// annexes java classes
	public static SavableAccount savableAccount;
	public static SavablePlayer savablePlayer;
	public static SavableChest savableChest;

	/**
	 * Services are captured and defaultController is created before initialize runs, because
	 * initialize and buildDefaultStartScreen both read them.
	 */
	public NiftyModule(SimpleApplication app, boolean debug, boolean axes, AppSettings settings, BitmapFont font) {
		this.app = app;
		this.guiViewPort = app.getGuiViewPort();
		this.inputManager = app.getInputManager();
		this.assetManager = app.getAssetManager();
		this.audioRenderer = app.getAudioRenderer();
		defaultController = new DefaultScreenController(app);
		initialize(debug, axes, settings, font);
	}

	/**
	 * The order matters: nifty must be taken from the display before styles, controls, sounds and
	 * images are loaded. The this.guiFont assignment must also come before attachAxes, which
	 * builds its labels from that field.
	 */
	private void initialize(boolean debug, boolean axes, AppSettings settings, BitmapFont guiFont) {

		// With drag-to-rotate, the fly camera turns only while a mouse button is held, leaving the
		// cursor free for the GUI.
		app.getFlyByCamera().setDragToRotate(true);
		app.getFlyByCamera().setMoveSpeed(30);

		niftyJmeDisplay = new NiftyJmeDisplay(assetManager, inputManager, audioRenderer, guiViewPort);

		// retrieve settings and guiFont
		this.settings = settings;
		this.guiFont = guiFont;

		// now nifty is initialized
		nifty = niftyJmeDisplay.getNifty();

		// default styles
		nifty.loadStyleFile("nifty-Chaos-styles.xml");

		// default nifty standard controls
		nifty.loadControlFile("nifty-default-controls.xml");

		// default sounds
		nifty.registerSound("button_click", "Sounds/Gui/button_click.wav");

		// configure viewport for Nifty
		guiViewPort.addProcessor(niftyJmeDisplay);

		// set empty slot image
		emptySlot = nifty.createImage(null, ITEMSLOT_EMPTY_IMG, false);

		dialog = new NiftyDialog();
		merchant = new NiftyMerchant("MERCHANT", "Aria's store", "");
		inventory = new NiftyInventory();
		chest = new NiftyChest();
		trade = new NiftyTrade("TRADE", "Trading with Esaar", "");
		helper = new NiftyHelper();

		// teleporter is an exception, it is added at runtime through addTeleporterNiftyWindow

		// attach your windows to the window list
		igWindowList.put(dialog.getId(), dialog);
		igWindowList.put(merchant.getId(), merchant);
		igWindowList.put(inventory.getId(), inventory);
		igWindowList.put(chest.getId(), chest);
		igWindowList.put(trade.getId(), trade);
		igWindowList.put(helper.getId(), helper);

		// The font passed here is not used for the text, because attachInfoText loads its own
		// default font.
		attachInfoText(settings, guiFont);
		// The start screen has to be built and registered before start() can go to "StartScreen".
		attachNiftyScreen(buildDefaultStartScreen());
		if (axes) {
			attachAxes();
			// The grid has 101 lines each way at 1 unit apart, so it spans 100 units centred on
			// the origin.
			attachGrid(Vector3f.ZERO, 101, ColorRGBA.DarkGray);
		}
		nifty.setDebugOptionPanelColors(debug);
	}

	/**
	 * Static, so it can be called at runtime once the teleport list is known; calling it again
	 * replaces the teleporter field and its map entry, as long as the id is unchanged.
	 */
	public static void addTeleporterNiftyWindow(TreeMap<Integer, String> list) {
		teleporter = new NiftyTeleporter(list);
		igWindowList.put(teleporter.id, teleporter);
	}

	/**
	 * The float size is truncated to an int line count. center() puts the grid's middle at the
	 * local origin before move shifts it to pos, and the material draws it in unshaded wireframe.
	 */
	private Geometry attachGrid(Vector3f pos, float size, ColorRGBA color) {
		Geometry g = new Geometry("wireframe grid", new Grid((int) size, (int) size, 1.0f));
		Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
		mat.getAdditionalRenderState().setWireframe(true);
		mat.setColor("Color", color);
		g.setMaterial(mat);
		g.center().move(pos);
		app.getRootNode().attachChild(g);
		return g;
	}

	public void attachAxes() {
		attachCoordinateAxes(Vector3f.ZERO, Vector3f.UNIT_X, "X", ColorRGBA.Red);
		attachCoordinateAxes(Vector3f.ZERO, Vector3f.UNIT_Y, "Y", ColorRGBA.Green);
		attachCoordinateAxes(Vector3f.ZERO, Vector3f.UNIT_Z, "Z", ColorRGBA.Blue);
	}

	/**
	 * Each axis is a node holding an arrow of length 1 along unitVector and a label. The label
	 * sits just above the arrow tip, raised 0.15 for X and Z and 0.3 for Y, where the tip already
	 * points up.
	 */
	private void attachCoordinateAxes(Vector3f pos, Vector3f unitVector, String text, ColorRGBA color) {
		Node node = new Node();

		BillboardControl bbControl = new BillboardControl();

		BitmapText textCoord = new BitmapText(this.guiFont);
		textCoord.setText(text);
		textCoord.setSize(.3f);
		node.attachChild(textCoord);

		if (unitVector.equals(Vector3f.UNIT_X)) {
			textCoord.setLocalTranslation(unitVector.clone().addLocal(0, .15f, 0f));
		}
		else if (unitVector.equals(Vector3f.UNIT_Y)) {
			textCoord.setLocalTranslation(unitVector.clone().addLocal(0, .3f, 0f));
		}
		else if (unitVector.equals(Vector3f.UNIT_Z)) {
			textCoord.setLocalTranslation(unitVector.clone().addLocal(0, .15f, 0f));
		}
		// The billboard control keeps the label turned toward the camera from any viewpoint.
		textCoord.addControl(bbControl);

		Arrow arrow = new Arrow(unitVector);
		arrow.setLineWidth(4);
		Spatial arrowX = putShape(arrow, color);
		node.attachChild(arrowX);

		app.getRootNode().attachChild(node);
		node.setLocalTranslation(pos);
	}

	/**
	 * Builds an unshaded wireframe geometry in the given colour but does not attach it; the caller
	 * adds it to its node.
	 */
	private Geometry putShape(Mesh shape, ColorRGBA color) {
		Geometry g = new Geometry("coordinate axis", shape);
		Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
		mat.getAdditionalRenderState().setWireframe(true);
		mat.setColor("Color", color);
		g.setMaterial(mat);
		return g;
	}

	/**
	 * The guiFont parameter is overwritten with the default font, so the argument has no effect.
	 * The text is sized to the font's rendered size.
	 */
	public void attachInfoText(AppSettings settings, BitmapFont guiFont) {
		guiFont = assetManager.loadFont("Interface/Fonts/Default.fnt");
		infoText = new BitmapText(guiFont, false);
		infoText.setSize(guiFont.getCharSet().getRenderedSize()); // font size
		infoText.setText("");
		// The GUI node's origin is bottom-left, so this puts the text one line height above the
		// bottom edge and a quarter of the width in. For a width of 1280 that is x = 320, using
		// integer division.
		infoText.setLocalTranslation( // position
				settings.getWidth() / 4, infoText.getLineHeight(), 0);
		app.getGuiNode().attachChild(infoText);
	}

	/**
	 * Builds "StartScreen" bound to defaultController with an empty main layer and a hidden black
	 * mask layer used for zone transitions. The callback names are methods that Nifty calls on the
	 * screen controller when each effect ends.
	 */
	public Screen buildDefaultStartScreen() {
		defaultStartScreen = new ScreenBuilder("StartScreen") {

			{
				controller(defaultController);
				layer(new LayerBuilder("mainLayer") {
					{
						childLayoutVertical();
					}
				});
				layer(new LayerBuilder("zonePortalMaskLayer") {
					{
						childLayoutVertical();
						visible(false);
						backgroundColor("#000f");
						// The custom fade takes the mask from transparent to opaque over 1000 ms,
						// then calls triggerZonePortal().
						onCustomEffect(new EffectBuilder("fade") {
							{
								length(1000);
								effectParameter("start", "#0");
								effectParameter("end", "#f");
								onEndEffectCallback("triggerZonePortal()");
							}
						});
						// When the layer is shown, it waits 990 ms and then fades from opaque back
						// to transparent before calling activateZonePortal(). neverStopRendering
						// keeps the effect drawing until it finishes.
						onShowEffect(new EffectBuilder("fade") {
							{
								neverStopRendering(true);
								effectParameter("start", "#f");
								effectParameter("end", "#0");
								effectParameter("startDelay", "990");
								onEndEffectCallback("activateZonePortal()");
							}
						});
					}
				});
			}
		}.build(nifty);
		return defaultStartScreen;
	}

	public void start() {
		start("StartScreen");
	}

	/**
	 * The id must belong to a screen already added through attachNiftyScreen.
	 */
	public void start(String screenId) {
		nifty.gotoScreen(screenId);
	}

	public void displayMsg(Object o) {
		if (infoText != null) {
			// The concatenation turns any object, null included, into its string form. The call
			// does nothing before infoText is created.
			infoText.setText("" + o);
		}
	}

	public void attachTestCube() {
		// The box has half-extents of 1, so the cube is 2 units per side and centred on the
		// origin.
		Box boxshape1 = new Box(Vector3f.ZERO, 1, 1, 1);
		Geometry cube_tex = new Geometry("A Textured Box", boxshape1);
		Material mat_tex = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
		mat_tex.setColor("Color", ColorRGBA.Blue);
		cube_tex.setMaterial(mat_tex);
		app.getRootNode().attachChild(cube_tex);
	}

	/*
	 * attach all nifty screen based on the screenList that should be set
	 * by default there are no screenList attached on this Nifty, the screenList
	 * can be added with setter or direct to the screenList itself
	 */
	public void attachAllNiftyScreen() {
		// Each screen goes through attachNiftyScreen, so each one's controller is also attached as
		// an app state.
		for (Screen s : screenList) {
			attachNiftyScreen(s);
		}
	}

	/*
	 * - attach the screen to Nifty instance
	 * - attach the controller to the AppStateManager
	 */
	public void attachNiftyScreen(Screen screen) {
		nifty.addScreen(screen.getScreenId(), screen);
		// The cast requires every screen's controller to be an AbstractCustomScreenController;
		// otherwise it throws ClassCastException.
		app.getStateManager().attach((AbstractCustomScreenController) screen.getScreenController());
	}

	public void resetNiftyMouseInputEvents() {
		if (nifty != null) {
			// Does nothing if nifty has not been set yet.
			nifty.resetMouseInputEvents();
		}
	}

	/**
	 * Builds the icon path from the item's class and a numeric variant tag that starts at 1. Stuff
	 * uses "Item/ICO-name" plus the tag, unless the item is unique. Modifiers use "Modifiers/name"
	 * and consumables "Item/ICO-name". For example, a non-unique Weapon of rank ordinal 2 gets tag
	 * 2 and the path /Interface/Hud/Item/ICO-<name>2.png.
	 */
	public static NiftyImage getAbstractItemHudIco(AbstractItem item) {
		int icoTag = 1;
		String path = "/Interface/Hud/";
		try {
			if (item instanceof Weapon) {
				// icon variant by rank order
				switch (item.getRank().ordinal()) {
				// Rank ordinals 0 and 1 give variant 1, 2 gives 2, 3 and 4 give 3, and any other
				// ordinal falls back to 1.
				case 0:
					icoTag = 1;
					break;
				case 1:
					icoTag = 1;
					break;
				case 2:
					icoTag = 2;
					break;
				case 3:
					icoTag = 3;
					break;
				case 4:
					icoTag = 3;
					break;
				default:
					icoTag = 1;
					break;
				}
			}
			else if (item instanceof Armor) {
				Stuff s = (Armor) item;
				// Armor takes its variant from its own armor index, which may be replaced below
				// for leather.
				icoTag = s.getArmorIndice();

				// customize ico for leather case
				if (Storage.getPlayer() != null) {
					if (s.getMaterial().equals(ArmorMaterialEnum.LEATHER)) {
						if (Storage.getPlayer().getTemplateEnum().equals(TemplateEnum.Executor))
							icoTag = 0;
						else if (Storage.getPlayer().getTemplateEnum().equals(TemplateEnum.Priest))
							icoTag = 1;
					}
				}
			}

			if (item instanceof Stuff) {
				// Unique items have a single icon with no variant suffix.
				if (item.isUniqueItem()) {
					path += "Item/ICO-" + item.getFormatedIcoName() + ".png";
				}
				else {
					path += "Item/ICO-" + item.getFormatedIcoName() + icoTag + ".png";
				}
			}
			else if (item instanceof ModifierItem) {
				path += "Modifiers/" + item.getFormatedIcoName() + ".png";
			}
			else if (item instanceof ConsommableItem) {
				path += "Item/ICO-" + item.getFormatedIcoName() + ".png";
			}
			return nifty.createImage(path, false);
		} catch (Exception e) {
			// Any exception in building the path or image is logged as a warning. A ModifierItem
			// then gets the shared missing icon, and any other item gets variant 1 of its own
			// icon.
			LoggerManager.tl("missing ico for " + item.printMe(), Level.WARNING);
			if (item instanceof ModifierItem) {
				return nifty.createImage("/Interface/Hud/ICO-MissingIco.png", false);
			}
			else
				return nifty.createImage("/Interface/Hud/Item/ICO-" + item.getFormatedIcoName() + "1.png", false);
		}
	}

	public Nifty getNifty() {
		return nifty;
	}

	public void setNifty(Nifty nifty) {
		// Sets the static field, so the change is seen by every user of NiftyModule.nifty.
		NiftyModule.nifty = nifty;
	}

	public DefaultScreenController getDefaultController() {
		return defaultController;
	}

	public void setDefaultController(DefaultScreenController defaultController) {
		// Changes only the static field; screens built earlier keep the controller they were built
		// with.
		NiftyModule.defaultController = defaultController;
	}

	public ArrayList<Screen> getScreenList() {
		return screenList;
	}

	public void setScreenList(ArrayList<Screen> screenList) {
		this.screenList = screenList;
	}

	public static void tl(Object obj) {
		// Prints the object's string form to standard output.
		System.out.println(obj);
	}
}
