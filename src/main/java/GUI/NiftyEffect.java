/*
 * Builds one HUD entry for an active effect: a 50px icon with a hover pulse and a hint carrying a
 * description, above a label showing the time left. The constructor picks the icon and description
 * from the effect's name, checking BUFFBOOK, ELIXIR, DEBUFF and MEDAL in that order, or else from
 * the effect material. Once the screen is built, customBind looks up the slot, image and time
 * elements by id. listenEvent then updates the time label on EFFECT_TIMELEFT_INFO events and
 * removes the slot when it receives a null event.
 */
package GUI;

import CustomListener.AbstractListenerEvent;
import CustomListener.ListenerLink;

import Effect.AbstractEffect;

import Enum.SkillEnum;

import Logger.LoggerManager;
import Logger.LoggerUser;

import Tools.Tools_2;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.HoverEffectBuilder;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.Color;

import java.util.logging.Level;

/**
 * Nifty implementation of effect into HUD list
 */
public class NiftyEffect extends PanelBuilder implements
        ListenerLink.ListenerInterface, LoggerUser {

    /**
     * The effect this entry displays; matchWith compares against it with equals.
     */
    private AbstractEffect effect;
    /**
     * Description shown by the hover hint, built by the effect's printMe in the constructor.
     */
    private String info;
    /**
     * effectSlot, timeLeft and img_effectSlot stay null until customBind finds them by id.
     */
    private Element effectSlot;
    private Element timeLeft;
    /**
     * effectSlot_ followed by the effect id; the img_, hover_ and time_ child ids use it as their
     * suffix.
     */
    private String id;
    private Element img_effectSlot;
    private Screen screen;
    /**
     * Define effect end time
     */
    private long endTime;

    /**
     * 
     * @param effect, AbstractEffect
     */
    public NiftyEffect(final AbstractEffect effect) {
        super();
        // The creation time in milliseconds plus the effect duration.
        this.endTime = System.currentTimeMillis() + effect.getDuration();
        this.effect = effect;
        this.id = "effectSlot_" + effect.getId();
        id(this.id);
        childLayoutVertical();
        alignCenter();
        valignCenter();
        height("65");
        width("50");

        String tempPath;

        // The name checks run in order, so a name containing several markers takes the first
        // matching branch.
        if (effect.getName().contains("BUFFBOOK")) {
            tempPath = "/Interface/Hud/Item/ICO-book0.png";
            info = effect.printMe("Blessing of Gods");
        } else if (effect.getName().contains("ELIXIR")) {
            // The absolute power, truncated to int, picks the icon: 30, 50 or 70 give elixir icons
            // 1 to 3, so a power of -50 gives elixir2, and any other value falls back to elixir1.
            switch ((int) Math.abs(effect.getPower())) {
                case 30:
                    tempPath = "/Interface/Hud/Item/ICO-elixir1.png";
                    break;
                case 50:
                    tempPath = "/Interface/Hud/Item/ICO-elixir2.png";
                    break;
                case 70:
                    tempPath = "/Interface/Hud/Item/ICO-elixir3.png";
                    break;
                default:
                    tempPath = "/Interface/Hud/Item/ICO-elixir1.png";
            }
            // The parent skill id is used as a SkillEnum ordinal, and an id outside the enum
            // throws here, outside any try.
            info = effect.printMe(SkillEnum.values()[effect.getParentSkillId()].getDesc());
        } else if (effect.getName().contains("DEBUFF")) {
            // The debuff hint names the parent skill's enum constant, while the icon is always
            // Destruction.
            SkillEnum s = SkillEnum.values()[effect.getParentSkillId()];
            tempPath = "/Interface/Skills/Destruction.png";
            info = effect.printMe(s.name());

        } else if (effect.getName().contains("MEDAL")) {
            // A power of 15, 30 or 50 selects bronze, silver or gold and passes that number to
            // printMe; any other value falls back to bronze with 15.
            switch ((int) Math.abs(effect.getPower())) {
                case 15:
                    info = effect.printMe("Bronze Medal of Courage", "15");
                    tempPath = "/Interface/Hud/Item/ICO-MedalBronze.png";
                    break;
                case 30:
                    info = effect.printMe("Silver Medal of Courage", "30");
                    tempPath = "/Interface/Hud/Item/ICO-MedalSilver.png";
                    break;
                case 50:
                    info = effect.printMe("Gold Medal of Courage", "50");
                    tempPath = "/Interface/Hud/Item/ICO-MedalGold.png";
                    break;
                default:
                    info = effect.printMe("Bronze Medal of Courage", "15");
                    tempPath = "/Interface/Hud/Item/ICO-MedalBronze.png";
                    break;

            }

        } else {
            // Other generic effect
            try {
                // Only the part of the material before the first underscore names the icon, so a
                // material A_B gives /Interface/Skills/A.png and hint text A; a material without
                // an underscore is used whole.
                String t = effect.getEffectDefinition().getEffectMaterial().split("_")[0];
                tempPath = "/Interface/Skills/" + t + ".png";
                info = effect.printMe(t);
            } catch (Exception ex) {
                // Any failure, such as a missing definition or material, logs a warning and falls
                // back to the book icon and the effect name.
                tl("NiftyEffect() : Exception with " + effect.getName(), Level.WARNING);
                tempPath = "/Interface/Hud/Item/ICO-book0.png";
                info = effect.printMe(effect.getName());
            
            }

        }

        // An effectively final copy, so the anonymous builders below can capture it.
        final String icoPath = tempPath;

        image(new ImageBuilder() {
            {
                x("0");
                y("0");
                width("50");
                height("50");
                imageMode("Normal");
                filename(icoPath);
                valignCenter();
                alignCenter();
                childLayoutCenter();

                // customBind binds this img_ panel as img_effectSlot; its hover effect carries the
                // hint.
                panel(new PanelBuilder("img_" + id) {
                    {
                        width("38px");
                        height("38px");

                        childLayoutOverlay();
                        panel(new PanelBuilder("hover_" + id) {
                            {
                                valignCenter();
                                alignCenter();

                                backgroundColor("#0000");
                                childLayoutOverlay();

                                // Fades a light overlay in over 500ms when hovering starts, and
                                // the end effect below fades it back out; neither cycles.
                                onStartHoverEffect(
                                        new HoverEffectBuilder("colorPulsate") {
                                            {
                                                effectParameter("period", "500");
                                                effectParameter("startColor", "#0000");
                                                effectParameter("endColor", "#fff3");
                                                effectParameter("cycle", "false");
                                            }
                                        });

                                onEndHoverEffect(
                                        new HoverEffectBuilder("colorPulsate") {
                                            {
                                                effectParameter("period", "500");
                                                effectParameter("startColor", "#fff3");
                                                effectParameter("endColor", "#0000");
                                                effectParameter("cycle", "false");
                                            }
                                        });

                            }
                        });

                        // The hint shows info at once, offset to the right of the icon.
                        onHoverEffect(
                                new HoverEffectBuilder("hint") {
                                    {
                                        effectParameter("hintText", info);
                                        effectParameter("hintDelay", "0");
                                        effectParameter("offsetX", "right");
                                    }
                                });
                    }
                });
            }
        });

        text(new TextBuilder("time_" + id) {
            {
                x("0");
                width("100%");
                height("15");
                font("Interface/Fonts/ChaosDialog.fnt");

                alignCenter();
                textHAlignCenter();
                textVAlignCenter();
                // Shows UNSET until the first updateTime.
                text("UNSET");
                color(Color.WHITE);
            }
        });

    }

    /**
     * 
     * @param screen, Screen
     * @param nifty, Nifty
     */
    public void customBind(Screen screen, Nifty nifty) {
        // The lookups use the ids assigned in the constructor, so this must run on the screen that
        // contains this panel.
        this.screen = screen;
        this.img_effectSlot = screen.findElementByName("img_" + this.id);
        this.effectSlot = screen.findElementByName(this.id);
        this.timeLeft = screen.findElementByName("time_" + this.id);

    }

    /**
     * Manage listener event associated to this effect
     * @param <T>, Generic
     * @param event, AbstractListenerEvent
     */
    @Override
    public <T> void listenEvent(final AbstractListenerEvent<T> event) {

        // A null event signals removal: the slot is marked for removal and its parent is laid out
        // again, which is skipped when customBind never found the slot.
        if (event == null) {
            if (effectSlot != null) {
                this.effectSlot.markForRemoval();
                effectSlot.getParent().layoutElements();
            }

        } else if (event.getName().equalsIgnoreCase("EFFECT_TIMELEFT_INFO")) {
            // info1 must hold a Float, which updateTime reads as seconds left.
            updateTime((Float) event.getInfo1());
        }
    }

    /**
     * Update time left label
     * @param value, Float
     */
    public void updateTime(Float value) {
        // Above 60 seconds the label shows truncated whole minutes, so 150 gives 2min and 119
        // gives 1min; 60 and below give a seconds label through Tools_2.fCut.
        if (value > 60) {

            this.timeLeft.getRenderer(TextRenderer.class).setText((int) (value / 60) + "min");
        } else {
            this.timeLeft.getRenderer(TextRenderer.class).setText(Tools_2.fCut(value) + "s");
        }
    }

    /**
     *
     * @return long
     */
    public long getEndTime() {
        // Fixed at construction and not changed by later time events.
        return endTime;
    }

    /**
     * Test if effect is this instance
     * @param effect, AbstractEffect
     * @return boolean, true if effects are equal
     */
    public boolean matchWith(AbstractEffect effect) {
        // Calls equals on the given effect, so a null argument throws.
        return effect.equals(this.effect);
    }

    /**
     *
     * @return AbstractEffect
     */
    public AbstractEffect getEffect() {
        return effect;
    }

    /**
     *
     * @return String
     */
    public String getInfo() {
        return info;
    }

    /**
     *
     * @return Element, this effect slot
     */
    public Element getEffectSlot() {
        return effectSlot;
    }

    /**
     *
     * @return String
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @return Element, image effect slot
     */
    public Element getImg_effectSlot() {
        return img_effectSlot;
    }

    /**
     * Effect diagnostics are logged at FINER.
     */
    public final void tl(Object o) {
        tl(o, Level.FINER);
    }

    public final void tl(Object o, Level lvl) {
        LoggerManager.tl(o, lvl);
    }
}
