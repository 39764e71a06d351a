/*
 * Builds and refreshes a window that shows the player's difficulty star and four progress bars: a
 * main stat, armour factor and two resistances. The constructor lays out absolutely positioned
 * elements, and customBind must run before any refresh so that the star and difficulty text
 * elements are resolved. On opening, or when an observed object notifies while the window is
 * visible, updateHelperScreen reads the player's bonuses and values. It passes each one to
 * updateProgressImg, which resizes the matching bar and rewrites its hover hint. Element ids
 * combine this.id with fixed suffixes, so the builders and the lookups must use the same strings.
 */
package GUI;

import Entity.GameCharacter;

import Enum.ObjectStateEnum;
import Enum.TemplateEnum;

import Main.Storage;

import Manager.GameManager;

import Tools.Tools_2;

import com.jme3.math.FastMath;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.HoverEffectBuilder;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.effects.Effect;
import de.lessvoid.nifty.effects.EffectEventId;
import de.lessvoid.nifty.effects.impl.Hint;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.ImageRenderer;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.layout.align.HorizontalAlign;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.SizeValue;

import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Observer;

public class NiftyHelper extends NiftyWindow implements Observer {

    /**
     * Resolved in customBind; updateHelperScreen swaps its image and its hover hint text.
     */
    private Element star;
    /**
     * Resolved in customBind; updateHelperScreen writes the difficulty name into it.
     */
    private Element difficulty_text;
    private Element difficulty;
    /**
     * Full pixel width of every bar track; it is also the upper clamp bound for the bar width.
     */
    private final int barOriginalWidth = 128;
    private LinkedHashMap<String, Element> panIDList = new LinkedHashMap<>();

    public NiftyHelper() {

        super("HelperFrame", "WEAPONS MASTER", "Dalanas 'Fearless' Morth", "", "0", "0");

        backgroundImage("Interface/Gui/GUI-Advisor_frame.png");

        // Hidden until opened; openAction then fills the contents.
        this.visible(false);
        main.childLayoutAbsolute();

        //Difficulty star
        main.image(new ImageBuilder("star_image_" + this.id) {
            {
                x("119");
                y("28");
                width("62");
                height("62");
                imageMode("Normal");
                filename("/Interface/Gui/Map/GUI-star_diff1.png");
                // The hint text starts empty; updateHelperScreen fetches the first onHover Hint
                // effect of this element and sets its text, so this effect must stay.
                onHoverEffect(new HoverEffectBuilder("hint") {
                    {
                        effectParameter("hintText", "");
                        effectParameter("hintDelay", "0");
                        effectParameter("offsetX", "right");
                    }
                });
            }
        });

        // This id must match the lookup in customBind.
        main.text(new TextBuilder("difficulty_txt_" + this.id) {
            {
                x("0");
                y("90");
                width("100%");
                height("25");
                wrap(true);
                text("difficulty_txt_");
                font("Interface/Fonts/ChaosTitle15.fnt");
                alignCenter();
                textHAlignCenter();
                textVAlignCenter();
            }
        });

        // Rows sit 40 px apart. The main row's label starts with Priest's main stat and is
        // replaced by the player's main stat on each refresh.
        addProgressPan(this.id + "_progress_MAIN", TemplateEnum.Priest.getMainStat(), 170);
        addProgressPan(this.id + "_progress_AF", ObjectStateEnum.AF, 210);
        addProgressPan(this.id + "_progress_RESMAG", ObjectStateEnum.RESMAG, 250);
        addProgressPan(this.id + "_progress_RESPHY", ObjectStateEnum.RESPHY, 290);
    }
    
