/*
 * Builds and drives a quest log window: the constructor lays out the frame, tier arrows, a column
 * of quest icons with hidden halo copies, history text, three objective lines and a reward panel,
 * and customBind then looks up the built elements by name and caches them. openAction picks the
 * tier from the player's position and calls setWith, which swaps the tier title and loads quest 0
 * of that tier through loadQuest. loadQuest fills the title, history, objectives, reward and rune
 * state from a Quest. Clicking an icon reloads a quest by its index within the current tier, so
 * the tier field is the state that every quest lookup shares.
 */
package GUI;

import Entity.QuestObjective;

import Enum.QuestEnum;
import Enum.QuestEventEnum;

import Interaction.Quest;

import Main.Storage;

import Manager.GameManager;

import de.lessvoid.nifty.Nifty;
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

import java.util.ArrayList;

public class NiftyQuestLog extends NiftyWindow {

    /**
     * Current tier. computeNextTier and computePrevTier keep it within 1 to 3, while openAction
     * only enforces the lower bound of 1.
     */
    private int tier = 1;
    private Element titleImg;
    private Element text_gold;
    private Element img_coin;
    private Element questTitle;
    private Element imgRune;
    private Element questReward;
    private Element questHistory;
    private NiftyBackedItem slotReward1;
    /**
     * Three objective lines created in the constructor. loadQuest binds one line per quest event
     * in iteration order, so a quest may have at most three events.
     */
    private ArrayList<NiftyStateListener> objectives = new ArrayList<NiftyStateListener>();
    /**
     * Halo elements for icons 0 to 3, refilled in customBind. loadQuest hides them all and then
     * shows the one at the quest's GUI index.
     */
    private final ArrayList<Element> haloList = new ArrayList<Element>();

