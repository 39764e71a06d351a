/*
 * Builds a Nifty slot panel that shows one backed object (an item, a gold amount, a template
 * value, a string, a skill or nothing) as an icon with an immediate hover hint and an optional
 * click action. The constructor assembles the builder tree: a centred panel holding an image,
 * whose children are a tinted "usable" box, a hidden lock icon and a halo icon, each named by
 * prefixing the slot id. After the screen is built from this builder, customBind must run to look
 * those elements up by the same names, because setNotUsable and the element getters rely on them.
 * setBackedItem changes only the stored reference, not the icon or hint built in the constructor.
 */
package GUI;

import Enum.TemplateEnum;

import Item.AbstractItem;
import Item.Stuff;

import Skill.AbstractSkill;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.EffectBuilder;
import de.lessvoid.nifty.builder.HoverEffectBuilder;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.Color;

public class NiftyBackedItem extends PanelBuilder {

    /**
     * Shared suffix of every child element name ("image_", "usable_", "locked_", "halo_"), and
     * customBind uses it to find them again.
     */
    String id;
    /**
     * Typed as Object because a slot can hold an AbstractItem, an Integer gold amount, a
     * TemplateEnum, a String or a skill; the constructor's instanceof chain picks the icon and
     * hint from it.
     */
    Object backedItem;
    /**
     * All four stay null until customBind runs.
     */
    Element imageElement, haloElement, lockedElement, usableElement;

    public NiftyBackedItem(String id, AbstractItem backedItem) {
        // The default click action embeds the id in the controller call, so id "slot3" gives
        // "manageInventorySlot(slot3)"; both paths are null, so no hover image swap is added.
        this(id, "50px", "50px", null, null, backedItem, "manageInventorySlot(" + id + ")");
    }

    public NiftyBackedItem(String id, AbstractItem backedItem, String method) {
        this(id, "50px", "50px", null, null, backedItem, method);
    }

