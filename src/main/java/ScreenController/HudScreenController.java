/*
 * Drives the in-game HUD screen of a jME3 client built on Nifty GUI. customBind looks up the bars,
 * potion counters, level text and chat field by element name and binds the shared window modules,
 * so it has to run before onStartScreen and the refresh code use those fields. Button callbacks
 * open or close the static NiftyModule windows, send slash commands through the network manager or
 * its console, and move items between inventory, chest, trade, black market and arcanist through
 * the player's item manager. The controller observes the player and group members to refresh bars
 * and levels, while update(float) redraws effect timers each frame, closes out-of-range windows
 * and moves map markers. NiftyModule.interactMode, the selected merchant slot and the current zone
 * portal are state shared between these callbacks.
 */
package ScreenController;

import BlackMarket.Auction;
import BlackMarket.TimeLengthEnum;

import Effect.AbstractEffect;
import Effect.BuffEffect;
import Effect.CCEffect;
import Effect.CoolDownEffect;
import Effect.CustomTimerTask;

import Entity.GameCharacter;
import Entity.Player;

import Enum.GeneralRessourceEnum;
import Enum.InteractionEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;

import GUI.NiftyBackedItem;
import GUI.NiftyEffect;
import GUI.NiftyMiniGroupSlot;
import GUI.NiftyModule;
import GUI.NiftySkill;
import GUI.NiftyWindow;

import Interaction.ActionDialog;
import Interaction.Interaction_2;
import Interaction.MerchantStore;
import Interaction.Quest;

import Item.AbstractItem;
import Item.ConsommableItem;
import Item.ModifierItem;
import Item.Potion;
import Item.QuestItem;
import Item.Rune;
import Item.Stuff;

import Logger.LoggerManager;

import Main.Client;
import Main.Storage;

import Manager.AbstractItemManager;
import Manager.ClientSideGameManager;
import Manager.GameManager;
import Manager.InventoryManager;
import Manager.NiftyManager;

import Mod.ClassicMod;
import Mod.DefenseMod;

import Requests.DefenseInfoRequest;
import Requests.MessageRequest;
import Requests.QuitRequest;

import Serialization.SavableConsommable;
import Serialization.SavableModifier;
import Serialization.SavableStuff;

import Skill.AbstractSkill;

import Tools.Tools_2;

import Trigger.ZonePortal;

import com.jme3.app.SimpleApplication;
import com.jme3.math.Vector3f;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.NiftyEventSubscriber;
import de.lessvoid.nifty.controls.CheckBoxStateChangedEvent;
import de.lessvoid.nifty.controls.TextField;
import de.lessvoid.nifty.effects.EffectEventId;
import de.lessvoid.nifty.effects.Effect;
import de.lessvoid.nifty.effects.impl.ChangeImage;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.ImageRenderer;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.render.NiftyImage;
import de.lessvoid.nifty.screen.Screen;

import java.util.HashMap;
import java.util.Observable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

/**
 * Helpers such as toggleWindow, closeWindow, getElement, tl, playSound and setValueW, and the
 * fields screen, nifty, app, popupPanel and delayedAction, are inherited from
 * AbstractCustomScreenController.
 */
public class HudScreenController extends AbstractCustomScreenController {

    /**
     * HP, MP and XP bar images, looked up by name in customBind and resized by the setXxxBarValue
     * methods.
     */
    private Element hpBar, mpBar, xpBar;
    /**
     * Text elements that show the heal and energy potion counts, written by updatePotionCount.
     */
    private Element mpPotion, hpPotion;
    /**
     * Renderer of the level text, cached in customBind so the observer refresh can set the level
     * without another lookup.
     */
    private TextRenderer lvlTextRenderer;
    /**
     * Set by blackMarketBid to the slot element that was bid on and cleared by releaseSellerSlot.
     */
    private Element selectedBlackMarketSlot;
    /**
     * Merchant slot the player has highlighted; buy() reads its id and does nothing while it is
     * null, and merchant() and releaseSellerSlot reset it.
     */
    private Element selectedSellerSlot;
    /**
     * Group member slots keyed by slot id, filled by registerMiniGroupSlot; the characters shown
     * in these slots are observed by this controller until they are removed.
     */
    private HashMap<String, NiftyMiniGroupSlot> miniGroup = new HashMap<>();
    /**
     * Portal whose use is pending, stored by update(Observable) and used by triggerZonePortal and
     * activateZonePortal.
     */
    private ZonePortal zp;
    /**
     * Chat text field, enabled in onStartScreen and disabled in onEndScreen.
     */
    private TextField console;
    /**
     * Welcome-screen backgrounds created once in customBind; showHelp chooses one according to the
     * active mod and tier.
     */
    private NiftyImage introTown, introDungeon, introDefense, introPvp;
    //DefenseHUDInfo
    private Element guardLeft;
    /**
     * These defense-mode elements are never looked up in this class; they stay null until their
     * setters run, and updateDefenseModHud writes to them through the getters.
     */
    private Element guardCount;
    private Element priestCount;
    private Element mageCount;
    private Element guardPrice;
    private Element priestPrice;
    private Element magePrice;
    private Element timing;
    private Element timingImage;
    private Element assault;
    private Element meralsRessource;
    private Element meralsRessourcePerSecond;
    private Element upgrade;
    private Element upgradePrice;

    public HudScreenController(SimpleApplication app) {
        // All screen state is filled in later by customBind; the constructor only hands the
        // application to the parent.
        super(app);
    }

    public void quitGame() {
        // The mod's logout hook and the player save run before the quit request, so the server can
        // still take the saved state before the connection closes.
        GameManager.mod.preLogOut();
        Storage.getClientSideGameManager().savePlayer();
        getNetWorkManager().sendRequest(new QuitRequest());
        ((Client) Storage.app).quitGame();
        // System.exit ends the JVM, so this is the final step and nothing placed after it would
        // run.
        System.exit(0);
    }

    public void settings() {
        // The false flag keeps the settings panel out of the mass close, so the toggle below opens
        // or closes it instead of always finding it already hidden.
        closeAllWindow(false, true, true, true);
        toggleWindowWithCompatibility("panel_niftyGameSettingsWindow", "false");
    }