    public NiftyQuestLog() {
        super("QuestLogFrame", "0px", "0px");
        tier = 1;
        width("750px");
        height("620px");
        childLayoutAbsolute();
        backgroundImage("/Interface/Gui/QuestLog/GUI-questlog_frame.png");
        panel(new NiftyButton("closeButton_" + id, "toggleWindow(" + id + ")", 3, "638px", "9px", "26px", "26px"));
        panel(new NiftyButton("prevTier_" + id, "loadPrevTier()", 8, "40px", "52px", "36px", "36px"));
        panel(new NiftyButton("nextTier_" + id, "loadNextTier()", 9, "597px", "52px", "36px", "36px"));

        image(new ImageBuilder(id + "_" + "img_title") {
            {
                x("155px"); 
                y("32px");
                imageMode("Normal");
                childLayoutAbsolute();
                // Built while tier is still 1, so the window starts with the tier-1 title until
                // setWith replaces the image.
                filename("/Interface/Gui/QuestLog/GUI-questlog_title" + tier +".png");
            }
        });
        image(new ImageBuilder(id + "_" + "img_rune") {
            {
                x("317px"); 
                y("580px");
                filename("/Interface/Gui/QuestLog/GUI-questlog_rune_off.png");
                visible(true);
                visibleToMouse(false);
            }
        });
        text(new TextBuilder(id + "_" + "questTitle") {
            {
                text("Quest Title");
                x("128px"); 
                y("114px");
                width("416px"); 
                height("22px"); 
                font("Interface/Fonts/ChaosQuest.fnt");
                wrap(true);
                color(Color.WHITE);
                textVAlignCenter();
                textHAlignCenter();
            }
        });
        // Icons are built once from the tier-1 quest list. Other tiers reuse the same slots,
        // because a click passes only the slot index and loadQuest resolves it against the current
        // tier.
        int i = 0;
        for (QuestEnum q : QuestEnum.getQuestTier(1)) {
            final int j = i++;
            String imgName;
            // Quests whose main event is dead use the bash image, and every other event uses its
            // enum name in the file name.
            if (q.getMainEvent().equals(QuestEventEnum.dead))
                imgName = "bash";
            else
                imgName = q.getMainEvent().name();
            final String finalImgName = imgName;
            image(new ImageBuilder(id + "_" + "img_" + j) {
                {
                    childLayoutCenter();// childLayoutCenter for halo
                    x("659px"); 
                    // Icons are stacked 68 px apart starting from 193. Slot 2, for example, sits
                    // at 2*68+193 = 329px.
                    y((j * 68) + 193 + "px");
                    filename("/Interface/Gui/QuestLog/GUI-questlog_" + finalImgName + ".png");
                    interactOnMouseOver("resetFocusAndEvents()");
                    // new img stacked with the first for halo
                    image(new ImageBuilder(id + "_" + "img_Halo_" + j) {
                        {
                            // Same icon with an "on" suffix, kept hidden until loadQuest makes it
                            // visible for the selected quest.
                            filename("/Interface/Gui/QuestLog/GUI-questlog_" + finalImgName + "on.png");
                            visible(false);
                            visibleToMouse(false);
                        }
                    });
                    // overlay for both dimming and click
                    panel(new PanelBuilder(id + "_img_" + j + "_effect") {
                        {
                            childLayoutOverlay();
                            valignCenter();
                            alignCenter();
                            width("100%");
                            height("100%");
                            backgroundColor("#0000");
                            // Nifty passes the index as a string, which loadQuest(String) parses
                            // against the current tier.
                            interactOnClick("loadQuest(" + j + ")");

                            // Hovering fades the overlay from fully transparent to a faint white
                            // over a period of 200, and ending the hover fades it back. With cycle
                            // false, each fade plays once.
                            onStartHoverEffect(new HoverEffectBuilder("colorPulsate") {
                                {
                                    effectParameter("period", "200");
                                    effectParameter("startColor", "#0000");
                                    effectParameter("endColor", "#fff3"); // set semi-transparent effect
                                    effectParameter("cycle", "false");
                                }
                            });
                            onEndHoverEffect(new HoverEffectBuilder("colorPulsate") {
                                {
                                    effectParameter("period", "200");
                                    effectParameter("startColor", "#fff3"); // set semi-transparent effect
                                    effectParameter("endColor", "#0000"); // transparent image
                                    effectParameter("cycle", "false");
                                }
                            });
                        }
                    });
                }
            });
        }

        text(new TextBuilder(id + "_" + "text_history") {
            {
                text("");	
                width("605"); 
                height("200"); 
                x("35"); 
                y("142");
                font("Interface/Fonts/ChaosDialog.fnt");
                wrap(true);
                color(Color.BLACK);
                textVAlignTop();
                textHAlignCenter();
            }
        });

        panel(new PanelBuilder(id + "_" + "panObjective") {
            {
                childLayoutVertical();
                alignCenter();
                x("48"); 
                y("387");
                width("605");
                // The vertical layout stacks the three lines, and list order is display order.
                // Each line starts in the gold color with no quest bound.
                for (int i = 0; i < 3; i++) {
                    objectives.add(new NiftyStateListener(id + "_" + "text_objective" + i, ""));
                    objectives.get(i).font("Interface/Fonts/ChaosDialog_bold.fnt");
                    objectives.get(i).color(NiftyModule.goldColor);
                    objectives.get(i).setQuest(null);
                    text(objectives.get(i));

                }
            }
        });

        panel(new PanelBuilder(id + "_" + "quest_pan_reward") {
            {
                childLayoutAbsolute();
                valignCenter();
                alignCenter();
                x("35"); 
                y("485");
                width("605");
                height("100");

                // The reward slot sits at 275,10 inside the reward panel. customBind finds its
                // image element under an "image_" prefix.
                slotReward1 = new NiftyBackedItem(id + "_" + "quest_reward", "50", "50", null, "/Interface/Hud/HUD-empty_slot.png", null, "");
                slotReward1.x("275");
                slotReward1.y("10");
                panel(slotReward1);

                text(new TextBuilder(id + "_" + "gold") {
                    {
                        x("197");
                        y("70");
                        textHAlignCenter();
                        text("You will also receive");
                        font("Interface/Fonts/ChaosDialog.fnt");
                        color(Color.BLACK);
                    }
                });

                text(new TextBuilder(id + "_" + "text_gold") {
                    {
                        x("342");
                        y("70");
                        width("50");
                        textHAlignRight();
                        // Placeholder count, replaced with the quest's reward count in loadQuest.
                        text("9999");
                        font("Interface/Fonts/ChaosDialog_bold.fnt");
                        color(Color.BLACK);
                    }
                });

                image(new ImageBuilder(id + "_" + "img_gold") {
                    {
                        x("394"); 
                        y("70");
                        filename("/Interface/Gui/QuestLog/GUI-questlog_coin.png");
                        visible(true);
                        visibleToMouse(false);
                    }
                });
            }
        });
        // The window stays hidden until it is toggled open.
        visible(false);
    }

    @Override
    public void openAction() {
        runSoundFromController("window_questlog_open");

        // The tier comes from the player's Y position and is clamped to at least 1 before setWith
        // loads that tier's first quest.
        tier = GameManager.getTierFromY(Storage.getPlayer());
        tier = Math.max(tier, 1);
        setWith(tier);

        // The reward slot is forced unlocked and usable each time the window opens, as loadQuest
        // and showCompletedQuest also do.
        slotReward1.getLockedElement().hide();
        slotReward1.setNotUsable(false);
        questHistory.getRenderer(TextRenderer.class).setLineWrapping(true);
        // Laying out the grandparent reflows the history text after line wrapping is enabled.
        questHistory.getParent().getParent().layoutElements();
    }

