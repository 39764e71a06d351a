/*
 * Keeps a character's items in a map keyed by slot index and builds new items, either rolled at
 * random or rebuilt from saved records. Static factories roll armor, weapons, unique items,
 * potions and runes with jME FastMath randomness, and turn Savable records back into item objects.
 * Instance methods place and remove items by slot, and each change notifies observers with a
 * NiftyInventoryUpdateEvent. Quest items also fire rescue and pick quest events. getBonus sums a
 * stat over the slots INDEX0 to INDEX1, while add and isFull search the free range INDEX2 to
 * INDEX3.
 */
package Manager;

import CustomListener.CustomStateEvent;

import Entity.GameCharacter;

import Enum.ArmorMaterialEnum;
import Enum.ObjectStateEnum;
import Enum.QuestEventEnum;
import Enum.RankEnum;
import Enum.SkillEnum;
import Enum.StuffEnum;
import Enum.TemplateEnum;
import Enum.UniqueItemEnum;

import GUI.NiftyInventoryUpdateEvent;

import Item.AbstractItem;
import Item.Armor;
import Item.ConsommableItem;
import Item.Medal;
import Item.ModifierItem;
import Item.Potion;
import Item.QuestItem;
import Item.Rune;
import Item.Stuff;
import Item.Weapon;

import Logger.LoggerManager;
import Logger.LoggerUser;

import Main.Storage;

import Serialization.SavableConsommable;
import Serialization.SavableInventory;
import Serialization.SavableModifier;
import Serialization.SavableQuestItem;
import Serialization.SavableStuff;

import Tools.Tools_2;

import com.jme3.math.FastMath;

import de.lessvoid.nifty.tools.Color;

import java.util.HashMap;
import java.util.Observable;
import java.util.logging.Level;

public abstract class AbstractItemManager extends Observable implements LoggerUser {

    // INDEX0..INDEX1: equipped slots used for bonuses, INDEX2..INDEX3: free inventory slots
    protected int INDEX0, INDEX1, INDEX2, INDEX3;
    /**
     * Keys are slot indexes; add also writes the key back into the item's own slot index, so
     * remove(item) can find it again.
     */
    protected HashMap<Integer, AbstractItem> itemList;
    protected GameCharacter owner;

    /**
     * Passing inventoryFree as the first three indices makes the bonus range a single slot and the
     * free range run from inventoryFree to maxSlot; for example (10, 30) makes getBonus read slot
     * 10 only, and add search 10 through 30.
     */
    public AbstractItemManager(int inventoryFree, int maxSlot) {
        this(inventoryFree, inventoryFree, inventoryFree, maxSlot);
    }

    public AbstractItemManager(int index0, int index1, int index2, int index3) {
        this.INDEX0 = index0;
        this.INDEX1 = index1;
        this.INDEX2 = index2;
        this.INDEX3 = index3;
        // Initial capacity INDEX3 + 1 with load factor 1 lets INDEX3 + 1 entries fit before the
        // map resizes.
        itemList = new HashMap<>(INDEX3 + 1, 1f);
    }

    /**
     * A class name containing "Weapon" builds a Weapon whose slot is picked from its slot ids by
     * slotIndex; anything else builds an Armor on its first slot id. Each listed state is rolled
     * in [minValue, 300): with minValue 100 it is 100 + r * 200. Quality is derived from those
     * stats before the rank is set.
     */
    public static Stuff createStuff(String clazz, String name, StuffEnum stuffEnum, ArmorMaterialEnum mat, int slotIndex, RankEnum rank, float minValue, ObjectStateEnum... e) {
        Stuff stuff;
        if (clazz.contains("Weapon")) {
            stuff = new Weapon(stuffEnum, 3f, 100);
            stuff.setSlotIndex(stuff.getStuffEnum().getSlot().getId()[slotIndex]);
        } else {
            stuff = new Armor(stuffEnum, mat, 3f, 100);
            stuff.setSlotIndex(stuff.getStuffEnum().getSlot().getId()[0]);
        }
        stuff.setUniqueItem(true);
        stuff.setUniqueName(name);
        // Stats are cleared here so that only the loop below writes values before quality is
        // computed.
        stuff.resetStats();
        for (ObjectStateEnum ose : e) {
            stuff.setValue(ose.getDisplayText(), minValue + FastMath.nextRandomFloat() * (300 - minValue));
        }
        stuff.buildQualityFromStat();
        stuff.setRank(rank);
        return stuff;

    }

