/*
 * Shows one quest in a hidden window: its title, a live objective text, an optional item reward,
 * an amount with a coin or victory-point icon, and a Complete button. The constructor declares the
 * builders using the initial quest. customBind resolves the built elements by name and must run
 * before updateQuest, which reads those element fields. updateQuest then refills everything from
 * another quest and stores it as the current one. The objective text follows a state object taken
 * from the quest's observer, and that subscription is released and replaced on every update.
 */
package GUI;

import Entity.QuestObjective;

import Enum.QuestEnum;

import Interaction.Quest;

import Main.Storage;

import de.lessvoid.nifty.Nifty;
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

/**
 * Cette class est la fenetre pour afficher les quete.
 */
public class NiftyQuest extends NiftyWindow {

    /**
     * Set by the constructor and replaced at the end of each updateQuest call.
     */
    private Quest quest;
    private Element questReward;
    private Element img_coin;
    private Element text_gold;
    private Element questHistory;
    private Element questPanelReward;
    private Element completeBut;
    private NiftyBackedItem slotReward1;
    /**
     * Builder that also acts as the live objective text. It starts with no quest and is bound in
     * customBind.
     */
    private NiftyStateListener objective;
    private Element frame;

    public NiftyQuest(Quest quest) {
        this(quest, "0px", "0px");
    }

    /**
     * Position is passed through as Nifty size strings. The single-argument constructor places the
     * window at 0px, 0px.
     */
    public NiftyQuest(final Quest quest, String x, String y) {
        super("questFrame", x, y);
        this.width("464");
        this.height("375");

        this.quest = quest;

        this.visible(false);
        this.backgroundImage("/Interface/Gui/GUI-quest_frame.png");
        childLayoutAbsolute();

        panel(new NiftyButton("closeButton_" + id, "toggleWindow(" + id + ")", 3, "436px", "42px", "26px", "26px"));

        //text du titre de la quete.
        panel(new PanelBuilder() {
            {
                childLayoutVertical();
                valignCenter();
                alignCenter();
                y("100");
                x("0");
                height("50%");
                width("100%");

                text(new TextBuilder("text_Title") {
                    {
                        text(quest.getName());
                        font("Interface/Fonts/ChaosScore.fnt");
                        wrap(true);
                        height("15%");
                        color("#ffff");
                        textVAlignTop();
                        textHAlignCenter();
                    }
                });

                // The objective element id is prefixed with the window id, unlike the title's
                // "text_Title".
                objective = new NiftyStateListener(NiftyQuest.this.id + "_" + "text_objective", "");
                objective.font("Interface/Fonts/ChaosTitle15.fnt");
                objective.color(NiftyModule.goldColor);
                objective.setQuest(null);
                text(objective);
                objective.width("100%");
                objective.alignCenter();

            }
        });

        panel(new PanelBuilder("quest_pan_reward") {
            {
                childLayoutAbsolute();
                valignCenter();
                alignCenter();
                x("0");
                width("100%");
                y("200");
                // The reward slot is built hidden; updateQuest shows or hides the reward element
                // resolved in customBind.
                slotReward1 = new NiftyBackedItem("quest_reward", "100%", "25%", null, "/Interface/Hud/HUD-empty_slot.png", null, "");

                panel(slotReward1);
                slotReward1.x("0");
                slotReward1.y("30px");
                slotReward1.visible(false);

                // valueOf throws IllegalArgumentException if the quest's enum name matches no
                // QuestEnum constant. The flag picks the icon shown next to the amount.
                boolean vp = QuestEnum.valueOf(quest.getQuestEnumName()).isVictoryPoint();

                //text Reward
                text(new TextBuilder(NiftyQuest.this.id + "_" + "gold") {
                    {
                        x("147");
                        y("66px");
                        textHAlignRight();
                        text("You will recieve");
                        font("Interface/Fonts/ChaosDialog.fnt");
                        color(Color.BLACK);
                    }
                });
                text(new TextBuilder(NiftyQuest.this.id + "_" + "text_gold") {
                    {
                        x("260");
                        y("66");
                        textHAlignRight();
                        text("9999");
                        font("Interface/Fonts/ChaosDialog_bold.fnt");
                        color(Color.BLACK);
                    }
                });
                image(new ImageBuilder(NiftyQuest.this.id + "_" + "img_gold") {
                    {
                        x("300");
                        y("68");
                        if (vp) {
                            filename("/Interface/Gui/QuestLog/GUI-questlog_vp.png");
                        } else {
                            filename("/Interface/Gui/QuestLog/GUI-questlog_coin.png");
                        }
                        visible(true);
                        visibleToMouse(false);
                    }
                });
            }
        });

        // Its id "Complete" is what customBind looks up to find the button.
        NiftyButton b = new NiftyButton("Complete", "103", "34", "completeQuest(" + id + ")", 1);
        b.x("181");
        b.y("316");
        panel(b);
    }

    /**
     * Each opening hides the reward slot's lock overlay and marks the slot usable, as updateQuest
     * also does.
     */
    @Override
    public void openAction() {
        slotReward1.getLockedElement().hide();
        slotReward1.setNotUsable(false);
    }

