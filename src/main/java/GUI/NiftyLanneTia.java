/*
 * Builds and drives the skill-book window: the constructor lays out the frame, the XP bar, the
 * save and cancel buttons, the skill icons on the right, five modifier panels on the left and a
 * central detail area, all through Nifty builders. The element fields stay null until customBind
 * looks them up by name, so customBind must run before loadSkill, updateGraphic, save or reset.
 * loadSkill makes a skill current and binds each of its modifiable settings to the ModPanel whose
 * rank matches. listenEvent receives SkillManager change events and refreshes one panel, and
 * updateGraphic redraws the point counters, mark block, level, XP bar, stat rows, halos and panel
 * states from the SkillManager returned by getLanneTia.
 */
package GUI;

import CustomListener.AbstractListenerEvent;
import CustomListener.CustomStateEvent;
import CustomListener.ListenerLink;

import Entity.GameCharacter;

import Enum.ModifierStateEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;
import Enum.TemplateEnum;

import Main.Storage;

import Skill.AbstractSkill;

import LanneTia.ModifierSetting;
import LanneTia.SkillManager;
import LanneTia.SkillModifier;

import Tools.Tools_2;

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
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.Color;
import de.lessvoid.nifty.tools.SizeValue;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.logging.Level;

public class NiftyLanneTia extends NiftyWindow implements ListenerLink.ListenerInterface {

    /**
     * Holds the builder for the column that contains the five ModPanels; it is added to the window
     * in the constructor, and the panels themselves are later reached through modList.
     */
    private PanelBuilder left; //<-- the modifier panel
    /**
     * Keys are ranks 0 to 4, filled in the constructor; loadSkill, listenEvent, updateGraphic and
     * the train methods all look a panel up by rank, so a rank or gui id outside 0 to 4 returns
     * null.
     */
    private TreeMap<Integer, ModPanel> modList = new TreeMap<>(); //<-- modifier panels by rank
    /**
     * Filled in customBind, holding only the halo images that were actually found on the screen.
     */
    private ArrayList<Element> haloList = new ArrayList<>(); //<-- list of halo elements
    /**
     * Width of the xp panel below, in px; setValueW scales the bar image against it.
     */
    private final int xpFullWidth = 272;
    private Element skillDesc; //<-- skill description element
    private Element skillImg; //<-- the skill img element
    private Element markPanTooltip; //<-- tooltip for the relies on mark element
    private Element markDesc; //<-- the relies on mark element
    private Element saveBut; //<-- the save button
    private Element lvl;//<-- the level of skill element
    private Element xp; //<-- the xp element
    /**
     * Filled inside the constructor's builder with the seven states shown in the central stat
     * rows; updateGraphic looks up "txtClassic_" and "txtClassic_bonus_" plus each state's name,
     * so this list and the element ids built from it must match.
     */
    private List<SkillStateEnum> classicModifier = new ArrayList<>(); //<-- modifier to showcase

