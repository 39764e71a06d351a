/*
 * Runs an arcanist window in which the player places one equipment item and re-rolls its stats for
 * a fee. The constructor only declares Nifty builders; customBind must run before any other
 * method, because it resolves the screen and the text elements that every later call writes to.
 * setWith fills up to five radio rows from the item's non-zero stats and locks the item's
 * inventory slot. reroll then changes the chosen stat and redraws its row, and clear or
 * releaseItem empties the window again. The window also observes a model and refreshes the
 * player's money when notified with an Integer.
 */
package GUI;

import Enum.ObjectStateEnum;

import Item.Stuff;

import Main.Storage;

import de.lessvoid.nifty.Nifty;
import de.lessvoid.nifty.builder.HoverEffectBuilder;
import de.lessvoid.nifty.builder.ImageBuilder;
import de.lessvoid.nifty.builder.PanelBuilder;
import de.lessvoid.nifty.builder.TextBuilder;
import de.lessvoid.nifty.elements.Element;
import de.lessvoid.nifty.elements.render.ImageRenderer;
import de.lessvoid.nifty.elements.render.TextRenderer;
import de.lessvoid.nifty.layout.align.HorizontalAlign;
import de.lessvoid.nifty.screen.Screen;
import de.lessvoid.nifty.tools.Color;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

public class NiftyArcanist extends NiftyWindowSlot implements Observer {

    /**
     * Element ids below are all built from the window id, so customBind can find each one again by
     * the same name.
     */
    private Element slot;
    private Element fees;
    private Element playerMoney;
    private Element itemName;
    private Element itemDurability;
    private NiftyBackedItem niftyBackedItem;
    /**
     * Holds the ids of text lines added by addAttribLine, in the order they were added.
     */
    private ArrayList<String> attribList = new ArrayList<String>();
    /**
     * Stat currently targeted by reroll; setWith sets it to the first displayed stat, and clear
     * resets it to null.
     */
    private ObjectStateEnum choosenOSE = null;
    /**
     * The radioText element of the selected row; reroll reads the row number from the last
     * character of its id.
     */
    private Element choosenElement;
    /**
     * Multiplier in the fee formula used by setWith: fee = coefPerRank × (rank ordinal + 1) × item
     * level.
     */
    private float coefPerRank = 0.7f;
    /**
     * The five radio buttons in row order, kept so deselectRadioButton can reset all of their
     * images.
     */
    private ArrayList<NiftyRadioButton> radioButtonList = new ArrayList<NiftyRadioButton>();