    /**
     * method must not be null, since it is compared with equalsIgnoreCase; an empty string leaves
     * the image with no click action. pathOff is the icon for every non-null backed object except
     * Stuff and Integer, and it is also the inactive image when pathOn is given.
     */
    public NiftyBackedItem(String id, String w, String h, String pathOn, final String pathOff, final Object backedItem, final String method) {
        super(id);
        this.id = id;

        width(w);
        height(h);
        childLayoutCenter();
        alignCenter();
        valignCenter();

        this.backedItem = backedItem;

        // Skills also get a colorBar effect registered as a custom effect on the panel, so it runs
        // only when custom effects are started on this element, and it then keeps rendering.
        if (backedItem != null && backedItem instanceof AbstractSkill) {
            onCustomEffect(new EffectBuilder("colorBar") {
                {
                    effectParameter("color", "#a008");
                    effectParameter("length", "1000");
                    neverStopRendering(true);
                }
            });
        }

        image(new ImageBuilder("image_" + id) {
            {
                imageMode("Normal");
                childLayoutAbsolute();
                visibleToMouse();
                interactOnMouseOver("resetFocusAndEvents()");
                if (!method.equalsIgnoreCase("")) {
                    interactOnClick(method);
                }
                if (backedItem != null) {
                    // Stuff is tested first. A uniquely named item uses its formatted icon name
                    // alone, while any other item appends its armor index; for example, index 2
                    // turns "ICO-<name>.png" into "ICO-<name>2.png".
                    if (backedItem instanceof Stuff) {
                        final Stuff item = (Stuff) backedItem;

                        if (item.getUniqueName() != null) {
                            filename("/Interface/Hud/Item/ICO-" + item.getFormatedIcoName() + ".png");
                        } else {
                            filename("/Interface/Hud/Item/ICO-" + item.getFormatedIcoName() + item.getArmorIndice() + ".png");
                        }
                        onHoverEffect(new HoverEffectBuilder("hint") {
                            {
                                // The hint shows the item's printMe text at once, placed to the
                                // right of the slot.
                                effectParameter("hintText", item.printMe());
                                effectParameter("hintDelay", "0");
                                effectParameter("offsetX", "right");
                            }
                        });
                    } else if (backedItem instanceof Integer) {
                        filename("/Interface/Hud/Item/ICO-gold_bag.png");
                        onHoverEffect(new HoverEffectBuilder("hint") {
                            {
                                effectParameter("hintText", backedItem + " gold(s)");
                                effectParameter("hintDelay", "0");
                                effectParameter("offsetX", "right");
                            }
                        });
                    } else if (backedItem instanceof TemplateEnum) {
                        final TemplateEnum t = (TemplateEnum) backedItem;
                        filename(pathOff);
                        onHoverEffect(new HoverEffectBuilder("hint") {
                            {
                                effectParameter("hintText", t.name());
                                effectParameter("hintDelay", "0");
                                effectParameter("offsetX", "right");
                            }
                        });
                    } else if (backedItem instanceof String) {
                        filename(pathOff);
                        onHoverEffect(new HoverEffectBuilder("hint") {
                            {
                                effectParameter("hintText", "" + backedItem);
                                effectParameter("hintDelay", "0");
                                effectParameter("offsetX", "right");
                            }
                        });
                    } else {
                        filename(pathOff);
                        onHoverEffect(new HoverEffectBuilder("hint") {
                            {
                                effectParameter("hintText", "N/A");
                                effectParameter("hintDelay", "0");
                                effectParameter("offsetX", "right");
                            }
                        });
                    }
                } else {
                    // An empty slot always uses the fixed empty-slot image, whatever pathOff is.
                    filename("/Interface/Hud/HUD-empty_slot.png");
                    onHoverEffect(new HoverEffectBuilder("hint") {
                        {
                            effectParameter("hintText", "N/A");
                            effectParameter("hintDelay", "0");
                            effectParameter("offsetX", "right");
                        }
                    });
                }

                // The tinted box is visible from the start and is inset at 6,5 inside the icon;
                // setNotUsable toggles it.
                panel(new PanelBuilder("usable_" + id) {
                    {
                        childLayoutCenter();
                        backgroundColor(new Color("#a006"));
                        x("6");
                        y("5");
                        width("40px");
                        height("41px");
                    }
                });

                // The lock icon starts hidden, and this class never shows it; other code reaches
                // it through getLockedElement.
                image(new ImageBuilder("locked_" + id) {
                    {
                        x("0");
                        y("0");
                        imageMode("Normal");
                        filename("/Interface/Hud/Item/ICO-locked.png");
                        visible(false);
                    }
                });
                image(new ImageBuilder("halo_" + id) {
                    {
                        x("0");
                        y("0");
                        imageMode("Normal");
                        filename("/Interface/Hud/Item/ICO-halo_0.png");
                    }
                });

                // The hover image swap is added only when pathOn is given: it shows pathOn while
                // hovered and pathOff otherwise.
                if (pathOn != null) {
                    onStartHoverEffect(new HoverEffectBuilder("changeImage") {
                        {
                            effectParameter("active", pathOn);
                            effectParameter("inactive", pathOff);
                            neverStopRendering(false);
                        }
                    });
                }

            }
        });
    }

    /**
     * A builder only describes elements, so this lookup must run after the screen exists. Any name
     * not found leaves its field null.
     */
    public void customBind(Nifty nifty, Screen screen) {
        haloElement = screen.findElementByName("halo_" + id);
        lockedElement = screen.findElementByName("locked_" + id);
        imageElement = screen.findElementByName("image_" + id);
        usableElement = screen.findElementByName("usable_" + id);
    }

    /**
     * Passing true shows the tinted box. This throws NullPointerException if customBind has not
     * run first.
     */
    public void setNotUsable(boolean value) {
        this.usableElement.setVisible(value);
    }

    /**
     * An empty slot is never locked; otherwise the result comes from the item itself.
     */
    public boolean isLocked() {
        if (getAbstractItem() != null) {
            return getAbstractItem().isLocked();
        } else {
            return false;
        }
    }

    /**
     * The cast holds only when the backed object is null or an AbstractItem; for an Integer,
     * String or TemplateEnum it throws ClassCastException.
     */
    public AbstractItem getAbstractItem() {
        return (AbstractItem) getBackedItem();
    }

    public Object getBackedItem() {
        return backedItem;
    }

    public void setBackedItem(Object backedItem) {
        this.backedItem = backedItem;
    }

    public String getId() {
        return id;
    }

    public Element getImageElement() {
        return imageElement;
    }

    public void setImageElement(Element imageElement) {
        this.imageElement = imageElement;
    }

    public Element getHaloElement() {
        return haloElement;
    }

    public void setHaloElement(Element haloElement) {
        this.haloElement = haloElement;
    }

    public Element getLockedElement() {
        return lockedElement;
    }

    public void setLockedElement(Element lockedElement) {
        this.lockedElement = lockedElement;
    }

}