    /*
     * creating the skill book window
     * @param player the player using it
     */
    public NiftyLanneTia(GameCharacter player) {

        // The id passed here also feeds the close-button action and the panel names built later
        // with "id".
        super("LanneTiaFrame", "0px", "0px");

        // base constraint
        width("875px");
        height("620px");
        visible(false);

        //XP BAR

        panel(new PanelBuilder() {

            {
                childLayoutAbsolute();
                backgroundColor(Color.BLACK);
                alignLeft();
                x("323px");
                y("47px");
                // The frame width comes from the same constant that updateXpBar passes to
                // setValueW, so a full ratio of 1.0 fills exactly this panel.
                width(xpFullWidth + "px");
                height("18px");
                image(new ImageBuilder("panel_xp") {

                    {
                        x("0px");
                        y("0px");
                        imageMode("resize");
                        // The bar starts at zero width; updateXpBar resizes it once the screen is
                        // bound.
                        width("0%");
                        height("100%");
                        filename("Interface/Hud/HUD-xpBar.png");
                    }
                });
            }
        });

        // IMG SKILL BOOK //

        image(new ImageBuilder("img_lanneTia") {

            {
                x("0px");
                y("0px");
                imageMode("Normal");
                childLayoutAbsolute();

                // The frame image is chosen per character template, using the template name in
                // lower case inside the file name.
                filename("/Interface/Gui/LanneTia/GUI-lannetia_frame_" + player.getTemplateEnum().name().toLowerCase() + ".png");
            }
        });

        // close button
        panel(new NiftyButton("closeButton_" + id, "toggleWindow(" + id + ")", 3, "761px", "9px", "26px", "26px"));

        // LVL
        text(new TextBuilder("txt_lvl") {
            {
                childLayoutCenter();
                textHAlignCenter();
                textVAlignCenter();
                font("Interface/Fonts/ChaosScore.fnt");
                x("448px");
                y("74px");
                text("12");
                color(Color.BLACK);
            }
        });

        // Save button

        NiftyButton save = new NiftyButton("but_save", "103", "34", "saveLanneTia()", 1, "Save", false);
        // The save button gets absolute coordinates after construction; customBind later looks up
        // "but_save_caption" to recolor its caption.
        save.x("31px");
        save.y("235px");
        panel(save);

        // Reset button

        NiftyButton reset = new NiftyButton("but_reset", "103", "34", "resetLanneTia()", 1, "Cancel", false);
        reset.x("31px");
        reset.y("275px");
        panel(reset);

        // POINT LEFT
        text(new TextBuilder("text_PointLeft") {
            {
                x("62px");
                y("380px");
                width("43px");
                font("Interface/Fonts/ChaosScore.fnt");
                textHAlignCenter();
                color(Color.BLACK);
                textVAlignCenter();
                text("1527");
            }
        });

        // POINT USED
        text(new TextBuilder("text_PointUsed") {
            {
                x("62px");
                y("468px");
                width("43px");
                font("Interface/Fonts/ChaosScore.fnt");
                textHAlignCenter();
                color(Color.BLACK);
                textVAlignCenter();
                text("256");
            }
        });

        // SKILL LIST PANEL //

        int i = 0;
        // One icon per skill of the player's template, stacked 68px apart from y=130: index 0 sits
        // at 130px, index 1 at 198px, index 2 at 266px.
        for (final SkillEnum skill : player.getTemplateEnum().getSkills()) {

            // A final copy of the counter is needed so the anonymous builder below can read it.
            final int j = i++;

            image(new ImageBuilder("img_" + skill.name()) {
                {
                    childLayoutCenter();
                    x("792px");
                    y((68 * j + 130) + "px");
                    filename("/Interface/Skills/" + skill.name() + ".png");
                    interactOnMouseOver("resetFocusAndEvents()");

                    // Each halo is named "img_Halo_" plus the skill name; loadSkill, customBind
                    // and updateGraphic find it by that name, and it starts hidden so only the
                    // current skill's halo is shown later.
                    image(new ImageBuilder("img_Halo_" + skill.name()) {
                        {
                            filename("Interface/Gui/LanneTia/GUI-lannetia_halo.png");
                            visible(false);
                            visibleToMouse(false);
                        }
                    });

                    // panel effect over skill img
                    panel(new PanelBuilder(skill.name() + "_effect") {

                        {
                            childLayoutOverlay();
                            valignCenter();
                            alignCenter();
                            width("80%");
                            height("80%");
                            backgroundColor("#0000");
                            // Clicking sends the enum name to loadSkill, which uses it both as the
                            // skill lookup key and inside the title image path.
                            interactOnClick("loadSkill(" + skill.name() + ")");

                            onStartHoverEffect(new HoverEffectBuilder("colorPulsate") {
                                {
                                    effectParameter("period", "200");
                                    effectParameter("startColor", "#0000");
                                    effectParameter("endColor", "#fff3");
                                    effectParameter("cycle", "false");
                                }
                            });
                            onEndHoverEffect(new HoverEffectBuilder("colorPulsate") {
                                {
                                    effectParameter("period", "200");
                                    effectParameter("startColor", "#fff3");
                                    effectParameter("endColor", "#0000");
                                    effectParameter("cycle", "false");
                                }
                            });

                        }
                    });
                }
            });
        }

        // PANEL MODIFIER LEFT //

        left = new PanelBuilder("leftPanel_" + id) {
            {
                childLayoutVertical();
                width("300px");
                height("498px");
                x("458px");
                y("95px");

                panel(new PanelBuilder() {
                    {
                        childLayoutCenter();
                        height("26px");
                    }
                });

                // Creates the five modifier panels with ranks 0 to 4; each rank becomes the key
                // under which the panel is found again.
                for (int i = 0; i < 5; i++) {

                    ImageBuilder runeIco = new ImageBuilder("rune_" + i) {
                        {
                            x("8px");
                            y("5px");
                            filename("Interface/Gui/LanneTia/GUI-lannetia_rune_on.png");
                        }
                    };

                    ModPanel mod = new ModPanel(i, "mod" + i, runeIco);

                    // Registering here, during construction of the left column, puts all five
                    // panels in modList before the main panel's loop below reads it, so left must
                    // be built before main.
                    modList.put(i, mod);
                    panel(mod);

                }

            }
        };
        panel(left);

        // PANEL MODIFIER COENTER //

        main = new PanelBuilder("mainPanel_" + id) {
            {
                childLayoutAbsolute();
                width("300px");
                height("498px");
                x("153px");
                y("95px");

                // the skill frame img

                image(new ImageBuilder("img_skill") {
                    {
                        childLayoutAbsolute();
                        x("0px");
                        y("17px");

                        imageMode("Normal");
                        height("113");
                        filename("Interface/Gui/LanneTia/SkillsTitle/Guardian/GUI-lannetia_ExaltedStrikes.png");
                    }
                });

                // the skill description
                text(new TextBuilder("text_desc") {
                    {
                        x("6px");
                        y("143px");
                        width("300px");
                        font("Interface/Fonts/ChaosDialog.fnt");
                        color(Color.BLACK);
                        textVAlignTop();
                        textHAlignCenter();
                        wrap(true);
                        text("Test de description de skill, need un zoli text bien long pour le wrap !!\n"
                                + "Test de description de skill, need un zoli text bien long pour le wrap !!\nTest de description de skill, need un zoli text bien long pour le wrap !!");
                    }
                });

                // the mark description
                text(new TextBuilder("mark_desc") {
                    {
                        x("6px");
                        y("316px");
                        width("300px");
                        font("Interface/Fonts/ChaosDialog.fnt");
                        color(Color.WHITE);
                        textVAlignTop();
                        textHAlignCenter();
                        wrap(true);
                        text("Test de description de skill, need un zoli text bien long pour le wrap !!\n"
                                + "Test de description de skill, need un zoli text bien long pour le wrap !!");
                    }
                });

                // the panel containing the tooltip with hover anim
                panel(new PanelBuilder("pan_markTooltip") {
                    {
                        childLayoutCenter();
                        width("38");
                        height("38");
                        x("131");
                        y("268");

                        backgroundColor("#0000");

                        onHoverEffect(new HoverEffectBuilder("hint") {
                            {
                                effectParameter("hintText", "tooltip text");
                                effectParameter("hintDelay", "0");
                                effectParameter("offsetX", "right");
                            }
                        });

                        onStartHoverEffect(new HoverEffectBuilder("colorPulsate") {
                            {
                                effectParameter("period", "500");
                                effectParameter("startColor", "#0000");
                                effectParameter("endColor", "#fff3");
                                effectParameter("cycle", "false");
                            }
                        });
                        onEndHoverEffect(new HoverEffectBuilder("colorPulsate") {
                            {
                                effectParameter("period", "500");
                                effectParameter("startColor", "#fff3");
                                effectParameter("endColor", "#0000");
                                effectParameter("cycle", "false");
                            }
                        });
                    }
                });

                panel(new PanelBuilder() {
                    {
                        childLayoutAbsolute();
                        imageMode("Normal");
                        width("270px");
                        height("104px");
                        x("17px");
                        y("373px");

                        //classic modifier visual
                        int i = 0;
                        classicModifier.clear();
                        classicModifier.add(SkillStateEnum.Power);
                        classicModifier.add(SkillStateEnum.Energy);
                        classicModifier.add(SkillStateEnum.Cooldown);
                        classicModifier.add(SkillStateEnum.Range);
                        classicModifier.add(SkillStateEnum.Radius);
                        classicModifier.add(SkillStateEnum.Mastery);
                        classicModifier.add(SkillStateEnum.Length);

                        // Each state gets a name text at x=0 and a value text at x=90 on its own
                        // 16px row; the seventh state, at index 6, lands at 96px inside the 104px
                        // tall panel.
                        for (SkillStateEnum s : classicModifier) {
                            final int j = i++;
                            text(new TextBuilder("txtClassic_" + s.name()) {
                                {
                                    childLayoutCenter();
                                    textHAlignLeft();
                                    textVAlignCenter();
                                    font("Interface/Fonts/ChaosDialog.fnt");
                                    x("0px");
                                    y((j * 16) + "px");
                                    text(s.name());
                                    color(NiftyModule.goldColor);

                                }
                            });

                            text(new TextBuilder("txtClassic_bonus_" + s.name()) {
                                {
                                    childLayoutCenter();
                                    textHAlignLeft();
                                    textVAlignCenter();
                                    font("Interface/Fonts/ChaosDialog.fnt");
                                    x("90");
                                    y((j * 16) + "px");
                                    text("N/A");
                                    color(Color.WHITE);

                                }
                            });
                        }

                        //modifier lvl visual
                        i = 0;
                        // TreeMap values come out in ascending rank, so row j holds the texts of
                        // the panel with rank j.
                        for (final ModPanel m : modList.values()) {
                            final int j = i++;
                            text(new TextBuilder("text_name_" + m.getModId()) {
                                {
                                    x("140");
                                    y((j * 16) + "px");
                                    font("Interface/Fonts/ChaosDialog.fnt");
                                    color(NiftyModule.goldColor);
                                    textHAlignLeft();
                                    textVAlignCenter();
                                    text("testMod_" + m.getModId() + " : ");
                                }
                            });

                            text(new TextBuilder("text_bonus_" + m.getModId()) {
                                {
                                    x("230");
                                    y((j * 16) + "px");
                                    font("Interface/Fonts/ChaosDialog.fnt");
                                    color(Color.WHITE);
                                    textHAlignLeft();
                                    textVAlignCenter();
                                    text("100%");
                                }
                            });
                        }

                    }
                });

            }
        };
        panel(main);

    }