    public NiftyArcanist() {
        super("ArcanistFrame", "ARCANIST", "Barn Asaeln", "", "0", "0");
        width("665");
        height("499");
        backgroundImage("Interface/Gui/Arcanist/GUI-arcanist_frame.png");
        visible(false);
        main.childLayoutAbsolute();

        main.panel(new PanelBuilder() {
            {
                x("0");
                y("22");
                childLayoutAbsolute();

                // The method string is the Nifty interaction called when the player releases the
                // item from this slot.
                niftyBackedItem = new NiftyBackedItem(id + "_stuffSlot", null, "releaseFromArcanist()");
                niftyBackedItem.childLayoutCenter();
                niftyBackedItem.x("20");
                niftyBackedItem.y("15");
                panel(niftyBackedItem);

                text(new TextBuilder(id + "_itemName") {

                    {
                        x("75");
                        y("15");
                        height("25");
                        childLayoutCenter();
                        textHAlignLeft();
                        font("Interface/Fonts/ChaosDialog_bold.fnt");
                        color(NiftyModule.goldColor);
                        text("itemName");
                        wrap(true);
                    }
                });

                text(new TextBuilder(id + "_itemDurability") {

                    {
                        x("75");
                        y("40");
                        height("25");
                        childLayoutCenter();
                        textHAlignLeft();
                        font("Interface/Fonts/ChaosDialog_bold.fnt");
                        color(Color.WHITE);
                        text("itemDurability");
                    }
                });

            }
        });

        main.panel(new PanelBuilder(id + "_panRadio") {
            {

                childLayoutAbsolute();
                x("7");
                y("140");
                width("200");

                // Builds five fixed rows, 30 pixels apart; setWith later hides the rows it does
                // not fill.
                for (int i = 0; i < 5; i++) {
                    int j = i;

                    // Each radio calls setSelectedState with its own row id; the row number is the
                    // last character of that id, which selectState and reroll rely on.
                    final NiftyRadioButton radio1 = new NiftyRadioButton(id + "_rad" + j, "setSelectedState(" + id + "_rad" + j + ")", "0", "0" + (j * 30), "attribut " + j);
                    radioButtonList.add(radio1);
                    radio1.width("125");

                    // Value label for the row, placed to the right of the radio and named
                    // radioValue_<id>_radN so reroll and setWith can find it by row number.
                    text(new TextBuilder("radioValue_" + id + "_rad" + j) {
                        {
                            x("136");
                            y("0" + (j * 30));
                            height("22");
                            childLayoutCenter();
                            valignBottom();
                            alignRight();
                            font("Interface/Fonts/ChaosDialog_bold.fnt");
                            color(Color.BLACK);
                            text("attibLine");
                        }
                    });

                    panel(radio1);
                }
            }
        });

        // reroll(true) keeps the selected stat and only draws a new value for it, as the hint text
        // says.
        NiftyButton bPower = new NiftyButton("Power", "reroll(true)", 12, "222", "149", "66", "66");
        bPower.onHoverEffect(new HoverEffectBuilder("hint") {

            {
                effectParameter("hintText", "Click to randomize selected "
                        + System.getProperty("line.separator")
                        + "attribute's value only");
                effectParameter("hintDelay", "0");
                effectParameter("offsetX", "right");
            }
        });
        main.panel(bPower);
        // reroll(false) may also swap the selected stat for another one.
        NiftyButton bLine = new NiftyButton("Line", "reroll(false)", 11, "222", "219", "66", "66");
        bLine.onHoverEffect(new HoverEffectBuilder("hint") {

            {
                effectParameter("hintText", "Click to randomize selected "
                        + System.getProperty("line.separator")
                        + "attribute and its value");
                effectParameter("hintDelay", "0");
                effectParameter("offsetX", "right");
            }
        });
        main.panel(bLine);


        main.panel(new PanelBuilder() {

            {
                childLayoutAbsolute();
                x("127");
                y("301");
                // Shows the fee; setWith replaces the placeholder with the computed cost and clear
                // resets it to 0.
                text(new TextBuilder(id + "_fees") {

                    {
                        x("0");
                        y("0");
                        width("72");
                        height("15");
                        wrap(true);
                        text("5");
                        font("Interface/Fonts/ChaosDialog_bold.fnt");
                        alignCenter();
                        color(NiftyModule.goldColor);
                        textHAlignRight();
                        textVAlignCenter();
                    }
                });
            }
        });

        bot.childLayoutAbsolute();
        bot.image(new ImageBuilder() {
            {
                x("155");
                y("8");
                width("114");
                height("28");
                imageMode("Normal");
                filename("/Interface/Gui/GUI-amount_pvp.png");
            }
        });
        bot.text(new TextBuilder(id + "_merchant_player_money") {

            {
                x("175");
                y("13");
                width("60px");
                height("15px");
                wrap(true);
                text("10000");
                font("Interface/Fonts/ChaosDialog.fnt");
                alignCenter();
                textHAlignRight();
                textVAlignCenter();
            }
        });

        // Closes the window through the shared toggleWindow interaction, which receives this
        // window's id.
        bot.panel(new NiftyButton("Finish", "toggleWindow(" + id + ")", 1, "22", "5", "103", "34"));
    }

    /**
     * Observer callback: any Integer argument triggers a refresh of the money label from the
     * player stored in Storage, and the number passed in is not itself displayed; other argument
     * types are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof Integer) {
            playerMoney.getRenderer(TextRenderer.class).setText("" + Storage.getPlayer().getRessource().getPp());
        }
    }

    /**
     * Only switches the image of the given radio on; callers first turn every radio off with
     * deselectRadioButton, so exactly one appears selected.
     */
    public void selectRadioButton(String id) {
        screen.findElementByName(id + "_but_image").getRenderer(ImageRenderer.class).setImage(NiftyRadioButton.imgOn);
    }

    public void deselectRadioButton() {
        for (NiftyRadioButton r : radioButtonList) {
            screen.findElementByName(r.getId() + "_but_image").getRenderer(ImageRenderer.class).setImage(NiftyRadioButton.imgOff);
        }
    }

    /**
     * Each opening starts from an empty window, with no item and no selected row.
     */
    @Override
    public void openAction() {
        runSoundFromController("window_default_open");
        clear();
    }

    /**
     * Before closing, unlocks the inventory slot of the item held here, so the item can be used in
     * the inventory again.
     */
    @Override
    public void closeAction() {
        super.closeAction();
        if (niftyBackedItem.getAbstractItem() != null) {
            NiftyModule.inventory.getSlotList().get(niftyBackedItem.getAbstractItem().getSlotIndex()).getLockedElement().hide();
            niftyBackedItem.getAbstractItem().setLocked(false);
        }
    }

