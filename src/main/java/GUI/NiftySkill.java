/*
 * Builds the Nifty description of one HUD skill slot and later refreshes its tooltip and cooldown
 * effects from the skill. The constructor reads the skill's name, shortcut key, cooldown text and
 * description. It nests an icon image, a 38px overlay slot, a hover highlight, a key label, a hint
 * and a clickable cooldown panel. After the screen exists, customBind must run to look up three of
 * those elements by their generated ids. Only then can updateToolTip rewrite their effect
 * parameters. Logging goes through LoggerManager.
 */
package GUI;

import Logger.LoggerManager;
import Logger.LoggerUser;

import Main.Storage;

import Skill.AbstractSkill;

import Tools.Tools_2;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.EffectBuilder;
import de.lessvoid.nifty.builder.HoverEffectBuilder;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.effects.EffectEventId;
import de.lessvoid.nifty.effects.Effect;
import de.lessvoid.nifty.effects.impl.ColorBar;
import de.lessvoid.nifty.effects.impl.Hint;
import de.lessvoid.nifty.effects.impl.TextColor;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.screen.Screen;

import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;

public class NiftySkill extends ImageBuilder implements Observer, LoggerUser
{

    AbstractSkill skill;
    String info;
    String reUse;
    Element skillSlot;
    Element panCD;
    Element panTxt;