    // SAVE THE LANNETIA INTO THE LOCAL PROFILE
    public void save() {
        // After saving, the caption goes back to white; listenEvent turns it blue on each modifier
        // change, so white marks a state with no unsaved edits.
        Storage.getClientSideGameManager().saveSkillManager();
        //change color of save button to white
        saveBut.getRenderer(TextRenderer.class).setColor(Color.WHITE);
    }

    // update The Skill Tooltip
    public void updateSkillToolTip() {

        // The tooltip refresh is queued on Storage.app as a Callable instead of running at once;
        // the null return only satisfies Callable.
        Storage.app.enqueue(new Callable() {
            @Override
            public Object call() throws Exception {
                Storage.getNiftyManager().updateSkillTooltip();
                return null;
            }
        });
    }

    // update the xp bar from the skill book xp
    public void updateXpBar() {

        Storage.app.enqueue(new Callable() {
            @Override
            public Object call() throws Exception {
                try {
                    // The float cast keeps the division from being integer division: 50 XP of 200
                    // gives 0.25, which against the 272px width corresponds to 68px. Any exception
                    // is caught and logged, leaving the bar as it was.
                    Storage.getNiftyManager().hudScreenController.setValueW(xp, (float) getLanneTia().getXp() / getLanneTia().getMaxXp(), xpFullWidth);
                } catch (Exception e) {
                    NiftyLanneTia.this.tl("updateXpBar() : cannot updateXpBar");
                }
                return null;
            }
        });
    }