    public void trade() {
        // Three outcomes: an open trade window blocks a new request, a target that passes the
        // trade manager's eligibility check gets a request, and no target yields a hint; a target
        // that fails the check gets no message at all.
        if (NiftyModule.trade.isVisible()) {
            tl("You are already trading !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
        } else if (getPlayer().getTarget() != null) {
            if (NiftyModule.tradeManager.isTradeElligible(getPlayer().getTarget())) {
                NiftyModule.tradeManager.sendTradeRequest(getPlayer().getTarget().getId());
            }
        } else {
            tl("Select a teammate to trade with !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
        }
    }

    public void runTrade(GameCharacter trader, Vector3f interactedLoc, boolean isAsker) {
        if (trader != null) {
            // Every window except trade and inventory is closed, so the two stay side by side
            // while items are dragged from the inventory into the trade.
            closeAllWindow(NiftyModule.trade.getId(), NiftyModule.inventory.getId());
            toggleWindow(NiftyModule.trade.getId());
            // Storing the trader's location lets update(float) close the trade window once the
            // player walks out of interaction range.
            NiftyModule.trade.setInteractedLoc(interactedLoc);
            NiftyModule.trade.setWithTrader(trader.getName());
        } else {
            tl("Select a teammate first !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
        }
    }

    public void toggleTradeLock() {
        //check
        if (getPlayer().getItemManager().getFreeSpace() < NiftyModule.tradeManager.getRecievedItemCount()) {
            tl("Not enough free inventory space !", Level.INFO, LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());
            return;
        }
        // The lock state flips first, so the branch below sends a lock event when the trade has
        // just been locked and a notify event when it has just been unlocked.
        NiftyModule.trade.setLocked(!NiftyModule.trade.isLocked());
        if (NiftyModule.trade.isLocked()) {
            NiftyModule.tradeManager.sendLockTradeEvent();
        } else {
            NiftyModule.tradeManager.sendNofifyTradeEvent();
        }
        playSound("button_click");
    }

    /**
     * The four flags hide fixed overlay panels that are not in igWindowList; the loop then closes
     * every visible in-game window whose id matches none of the except ids, compared without
     * regard to case.
     */
    public void closeAllWindow(boolean settingsWindow, boolean welcomeScreen, boolean controlScreen, boolean commandScreen, String... except) {
        if (settingsWindow) {
            getElement("panel_niftyGameSettingsWindow").hide();
        }
        if (welcomeScreen) {
            getElement("WelcomeScreen").hide();
        }
        if (controlScreen) {
            getElement("ControlScreen").hide();
        }
        if (commandScreen) {
            getElement("CommandScreen").hide();
        }
        // Windows that are already hidden are skipped, so closeWindow is only called for visible
        // ones.
        for (NiftyWindow w : NiftyModule.igWindowList.values()) {
            if (w.isVisible()) {
                boolean isExcept = false;
                for (String idExcept : except) {
                    if (w.getId().equalsIgnoreCase(idExcept)) {
                        isExcept = true;
                        break;
                    }
                }
                if (!isExcept) {
                    closeWindow(w.getId());
                }
            }
        }
    }

    /**
     * Convenience form that also hides the settings, welcome, control and command overlays.
     */
    public void closeAllWindow(String... except) {
        closeAllWindow(true, true, true, true, except);
    }

    //////////////////////////////
    ///////// -- MERCO
    /////////////////////////////

    public void upMercenary() {
        // Each mercenary command returns silently while the player is dead, so no command is
        // parsed.
        if (!Storage.getPlayer().isAlive()) {
            return;
        }
        // The command goes through the local console parser with the player's id, the same path as
        // a command typed in chat.
        getGameManager().getNetWorkManager().getConsole().parse("/mUpdate 0", Storage.getPlayer().getId());
    }

    public void buyMercenary(String id) {
        if (!Storage.getPlayer().isAlive()) {
            return;
        }
        // Integer.parseInt turns the id into a plain number, so "07" is sent as 7 and a
        // non-numeric id throws NumberFormatException before anything is parsed.
        getGameManager().getNetWorkManager().getConsole().parse("/mBuy " + Integer.parseInt(id), Storage.getPlayer().getId());
    }

    public void mercoAttackCommand() {
        if (!Storage.getPlayer().isAlive()) {
            return;
        }
        // Without a target, the closest target is picked first so the attack command below has
        // someone to attack.
        if (Storage.getPlayer().getTarget() == null) {
            getGameManager().getClosestTarget(true, false);
        }
        getGameManager().getNetWorkManager().getConsole().parse("/mAttack", Storage.getPlayer().getId());
    }

    public void mercoFollowCommand() {
        if (!Storage.getPlayer().isAlive()) {
            return;
        }
        getGameManager().getNetWorkManager().getConsole().parse("/mFollow", Storage.getPlayer().getId());
    }

    public void mercoProtectCommand() {
        if (!Storage.getPlayer().isAlive()) {
            return;
        }
        getGameManager().getNetWorkManager().getConsole().parse("/mProtect", Storage.getPlayer().getId());
    }

    public void mercoStayCommand() {
        if (!Storage.getPlayer().isAlive()) {
            return;
        }
        // Unlike the other orders, stay sends no console command and calls the game manager's
        // guard collision sphere setup directly.
        getGameManager().setCollisionSphereForGuard();
    }

    //////////////////////////////
    ///////// -- MERCO
    /////////////////////////////

    //////////////////////////////
    ///////// -- HELPER
    /////////////////////////////
    public void helper(Vector3f interactedLoc) {
        // The inventory is left open next to the helper; the stored location lets update(float)
        // close the helper when the player moves away.
        closeAllWindow(NiftyModule.helper.getId(), NiftyModule.inventory.getId());
        toggleWindow(NiftyModule.helper.getId());
        NiftyModule.helper.setInteractedLoc(interactedLoc);

    }

    //////////////////////////////
    ///////// -- HELPER
    /////////////////////////////
    //////////////////////////////
    ///////// -- ARCANIST
    /////////////////////////////

    public void arcanist(Vector3f interactedLoc) {
        // The reroll window is opened with the inventory kept open, since items are moved into it
        // from inventory slots in manageInventorySlot.
        closeAllWindow(NiftyModule.reroll.getId(), NiftyModule.inventory.getId());
        toggleWindow(NiftyModule.reroll.getId());
        NiftyModule.reroll.setInteractedLoc(interactedLoc);

    }

    public void setSelectedState(String id) {
        // All radio buttons are cleared before the chosen state is selected, so exactly the
        // clicked one ends up marked.
        NiftyModule.reroll.deselectRadioButton();
        NiftyModule.reroll.selectState(id);
        NiftyModule.reroll.selectRadioButton(id);

    }

    public void reroll(String value) {
        // Nothing happens unless an item sits in the arcanist slot and an option has been chosen.
        if (NiftyModule.reroll.getNiftyBackedItem().getBackedItem() == null || NiftyModule.reroll.getChoosenOSE() == null) {
            return;
        }
        //check item in slot
        if (NiftyModule.reroll.getNiftyBackedItem().getAbstractItem() == null) {
            return;
        }

        //check fees
        int fees = Integer.parseInt(NiftyModule.reroll.getFees().getRenderer(TextRenderer.class).getOriginalText());
        // The amount from getPp is compared with the fee, then the fee is removed as the VP
        // resource below.
        if (getPlayer().getRessource().getPp() < fees) {
            tl("You don't have enough Victory Point(s) !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
            return;
        }
        //check item dura
        if (((Stuff) NiftyModule.reroll.getNiftyBackedItem().getAbstractItem()).getPercentDura() <= 0.24f) {
            tl(NiftyModule.reroll.getNiftyBackedItem().getAbstractItem().getName() + " do not have enough durability to be arcanised. (25% mini)", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
            return;
        }
        // The fee is removed before the reroll runs; Boolean.parseBoolean yields true only for
        // "true" in any case, so any other value passes false.
        getPlayer().getRessource().removeRessource(GeneralRessourceEnum.VP, fees);
        NiftyModule.reroll.reroll(Boolean.parseBoolean(value));

        tl("You spent " + fees + " Victory Point(s) to use the power of Arcane.", Level.INFO, LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());

    }

    public void releaseFromArcanist() {
        // Gives the item back from the arcanist slot.
        NiftyModule.reroll.releaseItem();
    }

    //////////////////////////////
    ///////// -- ARCANIST
    /////////////////////////////

    //////////////////////////////
    ///////// -- CHEST
    /////////////////////////////
    public void chest(Vector3f interactedLoc) {
        // Chest and inventory stay open together, because manageInventorySlot moves items between
        // them only while the chest frame is visible.
        closeAllWindow(NiftyModule.chest.getId(), NiftyModule.inventory.getId());
        toggleWindow(NiftyModule.chest.getId());
        NiftyModule.chest.setInteractedLoc(interactedLoc);

    }
    //////////////////////////////
    ///////// -- CHEST
    /////////////////////////////

    //////////////////////////////
    ///////// -- QUESTLOG
    /////////////////////////////
    public void loadQuest(String id) {
        playSound("button_click");
        // Loads the quest with this id into the quest log view.
        NiftyModule.questLog.loadQuest(id);
    }

    public void loadPrevTier() {
        playSound("book_page");
        // The tier index is moved first and the tier loaded after, so the page shows the new tier.
        NiftyModule.questLog.computePrevTier();
        NiftyModule.questLog.loadTier();
    }

    public void loadNextTier() {
        playSound("book_page");
        // Same order as loadPrevTier, moving the other way.
        NiftyModule.questLog.computeNextTier();
        NiftyModule.questLog.loadTier();
    }
    //////////////////////////////
    ///////// -- QUESTLOG
    /////////////////////////////

    //////////////////////////////
    ///////// -- MAP
    /////////////////////////////
    public void map() {
        // The map does not open while the player is at tier 0.
        if (GameManager.getTierFromY(getPlayer()) == 0) {
            return;
        }
        closeAllWindow(NiftyModule.map.getId());
        toggleWindow(NiftyModule.map.getId());
        // The map's interaction location is where the player stands now, so walking beyond
        // interaction range closes it in update(float).
        NiftyModule.map.setInteractedLoc(getPlayer().getLoc());

    }
    //////////////////////////////
    ///////// -- MAP
    /////////////////////////////

    //////////////////////////////
    ///////// -- SCORETAB
    /////////////////////////////
    public void scoreTab() {
        // In defense game mode the score key opens the battle report instead of the normal score
        // table.
        if (GameManager.GAME_MODE == GameManager.GAME_DEF) {
            battleReport();
        } else {
            normalScoreTab();
        }
    }

    private void normalScoreTab() {
        closeAllWindow(NiftyModule.scoreTab.getId());
        toggleWindow(NiftyModule.scoreTab.getId());
        NiftyModule.scoreTab.setInteractedLoc(getPlayer().getLoc());
    }

    public void reloadDefenseMod() {
        // Reward and medal flags are reset before the report is toggled and the server is asked to
        // reset the mod, so the next report starts empty.
        NiftyModule.battleReport.resetReward();
        NiftyModule.battleReport.setMedalRewarded(false);
        scoreTab();
        getGameManager().getNetWorkManager().sendRequest(new MessageRequest("/resetMod"));
    }

    private void battleReport() {
        closeAllWindow(NiftyModule.battleReport.getId());
        toggleWindow(NiftyModule.battleReport.getId());
        NiftyModule.battleReport.setInteractedLoc(getPlayer().getLoc());
    }

    public void pvpGroupTab() {
        closeAllWindow(NiftyModule.groupTab.getId());
        toggleWindow(NiftyModule.groupTab.getId());
        NiftyModule.groupTab.setInteractedLoc(getPlayer().getLoc());
    }

    public void changePlayerGroup(String groupId) {
        // An open trade is cancelled before the group changes, so no trade outlives the group
        // change.
        if (NiftyModule.trade.isVisible()) {
            NiftyModule.trade.cancelTrade();
        }
        // Passed to processCommand with a null first argument rather than through sendRequest.
        getGameManager().getNetWorkManager().processCommand(null, new MessageRequest("/gpvp " + groupId));

    }

    public void leaveGroup() {
        if (NiftyModule.trade.isVisible()) {
            NiftyModule.trade.cancelTrade();
        }
        getGameManager().getNetWorkManager().processCommand(null, new MessageRequest("/gquit"));
    }

    public void quitArena() {
        // Leaving the arena is a server command with no local window changes.
        getGameManager().getNetWorkManager().processCommand(null, new MessageRequest("/leaveArena"));
    }

    //////////////////////////////
    ///////// -- BLACK MARKET
    /////////////////////////////
    public void blackMarket(Vector3f interactedLoc) {
        // All other windows, including the inventory, are closed; items reach the black market
        // through manageInventorySlot's black market branch.
        closeAllWindow(NiftyModule.blackMarket.getId());
        toggleWindow(NiftyModule.blackMarket.getId());
        NiftyModule.blackMarket.setInteractedLoc(interactedLoc);
    }

    public void setLengthEnum(String id, String value) {
        // The old radio selection is cleared, the auction length set from the enum constant named
        // by value, then the new button marked; an unknown name makes TimeLengthEnum.valueOf throw
        // IllegalArgumentException.
        NiftyModule.blackMarket.deselectRadioButton(id);
        NiftyModule.blackMarket.setTimeLengthEnum(TimeLengthEnum.valueOf(value));
        NiftyModule.blackMarket.selectRadioButton(id);

    }

    public void plusGold(String id) {
        // Raises the gold amount of the slot with this id.
        NiftyModule.blackMarket.plusGold(id);
    }

    public void lessGold(String id) {
        // Lowers the gold amount of the slot with this id.
        NiftyModule.blackMarket.lessGold(id);
    }

    public void blackMarketBid(String id) {
        //check
        if (NiftyModule.chestManager.getItemList().size() + NiftyModule.blackMarket.getPlayerMarketBuyer().getOnGoingBidCount() >= 42) {
            tl("Not enough free space in your vault !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
            return;
        }
        selectedBlackMarketSlot = screen.findElementByName(id);
        if (selectedBlackMarketSlot == null) //Should never happen, but just in case !
        {
            return;
        }
        // Slots whose slot id is 4 or lower take no bid here.
        if (NiftyModule.blackMarket.getSlot(selectedBlackMarketSlot).getSlotId() <= 4) {
            return;
        }
        Auction a = NiftyModule.blackMarket.getSlot(selectedBlackMarketSlot).getAuction();
        // The slot effect and the gold sound play only when makeBid reports success.
        if (NiftyModule.blackMarket.makeBid(a)) {
            selectedBlackMarketSlot.startEffect(EffectEventId.onCustom);
            playSound("item_gold");
        }
    }

    /**
     * Check on every checkbox StateChange.
     */
    @NiftyEventSubscriber(pattern = "check_.*")
    public void onCheckBoxStateChange(final String id, final CheckBoxStateChangedEvent event) {
        // Nifty calls this for every checkbox whose id matches check_.*; ids other than these two
        // do nothing.
        if (id.equalsIgnoreCase("check_cashBid")) {
            NiftyModule.blackMarket.setCashBid(event.isChecked());
        } else if (id.equalsIgnoreCase("check_GOLD_STEP")) {
            // A checked box sets the gold step to 1, an unchecked box to 0.
            NiftyModule.blackMarket.setGoldStep((event.isChecked() == true ? 1 : 0));
        }
    }

    public void releaseFromBid() {
        // Takes the item back out of the bid slot.
        NiftyModule.blackMarket.releaseFromBid();
    }

    public void submitAuction() {
        // Starts a new auction from the current black market settings.
        NiftyModule.blackMarket.performNewAuction();
    }

    //////////////////////////////
    ///////// -- BLACK MARKET
    /////////////////////////////

    //////////////////////////////
    ///////// -- LANNETIA
    /////////////////////////////
    public void lanneTia() {
        // Other windows close first, then the skill window opens at the player's current location.
        closeAllWindow(NiftyModule.lanneTia.getId());
        lanneTia(getPlayer().getLoc());
    }

    /**
     * Open the lanneTia window.
     *
     * @param interactedLoc
     */
    private void lanneTia(Vector3f interactedLoc) {
        // Toggles the window and stores the location that update(float) checks against interaction
        // range.
        toggleWindow(NiftyModule.lanneTia.getId());
        NiftyModule.lanneTia.setInteractedLoc(interactedLoc);
    }

    /**
     * Loads the content of that skill.
     *
     * @param name
     */
    public void loadSkill(String name) {
        playSound("button_click");
        // Shows the details of the skill with this name in the skill window.
        NiftyModule.lanneTia.loadSkill(name);
    }

    /**
     * Untrain one point.
     *
     */
    public void minorMethod(String index) {
        playSound("button_click");
        // The index is the numeric suffix of the clicked element and is turned into a skill state
        // by the skill window.
        SkillStateEnum sse = NiftyModule.lanneTia.getSkillStateEnumFromGUIMod(Integer.parseInt(index));
        SkillEnum skillEnum = getPlayer().getSkillManager().getGui_CurrentSkill().getSkillEnum();
        int actualSpe = getPlayer().getSkillManager().getSpe(skillEnum, sse);
        int networkSpe = 0;

        // Each network entry is read as a Byte array of skill ordinal, state ordinal and points;
        // the first entry matching the current skill and state gives the saved point count.
        for (Object o : NiftyModule.savablePlayer.getSavableLanneTia().getNetWorkData()) {
            Byte[] b = (Byte[]) o;
            SkillStateEnum e = SkillStateEnum.values()[b[1]];
            SkillEnum s = SkillEnum.values()[b[0]];
            if (s == skillEnum && e == sse) {
                networkSpe = b[2];
                break;
            }
        }
        // Points are removed only down to the saved count: with 5 current and 3 saved one point is
        // removed, with 3 and 3 nothing happens; with no matching entry the saved count stays 0,
        // so any positive count can go down.
        if (actualSpe > networkSpe) {
            NiftyModule.lanneTia.unTrain(Integer.parseInt(index));
        }
    }

    /**
     * Train one point
     *
     * @param index (Element name)
     */
    public void majorMethod(String index) {
        playSound("button_click");
        // Adds one point to the state at this index.
        NiftyModule.lanneTia.train(Integer.parseInt(index));
    }

    /**
     * Max point
     *
     * @param index
     */
    public void maxMethod(String index) {
        playSound("button_click");
        // Adds points to the state at this index up to its maximum.
        NiftyModule.lanneTia.trainToMax(Integer.parseInt(index));
    }

    /**
     * Save.
     */
    public void saveLanneTia() {
        playSound("button_click");
        // Writes the current distribution of points.
        NiftyModule.lanneTia.save();
    }

    public void resetLanneTia() {
        playSound("button_click");
        // Calls the skill window's reset.
        NiftyModule.lanneTia.reset();
    }

    public void respeLanneTia() {
        playSound("button_click");
        // Calls the skill window's respec.
        NiftyModule.lanneTia.respe();
    }
    //////////////////////////////
    ///////// -- LANNETIA
    /////////////////////////////

    //////////////////////////////
    ///////// -- TELEPORTER
    /////////////////////////////
    public void teleporter(Vector3f interactedLoc) {
        // The list is updated first, so the mod's own rule on opening has the last word.
        NiftyModule.teleporter.updateList(getGameManager().teleporterManager.getActiveTp());
        // Unlike most openers this one closes no other window first.
        toggleWindow(NiftyModule.teleporter.getId());
        NiftyModule.teleporter.setInteractedLoc(interactedLoc);

    }
    //////////////////////////////
    ///////// -- TELEPORTER
    /////////////////////////////

    //////////////////////////////
    ///////// -- INVENTORY
    /////////////////////////////
    public void inventory() {
        // Inventory slots 10 to 33 are reordered before the window opens.
        reOrderInv();
        //if reroll has been called before...
        if (NiftyModule.reroll == null) {
            // reroll may still be null here, and calling getId on it would throw, so the reroll
            // and helper ids are added to the exceptions only once it exists.
            closeAllWindow(NiftyModule.inventory.getId(), NiftyModule.trade.getId(), NiftyModule.merchant.getId(), NiftyModule.chest.getId());
        } else {
            closeAllWindow(NiftyModule.inventory.getId(), NiftyModule.trade.getId(), NiftyModule.merchant.getId(), NiftyModule.chest.getId(), NiftyModule.reroll.getId(), NiftyModule.helper.getId());
        }
        toggleWindow(NiftyModule.inventory.getId());
        // The character is loaded after the toggle, so the window content is refreshed each time
        // this is called.
        NiftyModule.inventory.loadCharacter(getPlayer());
    }
    //////////////////////////////
    ///////// -- INVENTORY
    /////////////////////////////

    //////////////////////////////
    ///////// -- QUESTLOG
    /////////////////////////////
    public void questLog() {
        // Closes every other window before toggling the quest log.
        closeAllWindow(NiftyModule.questLog.getId());
        toggleWindow(NiftyModule.questLog.getId());

    }
    //////////////////////////////
    ///////// -- QUESTLOG
    /////////////////////////////

    //////////////////////////////
    ///////// -- QUEST
    /////////////////////////////
    public void quest(Quest quest, Vector3f interactedLoc) {
        // A finished quest never opens; a quest the player already holds opens only once it is
        // done, and a quest the player does not hold opens as an offer.
        if (quest.isCompleted()) {
            return;
        }
        if (getGameManager().getQuestManager().hasQuest(quest.getName()) && !quest.isDone()) { //it's a uncompleted quest and not done
            return;
        }
        toggleWindow(NiftyModule.quest.getId());
        NiftyModule.quest.setInteractedLoc(interactedLoc);
        // The quest is copied into the window with the player's name after the location is stored.
        NiftyModule.quest.updateQuest(quest, getPlayer().getName());
    }
    //////////////////////////////
    ///////// -- QUEST
    /////////////////////////////

    //////////////////////////////
    ///////// -- DIALOG
    /////////////////////////////
    public void dialog(Vector3f loc, String userName, Interaction_2 interaction) {
        // Every window, with no exception, closes before the dialog; the interaction is cast to
        // ActionDialog, so any other type throws ClassCastException.
        closeAllWindow();
        toggleWindow(NiftyModule.dialog.getId());
        NiftyModule.dialog.setInteractedLoc(loc);
        NiftyModule.dialog.updateDialog(userName, (ActionDialog) interaction);
    }

    public void dialog(GameCharacter object) {
        // Uses the character's own location, name and interaction.
        dialog(object.getLoc(), object.getName(), object.getInteraction());

    }
    //////////////////////////////
    ///////// -- DIALOG
    /////////////////////////////

    /////////////////////////////
    //////// -- MERCHANT
    ///////////////////////////
    public void merchant(MerchantStore store, Vector3f interactedLoc) {
        closeAllWindow(NiftyModule.merchant.getId(), NiftyModule.inventory.getId());
        // The selection is cleared so buy() cannot use a slot picked in the previously opened
        // store.
        selectedSellerSlot = null;
        toggleWindow(NiftyModule.merchant.getId());
        NiftyModule.merchant.setInteractedLoc(interactedLoc);
        // The window is refilled from this store each time it opens.
        NiftyModule.merchant.updateList(nifty, screen, store);
    }
    /////////////////////////////
    //////// -- MERCHANT
    ///////////////////////////

    public void logOut() {
        // The mod's logout hook runs before the game manager logs out.
        GameManager.mod.preLogOut();
        getGameManager().logOut();
    }

    public void onStartScreen() {
        // Focus is reset so no element keeps focus from an earlier display of the screen.
        screen.getFocusHandler().resetFocusElements();
        getPlayer().getObserver().addObserver(this);
        // Calling update with a null argument refreshes level, potions and bars at once; a null is
        // not a Boolean, so the tooltip thread is not started.
        update(getPlayer().getObserver(), null);//load inventory and stats
        console.enable();
        soundElligible = true;
        GameManager.mod.customHUDStartScreen();
        // The server is told the player data changed after the HUD has been filled.
        getGameManager().notifyServerForPlayerDataChanged();
    }

    /**
     * This mirrors onStartScreen. It stops observing the player and every group member and empties
     * the mini-group slots and skill list before the screen goes away.
     */
    public void onEndScreen() {
        getPlayer().getObserver().deleteObserver(this);
        for (NiftyMiniGroupSlot s : miniGroup.values()) {
            GameCharacter p = getGameManager().getGameCharacter(s.getCharacterId());
            if (p != null) {
                // Only characters still known to the game manager are unsubscribed; the slot is
                // cleared either way.
                p.getObserver().deleteObserver(this);
            }
            s.removeGameCharacter();
        }
        console.disable();
        soundElligible = false;
        GameManager.mod.customHUDEndScreen();
        NiftyModule.inventory.resetAllNiftyBackedItem();
        // The skill slot list is emptied, so customBind starts from what is registered afterwards.
        Storage.getNiftyManager().getNiftySkillList().clear();
    }

    public void fireSkill(final String skillName) throws ExecutionException, InterruptedException {
        // The skill runs on the application thread through enqueue; the returned Future is not
        // awaited, so the method returns before the skill fires.
        app.enqueue(new Callable<Void>() {
            public Void call() throws Exception {
                // A null skill name does nothing.
                if (skillName != null) {
                    getGameManager().skillAction(getPlayer().getSkillByName(skillName));
                }
                return null;
            }
        });
    }

    public void fireFadeInOut() {
        // Starts the fade on the zone portal mask layer.
        startZonePortalEffect(screen.findElementByName("zonePortalMaskLayer"));
    }

    public void startZonePortalEffect(Element maskLayer) {
        // The custom effect is started before the layer is shown.
        maskLayer.startEffect(EffectEventId.onCustom);
        maskLayer.show();
    }

    public void triggerZonePortal() {
        try {
            // zp comes from update(Observable); any exception, a NullPointerException when no
            // portal is pending included, is logged rather than thrown.
            zp.trigger();
        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);
        }
    }

    public void activateZonePortal() {
        try {
            // Reactivates the portal's teleport control; as above, failures are only logged.
            zp.getTeleportControl().setActive(true);
        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);
        }
    }

    @Override
    public void update(Observable o, final Object arg) {
        // A ZonePortal argument is a request to use a portal; any other argument means player data
        // changed.
        if (arg instanceof ZonePortal) {//Request for the use of a zone portal
            zp = (ZonePortal) arg;
            // Entry is decided from the instance tier derived from the destination's y coordinate.
            if (getGameManager().isPlayerElligibleForEntrance(GameManager.getInstanceTierFromY(zp.getTeleportControl().getDestination().y))) {
                // An eligible player is adjusted to the instance level, the server is told which
                // portal to activate, and the fade starts.
                getGameManager().adjustPlayerLvlToInstance(GameManager.getInstanceTierFromY(zp.getTeleportControl().getDestination().y));
                getGameManager().sendRequest(new MessageRequest("/activateTP " + zp.getKeyId()));
                fireFadeInOut();
            } else {
                // A refused player gets the portal reactivated and the pending portal dropped, so
                // triggerZonePortal has nothing to trigger.
                zp.getTeleportControl().setActive(true);
                zp = null;
            }
        } else {
            // Nifty elements are changed through app.enqueue, so the refresh runs on the
            // application thread whatever thread notified the observer.
            app.enqueue(new Callable<Void>() {
                public Void call() throws Exception {
                    lvlTextRenderer.setText(getPlayer().getLvl() + "");
                    updatePotionCount();
                    // The tooltip refresh runs on its own thread and is started only when the
                    // argument is a Boolean.
                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            NiftyModule.inventory.updateAllBackedItemToolTip();
                        }
                    });
                    if (arg instanceof Boolean) {
                        t.start();
                    }
                    // The level text is laid out again after its text changes, then the three bars
                    // are resized from the player's percentages.
                    screen.findElementByName("text_Hud_LVL").layoutElements();
                    setHpBarValue(getPlayer().getPercentHp());
                    setMpBarValue(getPlayer().getPercentMp());
                    setXpBarValue(getPlayer().getPercentXp());
                    return null;
                }
            });
        }
    }

    public void updatePotionCount() {
        // Both counts come from the item manager, the energy count on the MP side and the heal
        // count on the HP side.
        mpPotion.getRenderer(TextRenderer.class).setText(getPlayer().getItemManager().getEnergyPotionCount() + "");
        hpPotion.getRenderer(TextRenderer.class).setText(getPlayer().getItemManager().getHealPotionCount() + "");
    }

    /**
     * For dead people only
     */
    public void releaseToBind() {
        playSound("button_click");
        // A release to bind is sent only when a bind location has been stored, meaning the string
        // is not empty.
        if (getPlayer().getBindLoc().length() > 0) {
            getGameManager().sendRequest(new MessageRequest("/release bind"));
        }
    }

    public void releaseToTown() {
        playSound("button_click");
        // Release to town has no precondition here.
        getGameManager().sendRequest(new MessageRequest("/release town"));
    }

    @Override
    public void update(float tpf) {
        // Runs each frame, but only when a player exists and the game manager is enabled.
        if (getPlayer() != null && getGameManager().isEnabled()) {
            if (!getPlayer().getEffectList().isEmpty()) {
                for (CustomTimerTask task : getPlayer().getEffectList()) {
                    try {
                        // Timer elements are found by the task name plus _txtCD and _panCD on the
                        // current screen.
                        Element txt = NiftyManager.nMod.getNifty().getCurrentScreen().findElementByName(task.getName() + "_txtCD");
                        Element cd = NiftyManager.nMod.getNifty().getCurrentScreen().findElementByName(task.getName() + "_panCD");
                        // A task more than 5 seconds past its end has its effects reset and is
                        // purged, and the loop moves to the next task.
                        if (task.getTimeLeft() < -5) {
                            if (txt != null) {
                                txt.resetAllEffects();
                            }
                            if (cd != null) {
                                cd.resetAllEffects();
                            }
                            task.purge(true);
                            continue;
                        }
                        // Cooldowns show the time left with one decimal; at 0.1 seconds or less
                        // the cooldown panel effect is reset.
                        if (task.getEffect() instanceof CoolDownEffect) {
                            txt.getRenderer(TextRenderer.class).setText("" + Tools_2.fCut(task.getTimeLeft(), 1));
                            if (task.getTimeLeft() <= 0.1f) {
                                cd.resetAllEffects();
                            }
                        } else if (task.getEffect() instanceof BuffEffect || task.getEffect() instanceof CCEffect) {

                            // Buff and crowd-control effects get the remaining time through
                            // fireTimeEvent.
                            task.getEffect().fireTimeEvent(task.getTimeLeft());
                        }
                    } catch (Exception e) {
                    }
                }
            }

            //Update interaction window
            for (NiftyWindow w : NiftyModule.igWindowList.values()) {
                // Windows with an interaction location close once the player is farther than
                // INTERACT_RANGE; windows without one are never closed here.
                if (w.getInteractedLoc() != null) {
                    if (getPlayer().getRange(w.getInteractedLoc()) > getPlayer().getINTERACT_RANGE()) {
                        closeWindow(w.getId());
                    }
                }
            }

            // Map markers are updated only after the map module exists.
            if (NiftyModule.map != null) {
                for (GameCharacter p : getGameManager().getPlayerList().values()) {
                    // A non-enemy on the player's tier is drawn with true, a non-enemy on another
                    // tier with false, and enemies always with false.
                    if (!GameManager.mod.isEnnemy(p, getPlayer())) {
                        if (GameManager.getTierFromY(p) == GameManager.getTierFromY(getPlayer())) {
                            NiftyModule.map.updatePlayerPos(p, true);//friendly
                        } else {
                            NiftyModule.map.updatePlayerPos(p, false);//friendly
                        }

                    } else {
                        NiftyModule.map.updatePlayerPos(p, false);
                    }
                }
            }
        }
    }

    /**
     * Teleports to the dungeon of the given teleporter if it has been activated.
     *
     * @param stringKeyId
     */
    public void teleporterAction(String stringKeyId) {
        // Only portals already activated teleport; otherwise the portal's name is shown in a
        // system message.
        Integer keyId = Integer.parseInt(stringKeyId);
        if (getGameManager().teleporterManager.isActive(keyId)) {
            getGameManager().teleportToDungeon(keyId);
        } else {
            tl("[" + getGameManager().teleporterManager.getTp(keyId).getName() + "] has not been activated yet !", Level.INFO, LoggerManager.LOG_COLOR.SYSTEM_COLOR.getColor());
        }
    }

    public void commands() {
        // Other windows close first, then the command overlay toggles.
        closeAllWindow();
        if (!getElement("CommandScreen").isVisible()) {

            // The command and help texts come from the console and are wrapped and laid out again,
            // the parent as well, so the panel takes its size from the new text.
            Element e = getElement("CommandScreen_cmd");
            e.getRenderer(TextRenderer.class).setText(Storage.getNetWorkManager().getConsole().getUserCommandListing());
            e.getRenderer(TextRenderer.class).setLineWrapping(true);
            e.layoutElements();
            e = getElement("CommandScreen_text");
            e.getRenderer(TextRenderer.class).setText(Storage.getNetWorkManager().getConsole().getUserHelpListing());
            e.getRenderer(TextRenderer.class).setLineWrapping(true);
            e.layoutElements();
            e.getParent().layoutElements();
        }
        getElement("CommandScreen").setVisible(!getElement("CommandScreen").isVisible());
    }

    public void defaultControls() {
        closeAllWindow();
        // Flips the visibility of the control overlay after other windows close.
        getElement("ControlScreen").setVisible(!getElement("ControlScreen").isVisible());
    }

    public void showHelp() {
        closeAllWindow();
        // ClassicMod shows the dungeon image above tier 0 and the town image otherwise; DefenseMod
        // shows the defense image; any other mod shows the PvP image.
        if (GameManager.mod instanceof ClassicMod) {
            int tier = GameManager.getTierFromY(getPlayer());
            if (tier > 0) {
                getElement("WelcomeScreen_bgImg").getRenderer(ImageRenderer.class).setImage(introDungeon);
            } else {
                getElement("WelcomeScreen_bgImg").getRenderer(ImageRenderer.class).setImage(introTown);
            }
        } else if (GameManager.mod instanceof DefenseMod) {
            getElement("WelcomeScreen_bgImg").getRenderer(ImageRenderer.class).setImage(introDefense);
        } else {
            getElement("WelcomeScreen_bgImg").getRenderer(ImageRenderer.class).setImage(introPvp);
        }
        // The welcome screen is shown even if it is already visible, so this never hides it.
        getElement("WelcomeScreen").show();

    }

    public void acceptQuest(String id) {
        // The quest comes from the quest window, not from the id; the id names the window to
        // toggle.
        getGameManager().addNewQuest(NiftyModule.quest.getQuest());
        toggleWindow(id);
    }

    public void completeQuest(String id) {
        // The quest is completed and its window toggled, then the gong plays and the log shows
        // completed quests.
        getGameManager().completeQuest(NiftyModule.quest.getQuest());
        toggleWindow(id);
        Storage.getSoundsManager().playSoundFromList("Gong");
        NiftyModule.questLog.showCompletedQuest();
    }

    public void selectCharFromMiniGroup(String miniGroupId) {
        playSound("button_click");
        // The character comes from the slot's character id; a phase-shifted character is not made
        // the target.
        GameCharacter p = getGameManager().getGameCharacter(miniGroup.get(miniGroupId).getCharacterId());
        if (!p.isPhaseShift()) {
            getPlayer().setTarget(p);
        }
    }

    @Override
    public void customBind(Nifty nifty, Screen screen) {
        // The four background images are created once here and reused by showHelp.
        introTown = nifty.createImage("Interface/Gui/General/GUI-introClassic_frame.png", false);
        introDungeon = nifty.createImage("Interface/Gui/General/GUI-introDungeon_frame.png", false);
        introDefense = nifty.createImage("Interface/Gui/ForTheRealms/GUI-introDefense_frame.png", false);
        introPvp = nifty.createImage("Interface/Gui/Pvp/GUI-introPvP_frame.png", false);
        hpBar = screen.findElementByName("image_Hud_HP");
        mpBar = screen.findElementByName("image_Hud_MP");
        xpBar = screen.findElementByName("image_Hud_XP");
        hpPotion = screen.findElementByName("text_Hud_Hption");
        mpPotion = screen.findElementByName("text_Hud_Mption");
        // The level renderer is cached now, and update(Observable) writes to it later.
        lvlTextRenderer = screen.findElementByName("text_Hud_LVL").getRenderer(TextRenderer.class);
        console = screen.findNiftyControl("ChatBox_TextField", TextField.class);
        // Each window module and the mod bind to this screen and Nifty instance.
        NiftyModule.dialog.customBind(nifty, screen);
        NiftyModule.merchant.customBind(nifty, screen);
        NiftyModule.inventory.customBind(nifty, screen);
        NiftyModule.chest.customBind(nifty, screen);
        NiftyModule.trade.customBind(nifty, screen);
        NiftyModule.lanneTia.customBind(nifty, screen);
        NiftyModule.helper.customBind(nifty, screen);
        GameManager.mod.customBind(nifty, screen);
        // Skill slots and group slots registered before binding are bound to the new screen.
        for (NiftySkill n : Storage.getNiftyManager().getNiftySkillList().values()) {
            n.customBind(screen, nifty);
        }
        for (NiftyMiniGroupSlot s : miniGroup.values()) {
            s.customBind(nifty, screen);
        }
    }

    public void reOrderInv() {
        // Passes slot range 10 to 33 to the reorder.
        getPlayer().getItemManager().reOrderSlotList(10, 33);
    }

    public void reOrderChest() {
        // Passes slot range 0 to 41 to the reorder.
        getPlayer().getItemManager().reOrderSlotList(0, 41);
    }

    public void manageInventorySlot(final String id) {
        // All item handling runs on the application thread via enqueue, so the click callback
        // returns at once.
        app.enqueue(new Callable() {
            public Object call() throws Exception {
                // A frame missing from the screen counts as not visible, so only frames that exist
                // can change which branch runs.
                boolean chestFrameVisible = false, merchantFrameVisible = false, tradeFrameVisible = false, blackMarketFrameVisible = false, arcanistFrameVisible = false;
                if (screen.findElementByName("merchantFrame") != null) {
                    merchantFrameVisible = screen.findElementByName("merchantFrame").isVisible();
                }
                if (screen.findElementByName("chestFrame") != null) {
                    chestFrameVisible = screen.findElementByName("chestFrame").isVisible();
                }
                if (screen.findElementByName("tradeFrame") != null) {
                    tradeFrameVisible = screen.findElementByName("tradeFrame").isVisible();
                }
                if (screen.findElementByName("BlackMarketFrame") != null) {
                    blackMarketFrameVisible = screen.findElementByName("BlackMarketFrame").isVisible();
                }
                if (screen.findElementByName("ArcanistFrame") != null) {
                    arcanistFrameVisible = screen.findElementByName("ArcanistFrame").isVisible();
                }
                // Ids without a '#' are ignored.
                if (id.contains("#")) {
                    NiftyBackedItem niftyBackedItem;
                    // The slot index is the text after the first '#', so "slot#3" gives 3;
                    // non-numeric text throws NumberFormatException.
                    final int index = Integer.valueOf(id.split("#")[1]);
                    // The id text selects the source: "inventory", then "trade", then "Market",
                    // otherwise the chest; clicks outside the inventory reset the interaction mode
                    // to 0.
                    final boolean fromInv = (id.contains("inventory"));
                    if (fromInv) { //Page inventory
                        niftyBackedItem = NiftyModule.inventory.getSlotList().get(index);
                    } else if (id.contains("trade")) {
                        niftyBackedItem = NiftyModule.trade.getSlotList().get(index);
                        interactMode("0");
                    } else if (id.contains("Market")) {
                        niftyBackedItem = NiftyModule.blackMarket.getNiftyBackedItem(index);
                        interactMode("0");
                    } else //Page chest , merchant , ...
                    {
                        niftyBackedItem = NiftyModule.chest.getSlotList().get(index);
                        interactMode("0");
                    }
                    // An empty slot does nothing.
                    final Object item = niftyBackedItem.getBackedItem();
                    if (item != null) {
                        final AbstractItem aItem = (AbstractItem) item;

                        // Checks before any action: no handling while dead, none in combat or
                        // phase shift except potions and quest items, and none on a locked slot.
                        if (!getPlayer().isAlive()) {
                            tl("Cannot manage inventory while dead !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                            return null;

                        }

                        if (!(aItem instanceof Potion) && !(aItem instanceof QuestItem)) {
                            if (getPlayer().isAggro() || getPlayer().isPhaseShift()) {
                                tl("Cannot manage inventory in combat !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                                return null;
                            }
                        }
                        if (niftyBackedItem.isLocked()) {
                            tl(aItem.getDisplayName() + " is locked !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                            return null;
                        }

                        // Branch order sets priority: destroy mode, sell mode with merchant open,
                        // then chest, black market, arcanist and trade by visible frame, and
                        // otherwise plain use; the first match wins.
                        if (NiftyModule.interactMode == 2 && fromInv && index > 9) {
                            //DESTROY mode
                            if (!aItem.isCanBeDestroyed()) {
                                tl(aItem.getDisplayName() + " cannot be destroyed !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                                return null;
                            }
                            // Destroy mode applies to inventory slots above 9; the removal is kept
                            // in delayedAction and the popup asks for confirmation.
                            delayedAction = new Callable() {
                                public Object call() {
                                    getPlayer().getItemManager().remove(index);
                                    playSound("item_destroy");
                                    return null;
                                }
                            };
                            showPopup("Confirm destroy " + aItem.getDisplayName() + " ?");

                        } else if (NiftyModule.interactMode == 1 && fromInv && merchantFrameVisible) {//Sell mode
                            //Sell
                            if (!aItem.isCanBeSold()) {
                                // Unsellable items are refused; sellable items in slots 9 or lower
                                // are not sold and make no sound.
                                tl(aItem.getDisplayName() + " cannot be sold !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                                return null;
                            }
                            if (index > 9) {
                                sell(aItem, index);
                                playSound("item_gold");
                            }

                        } else if (chestFrameVisible) { //Chest
                            // From the inventory an item in slots 0 to 9 is unequipped (this needs
                            // a free inventory slot), and any other item moves to the chest if the
                            // chest is not full.
                            if (fromInv) {
                                if (aItem.getSlotIndex() <= 9) {
                                    if (getPlayer().getItemManager().isFull()) {
                                        tl("Inventory is full !", Level.INFO, LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());
                                        return null;
                                    }
                                    getPlayer().getItemManager().unEquip((Stuff) aItem);
                                    playSound("item_unEquip");
                                    NiftyModule.inventory.updateQAQDEF();
                                } else {
                                    if (NiftyModule.chestManager.isFull()) {
                                        tl("Chest is full !", Level.INFO, LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());
                                        return null;
                                    } else {
                                        getPlayer().getItemManager().remove(index);
                                        NiftyModule.chestManager.add(aItem);
                                        playSound("item_move");
                                    }
                                }

                            } else {
                                // From the chest the item moves to the inventory only when the
                                // inventory has room; it is removed from the chest before being
                                // added.
                                if (getPlayer().getItemManager().isFull()) {
                                    tl("Inventory is full !", Level.INFO, LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());
                                    return null;
                                } else {
                                    NiftyModule.chestManager.remove(index);
                                    getPlayer().getItemManager().add(aItem);
                                    playSound("item_move");
                                }
                            }
                        } // Black Market
                        else if (blackMarketFrameVisible) {
                            // An item is offered only if its rank is at least the market minimum,
                            // a Stuff item is at full durability (1.0), and the item is not locked
                            // and can be sold; the last case fails with no message.
                            if (niftyBackedItem.getAbstractItem().getRank().ordinal() < NiftyModule.blackMarket.getMinRankOrdinal()) {
                                tl("Nobody here is interested in your " + niftyBackedItem.getAbstractItem().getDisplayName() + "...", Level.INFO, LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());
                                return null;
                            } else if (niftyBackedItem.getAbstractItem() instanceof Stuff && ((Stuff) niftyBackedItem.getAbstractItem()).getPercentDura() < 1.0f) {
                                tl(niftyBackedItem.getAbstractItem().getDisplayName() + " is not in a good condition.", Level.INFO, LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());
                                return null;
                            } else if (niftyBackedItem.getAbstractItem().isLocked() || !niftyBackedItem.getAbstractItem().isCanBeSold()) {
                                return null;
                            }
                            NiftyModule.blackMarket.pushNewItemForBid(niftyBackedItem);

                        } else if (arcanistFrameVisible) {

                            // An item in slots 0 to 9 is unequipped first; otherwise only an
                            // unlocked Stuff item is placed in the arcanist slot.
                            if (aItem.getSlotIndex() <= 9) {
                                if (getPlayer().getItemManager().isFull()) {
                                    tl("Inventory is full !", Level.INFO, LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());
                                    return null;
                                }
                                getPlayer().getItemManager().unEquip((Stuff) aItem);
                                playSound("item_unEquip");
                                NiftyModule.inventory.updateQAQDEF();
                            } else {
                                if (niftyBackedItem.isLocked() || !(niftyBackedItem.getAbstractItem() instanceof Stuff)) {
                                    return null;
                                }
                                NiftyModule.reroll.setWith((Stuff) niftyBackedItem.getAbstractItem(), NiftyModule.inventory);
                                playSound("item_move");
                            }

                        } else if (tradeFrameVisible) {
                            // From the inventory an item in slots 0 to 9 is unequipped; other
                            // items need a free trade slot and tradability.
                            if (fromInv) {
                                if (aItem.getSlotIndex() <= 9) {//unequip item
                                    if (getPlayer().getItemManager().isFull()) {
                                        tl("Inventory is full !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                                        return null;
                                    } else {
                                        getPlayer().getItemManager().unEquip((Stuff) aItem);
                                        playSound("item_unEquip");

                                        NiftyModule.inventory.updateQAQDEF();
                                    }
                                } else {
                                    if (NiftyModule.tradeManager.isFull()) {
                                        tl("Trade slots are full !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                                        return null;
                                    }
                                    if (!aItem.isCanBeTraded()) {
                                        tl(aItem.getDisplayName() + " cannot be traded !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                                        return null;
                                    }

                                    //Copy the item
                                    AbstractItem copyItem;
                                    // The offer is a fresh item built from the original's saved
                                    // form, by type; types without a case here are refused.
                                    if (aItem instanceof Stuff) {
                                        copyItem = AbstractItemManager.getStuffInstance((SavableStuff) aItem.getSavableItem());
                                    } else if (aItem instanceof ModifierItem) {
                                        copyItem = new ModifierItem((SavableModifier) aItem.getSavableItem());
                                    } else if (aItem instanceof Potion) {
                                        copyItem = new Potion((SavableConsommable) aItem.getSavableItem());
                                    } else if (aItem instanceof Rune) {
                                        copyItem = new Rune((SavableConsommable) aItem.getSavableItem());
                                    } else {
                                        tl("Trade not implemented yet for this item.", Level.INFO);
                                        return null;
                                    }

                                    // The original stays in the inventory, locked and marked
                                    // trade-locked, and the copy records its slot in the shortcut
                                    // index, so it can be unlocked when taken back.
                                    niftyBackedItem.getLockedElement().show();
                                    aItem.setTradeLocked(true);
                                    aItem.setLocked(true);
                                    copyItem.setShortCutSlotIndex(aItem.getSlotIndex());
                                    NiftyModule.tradeManager.add(copyItem);
                                    playSound("item_move");
                                }
                            } else {//Remove from trade slot
                                // Taking an item back uses the copy's shortcut index to find the
                                // original inventory slot, unlocks it and removes the copy; this
                                // happens only when the copy's slot index is below 10.
                                if (aItem.getSlotIndex() < 10) {
                                    niftyBackedItem = NiftyModule.inventory.getSlotList().get(aItem.getShortCutSlotIndex());
                                    niftyBackedItem.getLockedElement().hide();
                                    niftyBackedItem.getAbstractItem().setLocked(false);
                                    niftyBackedItem.getAbstractItem().setTradeLocked(false);
                                    NiftyModule.tradeManager.remove(aItem, true);
                                    playSound("item_move");
                                }
                            }
                        } else { //inventory
                            // Stuff is unequipped from slots 0 to 9 if there is room, and equipped
                            // from any other slot.
                            if (aItem instanceof Stuff) {
                                if (index <= 9) {
                                    if (getPlayer().getItemManager().isFull()) {
                                        tl("Your Inventory is full !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                                        return null;
                                    }
                                    getPlayer().getItemManager().unEquip((Stuff) aItem);
                                    playSound("item_unEquip");
                                } else {
                                    getPlayer().getItemManager().equip((Stuff) aItem);
                                    playSound("item_equip");
                                }
                                NiftyModule.inventory.updateQAQDEF();
                            } else if (aItem instanceof ModifierItem) {

                                // A modifier for a skill the player lacks does nothing; otherwise
                                // activation waits for the popup.
                                if (getPlayer().getSkillManager().getSkill(((ModifierItem) aItem).getSkillEnum().name()) == null) {
                                    return null;
                                }
                                delayedAction = new Callable() {
                                    public Object call() {
                                        // Consumption is checked again when confirmed; on success
                                        // a sound plays, the Bind effect runs at the player and
                                        // the skill distribution is saved.
                                        if (getPlayer().getSkillManager().consumeAndDestroyItem((ModifierItem) aItem, getPlayer())) { //double check
                                            Storage.getSoundsManager().playSoundFromList("RuneSoul");
                                            Storage.getWorldManager().runSafeFX("Bind", Storage.getWorldManager().getWorldNode(), getPlayer().getLoc());
                                            tl(aItem.getDisplayName() + " has been sucessfully activated !", Level.INFO, LoggerManager.LOG_COLOR.HUD_COLOR.getColor());
                                            NiftyModule.lanneTia.save();
                                        } else {
                                            tl("Unabled to activate " + aItem.getDisplayName() + " !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                                        }
                                        return null;
                                    }
                                };
                                showPopup(aItem + " ?");
                            } else if (aItem instanceof ConsommableItem) {
                                // Runes go to the mod's useRune; other consumables use the game
                                // manager, and the HUD is then refreshed with a null argument.
                                if (aItem instanceof Rune) {
                                    GameManager.mod.useRune(aItem, HudScreenController.this);
                                } else {
                                    getGameManager().consommableAction((ConsommableItem) aItem);
                                    //refresh Inventory
                                    update(getPlayer().getObserver(), null);
                                }
                            } else if (aItem instanceof QuestItem) {
                                // A quest item acts on the player, the current target and the slot
                                // index.
                                QuestItem qItem = (QuestItem) aItem;
                                qItem.getQuestItemEnum().use(qItem, getPlayer(), getPlayer().getTarget(), index);
                            }
                            // Only this plain-use branch marks the player's data as changed.
                            getPlayer().setDataChanged(true);

                        }
                    }
                }
                return null;
            }
        });
    }

    public void buy() {

        // The interaction mode returns to pointer before any check, so even an early return leaves
        // pointer mode.
        NiftyModule.interactMode = 0;
        updateInteractMode();

        if (selectedSellerSlot == null) {
            return;
        }
        // The slot number is the part of the selected element's id after '#'.
        int slotId = Integer.valueOf(selectedSellerSlot.getId().split("#")[1]);

        AbstractItem item;
        // Modifier stores give modifiers, potion and rune stores give consumables, and any other
        // class type gives Stuff.
        if (NiftyModule.merchant.getItemClassType() == ModifierItem.class) {
            item = NiftyModule.merchant.getModifierItem(slotId);

        } else if (NiftyModule.merchant.getItemClassType() == Potion.class) {
            item = NiftyModule.merchant.getConsommableItem(slotId);
        } else if (NiftyModule.merchant.getItemClassType() == Rune.class) {
            item = NiftyModule.merchant.getConsommableItem(slotId);
        } else {
            item = NiftyModule.merchant.getStuff(slotId);
        }

        if (item != null) {
            boolean lootOnTheGround = false;
            // A potion is refused when its charges would push the carried count past
            // maxPotionPerType; with 8 heal potions, 5 charges and a limit of 10, 13 > 10 refuses
            // it.
            if (item instanceof Potion) { //0 and 1 are potions !
                Potion popo = ((Potion) item);
                // Ordinal 0 is compared with the heal count and ordinal 1 with the energy count.
                if (popo.getConsommableEnumOrdinal() == 0) {
                    lootOnTheGround = (getGameManager().getPlayer().getItemManager().getHealPotionCount() + popo.getCharge()) > InventoryManager.maxPotionPerType;
                } else if (popo.getConsommableEnumOrdinal() == 1) {
                    lootOnTheGround = (getGameManager().getPlayer().getItemManager().getEnergyPotionCount() + popo.getCharge()) > InventoryManager.maxPotionPerType;
                } else {

                    // For other potion ordinals the limit is a full inventory.
                    lootOnTheGround = getGameManager().getPlayer().getItemManager().isFull();
                }
                if (lootOnTheGround) {
                    tl("You cannot carry anymore !", Level.INFO, LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());
                    return;
                }
            }
            // Every purchase, potions included, also needs a free inventory slot.
            if (getPlayer().getItemManager().isFull()) {
                tl("Inventory is full !", Level.INFO, LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());
                return;
            }
            // PvP stores charge VP at getCost(true), checked against getPp; other stores charge
            // chest gold at getCost(false).
            if (NiftyModule.merchant.getStore().isPvpStore()) {
                if (getPlayer().getRessource().getPp() < item.getCost(true)) {//enought points ?
                    tl("You can't afford " + item.getName() + " !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                    return;
                }
                getPlayer().getRessource().removeRessource(GeneralRessourceEnum.VP, item.getCost(true));
                tl("You bought " + item.getName() + " for " + item.getCost(true) + " Victory Point(s).", Level.INFO, LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());
            } else { //GOLD !
                if (NiftyModule.chestManager.getGold() < item.getCost(false)) {//enought gold ?
                    tl("You can't afford " + item.getName() + " !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                    return;
                }
                NiftyModule.chestManager.substractGold(item.getCost(false));
                tl("You bought " + item.getName() + " for " + item.getCost(false) + " gold(s).", Level.INFO, LoggerManager.LOG_COLOR.IMPORTANT_COLOR.getColor());
            }
            // The item is added only after payment.
            getPlayer().getItemManager().add(item);
            playSound("item_gold");
        } else {
            tl("buy() : item does not exist !", Level.WARNING);
        }

    }

    public void sell(AbstractItem item, int index) {
        if (item != null) {
            // Gold goes to the chest manager, then the inventory slot at index is emptied; a null
            // item only logs a warning.
            NiftyModule.chestManager.addGold(item.getSellPrice());
            tl("You sold " + item.getName() + " for " + item.getSellPrice() + " gold(s).", Level.INFO, LoggerManager.LOG_COLOR.SYSTEM_COLOR.getColor());

            getPlayer().getItemManager().remove(index);
        } else {
            tl("sell() : stuff does not exist !", Level.WARNING);
        }
    }

    public void releaseSellerSlot() {
        // Clears both selections, so buy() does nothing until a slot is picked again.
        selectedSellerSlot = null;
        selectedBlackMarketSlot = null;
    }

    public void selectSellerSlot(String id, String startCustom) {

        // The old slot is unhighlighted before the new one is looked up by id and highlighted.
        if (selectedSellerSlot != null) {
            NiftyModule.merchant.updateSlotImage(selectedSellerSlot, false);
        }
        selectedSellerSlot = screen.findElementByName(id);
        NiftyModule.merchant.updateSlotImage(selectedSellerSlot, true);

    }

    @Override
    public void updateInteractMode() {
        Effect e;
        // Each mode sets the image the halo's ChangeImage effect switches to.
        switch (NiftyModule.interactMode) {
            case 0: //mouse pointer
                e = NiftyModule.inventory.getImageHalo().getEffectManager().getEffects(EffectEventId.onCustom, ChangeImage.class).get(0);
                e.getParameters().put("active", "/Interface/Gui/Inventory/GUI-inventory_frame_halo_empty.png");
                // Returning to pointer mode closes an open confirmation popup, so a pending
                // destroy or activation is not left showing.
                if (popupPanel.getElement().isVisible()) {
                    closePopup("1");
                }
                break;
            case 1: //sell mode
                // Sell mode opens the inventory if it is hidden and then sets mode 1 again after
                // the toggle.
                Element targetWindowElement = getElement(NiftyModule.inventory.getId());
                if (!targetWindowElement.isVisible()) {
                    toggleWindow(NiftyModule.inventory.getId());
                    NiftyModule.interactMode = 1;
                }
                e = NiftyModule.inventory.getImageHalo().getEffectManager().getEffects(EffectEventId.onCustom, ChangeImage.class).get(0);
                e.getParameters().put("active", "/Interface/Gui/Inventory/GUI-inventory_frame_halo_yellow.png");

                break;
            case 2: //red
                e = NiftyModule.inventory.getImageHalo().getEffectManager().getEffects(EffectEventId.onCustom, ChangeImage.class).get(0);
                e.getParameters().put("active", "/Interface/Gui/Inventory/GUI-inventory_frame_halo_red.png");

                break;
            default:
                break;
        }
        // The halo effect starts for every mode; an unknown mode reuses the image set last.
        NiftyModule.inventory.getImageHalo().startEffect(EffectEventId.onCustom);
    }

    public void fillEffectSlotWithBuff(AbstractEffect effect) {
        NiftyEffect ne;
        Element parentPanel;
        // Crowd control and debuffs go in the debuff panel; everything else goes in the buff
        // panel.
        if (effect.getInteractionEnum().equals(InteractionEnum.I_CC) || effect.getInteractionEnum().equals(InteractionEnum.I_DEBUFF)) {
            parentPanel = NiftyModule.nifty.getCurrentScreen().findElementByName("debuffPanel");

        } else {
            parentPanel = NiftyModule.nifty.getCurrentScreen().findElementByName("buffPanel");

        }

        // The NiftyEffect listens to the effect, is built into the panel, and is bound only after
        // the panel and its parent are laid out.
        ne = new NiftyEffect(effect); //build it and rebind it

        effect.addListener(ne);
        ne.build(nifty, screen, parentPanel);

        parentPanel.layoutElements();
        parentPanel.getParent().layoutElements();
        ne.customBind(NiftyModule.nifty.getCurrentScreen(), NiftyModule.nifty);

    }

    public void updateDefenseModHud(DefenseInfoRequest dr) {
        // Resources, guard counts and upgrade count come from the request; prices come from the
        // mod's enum.
        Storage.getNiftyManager().setTextToRenderer(getMeralsRessourcePerSecond(), "+" + dr.getMeralsPointPerSecond() + "/s");
        Storage.getNiftyManager().setTextToRenderer(getMeralsRessource(), "" + dr.getMeralsPoint());

        Storage.getNiftyManager().setTextToRenderer(getGuardCount(), "" + dr.getGuardCount());
        Storage.getNiftyManager().setTextToRenderer(getMageCount(), "" + dr.getMageCount());
        Storage.getNiftyManager().setTextToRenderer(getPriestCount(), "" + dr.getPriestCount());
        Storage.getNiftyManager().setTextToRenderer(getGuardLeft(), "" + dr.getGuardLeft() + "/" + dr.getMaxGuard());
        Storage.getNiftyManager().setTextToRenderer(getUpgrade(), "" + dr.getGuardUpgradeCount());

        Storage.getNiftyManager().setTextToRenderer(getGuardPrice(), "" + DefenseMod.MeralsGuardEnum.guard.getPrice());
        Storage.getNiftyManager().setTextToRenderer(getPriestPrice(), "" + DefenseMod.MeralsGuardEnum.priest.getPrice());
        Storage.getNiftyManager().setTextToRenderer(getMagePrice(), "" + DefenseMod.MeralsGuardEnum.mage.getPrice());

        // The next upgrade costs one level more than the current count: with 2 upgrades the price
        // shown is 3 × guardUpdateCostPerLvl.
        Storage.getNiftyManager().setTextToRenderer(getUpgradePrice(), "" + (dr.getGuardUpgradeCount() + 1) * DefenseMod.guardUpdateCostPerLvl);

        Storage.getNiftyManager().setTextToRenderer(getAssault(), "Assault " + dr.getRushNumber());

        int aimLeft = 0;

        // Five aims are read; those with HP above 0 are counted as left, and each bar is scaled by
        // hp/100.
        for (int i = 0; i < 5; i++) {
            int hp = dr.getAimHp(i);
            if (hp > 0) {
                aimLeft++;
            }
            Element bar = getElement("FlagSelectionPanel_aim_hpBar_" + i);
            setValueW(bar, (hp / 100.0f), 100);
            Storage.getNiftyManager().setTextToRenderer("FlagSelectionPanel_aim_hpText_" + i, "" + hp + " %");
            // The gong sounds only when the aim's ChangeImage effect is not already active, so it
            // plays once when the aggro begins rather than on every update.
            if (dr.isAimAggro(i)) {
                if (!getElement("FlagSelectionPanel_aim_" + i).getEffects(EffectEventId.onCustom, ChangeImage.class).get(0).isActive()) {
                    Storage.getSoundsManager().playSoundFromList("Gong");
                }
                getElement("FlagSelectionPanel_aim_" + i).startEffect(EffectEventId.onCustom);

            } else {
                getElement("FlagSelectionPanel_aim_" + i).stopEffect(EffectEventId.onCustom);

            }

        }
        // The remaining-aim count is written once all five aims are read.
        Storage.getNiftyManager().setTextToRenderer("FlagSelectionPanel_aimLeft", "" + aimLeft);

    }

    public void setHpBarValue(float percent) {
        // HP and MP pass 100 to setValueW, and the XP bar passes 543.
        setValueW(hpBar, percent, 100);
    }

    public void setMpBarValue(float percent) {
        setValueW(mpBar, percent, 100);
    }

    public void setXpBarValue(float percent) {
        setValueW(xpBar, percent, 543);
    }

    public NiftySkill registerSkillSlot(AbstractSkill skill, NiftySkill skillSlot) {
        // A null skill leaves the slot unchanged; the same slot object is returned either way.
        if (skill != null) {
            skillSlot.setSkill(skill);
        }
        return skillSlot;
    }

    public NiftyMiniGroupSlot registerMiniGroupSlot(NiftyMiniGroupSlot miniGroupSlot) {
        // The slot is stored under its id, so registering a second slot with the same id replaces
        // the first.
        miniGroup.put(miniGroupSlot.getId(), miniGroupSlot);
        return miniGroupSlot;
    }

    public void clearMiniGroup() {
        for (NiftyMiniGroupSlot s : miniGroup.values()) {
            // Same cleanup as in onEndScreen: characters still known are unsubscribed and every
            // slot is emptied.
            GameCharacter p = getGameManager().getGameCharacter(s.getCharacterId());
            if (p != null) {
                p.getObserver().deleteObserver(this);
            }
            s.removeGameCharacter();
        }
    }

    public boolean isAlreadyAddToMiniGroup(int id) {
        // True when any slot holds a character with this id.
        for (NiftyMiniGroupSlot s : miniGroup.values()) {
            if (s.getCharacterId() == id) {
                return true;
            }
        }
        return false;
    }

    public void bindPlayerToMiniGroup(GameCharacter p) {
        // The character goes into the first free slot in HashMap iteration order; with no free
        // slot it is not shown.
        for (NiftyMiniGroupSlot s : miniGroup.values()) {
            if (s.isFree()) {
                s.setGameCharacter(p);
                break;
            }
        }
    }

    public void removePlayerFromMiniGroupSlot(NiftyMiniGroupSlot s, GameCharacter p) {
        // Stops observing the character, then empties its slot.
        p.getObserver().deleteObserver(this);
        s.removeGameCharacter();
    }

    public void removePlayerFromHud(GameCharacter p) {
        // The character leaves its group slot, its map marker and its group tab line; each element
        // is looked up by id and skipped if it does not exist.
        for (NiftyMiniGroupSlot s : miniGroup.values()) {
            if (s.getCharacterId() == p.getId()) {
                removePlayerFromMiniGroupSlot(s, p);
                break;
            }
        }
        Element e = screen.findElementByName("MapCharacterSpot_" + p.getId());
        if (e != null) {
            NiftyModule.map.removePlayerSlot(e);
        }
        Element ee = screen.findElementByName("GroupCharacterSlot_" + p.getId());
        if (ee != null) {
            NiftyModule.groupTab.removeSlotLine(ee);
        }
    }

    public void hideMe() {
        // Both panels are hidden without effects, then the mod hides its own HUD parts.
        screen.findElementByName("userPanel").hideWithoutEffect();
        screen.findElementByName("optionPanel").hideWithoutEffect();
        GameManager.mod.hideMe();
    }

    public void showMe() {
        // Counterpart of hideMe, shown without effects.
        screen.findElementByName("userPanel").showWithoutEffects();
        screen.findElementByName("optionPanel").showWithoutEffects();
        GameManager.mod.showMe();
    }

    public void showSuccessFrame(int tier) {
        // Other windows close, the frame is filled for the tier and opened at the player's
        // location, and the player is saved.
        closeAllWindow();
        NiftyModule.success.setWith(tier);
        toggleWindow(NiftyModule.success.getId());
        NiftyModule.success.setInteractedLoc(getPlayer().getLoc());
        Storage.getClientSideGameManager().savePlayer();
    }

    /**
     * @return the guardLeft
     */
    public Element getGuardLeft() {
        return guardLeft;
    }

    /**
     * @param guardLeft the guardLeft to set
     */
    public void setGuardLeft(Element guardLeft) {
        this.guardLeft = guardLeft;
    }

    /**
     * @return the guardCount
     */
    public Element getGuardCount() {
        return guardCount;
    }

    /**
     * @param guardCount the guardCount to set
     */
    public void setGuardCount(Element guardCount) {
        this.guardCount = guardCount;
    }

    /**
     * @return the priestCount
     */
    public Element getPriestCount() {
        return priestCount;
    }

    /**
     * @param priestCount the priestCount to set
     */
    public void setPriestCount(Element priestCount) {
        this.priestCount = priestCount;
    }

    /**
     * @return the mageCount
     */
    public Element getMageCount() {
        return mageCount;
    }

    /**
     * @param mageCount the mageCount to set
     */
    public void setMageCount(Element mageCount) {
        this.mageCount = mageCount;
    }

    /**
     * @return the guardPrice
     */
    public Element getGuardPrice() {
        return guardPrice;
    }

    /**
     * @param guardPrice the guardPrice to set
     */
    public void setGuardPrice(Element guardPrice) {
        this.guardPrice = guardPrice;
    }

    /**
     * @return the priestPrice
     */
    public Element getPriestPrice() {
        return priestPrice;
    }

    /**
     * @param priestPrice the priestPrice to set
     */
    public void setPriestPrice(Element priestPrice) {
        this.priestPrice = priestPrice;
    }

    /**
     * @return the magePrice
     */
    public Element getMagePrice() {
        return magePrice;
    }

    /**
     * @param magePrice the magePrice to set
     */
    public void setMagePrice(Element magePrice) {
        this.magePrice = magePrice;
    }

    /**
     * @return the timing
     */
    public Element getTiming() {
        return timing;
    }

    /**
     * @param timing the timing to set
     */
    public void setTiming(Element timing) {
        this.timing = timing;
    }

    /**
     * @return the assault
     */
    public Element getAssault() {
        return assault;
    }

    /**
     * @param assault the assault to set
     */
    public void setAssault(Element assault) {
        this.assault = assault;
    }

    /**
     * @return the meralsRessource
     */
    public Element getMeralsRessource() {
        return meralsRessource;
    }

    /**
     * @param meralsRessource the meralsRessource to set
     */
    public void setMeralsRessource(Element meralsRessource) {
        this.meralsRessource = meralsRessource;
    }

    /**
     * @return the meralsRessourcePerSecond
     */
    public Element getMeralsRessourcePerSecond() {
        return meralsRessourcePerSecond;
    }

    /**
     * @param meralsRessourcePerSecond the meralsRessourcePerSecond to set
     */
    public void setMeralsRessourcePerSecond(Element meralsRessourcePerSecond) {
        this.meralsRessourcePerSecond = meralsRessourcePerSecond;
    }

    /**
     * @return the upgrade
     */
    public Element getUpgrade() {
        return upgrade;
    }

    /**
     * @param upgrade the upgrade to set
     */
    public void setUpgrade(Element upgrade) {
        this.upgrade = upgrade;
    }

    /**
     * @return the timingImage
     */
    public Element getTimingImage() {
        return timingImage;
    }

    /**
     * @param image the timingImage to set
     */
    public void setTimingImage(Element image) {
        this.timingImage = image;
    }

    /**
     * @return the upgradePrice
     */
    public Element getUpgradePrice() {
        return upgradePrice;
    }

    /**
     * @param upgradePrice the upgradePrice to set
     */
    public void setUpgradePrice(Element upgradePrice) {
        this.upgradePrice = upgradePrice;
    }

    /**
     * @return the hpBar
     */
    public Element getHpBar() {
        return hpBar;
    }

    /**
     * @param hpBar the hpBar to set
     */
    public void setHpBar(Element hpBar) {
        this.hpBar = hpBar;
    }

    /**
     * @return the mpBar
     */
    public Element getMpBar() {
        return mpBar;
    }

    /**
     * @param mpBar the mpBar to set
     */
    public void setMpBar(Element mpBar) {
        this.mpBar = mpBar;
    }

    /**
     * @return the miniGroup
     */
    public HashMap<String, NiftyMiniGroupSlot> getMiniGroup() {
        // The live map is returned, so changes by the caller affect the slots this controller
        // iterates.
        return miniGroup;
    }

    /**
     * @param miniGroup the miniGroup to set
     */
    public void setMiniGroup(HashMap<String, NiftyMiniGroupSlot> miniGroup) {
        this.miniGroup = miniGroup;
    }

    public Player getPlayer() {
        // Read from Storage on every call, so this follows the current player.
        return Storage.getPlayer();
    }

    public ClientSideGameManager getGameManager() {
        // Cast to ClassCastException-checked ClientSideGameManager; any other manager type throws.
        return ((ClientSideGameManager) Storage.getGameManager());
    }

    /**
     * @return the zp
     */
    public ZonePortal getZp() {
        return zp;
    }

    /**
     * @param zp the zp to set
     */
    public void setZp(ZonePortal zp) {
        // Replaces the pending portal used by triggerZonePortal and activateZonePortal.
        this.zp = zp;
    }

}