    /**
     * Takes the row number from the last character of optionId, reads that row's caption and sets
     * the chosen stat to the enum constant whose display text matches it, ignoring case. If no
     * constant matches, the chosen stat and element keep their previous values.
     */
    public void selectState(String optionId) {
        String indice = optionId.substring(optionId.length() - 1);
        Element e = screen.findElementByName("radioText_" + this.id + "_rad" + indice);
        String caption = e.getRenderer(TextRenderer.class).getOriginalText();

        for (ObjectStateEnum o : ObjectStateEnum.values()) {
            if (o.getDisplayText().equalsIgnoreCase(caption)) {
                setChoosenOSE(o);
                setChoosenElement(e);
            }
        }
    }

    /**
     * Does nothing without an item. Otherwise the item rerolls the chosen stat; the result becomes
     * the new chosen stat, because a full reroll can replace it. Only the selected row is then
     * redrawn, and the item loses 1% of its maximum durability, so an item with 200 max durability
     * drops by 2 on each reroll.
     */
    public void reroll(boolean valueOnly) {
        Stuff s = (Stuff) niftyBackedItem.getBackedItem();
        if (s == null) {
            return;
        }
        if (valueOnly) {
            setChoosenOSE(s.reRollFixedStat(0, choosenOSE));
        } else {
            setChoosenOSE(s.reRollRandomStat(0, choosenOSE));
        }

        // Refreshes the slot right away so the item's image and data match the reroll before the
        // row is redrawn.
        updateWindowAbstractItemSlot(niftyBackedItem, true, s);

        String key = choosenOSE.getDisplayText();
        float originalValue = s.getValue(key);
        float value = originalValue;


        // The row caption is overwritten, because a reroll(false) may have changed which stat this
        // row shows.
        getChoosenElement().getRenderer(TextRenderer.class).setText(key);
        getChoosenElement().getRenderer(TextRenderer.class).setColor(Color.BLACK);
        getChoosenElement().getRenderer(TextRenderer.class).setTextHAlign(HorizontalAlign.left);

        // The matching value label shares the row number, which is the last character of the
        // chosen radioText id, e.g. '3' for radioText_<id>_rad3.
        Element e = screen.findElementByName("radioValue_" + this.id + "_rad" + getChoosenElement().getId().charAt(getChoosenElement().getId().length() - 1));
        // Classic stats above 50 are scaled by the coefficient for the player's level and then
        // cut, so the first number reflects the wearer rather than the item.
        if (originalValue > 50 && choosenOSE.isClassicStat()) {
            value = s.getCutValue(originalValue * s.getHeritedCoef(Storage.getPlayer().getLvl()));
        }
        String formatedValue;
        // Fractional values are cut for special stats and rounded otherwise; a whole value such as
        // 12.0 is cast to int and shown as "12".
        if (value % 1 > 0) {
            if (choosenOSE.isSpecialStat()) {
                formatedValue = s.getCutValue(value) + "";
            } else {
                formatedValue = s.getRoundedValue(value) + "";
            }
        } else {
            formatedValue = ((int) value) + "";
        }
        if (choosenOSE.isSpecialStat()) {
            e.getRenderer(TextRenderer.class).setText(formatedValue);
        } else {
            // Non-special stats also show, in brackets, the rounded value scaled by the
            // coefficient for the item's own level.
            e.getRenderer(TextRenderer.class).setText(formatedValue + " (" + s.getRoundedValue(originalValue * s.getHeritedCoef(s.getLvl())) + ")");
        }
        e.getRenderer(TextRenderer.class).setColor(Color.BLACK);
        e.getRenderer(TextRenderer.class).setTextHAlign(HorizontalAlign.left);
        // The parent is laid out again so the changed text width is applied.
        e.getParent().layoutElements();
        s.updateNameSuffixe();

        s.setDurability(s.getDurability() - s.getMaxDurability() * 0.01f);
        itemDurability.getRenderer(TextRenderer.class).setText("Durability :  " + s.getPercentDuraOn100() + "%");
        updateWindowAbstractItemSlot(niftyBackedItem, true, s);
        // The same item is redrawn in its inventory slot too, so the inventory shows the new
        // stats.
        updateWindowAbstractItemSlot(NiftyModule.inventory.getSlotList().get(niftyBackedItem.getAbstractItem().getSlotIndex()), true, s);
        // After any reroll the item can no longer be traded or arcanised.
        s.setCanBeTraded(false);
        s.setCanBeArcanised(false);
        runSoundFromController("Magic");
    }