    /**
     * A powerId of -1 selects the constructor without a power id. Both branches use a quantity of
     * ceil(r * 4), which is 1 to 4 for r above 0, and a float r + 0.01 in [0.01, 1.01).
     */
    public static ConsommableItem genConsommablePotion(SkillEnum skillEnum, int consommableEnumOrdinal, int powerId) {
        if (powerId == -1) {
            return new Potion(consommableEnumOrdinal, skillEnum, new Float(FastMath.nextRandomFloat() + 0.01f), (int) Math.ceil(FastMath.nextRandomFloat() * 4));
        } else {
            return new Potion(powerId, (int) Math.ceil(FastMath.nextRandomFloat() * 4), consommableEnumOrdinal, skillEnum, new Float(FastMath.nextRandomFloat() + 0.01f));
        }

    }

    public static ConsommableItem genConsommableRune() {
        // A random rune kind with a count from nextRandomInt(1, 3), which includes both ends.
        return new Rune(ConsommableItem.ConsommableEnum.getRandomRune().ordinal(),FastMath.nextRandomInt(1, 3));
    }

    public static Stuff genArmor(ArmorMaterialEnum armorEnum, RankEnum rank, float lootCoef, int lvl) {
        return new Armor(StuffEnum.getRandomArmor(), armorEnum, lootCoef, lvl, rank );
    }

    public static Stuff genWeapon(StuffEnum stuffEnum, RankEnum rank, float lootCoef, int lvl) {
        return new Weapon(stuffEnum, lootCoef, lvl, rank);
    }

    public static Stuff genUniqueItem(UniqueItemEnum uie,int lvl) {
        return uie.isArmor()?genUniqueArmor(uie,lvl):genUniqueWeapon(uie,lvl);
    }

    public static Stuff genUniqueArmor(UniqueItemEnum uie,int lvl) {
        // Unique items always use coefficient 4 and rank RED, and their stats are reset and then
        // forced from the unique enum's states.
        Stuff uniqueStuff = new Armor(uie.getStuffEnum(), uie.getArmorEnum(), 4f, lvl, RankEnum.RED);
        uniqueStuff.resetStats();
        uniqueStuff.setUniqueName(uie.getName());
        uniqueStuff.forceGeneratedStat(0f, uie.getObjectStateEnum());
        return uniqueStuff;
    }
    
    public static Stuff genUniqueWeapon(UniqueItemEnum uie,int lvl) {
        Stuff uniqueStuff = new Weapon(uie.getStuffEnum(),  4f, lvl, RankEnum.RED);
        uniqueStuff.resetStats();
        uniqueStuff.setUniqueName(uie.getName());
        uniqueStuff.forceGeneratedStat(0f, uie.getObjectStateEnum());
        return uniqueStuff;
    }

    public static Stuff genLoot(String templateName, RankEnum rank, float lootCoef, int lvl) {
        // TemplateEnum.valueOf throws IllegalArgumentException for a name that matches no
        // constant.
        return genLoot(TemplateEnum.valueOf(templateName), rank, lootCoef, lvl);

    }

    public static Stuff genLoot(TemplateEnum template, RankEnum rank, float lootCoef, int lvl) {
        // Roughly even odds: armor in the template's best material, otherwise a weapon the
        // template can use.
        if (FastMath.nextRandomFloat() <= 0.5f) {
            return genArmor(ArmorMaterialEnum.getBestAvailableMaterial(template), rank, lootCoef, lvl);
        }
        return genWeapon(StuffEnum.getAvailableWeapon(template), rank, lootCoef, lvl);
    }

    /**
     * Thresholds on rate pick the consumable: 0.14 and up gives a Heal potion (ordinal 0), 0.06 to
     * 0.14 an Energy potion (ordinal 1), 0.03 to 0.06 a random elixir (ordinal 2), and anything
     * lower a rune.
     */
    public static ConsommableItem genConsommable(float rate) {
        if (rate >= 0.14f) {
            return AbstractItemManager.genConsommablePotion(SkillEnum.Heal, 0, -1);
        }
        if (rate >= 0.06f) {
            return AbstractItemManager.genConsommablePotion(SkillEnum.Energy, 1, -1);
        }
        if (rate >= 0.03f) {
            return AbstractItemManager.genConsommablePotion(SkillEnum.getRandomElixir(), 2, -1);
        }
        return AbstractItemManager.genConsommableRune();
    }