    /**
     * Needs customBind to have run, since it uses questReward, img_coin, text_gold,
     * questPanelReward and completeBut.
     */
    public void updateQuest(Quest newQuest, String askerName) {

        getTitle1().getRenderer(TextRenderer.class).setText(newQuest.getName());
        // Drops the previous quest's state before observing the new one, so the text stops
        // following the old quest.
        objective.releaseState();
        objective.setText("");

        // Uses the first value in the quest's events map as the objective, so which one is shown
        // follows that map's iteration order. An empty map makes the index 0 access throw.
        QuestObjective qe = (QuestObjective) newQuest.getEvents().values().toArray()[0];
        String key = qe.getId();
        objective.observeState(newQuest.getObserver().getState(key));
        objective.setQuest(newQuest);
        // Forces one refresh with null arguments, so the text appears before the state next
        // changes.
        objective.update(null, null);

        if (newQuest.getLoot() != null) {
            NiftyImage img = NiftyModule.getAbstractItemHudIco(newQuest.getLoot());
            questReward.getRenderer(ImageRenderer.class).setImage(img);
            // The halo image is chosen by the loot rank's ordinal, for example ordinal 2 loads
            // ICO-halo_2.png.
            slotReward1.getHaloElement().getRenderer(ImageRenderer.class).setImage(NiftyModule.nifty.createImage("/Interface/Hud/Item/ICO-halo_" + newQuest.getLoot().getRank().ordinal() + ".png", false));
            // Assumes the reward element has at least one Hint effect on hover; its hintText is
            // replaced with the loot description for the local player's level.
            Effect e = questReward.getEffectManager().getEffects(EffectEventId.onHover, Hint.class).get(0);
            e.getParameters().put("hintText", newQuest.getLoot().printMe(Storage.player.getLvl()));
            questReward.layoutElements();
            questReward.show();
        } else {
            questReward.hide();
        }

        // A positive amount shows the number and the icon; zero or less hides both.
        if (newQuest.getNumReward() > 0) {
            boolean vp = QuestEnum.valueOf(newQuest.getQuestEnumName()).isVictoryPoint();
            if (vp) {
                NiftyImage img = NiftyModule.nifty.createImage("/Interface/Gui/QuestLog/GUI-questlog_vp.png", false);
                img_coin.getRenderer(ImageRenderer.class).setImage(img);
            } else {
                NiftyImage img = NiftyModule.nifty.createImage("/Interface/Gui/QuestLog/GUI-questlog_coin.png", false);
                img_coin.getRenderer(ImageRenderer.class).setImage(img);
            }
            img_coin.layoutElements();

            text_gold.show();
            img_coin.show();
            setElementText(text_gold, "" + newQuest.getNumReward());
        } else {
            text_gold.hide();
            img_coin.hide();
        }
        questPanelReward.layoutElements();

        // The button is shown only for a quest that is done but not yet completed.
        if (newQuest.isDone() && !newQuest.isCompleted()) {
            completeBut.show();
        } else {
            completeBut.hide();
        }
        quest = newQuest;

        // Repeats the openAction reset, so a window updated while open also gets a usable reward
        // slot.
        slotReward1.getLockedElement().hide();
        slotReward1.setNotUsable(false);
    }

    /**
     * Element lookups by name happen here, after the screen exists; the reward slot and objective
     * bind their own elements first.
     */
    @Override
    public void customBind(Nifty nifty, Screen screen) {
        this.nifty = nifty;
        this.screen = screen;
        frame = screen.findElementByName("questFrame");

        slotReward1.customBind(nifty, screen);

        text_gold = screen.findElementByName(id + "_" + "text_gold");
        img_coin = screen.findElementByName(id + "_" + "img_gold");

        objective.customBind(nifty, screen);

        // These four elements are stored through their setters. "text_Title" and
        // "quest_pan_reward" are the ids given in the constructor.
        setQuestReward(screen.findElementByName("image_quest_reward"));
        setQuestHistory(screen.findElementByName("text_history"));
        setTitle1(screen.findElementByName("text_Title"));
        setQuestPanelReward(screen.findElementByName("quest_pan_reward"));

        setCompleteBut(screen.findElementByName("Complete"));
    }

    public Quest getQuest() {
        return quest;
    }

    public Element getQuestReward() {
        return questReward;
    }

    public void setQuestReward(Element quest_reward) {
        this.questReward = quest_reward;
    }

    public Element getQuestPanelReward() {
        return questPanelReward;
    }

    public void setQuestPanelReward(Element quest_pan_reward) {
        this.questPanelReward = quest_pan_reward;
    }

    public Element getQuestHistory() {
        return questHistory;
    }

    public void setQuestHistory(Element quest_history) {
        this.questHistory = quest_history;
    }

    public Element getCompleteBut() {
        return completeBut;
    }

    public void setCompleteBut(Element completeBut) {
        this.completeBut = completeBut;
    }

    public NiftyBackedItem getSlotReward1() {
        return slotReward1;
    }

    public Element getFrame() {
        return frame;
    }

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public NiftyStateListener getObjective() {
        return objective;
    }

    public void setObjective(NiftyStateListener objective) {
        this.objective = objective;
    }

}