    public void setWith(int tier) {
        // For example, tier 2 loads GUI-questlog_title2.png. The quest shown is always index 0 of
        // that tier.
        titleImg.getRenderer(ImageRenderer.class).setImage(nifty.createImage("/Interface/Gui/QuestLog/GUI-questlog_title" + tier +".png", false));

        loadQuest(Storage.getClientSideGameManager().getQuestManager().getQuestFromTier(tier, 0));
    }

    public void loadTier() {
        // Redraws with the current tier, for use after computeNextTier or computePrevTier has
        // changed it.
        setWith(tier);
    }

    public void computeNextTier() {
        tier = tier+1;
        // Clamps at 3: from tier 3 the sum 4 is reduced back to 3, so repeated clicks stay on the
        // last tier.
        tier = Math.min(tier, 3);
    }

    public void computePrevTier() {
        tier = tier-1;
        // Clamps at 1: from tier 1 the result 0 is raised back to 1.
        tier = Math.max(tier, 1);
    }

    public void loadQuest(String but_id) {
        // Receives the icon index from the click handler as text. A non-numeric string makes
        // Integer.parseInt throw NumberFormatException.
        loadQuest(Storage.getClientSideGameManager().getQuestManager().getQuestFromTier(tier, Integer.parseInt(but_id)));
    }

    /**
     * Clears every objective line, then uses the line still flagged as final step, or the first
     * line if none is, to show the completion message. It hides the gold count and reward and sets
     * the rune to full.
     */
    public void showCompletedQuest() {
        for (int i = 0; i < objectives.size(); i++) {
            objectives.get(i).releaseState();
            objectives.get(i).setText("");
        }
        NiftyStateListener o = getFinalStepListener();
        if (o == null) {
            o = objectives.get(0);
        }
        o.releaseState();
        o.setText("This Quest have been completed !");
        text_gold.hide();
        questReward.hide();
        screen.findElementByName(id + "_" + "gold").hide();
        screen.findElementByName(id + "_" + "img_gold").hide();

        // Leaves the reward slot unlocked and usable even though the reward image and gold row are
        // hidden.
        slotReward1.getLockedElement().hide();
        slotReward1.setNotUsable(false);

        imgRune.getRenderer(ImageRenderer.class).setImage(NiftyModule.nifty.createImage("/Interface/Gui/QuestLog/GUI-questlog_rune_full.png", false));
    }