    /**
     * f picks the category and h picks player-based or fully random gear. With lootCoef 2 or more,
     * only armor or weapons drop, each at half the odds. Otherwise f at 0.6 and up gives armor
     * (40%), 0.2 to 0.6 gives a weapon (40%), and below 0.2 gives a consumable (20%).
     */
    public static AbstractItem genLoot(RankEnum rank, float lootCoef, int lvl) {
        float f = FastMath.nextRandomFloat();
        float h = FastMath.nextRandomFloat();
        int tempId;

        if (lootCoef >= 2) {
            if (f >= 0.5f) {
                tempId = 0;
            } else {
                tempId = 1;
            }
        } else {
            if (f >= 0.6f) {
                tempId = 0;
            } else if (f >= 0.2f) {
                tempId = 1;
            } else {
                tempId = 2;
            }
        }

        switch (tempId) {
            case 0:
                if (h < 0.5f) { //player mat
                    // Armor material matches the best one for the current player's template.
                    return AbstractItemManager.genArmor(ArmorMaterialEnum.getBestAvailableMaterial(Storage.getPlayer().getTemplateEnum()), rank, lootCoef, lvl);
                } else {   //total random
                    return AbstractItemManager.genArmor(ArmorMaterialEnum.getRandom(), rank, lootCoef, lvl);
                }
            case 1:
                if (h < 0.5f) { //player weapon
                    return AbstractItemManager.genWeapon(StuffEnum.getAvailableWeapon(Storage.getPlayer().getTemplateEnum()), rank, lootCoef, lvl);
                } else { //total random
                    return AbstractItemManager.genWeapon(StuffEnum.getRandomWeapon(), rank, lootCoef, lvl);
                }

            case 2:
                // f is reused here and is below 0.2, so within this 20% band heal covers 0.14–0.2,
                // energy 0.06–0.14, elixir 0.03–0.06 and rune below 0.03; f = 0.1 gives an Energy
                // potion.
                return genConsommable(f);

            default:
                return null;
        }

    }

    //============================ INVENTORY / Apparence  BLOCK  ==================================
    public void updateStat(ObjectStateEnum e) {
        // Observable only delivers notifyObservers after setChanged, so each notifier sets it
        // first.
        this.setChanged();
        this.notifyObservers(new NiftyInventoryUpdateEvent(e));
    }

    protected void clearSlot(AbstractItem item) {
        this.setChanged();
        this.notifyObservers(new NiftyInventoryUpdateEvent(item, false));
    }

    /**
     * The GUI is told about the item first; a QuestItem then fires rescue and pick events to its
     * quest enum, carrying its slot index.
     */
    protected void populateSlot(AbstractItem item) {
        this.setChanged();
        this.notifyObservers(new NiftyInventoryUpdateEvent(item, true));
        if (item instanceof QuestItem) {
            QuestItem q = (QuestItem) item;
            q.getQuestItemEnum().fireEventNotify(new CustomStateEvent<>(QuestEventEnum.rescue.name(), q, 0, 1, q.getSlotIndex(), null));
            q.getQuestItemEnum().fireEventNotify(new CustomStateEvent<>(QuestEventEnum.pick.name(), q, 0, 1, q.getSlotIndex(), null));
        }
    }

    //============================ INVENTORY BLOCK  ==================================
    public void add(AbstractItem item) {
        // The item goes into the lowest empty slot between INDEX2 and INDEX3; isFull runs the same
        // search.
        add(getNextFreeSpace(INDEX2, INDEX3), item);
    }

    public void add(int index, AbstractItem item) {
        // Any item already stored at index is replaced in the map, and only the new item is
        // announced.
        item.setSlotIndex(index);
        itemList.put(index, item);
        this.populateSlot(item);
    }

    public void remove(int index) {
        AbstractItem item = itemList.get(index);
        // An empty slot is a no-op and sends no notification.
        if (item != null) {
            itemList.remove(index);
            this.clearSlot(item);
        }
    }

    public void remove(AbstractItem item) {
        remove(item.getSlotIndex());
    }

    public void removeTraded(AbstractItem item) {
        // Traded items are looked up by their shortcut slot index rather than their slot index.
        remove(item.getShortCutSlotIndex());
    }

    public boolean isFull() {
        return getNextFreeSpace(INDEX2, INDEX3) == -1;
    }

    /**
     * The parameters shadow the fields. The search includes both ends and returns the lowest free
     * index, or -1 when every slot is taken; with range 10..12 and slots 10 and 11 filled, it
     * returns 12.
     */
    protected int getNextFreeSpace(int INDEX2, int INDEX3) {
        for (int i = INDEX2; i <= INDEX3; i++) {
            if (itemList.get(i) == null) {
                return i;
            }
        }
        return -1;
    }