    /**
     * Adds a label and a bar for one stat at vertical position y. The inner panel carries the
     * given id so updateProgressImg can find it, and the hover hint sits on the outer panel, which
     * updateProgressImg reaches through getParent.
     */
    public final void addProgressPan(final String id,final ObjectStateEnum stat,final int y) {
        
        // Shifts both the label and the bar up by 3 px, so a row passed y = 170 is drawn at 167.
        final int yOffSet = 3;
        
        main.text(new TextBuilder(id + "_TEXT") {
           {
                x("0");
                y("" + (y-yOffSet));
                width("100%");
                height("25");
                text(stat.getDisplayText());
                font("Interface/Fonts/ChaosTitle15.fnt");
                alignCenter();
                textHAlignCenter();
                textVAlignCenter();
           } 
        });
        
        main.panel(new PanelBuilder() {
           {
               x("87");
               y("" + (y-yOffSet));
               childLayoutAbsolute();
               width(barOriginalWidth + "");
               height("30");
               alignLeft();
               // The id matches the label id minus "_TEXT", which updateHelperScreen relies on for
               // the main row.
               panel(new PanelBuilder(id) {
                  {
                     x("0");
                     // In the 30 px high outer panel, y 25 with height 5 puts the bar along the
                     // bottom edge.
                     y("25");
                     // barOriginalWidth also sets the outer panel width and the bar's upper bound
                     // in updateProgressImg.
                     width(barOriginalWidth + "");
                     height("5");
                     backgroundColor("#0fff");
                     alignCenter();
                     childLayoutAbsolute();
                  }
               });
               onHoverEffect(new HoverEffectBuilder("hint") {
                   {
                       effectParameter("hintText", "");
                       effectParameter("hintDelay", "0");
                       effectParameter("offsetX", "right");
                   }
               });
           }
        });
    }

    @Override
    public void openAction() {
        // The parent's open logic runs first, then the contents are refreshed so they show current
        // stats.
        super.openAction();
        this.updateHelperScreen();
    }

    public void updateHelperScreen() {

        final GameCharacter player = Storage.getPlayer();
        // Level and difficulty come from GameManager, with 3 as the first argument.
        final float lvl = GameManager.getMaxLvl(3, GameManager.GAME_DIFFICULTY);
        final float qa = player.getQA(player.simulateWeaponBonus((int) lvl), lvl, true);
        final float qdef = player.getQDef(-1, lvl, true);
        // Book level divided by 15, clamped to 0..2 and truncated, so a book level of 20 gives
        // 1.33 and then 1. This keeps diff a valid 0..2 value for the star file suffix and the
        // DifficultyEnum index.
        final int diff = (int) FastMath.clamp((player.getSkillManager().getBookLvl() / 15.0f), 0, 2);
        final float percentQA = (qa / ((lvl * 25.0f) + 750.0f));
        final float percentQdef = (qdef / ((lvl * 25.0f) + 750.0f));
        final float ratio = ((percentQA + percentQdef) / 1.5f);
        final ObjectStateEnum mainStat = Storage.getPlayer().getTemplateEnum().getMainStat();
        // This is the label built by addProgressPan for the main row.
        Element mainText = screen.findElementByName(this.id + "_progress_MAIN_TEXT");

        mainText.getRenderer(TextRenderer.class).setText(mainStat.getDisplayText());
        mainText.getRenderer(TextRenderer.class).setTextHAlign(HorizontalAlign.center);

        // Layout runs on the element and then its parent so the changed text is measured and
        // placed again.
        mainText.layoutElements();
        mainText.getParent().layoutElements();

        // A per-level cap shared by the main stat and both resistance bars; the armour factor bar
        // uses getAfCap instead.
        float statCap = GameManager.CALIB_maxPPPS * Storage.getPlayer().getLvl();
        // Each bar value is the item bonus for the stat plus the player's own value for it.
        float value = Storage.getPlayer().getItemManager().getBonus(mainStat.getDisplayText(), Storage.getPlayer().getLvl());

        value += Storage.getPlayer().getValue(mainStat);
        
        this.updateProgressImg(this.id + "_progress_MAIN", value, statCap);

        //AF
        value = Storage.getPlayer().getItemManager().getBonus(ObjectStateEnum.AF.getDisplayText(),
                Storage.getPlayer().getLvl());
        value += Storage.getPlayer().getValue(ObjectStateEnum.AF);
        updateProgressImg(this.id + "_progress_AF", value, Storage.getPlayer().getAfCap());

        //RES PHY
        value = Storage.getPlayer().getItemManager().getBonus(ObjectStateEnum.RESPHY.getDisplayText(),
                Storage.getPlayer().getLvl());
        value += Storage.getPlayer().getValue(ObjectStateEnum.RESPHY);

        updateProgressImg(this.id + "_progress_RESPHY", value, statCap);

        //RES MAG
        value = Storage.getPlayer().getItemManager().getBonus(ObjectStateEnum.RESMAG.getDisplayText(),
                Storage.getPlayer().getLvl());
        value += Storage.getPlayer().getValue(ObjectStateEnum.RESMAG);

        updateProgressImg(this.id + "_progress_RESMAG", value, statCap);

        star.getRenderer(ImageRenderer.class).setImage(
                NiftyModule.nifty.createImage("/Interface/Gui/Map/GUI-star_diff" + (diff + 1) + ".png", false));
        String difficultyName = NiftyMap.DifficultyEnum.values()[diff].name();
        // The first onHover Hint effect is the one added in the constructor.
        Effect hintEffect = star.getEffectManager().getEffects(EffectEventId.onHover, Hint.class).get(0);
        hintEffect.getParameters().put("hintText", difficultyName);

        difficulty_text.getRenderer(TextRenderer.class).setText(difficultyName);


        // Runs after every read, with the player's own level rather than the level used for qa.
        player.buildWeaponBonus(player.getLvl());
    }