    public void loadQuest(Quest q) {

        // Every halo is hidden first so that only the newly loaded quest's icon ends up
        // highlighted.
        for (Element e : haloList) {
            e.setVisible(false);
        }

        setElementText(questHistory, q.getHistory());
        questHistory.getRenderer(TextRenderer.class).setLineWrapping(true);
        // Re-laying out the grandparent lets the wrapped text take its new height. The title below
        // does the same.
        questHistory.getParent().getParent().layoutElements();

        setElementText(questTitle, q.getName());
        questTitle.getRenderer(TextRenderer.class).setLineWrapping(true);
        questTitle.getParent().getParent().layoutElements();
        // A completed quest returns here, before the objectives are rebound, so the lines show
        // only the completion message.
        if (q.isCompleted()) {
            showCompletedQuest();
            return;
        }

        // Each line is released and blanked so that lines beyond this quest's event count stay
        // empty.
        for (int i = 0; i < objectives.size(); i++) {
            objectives.get(i).releaseState();
            objectives.get(i).setText("");
        }

        int k = 0;
        // Each event is matched to a line by position, and a fourth event would make
        // objectives.get throw IndexOutOfBoundsException. Each line observes the state the quest's
        // observer keeps under the event id, then update(null, null) is called on it directly.
        for (QuestObjective e : q.getEvents().values()) {
            String key = e.getId();
            objectives.get(k).observeState(q.getObserver().getState(key));
            objectives.get(k).setQuest(q);
            objectives.get(k).setFinalStep(e.isFinalStep());
            objectives.get(k).update(null, null);
            k++;
        }

        // valueOf throws IllegalArgumentException if the stored name matches no QuestEnum
        // constant.
        boolean vp = QuestEnum.valueOf(q.getQuestEnumName()).isVictoryPoint();

        // A positive reward count shows the count with a victory-point or coin icon, chosen by the
        // quest type. Zero or less hides the label, the count and the icon.
        if (q.getNumReward() > 0) {

            if (vp) {
                NiftyImage img = NiftyModule.nifty.createImage("/Interface/Gui/QuestLog/GUI-questlog_vp.png", false);
                img_coin.getRenderer(ImageRenderer.class).setImage(img);
            } else {
                NiftyImage img = NiftyModule.nifty.createImage("/Interface/Gui/QuestLog/GUI-questlog_coin.png", false);
                img_coin.getRenderer(ImageRenderer.class).setImage(img);
            }
            img_coin.layoutElements();
            text_gold.show();
            setElementText(text_gold, "" + q.getNumReward());
            screen.findElementByName(id + "_" + "gold").show();
            screen.findElementByName(id + "_" + "img_gold").show();
        } else {
            text_gold.hide();
            screen.findElementByName(id + "_" + "gold").hide();
            screen.findElementByName(id + "_" + "img_gold").hide();
        }

        // Loot shows its icon, a halo picked by rank ordinal (ordinal 2 loads ICO-halo_2.png) and
        // a hint printed for the player's level. This needs the reward element to carry at least
        // one hover Hint effect.
        if (q.getLoot() != null) {
            NiftyImage img = NiftyModule.getAbstractItemHudIco(q.getLoot());
            questReward.getRenderer(ImageRenderer.class).setImage(img);
            slotReward1.getHaloElement().getRenderer(ImageRenderer.class).setImage(NiftyModule.nifty.createImage("/Interface/Hud/Item/ICO-halo_" + q.getLoot().getRank().ordinal() + ".png", false));
            Effect eff = questReward.getEffectManager().getEffects(EffectEventId.onHover, Hint.class).get(0);
            eff.getParameters().put("hintText", q.getLoot().printMe(Storage.player.getLvl()));
            questReward.layoutElements();
            questReward.show();

        } else {
            questReward.hide();

        }
        
        slotReward1.getLockedElement().hide();
        slotReward1.setNotUsable(false);

        // getGuiIndex must be 0 to 3, the range customBind filled.
        haloList.get(q.getGuiIndex()).setVisible(true);

        // A line flagged as final step is required here. The assert checks this only when
        // assertions are enabled.
        NiftyStateListener o = getFinalStepListener();
        assert (o != null);
        //if stage final
        if (((Integer) o.getS().getValue()).intValue() == q.getLastQuestObjective().getEndValue()) {
            imgRune.getRenderer(ImageRenderer.class).setImage(NiftyModule.nifty.createImage("/Interface/Gui/QuestLog/GUI-questlog_rune_full.png", false));
            // if stage was made one time
        } else if (((Integer) o.getS().getValue()).intValue() > q.getLastQuestObjective().getStartValue()) {
            imgRune.getRenderer(ImageRenderer.class).setImage(NiftyModule.nifty.createImage("/Interface/Gui/QuestLog/GUI-questlog_rune_on.png", false));
            // if stage not started/completed
        } else {
            imgRune.getRenderer(ImageRenderer.class).setImage(NiftyModule.nifty.createImage("/Interface/Gui/QuestLog/GUI-questlog_rune_off.png", false));
        }

    }

    /**
     * Returns the first line flagged as final step in display order, or null if none is flagged.
     */
    public NiftyStateListener getFinalStepListener() {
        NiftyStateListener o = null;
        for (NiftyStateListener nsl : objectives) {
            if (nsl.isFinalStep()) {
                o = nsl;
                break;
            }
        }
        return o;
    }

    @Override
    public void customBind(Nifty nifty, Screen screen) {
        // Must run before openAction or loadQuest, since both use the cached elements and the
        // haloList filled here.
        this.nifty = nifty;
        this.screen = screen;
        titleImg = screen.findElementByName(id + "_" + "img_title");
        questTitle = screen.findElementByName(id+"_"+"questTitle");
        questReward = screen.findElementByName("image_" + id + "_" + "quest_reward");
        questHistory = screen.findElementByName(id+"_"+"text_history");
        text_gold = screen.findElementByName(id+"_"+"text_gold");
        // img_coin holds the gold icon element, whose image loadQuest swaps between the coin and
        // the victory-point icon.
        img_coin = screen.findElementByName(id+"_"+"img_gold");
        imgRune = screen.findElementByName(id+"_"+"img_rune");
        slotReward1.customBind(nifty, screen);
        for (int i = 0; i < objectives.size(); i++) {
            objectives.get(i).customBind(nifty, screen);
        }
        // Clearing first keeps a repeated bind from adding duplicate halos.
        haloList.clear();
        haloList.add(screen.findElementByName(id + "_" + "img_Halo_" + 0));
        haloList.add(screen.findElementByName(id + "_" + "img_Halo_" + 1));
        haloList.add(screen.findElementByName(id + "_" + "img_Halo_" + 2));
        haloList.add(screen.findElementByName(id + "_" + "img_Halo_" + 3));
    }

    public Quest getQuest(int tier, int index) {
        return Storage.getClientSideGameManager().getQuestManager().getQuestFromTier(tier, index);
    }
    
    public boolean isActiveQuest(String questTitle) {
        // Matches against the title's original text ignoring case, so "FOREST" matches a shown
        // title "Forest".
        return this.questTitle.getRenderer(TextRenderer.class).getOriginalText().equalsIgnoreCase(questTitle);
    }
}