    // lunch when open the skill book
    @Override
    public void openAction() {
        // Opening plays the sound, hides every halo, redraws, then calls reset, which reloads the
        // last saved data and so drops edits that were not saved before the window closed.
        runSoundFromController("window_lannetia_open");
        //hide all the halo not gui_current skill
        for (Element e : haloList) {
            e.setVisible(false);
        }
        updateGraphic();
        reset();
    }

    //reset the skill points of the lanneTia and save it
    public void respe() {
        // Resets the points, saves the result at once, and reloads the current skill so every
        // panel is rebound and redrawn with the new values.
        getLanneTia().respe();
        save();
        loadSkill(getLanneTia().getGui_CurrentSkill().getName());

    }

    // the reset Button
    public void reset() {
        // Restores the SkillManager from the saved player's network data, then reloads the current
        // skill so the panels show those restored values.
        getLanneTia().setWithNetworkData(NiftyModule.savablePlayer.getSavableLanneTia().getNetWorkData());
        loadSkill(getLanneTia().getGui_CurrentSkill().getName());
        //change color of save button to white
        saveBut.getRenderer(TextRenderer.class).setColor(Color.WHITE);
    }

    //train the modifier in class to max value
    public void trainToMax(int index) {
        // The index is a panel rank; the panel's state enum was set by loadSkill, so this acts on
        // whichever modifier of the current skill sits at that rank. The same lookup is used by
        // train and unTrain.
        getLanneTia().setSpeToMax(modList.get(index).getE());
    }