    public static ConsommableItem getConsommableInstance(SavableConsommable sc) {
        // An ordinal outside the enum throws ArrayIndexOutOfBoundsException. Rune kinds give a
        // Rune, potion kinds a Potion, and every other kind a Medal.
        ConsommableItem.ConsommableEnum consoEnum = ConsommableItem.ConsommableEnum.values()[sc.getConsoEnumOrdinal()];
        if (consoEnum.isRune()) {
            return new Rune(sc);
        } else {
            if (consoEnum.isPotion()) {
                return new Potion(sc);
            }
            return new Medal(sc);
        }
    }

    public static QuestItem getQuestItemInstance(SavableQuestItem sq) {
        return new QuestItem(sq);
    }

    public static ModifierItem getModifierInstance(SavableModifier ss) {
        return new ModifierItem(ss);
    }

    public static Stuff getStuffInstance(SavableStuff ss) {
        // valueOf sits outside the try, so an unknown enum name throws. Inside the try, the slot
        // supplies the concrete class, which is built through its constructor that takes a
        // SavableStuff.
        StuffEnum stuffEnum = StuffEnum.valueOf(ss.getStuffEnumName());
        try {
            return (Stuff) stuffEnum.getSlot().getStuffInstanceClass().getConstructor(SavableStuff.class).newInstance(new Object[]{ss});
        } catch (Exception e) {
            // Any reflective failure is logged and the method returns null.
            Tools_2.exceptionToLogger(e);
        }
        return null;
    }

    public AbstractItem getItem(int slotId) {
         return itemList.get(slotId);
    }

   
    /**
     * Sums one stat over the equipped slots INDEX0..INDEX1, truncating each item's share to an
     * int. isHerited is true when the stat matches a classicStatList entry, ignoring case. Any
     * item in that range is cast to Stuff.
     */
    public int getBonus(String stat, int targetedLvl) {
        int val = 0;

        boolean isHerited = false;
        for (ObjectStateEnum o : ObjectStateEnum.classicStatList) {
            if (o.getDisplayText().equalsIgnoreCase(stat)) {
                isHerited = true;
                break;
            }
        }

        for (int i = INDEX0; i <= INDEX1; i++) {
            Stuff s = (Stuff) getItem(i);
            if (s != null) {
                if (stat.equalsIgnoreCase("Armor factor")) {
                    // Armor factor is scaled by the inherited coefficient for targetedLvl, rounded
                    // up and capped to the item's own value; a coefficient of 0.5 on an af of 15
                    // gives ceil(7.5) = 8.
                    float valByCoef = FastMath.ceil(s.getHeritedCoef(targetedLvl) * s.getAf());
                    valByCoef= FastMath.clamp(valByCoef, 0, s.getAf());
                    val += (int) valByCoef;
                } else {
                    if (stat.equalsIgnoreCase("Defense")) {
                        // Defense is added raw, with no coefficient.
                        val += (int) s.getDefense();
                    } else {
                        float heritedCoef = s.getHeritedCoef(targetedLvl);
                        // Only classic stats are scaled; any other stat counts in full. A
                        // coefficient of 1.2 on a value of 10 gives 12, which the clamp lowers
                        // back to 10.
                        if (!isHerited) {
                            heritedCoef = 1;
                        }
                        float valByCoef = FastMath.ceil(heritedCoef * s.getValue(stat));
                        valByCoef= FastMath.clamp(valByCoef, 0, s.getValue(stat));
                        val += (int) valByCoef;
                    }
                }
            }
        }
        return val;
    }

    /**
     * Returns the live map, so changes made through it send no observer notification.
     */
    public HashMap<Integer, AbstractItem> getItemList() {
        return itemList;
    }

    public void setItemList(HashMap<Integer, AbstractItem> itemList) {
        this.itemList = itemList;
    }

    public abstract SavableInventory getSavableInventory();

    public int getINDEX0() {
        return INDEX0;
    }

    public int getINDEX1() {
        return INDEX1;
    }

    public int getINDEX2() {
        return INDEX2;
    }

    public int getINDEX3() {
        return INDEX3;
    }

    public void setOwner(GameCharacter owner) {
        this.owner = owner;
    }

    public GameCharacter getOwner() {
        return owner;
    }

    @Override
    public void tl(Object o) {
        tl(o, Level.FINEST);
    }

    @Override
    public void tl(Object o, Level lvl) {
        tl(o, lvl, LoggerManager.LOG_COLOR.DEFAULT_COLOR.getColor());
    }

    public void tl(Object o, Level lvl, Color color) {
        LoggerManager.tl(o, lvl, color);
    }

}