    /**
     * Scales the bar named barID to value/maxValue of the track width and sets the hint on the
     * bar's parent to the whole-number value and cap plus the percentage.
     */
    public void updateProgressImg(final String barID, final float value, final float maxValue) {

        float ratio = (value / maxValue);
        
        Element progressBar = screen.findElementByName(barID);
        // Width is the barOriginalWidth (128 px) track scaled by value/maxValue, kept between 1
        // and that width, so a bar never vanishes and never overflows. For example, 50 of 200
        // gives a ratio of 0.25 and a width of 32.
        float width = FastMath.clamp(barOriginalWidth * ratio, 1, barOriginalWidth);


        progressBar.setConstraintWidth(new SizeValue((int) width + ""));
        progressBar.layoutElements();
        progressBar.getParent().layoutElements();

        // The hint lives on the outer panel, because addProgressPan attached it there rather than
        // to the bar.
        Effect hintEffect = progressBar.getParent().getEffectManager().getEffects(EffectEventId.onHover, Hint.class).get(0);
        // For 50 of 200 the hint reads 50 / 200 followed by the percentage from Tools_2.fCut of
        // 25.0 with argument 1.
        hintEffect.getParameters().put("hintText", (int)value + " / " + (int)maxValue + "  (" + Tools_2.fCut(ratio * 100.0f, 1) + "%)");
    }

    @Override
    public void customBind(Nifty nifty, Screen screen) {


        // Stored so that later refreshes can look elements up by name.
        this.screen = screen;
        this.nifty = nifty;

        // These ids must match the ones the constructor builds.
        star = screen.findElementByName("star_image_" + this.id);
        difficulty_text = screen.findElementByName("difficulty_txt_" + this.id);

    }

    @Override
    public void update(Observable o, Object arg) {

        // A hidden window skips the refresh; openAction refreshes it when it is shown.
        if (this.isVisible()) {
            this.updateHelperScreen();
        }
    }

    public Element getStar() {
        return star;
    }

    /**
     * Replacing this element changes which element updateHelperScreen redraws.
     */
    public void setStar(Element star) {
        this.star = star;
    }

    public Element getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Element difficulty) {
        this.difficulty = difficulty;
    }
    
    
}