    //train the moodifier in class
    public void train(int index) {
        getLanneTia().train(modList.get(index).getE());
    }

    //untrain the modifier in class
    public void unTrain(int index) {
        getLanneTia().unTrain(modList.get(index).getE());
    }

    // attach the listener to the lanneTia
    public void listenToLanneTia() {
        // Registering this window lets the SkillManager deliver its change events to listenEvent;
        // customBind calls this first.
        getLanneTia().addListener(this);
    }

    // TO CALL WHEN DISPLAY SKILL AND INIT WINDOW FROM LANNETIA
    public void loadSkill(String sname) {

        // The previous skill's halo is hidden before the current skill is replaced, since after
        // setGui_CurrentSkill its name would be lost.
        if (getLanneTia().getGui_CurrentSkill() != null) {

            screen.findElementByName("img_Halo_" + getLanneTia().getGui_CurrentSkill().getName()).setVisible(false);
        }

        // load the current skill to display
        AbstractSkill s = getLanneTia().getSkill(sname);

        // Must be set before updateGraphic runs, because updateGraphic reads the current skill for
        // every value it draws.
        getLanneTia().setGui_CurrentSkill(s);

        //change the skill image
        try {
            // The title image path combines the saved template (used as an index into
            // TemplateEnum.values()) with the skill name; if creating the image throws, the catch
            // logs a warning and loads a fixed image instead.
            skillImg.getRenderer(ImageRenderer.class).setImage(
                    nifty.createImage("Interface/Gui/LanneTia/SkillsTitle/" + TemplateEnum.values()[NiftyModule.savablePlayer.getTemplate()].name()
                    + "/GUI-lannetia_" + sname + ".png", false));

        } catch (Exception e) {
            tl("loadSkill() : skillTitle img not found", Level.WARNING);
            skillImg.getRenderer(ImageRenderer.class).setImage(
                    nifty.createImage("Interface/Gui/LanneTia/SkillsTitle/Guardian/GUI-lannetia_ExaltedStrikes.png", false));

        }

        //change the skill description
        skillDesc.getRenderer(TextRenderer.class).setText(s.getSkillEnum().getDesc());

        // put the modifier to OFF before calculation / setting
        for (final ModPanel guiMod : modList.values()) {
            // Every panel is switched off first, so ranks that this skill does not use stay off
            // after the loop below binds the others.
            guiMod.setOff();
        }
        
        // and finaly the modifier's, looping each specific modifier for this skill
        for (ModifierSetting m : s.getSkillEnum().getSettings().values()) {
            // Only modifiable settings get a panel, and the setting's rank picks which of the five
            // panels it takes over.
            if (m.isModifiable()) {
                SkillStateEnum e = m.getSkillStateEnum();
                // get the powerFul Modifier
                SkillModifier mod = Storage.getPlayer().getSkillManager().getMod(s.getName(), e);
                // get the panel from the list to modify
                final ModPanel guiMod = modList.get(m.getRank());
                guiMod.setE(e);

                // remember the panel position of the modifier
                mod.setGuiId(m.getRank());
                // set the correct skill name to the corresponding panel
                guiMod.adaptText(e, sname);

                // set ghe good value from the player

                float bonus = getLanneTia().getBonus(s, e);
                float value = getLanneTia().getValue(s, e);

                // Power values are shown as absolute values, so a stored value such as -30 appears
                // as 30.
                if (e == SkillStateEnum.Power) {
                    bonus = Math.abs(bonus);
                    value = Math.abs(value);
                }

                // The panel receives the state name, bonus, bonus coefficient from the skill's
                // setting, trained rank, display color, current value and the next rank's cost
                // truncated to an int.
                guiMod.update(e.name(), bonus, mod.getSkillEnum().getSettings().get(e).getCoefBonus(), mod.getSpe(), NiftyModule.goldColor, value, (int) mod.getCostNextP());
            }

        }

        // and refresh the layout of the window
        updateGraphic();

    }