    public NiftySkill(AbstractSkill skill, int slotId)
    {
        String skillName;
        // Locals read inside the anonymous builder initializers below must be final or effectively
        // final, so each is assigned exactly once in each branch.
        final String image;
        String keyChar;

        // A null skill gives an empty slot: an empty-slot image, no key label, cooldown "0", and a
        // hint reading "Empty"; the skill field stays null.
        if (skill == null)
        {
            skillName = "Empty";
            image = "/Interface/Hud/HUD-empty_slot.png";
            keyChar = "";
            reUse = "0";
            info = "Empty";
        } else
        {
            skillName = skill.getName();
            this.skill = skill;
            image = "/Interface/Skills/" + skillName + ".png";
            // Without a config manager the key label is left blank and a warning is logged instead
            // of failing.
            if (Storage.getCfgManager() != null)
            {
                keyChar = Storage.getCfgManager().getKeyChar(skill.getShortCutRef());
            } else
            {
                keyChar = "";
                tl("NiftySkill() : unabled to display shortCutRef, CfgManager is null", Level.WARNING);
            }
            // The cooldown text from Tools_2.fCut becomes the "length" parameter of both cooldown
            // effects below.
            reUse = Tools_2.fCut(skill.getModifiedCoolDownFromManager().floatValue(), 0);

            info = skill.printMe();
        }
        // The builder id joins name and slot, e.g. skill "Fireball" in slot 3 gives "Fireball3".
        // Child ids use only the skill name, and those are what customBind looks up.
        id(skillName + slotId);

        childLayoutCenter();
        alignCenter();
        valignCenter();
        // Mouse-over calls the screen controller's resetFocusAndEvents method.
        interactOnMouseOver("resetFocusAndEvents()");
        image(new ImageBuilder(skillName)
        {

            {
                imageMode("Normal");
                filename(image);
                valignCenter();
                alignCenter();
                childLayoutCenter();

                panel(new PanelBuilder("skillSlot_" + skillName)
                {

                    {

                        width("38px");
                        height("38px");
                        // Overlay layout stacks the highlight, key label and cooldown panels on
                        // top of one another within the 38px square.
                        childLayoutOverlay();

                        panel(new PanelBuilder(skillName + "_effect")
                        {

                            {
                                valignCenter();
                                alignCenter();
                                backgroundColor("#0000");
                                childLayoutOverlay();
                                // On hover the highlight fades once from transparent to a faint
                                // white over 500 ms; the end-hover effect fades it back.
                                onStartHoverEffect(new HoverEffectBuilder("colorPulsate")
                                {

                                    {
                                        effectParameter("period", "500");
                                        effectParameter("startColor", "#0000");
                                        effectParameter("endColor", "#fff3");
                                        effectParameter("cycle", "false");
                                    }
                                });
                                onEndHoverEffect(new HoverEffectBuilder("colorPulsate")
                                {

                                    {
                                        effectParameter("period", "500");
                                        effectParameter("startColor", "#fff3");
                                        effectParameter("endColor", "#0000");
                                        effectParameter("cycle", "false");
                                    }
                                });
                            }
                        });

                        panel(new PanelBuilder(skillName + "_effect")
                        {

                            {
                                childLayoutAbsolute();

                                // Placed absolutely at x 29, y 25 with size 9 by 11, the label
                                // ends at 38 by 36, i.e. the lower-right corner of the 38px slot.
                                text(new TextBuilder(skillName + "_txtQk")
                                {

                                    {

                                        text(keyChar);
                                        height("11");
                                        width("9");
                                        x("29");
                                        y("25");
                                        textHAlignCenter();
                                        textVAlignCenter();
                                        font("Interface/Fonts/ChaosDialog_bold.fnt");
                                        color("#000f");
                                        backgroundColor("#fff7");
                                    }
                                });
                            }
                        });
                        // The hint shows the skill description at once, to the right;
                        // updateToolTip later replaces its hintText.
                        onHoverEffect(new HoverEffectBuilder("hint")
                        {

                            {
                                effectParameter("hintText",
                                        info);
                                effectParameter("hintDelay", "0");
                                effectParameter("offsetX", "right");
                            }
                        });
                        panel(new PanelBuilder(skillName + "_panCD")
                        {

                            {
                                childLayoutCenter();
                                backgroundColor("#0000");
                                visible(true);
                                visibleToMouse(true);
                                // A click calls the controller's fireSkill with the skill name,
                                // e.g. "fireSkill(Fireball)", or "fireSkill(Empty)" for an empty
                                // slot.
                                interactOnClick("fireSkill(" + skillName + ")");
                                // A custom colour bar whose length comes from the cooldown text;
                                // updateToolTip rewrites this parameter.
                                onCustomEffect(new EffectBuilder("colorBar")
                                {

                                    {
                                        effectParameter("color", "#1138");
                                        effectParameter("length", reUse);
                                    }
                                });
                                text(new TextBuilder(skillName + "_txtCD")
                                {

                                    {
                                        text("");
                                        font("Interface/Fonts/Default.fnt");
                                        // The cooldown text starts fully transparent and turns
                                        // white only through the custom textColor effect.
                                        color("#0000");
                                        onCustomEffect(new EffectBuilder("textColor")
                                        {

                                            {
                                                effectParameter("color", "#ffff");
                                                effectParameter("length", reUse);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    public void customBind(Screen screen, Nifty nifty)
    {
        // Must run after the screen is built and only while skill is non-null. The looked-up names
        // must match the patterns used in the constructor.
        skillSlot = screen.findElementByName("skillSlot_" + skill.getName());
        panCD = screen.findElementByName(skill.getName() + "_panCD");
        panTxt = screen.findElementByName(skill.getName() + "_txtCD");
    }

    /**
     * Replaces only the field: the built elements are not rebuilt, but customBind and
     * updateToolTip then use the new skill's name and values.
     */
    public void setSkill(AbstractSkill skill)
    {
        this.skill = skill;
    }

    public void removeSkill()
    {
        // Afterwards customBind throws on the null skill, and updateToolTip fails inside its catch
        // block.
        skill = null;
    }

    public void updateToolTip()
    {
        try
        {
            // refresh the hint text and the cooldown effect lengths of the bound elements
            reUse = Tools_2.fCut(skill.getModifiedCoolDownFromManager().floatValue(), 0);
            // Takes the first Hint effect registered for hover on the slot; if the list is empty,
            // get(0) throws and the catch below handles it.
            Effect e = skillSlot.getEffectManager().
                    getEffects(EffectEventId.onHover, Hint.class).get(0);
            e.getParameters().put("hintText", skill.printMe());
            Effect cd = panCD.getEffectManager().getEffects(EffectEventId.onCustom, ColorBar.class).get(0);
            cd.getParameters().put("length", reUse);
            Effect txt = panTxt.getEffectManager().getEffects(EffectEventId.onCustom, TextColor.class).get(0);
            txt.getParameters().put("length", reUse);

            // Lays out the slot's parent again after the parameters change.
            skillSlot.getParent().layoutElements();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void update(Observable o, Object arg)
    {
    }

    public final void tl(Object o)
    {
        // The one-argument form logs at FINER.
        tl(o, Level.FINER);
    }

    public final void tl(Object o, Level lvl)
    {
        LoggerManager.tl(o, lvl);
    }
}