    /**
     * Unlocks the previously held item before locking the new one, so this window keeps at most
     * one inventory slot locked. Passing the item already held ends with it locked again.
     */
    public void setWith(Stuff stuff, NiftyInventory inv) {
        if (niftyBackedItem.getAbstractItem() != null) {
            inv.getSlotList().get(niftyBackedItem.getAbstractItem().getSlotIndex()).getLockedElement().hide();
            niftyBackedItem.getAbstractItem().setLocked(false);
        }
        stuff.setLocked(true);
        inv.getSlotList().get(stuff.getSlotIndex()).getLockedElement().show();

        setWith(stuff);
    }

    /**
     * Rebuilds the whole window for the item. Stats are collected into a TreeMap keyed by enum
     * ordinal, so rows follow the enum's declaration order. Zero values are skipped, and stat
     * names matching the same constant while ignoring case collapse into a single entry.
     */
    public void setWith(Stuff stuff) {

        deselectRadioButton();

        TreeMap<Integer, Float> treeMap = new TreeMap<Integer, Float>();
        for (String s : stuff.getStats().keySet()) {
            for (ObjectStateEnum o : ObjectStateEnum.values()) {
                float value = stuff.getStats().get(s);
                if (s.equalsIgnoreCase(o.getDisplayText()) && value != 0) {
                    treeMap.put(o.ordinal(), stuff.getStats().get(s));
                }
            }
        }
        Element e;
        // All five rows are hidden first, so rows left over from a previously shown item with more
        // stats do not stay visible.
        screen.findElementByName(id + "_panRadio").setVisible(true);
        for (int i = 0; i < 5; i++) {
            e = screen.findElementByName(id + "_rad" + i);
            e.hide();
            e = screen.findElementByName("radioValue_" + this.id + "_rad" + i);
            e.hide();
        }
        float originalValue;
        float value;
        int j = 0;
        for (int ordinal : treeMap.keySet()) {
            ObjectStateEnum o = ObjectStateEnum.values()[ordinal];
            // LVL is never offered as a row; j counts only the rows actually filled, so the shown
            // rows stay contiguous from rad0.
            if (!o.getDisplayText().equalsIgnoreCase("LVL")) {

                String optionCaption = o.getDisplayText();
                originalValue = stuff.getValue(optionCaption);
                value = originalValue;
                e = screen.findElementByName("radioText_" + this.id + "_rad" + j);
                e.getRenderer(TextRenderer.class).setText(optionCaption);
                e.getRenderer(TextRenderer.class).setColor(Color.BLACK);
                e.getRenderer(TextRenderer.class).setTextHAlign(HorizontalAlign.left);

                e = screen.findElementByName("radioValue_" + this.id + "_rad" + j);
                e.getRenderer(TextRenderer.class).setColor(Color.BLACK);
                e.getRenderer(TextRenderer.class).setTextHAlign(HorizontalAlign.left);
                // Same display rules as reroll, except that a whole value also goes through
                // getRoundedValue here rather than an int cast.
                if (originalValue > 50 && o.isClassicStat()) {
                    value = stuff.getCutValue(originalValue * stuff.getHeritedCoef(Storage.getPlayer().getLvl()));
                }
                String formatedValue;
                if (value % 1 > 0) {
                    if (o.isSpecialStat()) {
                        formatedValue = stuff.getCutValue(value) + "";
                    } else {
                        formatedValue = stuff.getRoundedValue(value) + "";
                    }
                } else {
                    formatedValue = stuff.getRoundedValue(value) + "";
                }


                if (o.isSpecialStat()) {
                    e.getRenderer(TextRenderer.class).setText(formatedValue);
                } else {
                    e.getRenderer(TextRenderer.class).setText(formatedValue + " (" + stuff.getRoundedValue(originalValue * stuff.getHeritedCoef(stuff.getLvl())) + ")");
                }

                e.getParent().layoutElements();
                e = screen.findElementByName(id + "_rad" + j);
                e.show();

                e = screen.findElementByName("radioValue_" + this.id + "_rad" + j);
                e.show();

                j++;
            }
        }

        updateWindowAbstractItemSlot(niftyBackedItem, true, stuff);
        itemName.getRenderer(TextRenderer.class).setText(stuff.getDisplayName());
        itemDurability.getRenderer(TextRenderer.class).setText("Durability :  " + stuff.getPercentDuraOn100() + "%");
        // Example: rank ordinal 2 and item level 10 give 0.7 × 3 × 10 = 21.0, and the fee label
        // shows "21" after truncation to int.
        float cost = coefPerRank * ((stuff.getRank().ordinal() + 1) * stuff.getLvl());

        fees.getRenderer(TextRenderer.class).setText((int) cost + "");

        // The last character of the option id is "0", so selectState reads row 0's caption; the
        // first displayed stat becomes the reroll target and its radio is drawn as selected.
        selectState(id + "_option-0");
        selectRadioButton(id + "_rad0");
    }