    // find the window elements once the screen is built
    @Override
    public void customBind(Nifty nifty, Screen screen) {
        // The listener is attached first, then every element field is resolved; loadSkill at the
        // end needs all of them, and the point texts are written before it.
        listenToLanneTia();
        this.screen = screen;
        this.nifty = nifty;
        lvl = screen.findElementByName("txt_lvl");
        skillImg = screen.findElementByName("img_skill");
        skillDesc = screen.findElementByName("text_desc");
        markPanTooltip = screen.findElementByName("pan_markTooltip");
        markDesc = screen.findElementByName("mark_desc");
        saveBut = screen.findElementByName("but_save_caption");
        xp = screen.findElementByName("panel_xp");

        // collect the halo of each skill
        for (SkillEnum s : getLanneTia().getTemplateEnum().getSkills()) {
            Element e = screen.findElementByName("img_Halo_" + s.name());
            if (e != null) {
                haloList.add(e);
            }
        }

        // Each ModPanel resolves its own elements on the same screen before loadSkill starts
        // updating them.
        for (ModPanel m : modList.values()) {
            m.customBind(nifty, screen);
        }

        setGuiPointUsed(getLanneTia().getPointUsed());
        setGuiPointLeft(getLanneTia().getPointLeft());
        loadSkill(getLanneTia().getSkill(1).getName());
    }

    // attach the listenerEvent/Info to the lannetia, mean modifier moove in book
    @Override
    public <T> void listenEvent(AbstractListenerEvent<T> e) {

        // A null event skips the panel update but still reaches updateGraphic below.
        if (e != null) {
            CustomStateEvent<?> event = (CustomStateEvent<?>) e;

            // Events named "xp" need only the general refresh; any other event is treated as a
            // modifier change whose owner is cast to SkillModifier.
            if (!event.getName().equalsIgnoreCase("xp")) {

                SkillModifier s = (SkillModifier) event.getOwner();
                SkillStateEnum se = s.getSkillStateEnum();

                // The panel is found through the gui id that loadSkill stored on the modifier.
                final ModPanel guiMod = modList.get(s.getGuiId());
                
                AbstractSkill skill = getLanneTia().getSkill(s.getSkillEnum().name());
                
                Float value = getLanneTia().getValue(skill, se);
                // The new rank comes from the event's new info, a Float truncated to an int, so
                // the panel shows the value that triggered the event.
                guiMod.update(s.getSkillStateEnum().name(), getLanneTia().getBonus(skill, se), s.getSkillEnum().getSettings().get(se).getCoefBonus(), ((Float) event.getNewInfo()).intValue(), NiftyModule.goldColor, value, (int) s.getCostNextP());
                
                // A blue caption marks unsaved changes until save or reset turns it white again.
                saveBut.getRenderer(TextRenderer.class).setColor(NiftyModule.blueColor);
            }
        }
        updateGraphic();

    }