    /**
     * Unlocks the held item's inventory slot, then empties the window; clear alone leaves that
     * slot locked.
     */
    public void releaseItem() {
        if (niftyBackedItem.getAbstractItem() != null) {
            NiftyModule.inventory.getSlotList().get(niftyBackedItem.getAbstractItem().getSlotIndex()).getLockedElement().hide();
            niftyBackedItem.getAbstractItem().setLocked(false);
        }
        clear();
    }

    /**
     * Resets display and selection state: hides the rows, drops the backed item, blanks the name
     * and durability, sets the fee to 0 and turns every radio off. Inventory slot locks are left
     * untouched.
     */
    public void clear() {
        screen.findElementByName(id + "_panRadio").setVisible(false);

        niftyBackedItem.getLockedElement().hide();
        niftyBackedItem.setNotUsable(false);
        niftyBackedItem.setBackedItem(null);
        itemName.getRenderer(TextRenderer.class).setText("");
        itemDurability.getRenderer(TextRenderer.class).setText("");
        updateWindowAbstractItemSlot(niftyBackedItem, false, null);
        fees.getRenderer(TextRenderer.class).setText("0");

        choosenOSE = null;
        choosenElement = null;
        deselectRadioButton();
    }

    /**
     * Builds a text element at runtime under the named parent. Its id is <window id>_<lineTitle>,
     * so two lines with the same title under this window get the same id.
     */
    public void addAttribLine(String parent, String lineTitle) {
        TextBuilder t = new TextBuilder(id + "_" + lineTitle) {

            {
                font("Interface/Fonts/ChaosDialog.fnt");
                color(Color.BLACK);
                text(lineTitle);
            }
        };
        attribList.add(id + "_" + lineTitle);
        // Building against the live screen adds the element immediately; the following layout call
        // gives it a position inside the parent.
        t.build(nifty, screen, screen.findElementByName(parent));
        screen.findElementByName(parent).layoutElements();
    }

    /**
     * The element is only marked here, and Nifty removes it on a later update; the parent is laid
     * out again at once.
     */
    public void removeAttribLine(Element slot) {
        slot.markForRemoval();
        slot.getParent().layoutElements();
    }

    /**
     * Must run after the screen is built from the constructor's builders. It stores the Nifty and
     * Screen used by every later lookup and caches the elements that the methods write to, and it
     * binds the backed slot as well.
     */
    @Override
    public void customBind(Nifty nifty, Screen screen) {
        this.screen = screen;
        this.nifty = nifty;
        slot = screen.findElementByName(id + "_stuffSlot");
        fees = screen.findElementByName(id + "_fees");
        playerMoney = screen.findElementByName(id + "_merchant_player_money");
        niftyBackedItem.customBind(nifty, screen);
        itemName = screen.findElementByName(id + "_itemName");
        itemDurability = screen.findElementByName(id + "_itemDurability");
    }

    public Element getSlot() {
        return slot;
    }

    public void setSlot(Element slot) {
        this.slot = slot;
    }

    public NiftyBackedItem getNiftyBackedItem() {
        return niftyBackedItem;
    }

    public void setNiftyBackedItem(NiftyBackedItem niftyBackedItem) {
        this.niftyBackedItem = niftyBackedItem;
    }

    public ArrayList<String> getAttribList() {
        return attribList;
    }

    public void setAttribList(ArrayList<String> attribList) {
        this.attribList = attribList;
    }

    public ObjectStateEnum getChoosenOSE() {
        return choosenOSE;
    }

    /**
     * Plain setter; callers such as reroll store the stat returned by the item here.
     */
    public void setChoosenOSE(ObjectStateEnum choosenOSE) {
        this.choosenOSE = choosenOSE;
    }

    public Element getChoosenElement() {
        return choosenElement;
    }

    /**
     * Must be a radioText row element, since reroll derives the value label from the last
     * character of its id.
     */
    public void setChoosenElement(Element choosenElement) {
        this.choosenElement = choosenElement;
    }

    public Element getFees() {
        return fees;
    }

    /**
     * Replaces the element that setWith and clear write the fee into.
     */
    public void setFees(Element fees) {
        this.fees = fees;
    }
}