    // update the graphic after modification in book
    public void updateGraphic() {

        AbstractSkill s = getLanneTia().getGui_CurrentSkill();
        setGuiPointUsed(getLanneTia().getPointUsed());
        setGuiPointLeft(getLanneTia().getPointLeft());

        // The skill the player holds at index -4 is treated as the mark, and the skill named by
        // its effect definition is the one it relies on.
        SkillEnum mark = Storage.getPlayer().getSkillByIndex(-4).getSkillEnum();
        SkillEnum linkedSkill = SkillEnum.valueOf(mark.getEffect().getEffectDefinition().getLinkedSkill());
        // Everything mark-related below depends on whether the current skill is the one the mark
        // relies on.
        boolean isMarkRelatedSkill = linkedSkill == s.getSkillEnum();

        //change skill image sizing
        if (isMarkRelatedSkill) {
            // The related skill gets a 307x358 title area instead of 300x113; the parent's
            // layoutElements call applies the new constraints.
            skillImg.setConstraintHeight(new SizeValue("358"));
            skillImg.setConstraintWidth(new SizeValue("307"));
        } else {
            skillImg.setConstraintHeight(new SizeValue("113"));
            skillImg.setConstraintWidth(new SizeValue("300"));
        }
        skillImg.getParent().layoutElements();

        //tooltip
        if (isMarkRelatedSkill) {
            // Takes the first onHover Hint effect of the tooltip panel, the one declared in the
            // constructor, and replaces its hint text with the mark's description.
            Effect tooltipEffect = markPanTooltip.getEffectManager().getEffects(EffectEventId.onHover, Hint.class).get(0);
            tooltipEffect.getParameters().put("hintText", mark.getDesc());
            markPanTooltip.show();
            markDesc.show();
        } else {
            markPanTooltip.hide();
            markDesc.hide();
        }

        //rely on mark
        markDesc.getRenderer(TextRenderer.class).setText("The " + mark.getDisplayName() + " relies on the " + s.getSkillEnum().getDisplayName()
                + "'s modifier : " + mark.getEffect().getEffectDefinition().getSkillStateEnum().name().toUpperCase());

        // The book level is truncated to an int, so 4.8 shows as 4.
        lvl.getRenderer(TextRenderer.class).setText("" + (int) getLanneTia().getBookLvl());

        // The XP bar is refreshed through the queued update, not immediately.
        updateXpBar();

        //update classic modifier value
        for (SkillStateEnum sse : classicModifier) {
            // A null value means the skill has no such state; that row then shows "0" in gray.
            Float f = s.getValue(sse);
            TextRenderer b = screen.findElementByName("txtClassic_bonus_" + sse.name()).getRenderer(TextRenderer.class);
            TextRenderer e = screen.findElementByName("txtClassic_" + sse.name()).getRenderer(TextRenderer.class);

            if (f != null) {
                // The displayed number comes from the SkillManager's value, not from f, and is
                // taken as an absolute value.
                float value = Math.abs(getLanneTia().getValue(s, sse));
                String unit = sse.getUnit();
                // values in seconds are stored in milliseconds
                if (sse.getUnit().equalsIgnoreCase("s")) {
                    b.setText("" + Tools_2.fCut((value / 1000), 1) + unit);
                } else {
                    b.setText("" + Tools_2.fCut(value) + unit);
                }
                // A zero value grays both texts, otherwise the name is gold and the value white.
                if (value == 0) {
                    e.setColor(NiftyModule.grayColor);
                    b.setColor(NiftyModule.grayColor);
                } else {
                    e.setColor(NiftyModule.goldColor);
                    b.setColor(Color.WHITE);
                }
            } else {
                b.setText("0");
                e.setColor(NiftyModule.grayColor);
                b.setColor(NiftyModule.grayColor);
            }

        }

        //hide all the halo not gui_current skill
        for (Element e : haloList) {
            e.setVisible(false);
        }

        //set visible the halo corresponding
        if (getLanneTia().getGui_CurrentSkill() != null) {

            // After all halos are hidden, only the current skill's halo is shown, and only if it
            // was found.
            Element e = screen.findElementByName("img_Halo_" + getLanneTia().getGui_CurrentSkill().getName());
            if (e != null) {
                e.setVisible(true);
            }
        }

        // and finaly the modifier's, looping each specific modifier for this skill
        for (ModifierSetting m : getLanneTia().getGui_CurrentSkill().getSkillEnum().getSettings().values()) {
            if (m.isModifiable()) {

                SkillStateEnum e = m.getSkillStateEnum();
                // get the powerFul Modifier
                SkillModifier mod = getLanneTia().getMod(getLanneTia().getGui_CurrentSkill().getName(), e);
                // get the panel from the list to modify
                final ModPanel guiMod = modList.get(mod.getGuiId());

                // Only modifiers that belong to the current skill change a panel.
                if (mod.getSkillEnum().equals(getLanneTia().getGui_CurrentSkill().getSkillEnum())) {

                    //update panel
                    switch (mod.getValue(ModifierStateEnum.ACTIVE).intValue()) {

                        case -1:
                            //locked
                            guiMod.setOff();
                            guiMod.setColor(NiftyModule.grayColor);
                            break;

                        case 0:
                            //unlocked
                            guiMod.setOff();
                            guiMod.setColor(Color.BLACK);
                            break;

                        case 1:
                            // A trained rank of 10 is treated as full.
                            if (mod.getSpe() == 10) {
                                //max lvl
                                guiMod.setFull();
                                guiMod.setColor(NiftyModule.goldColor);

                            } else {

                                // The panel turns red when the points left are below the next
                                // rank's cost, e.g. 3 points left against a cost of 5.
                                if (getLanneTia().getPointLeft() < mod.getCostNextP()) {
                                    //cannot afford a rank
                                    guiMod.setCant(mod.getSpe() == 0);
                                    guiMod.setColor(NiftyModule.redColor);
                                } else {
                                    //can afford a rank
                                    guiMod.setOn();
                                    // With no rank trained yet, the minor button is hidden and the
                                    // text is white; with some ranks trained, the text is gold.
                                    if (mod.getSpe() == 0) {
                                        guiMod.hideMinorButton();
                                        guiMod.setColor(Color.WHITE);
                                    } else {
                                        guiMod.setColor(NiftyModule.goldColor);
                                    }
                                }
                            }
                            break;
                    }

                }

            }
        }
    }

    /* to set driclty the POINT USED text gui
     * @param value 
     */
    public void setGuiPointUsed(float value) {
        // The value is truncated to an int, so 12.9 shows as "12"; the screen must already be
        // bound. setGuiPointLeft below works the same way.
        screen.findElementByName("text_PointUsed").getRenderer(TextRenderer.class).setText("" + (int) value);
    }

    /*
     * to set directly the POINT LEFT text
     * @param value 
     */
    public void setGuiPointLeft(float value) {
        screen.findElementByName("text_PointLeft").getRenderer(TextRenderer.class).setText("" + (int) value);
    }

    /*
     * return the Player Lannetia
     */
    public SkillManager getLanneTia() {
        // The SkillManager is fetched from the stored player on every call instead of being
        // cached, so each method sees the player's current instance.
        return Storage.getPlayer().getSkillManager();
    }

    /*
     * getting skillStateEnum from the gui Button who call it
     * @param index the Gui_ID of the button used + or -
     * @return the corresponding SkillStateEnum, of the choosen button
     */
    public SkillStateEnum getSkillStateEnumFromGUIMod(int index) {
        // Returns the state that loadSkill last bound to the panel at this rank.
        return modList.get(index).getE();
    }

}
