package Manager;

import Entity.GameCharacter;

import Enum.ObjectStateEnum;
import Enum.RaceEnum;
import Enum.SlotEnum;
import Enum.TemplateEnum;

import GUI.NiftyModule;

import Item.AbstractItem;
import Item.Armor;
import Item.ConsommableItem;
import Item.ModifierItem;
import Item.Potion;
import Item.QuestItem;
import Item.Stuff;
import Item.Weapon;

import Logger.LoggerManager;

import Serialization.SavableConsommable;
import Serialization.SavableInventory;
import Serialization.SavableItem;
import Serialization.SavableModifier;
import Serialization.SavableQuestItem;
import Serialization.SavableStuff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.logging.Level;

/**
 * The InventoryManager is an AbstractItemManager that can contain Stuff,
 * Mofifier, Quest and Consommable items. It can also equip and unEquip stuff
 * from itself and update the owner Stuffs display. InventoryManager and
 * EquipementManager extends AbstractItemManager but the ranges of indexes that
 * define their storage area differ. Their interaction can change the associated
 * display by notifying Observers.
 *
 * @see GameCharacter
 */
public class InventoryManager extends AbstractItemManager {

    /**
     * List that contain Weapons
     */
    private ArrayList<AbstractItem> weapons = new ArrayList<AbstractItem>();
    /**
     * List that contain Armors.
     */
    private ArrayList<AbstractItem> armors = new ArrayList<AbstractItem>();
    /**
     * List that contain Consommables.
     */
    private ArrayList<AbstractItem> consos = new ArrayList<AbstractItem>();
    /**
     * List that contain miscelleanous items like Quest and Modifier items.
     */
    private ArrayList<AbstractItem> misc = new ArrayList<AbstractItem>();
    /**
     * List that contain all the items in this InventoryManager;
     */
    private ArrayList<AbstractItem> all = new ArrayList<AbstractItem>();
    /**
     * The quality comparator.
     */
    protected final Comparator<AbstractItem> compareQual = new Comparator<AbstractItem>() {
        @Override
        public int compare(AbstractItem p1, AbstractItem p2) {
            // The result is negated, so the highest quality comes first: 0.9 sorts before 0.4.
            return -Float.valueOf(p1.getQual()).compareTo(Float.valueOf(p2.getQual()));
        }
    };
    /**
     * The lvl comparator.
     */
    protected final Comparator<AbstractItem> compareLvl = new Comparator<AbstractItem>() {
        @Override
        public int compare(AbstractItem p1, AbstractItem p2) {
            // The result is negated, so the highest level comes first: level 12 sorts before level
            // 3.
            return -Integer.valueOf(p1.getLvl()).compareTo(Integer.valueOf(p2.getLvl()));
        }
    };
    /**
     * List of weapons whose durability is consumed by
     * {@link #fireWeaponDurabilityLoss(boolean)}.
     */
    protected ArrayList<Weapon> weaponList = new ArrayList<Weapon>();
    /**
     * List that contain heal potions.
     */
    private final ArrayList<Potion> healPotionList = new ArrayList<Potion>();
    /**
     * List that contain energy potions.
     */
    private final ArrayList<Potion> energyPotionList = new ArrayList<Potion>();
    /**
     * Maximum number of potions per type.
     */
    public static int maxPotionPerType = 20;

    /**
     * Initialise the indexes of this InventoryManager and call the constructor
     * of its parent class.
     *
     * @param index0 the lower index bound for equipped stuff
     * @param index1 the upper index bound for equipped stuff
     * @param index2 the lower index bound for item placed in bag.
     * @param index3 the upper index bound for item placed in bag.
     */
    public InventoryManager(int index0, int index1, int index2, int index3) {
        super(index0, index1, index2, index3);
    }

    /**
     * Replace or create a new item at a free index position in this manager.
     * Call the {@link java.util.Observable#notifyObservers(java.lang.Object) }
     * method if a potion has been stacked onto an existing one.
     *
     * @param index the free index position to give this item to.
     * @param item the item to insert.
     */
    @Override
    public void add(int index, AbstractItem item) {
        boolean stacked = false;
        AbstractItem stackedItem = null;
        if (item instanceof Potion) {
            Potion popo = (Potion) item;
            // Ordinal 0 is a heal potion and 1 an energy potion. Potions with any other ordinal
            // are stored without a stacking list.
            if (popo.getConsommableEnumOrdinal() == 0) {
                synchronized (healPotionList) {
                    for (Potion h : healPotionList) {
                        // A potion stacks only onto one with exactly the same custom power. Its
                        // charges are added there: 3 plus 2 gives 5.
                        if (h.getCustomPower() == popo.getCustomPower()) {
                            h.setCharge(h.getCharge() + popo.getCharge());
                            stacked = true;
                            stackedItem = h;
                            break;
                        }
                    }
                    if (!stacked) {
                        healPotionList.add(popo);
                        // The list is kept sorted by ascending custom power, so getNextPotion
                        // returns the weakest potion.
                        sortPotionList(healPotionList);
                    }
                }
            } else if (popo.getConsommableEnumOrdinal() == 1) {
                synchronized (energyPotionList) {
                    for (Potion h : energyPotionList) {
                        if (h.getCustomPower() == popo.getCustomPower()) {
                            h.setCharge(h.getCharge() + popo.getCharge());
                            stacked = true;
                            stackedItem = h;
                            break;
                        }
                    }
                    if (!stacked) {
                        energyPotionList.add(popo);
                        sortPotionList(energyPotionList);
                    }
                }

            }

        }

        // Only an unstacked item gets a slot. A stacked potion object is dropped, and only its
        // charges remain on the existing potion.
        if (!stacked || !(item instanceof Potion)) {
            super.add(index, item);
        }
        if (stacked) {
            // java.util.Observable ignores notifyObservers unless setChanged was called first.
            // Observers receive the existing potion whose charge changed.
            setChanged();
            notifyObservers(stackedItem);
        }

    }

    /**
     * Remove an item at a given index position in this manager.
     *
     * @param index the index position of the item you want to remove.
     */
    @Override
    public void remove(int index) {
        // itemList is keyed by slot index. A potion also leaves its heal or energy list here, so
        // it can no longer be returned by getNextPotion.
        AbstractItem i = itemList.get(index);
        if (i != null) {
            if (i instanceof Potion) {
                Potion popo = (Potion) i;
                if (popo.getConsommableEnumOrdinal() == 0) {
                    synchronized (healPotionList) {
                        healPotionList.remove(popo);
                        sortPotionList(healPotionList);
                    }
                } else if (popo.getConsommableEnumOrdinal() == 1) {
                    synchronized (energyPotionList) {
                        energyPotionList.remove(popo);
                        sortPotionList(energyPotionList);
                    }
                }
            }
            itemList.remove(Integer.valueOf(index));
            clearSlot(i);
        }
    }

    /**
     * Sort a potionList.
     *
     * @param list the potionList to sort.
     */
    public void sortPotionList(ArrayList<Potion> list) {
        Collections.sort(list, new Comparator<Potion>() {

            @Override
            public int compare(Potion p1, Potion p2) {
                // Ascending custom power puts the weakest potion at index 0.
                return Float.valueOf(p1.getCustomPower()).compareTo(Float.valueOf(p2.getCustomPower()));
            }
        });
    }

    /**
     * @return the total charges of the heal potions
     */
    public int getHealPotionCount() {
        int count = 0;
        for (Potion p : healPotionList) {
            // This counts charges, not potions: stacks of 3 and 5 give 8.
            count += p.getCharge();
        }
        return count;
    }

    /**
     * @return the total charges of the energy potions
     */
    public int getEnergyPotionCount() {
        int count = 0;
        for (Potion p : energyPotionList) {
            count += p.getCharge();
        }
        return count;
    }

    /**
     * Try to get the first Potion in a potionList.<br/> If no more potion of
     * the same type are available in the corresponding list, return null.
     *
     * @param id 0 : get a potion from healPotionList, otherwise from
     * energyPotionList.
     * @return the first Potion in the corresponding List, may be null.
     */
    public Potion getNextPotion(int id) {
        // Any id other than 0 selects the energy list. The potion is returned without being
        // removed from its list.
        if (id == 0) {
            if (!healPotionList.isEmpty()) {
                return healPotionList.get(0);
            } else {
                tl("No more Healing Potion available !", Level.INFO, LoggerManager.LOG_COLOR.SYSTEM_COLOR.getColor());
            }
        } else {
            if (!energyPotionList.isEmpty()) {
                return energyPotionList.get(0);
            } else {
                tl("No more Energy Potion available !", Level.INFO, LoggerManager.LOG_COLOR.SYSTEM_COLOR.getColor());
            }
        }
        return null;
    }

    /**
     * @return the number of empty bag slots.
     */
    public int getFreeSpace() {
        int count = 0;
        // Both bounds are inclusive: bag bounds of 10 and 29 give 20 slots.
        for (int i = INDEX2; i <= INDEX3; i++) {
            AbstractItem a = getItem(i);
            if (a == null) {
                count++;
            }
        }
        return count;
    }

    /**
     * try to get an item by its DisplayName attribute.
     *
     * @param itemName the DisplayName of the item you're looking for
     * @return the AbstractItem that correspond to this itemName, or null by
     * default.
     */
    public AbstractItem getItemByName(String itemName) {
        for (int i = INDEX2; i <= INDEX3; i++) {
            AbstractItem a = getItem(i);
            // Only bag slots are searched, not equipped ones. The match ignores case, and the
            // lowest slot index wins.
            if (a != null && a.getDisplayName().equalsIgnoreCase(itemName)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Reorder the items whose slot index lies within the given range.<br/>
     * They are grouped by category, sorted by level and inserted again from
     * the start of the range.
     *
     * @param minSlotIndex the range minimal value
     * @param maxSlotIndex the range maximal value, can be minSlotIndex.
     */
    public void reOrderSlotList(int minSlotIndex, int maxSlotIndex) {
        // These member lists are reused by every call and cleared first, so results from a
        // previous call are not carried over.
        weapons.clear();
        armors.clear();
        consos.clear();
        misc.clear();
        all.clear();
        for (AbstractItem i : itemList.values()) {
            if (i != null && i.getSlotIndex() >= minSlotIndex && i.getSlotIndex() <= maxSlotIndex) {
                if (i instanceof Weapon) {
                    weapons.add(i);
                } else if (i instanceof Armor) {
                    armors.add(i);
                } else if (i instanceof ConsommableItem) {
                    consos.add(i);
                } else if (i instanceof QuestItem) {
                    misc.add(i);
                } else if (i instanceof ModifierItem) {
                    misc.add(i);
                }
            }
        }
        Collections.sort(weapons, compareLvl);
        Collections.sort(armors, compareLvl);
        Collections.sort(consos, compareLvl);
        Collections.sort(misc, compareLvl);
        // The final order is weapons, armors, misc, then consumables, each group with the highest
        // level first.
        all.addAll(weapons);
        all.addAll(armors);
        all.addAll(misc);
        all.addAll(consos);

        // The parent's remove and add are used so that this class's potion-list updates and
        // stacking are bypassed. Potions keep their list entries while they move.
        for (int i = minSlotIndex; i <= maxSlotIndex; i++) {
            super.remove(i);
        }

        int k = 0;
        for (int i = 0; i < all.size(); i++) {
            // i and k advance together, so the items are packed without gaps from minSlotIndex:
            // three items in range 10..29 land in slots 10, 11 and 12.
            super.add(k + minSlotIndex, all.get(k));
            k++;
        }
    }

    /**
     * Let the AbstractItem populate its own display information when the slot
     * where it is located change.
     *
     * @param item the item of the slot to update.
     */
    public void updateSlot(AbstractItem item) {
        populateSlot(item);
    }

    /**
     * Destroy a Stuff object.<br/> Remove it from its slot.
     *
     * @param object the Stuff that need to be destroyed.
     */
    private void destroyStuff(Stuff object) {
        if (object == null) {
            tl("unEquip() : Cannot destroy a null object !", Level.WARNING);
            return;
        }
        remove(object);
        tl("destroyStuff() : " + object.getLogName() + " has been destroyed.");
    }

    /**
     * Change the index of a Stuff object temporary to put it by default in an
     * empty inventory slot.<br/> Recompute the player stuffs bonus when the
     * object is a Weapon.
     *
     * @param object the Stuff to unEquip.
     */
    public void unEquip(Stuff object) {
        if (object == null) {
            tl("unEquip() : Cannot unEquip a null object !", Level.WARNING);
            return;
        }
        // The equipped slot is saved before add moves the item to a bag slot. It is needed
        // afterwards to unstuff the right hand slot; slot indexes up to INDEX1 match SlotEnum
        // ordinals.
        int realSlotEnumId = object.getSlotIndex();
        remove(object);
        add(object);
        tl("unEquip() : " + object.getLogName() + " has been unequiped.");
        if (object instanceof Weapon) {
            // Weapon bonus and speed are rebuilt only after the weapon has left the equipped
            // range.
            owner.buildWeaponBonus(owner.getLvl());
            owner.buildWeaponSpeed();
            owner.unStuffWeapon(SlotEnum.values()[realSlotEnumId]);
        }
    }

    /**
     * Change the index of a Stuff object temporary to put it in its possible
     * equiped range of slots. Call the unEquip method if an older object occupy
     * the same slot as the new one and remove it from this InventoryManager if
     * necessary. Check the two hand weapon requirements or ambidexty
     * capability. Recompute the player stuffs bonus when the object is a
     * Weapon.<br/> Allow to do natural interactions between the EquipementView
     * and the new object.<br/>
     *
     * @param object the Stuff to equip.
     */
    public void equip(Stuff object) {
        if (!NiftyModule.savablePlayer.isTemplateElligible(object.getTemplateList())) {
            tl("You cannot equip " + object.getDisplayName() + " !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
            return;
        }

        // The first candidate slot is used when no free slot is found.
        int[] tabId = object.getStuffEnum().getSlot().getId();
        // default id if there is not free slot
        int newObjectSlotIndex = tabId[0];
        // choose a free slot witch correspond to this object
        if ((object.getSlot() == SlotEnum.RING || NiftyModule.savablePlayer.isTemplateElligible(TemplateEnum.AMBIDEXTRY_USER)) && tabId.length > 1) {
            for (int id : tabId) {
                if (getItem(id) == null) {
                    newObjectSlotIndex = id;
                    break;
                }
            }
        }

        if (object.getStuffEnum().isThandedWeapon()) {
            // The fullness check comes before unequipping slot 9, because the item in slot 9 has
            // to move into a bag slot.
            if (isFull()) {
                tl("Your inventory is full !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                return;
            }
            if (getItem(SlotEnum.LHAND.ordinal()) != null) {
                unEquip((Stuff) getItem(SlotEnum.LHAND.ordinal()));
            }
        } //if it is not a two-handed weapon and we equip something in left hand
        // while a two-handed weapon is equipped, unequip that weapon
        else if (object.getSlot() == SlotEnum.LHAND && getItem(SlotEnum.RHAND.ordinal()) != null) {
            Stuff s = (Stuff) getItem(SlotEnum.RHAND.ordinal());
            if (s.getStuffEnum().isThandedWeapon()) {
                unEquip(s);
            }
        }

        //if something is already stored at the object's current index, remove the object from there
        if (itemList.containsKey(object.getSlotIndex())) {
            remove(object);
        }
        //remove old object from the slot where to put the new object (or do nothing if empty)
        unEquip((Stuff) getItem(newObjectSlotIndex));
        // The previous occupant is moved out before put, otherwise put would overwrite it and it
        // would be lost from the map.
        object.setSlotIndex(newObjectSlotIndex);
        // put is used directly, so no stacking and no free-slot search happens for the equipped
        // item.
        itemList.put(newObjectSlotIndex, object);

        tl("equip() : " + object.getLogName() + " has been equiped.");
        populateSlot(object);
        if (object instanceof Weapon) {
            owner.buildWeaponBonus(owner.getLvl());
            owner.buildWeaponSpeed();
        }

        // A weapon with a unique name is shown by that name. Everything else is named from its
        // StuffEnum and rank: constant ABC with rank ordinal 2 gives "abc_2".
        if (object.getUniqueName() != null && object instanceof Weapon) {
            owner.stuffWeapon(object.getUniqueName(), SlotEnum.values()[object.getSlotIndex()]);
        } else {
            owner.stuffWeapon(object.getStuffEnum().name().toLowerCase() + "_" + object.getRank().ordinal(), SlotEnum.values()[object.getSlotIndex()]);
        }
    }

    /**
     * Look to the weapons of the owner of this InventoryManager, and try to
     * consume a durability point for each one of them. If the durability point
     * consumed reach a minimum value, then this item will be destroyed.
     *
     * @param isPvp if the attack that loss it durability come from another
     * human (PvP) or from the environment.
     */
    public void fireWeaponDurabilityLoss(boolean isPvp) {
        // This uses the weaponList field, which is filled separately from itemList.
        fireDurabilityLoss(getWeaponList(), isPvp);
    }

    /**
     * Look to the armors of the owner of this InventoryManager, and try to
     * consume a durability point for each one of them. If the durability point
     * consumed reach a minimum value, then this item will be destroyed.
     *
     * @param isPvp if the attack that loss it durability come from another
     * human (PvP) or from the environment.
     */
    public void fireArmorDurabilityLoss(boolean isPvp) {
        fireDurabilityLoss(getArmorList(), isPvp);
    }

    /**
     * Take a list of Stuff and act on each of their durability information.
     *
     * @param list the list of stuffs to process.
     * @param isPvp if the durability loss comes from a PvP attack
     * @return always null
     */
    private Stuff fireDurabilityLoss(ArrayList<? extends Stuff> list, boolean isPvp) {

        if (list != null) {
            for (Stuff s : new ArrayList<Stuff>(list)) {
                if (!isPvp) {
                    s.removePvEnvDurability();
                } else {
                    s.removePvPDurability();
                }
                // A durability of 0 or less destroys the item.
                if (s.getDurability() <= 0) {
                    destroyStuff(s);
                    // The weapon list is rebuilt from the hands, which no longer hold the broken
                    // weapon.
                    if (s instanceof Weapon) {
                        owner.buildWeaponBonus(owner.getLvl());
                        owner.buildWeaponSpeed();
                    }
                    tl(s.getDisplayName() + " has been broken !", Level.INFO, LoggerManager.LOG_COLOR.COMBAT_SPECIAL_COLOR.getColor());
                    if ((s instanceof Weapon) && owner.isStuffed(SlotEnum.values()[s.getSlotIndex()])) {
                        owner.unStuffWeapon(SlotEnum.values()[s.getSlotIndex()]);
                    }

                }
            }
        } else {
            tl("fireDurabilityLoss() : list is null !", Level.WARNING);
        }
        // The return value is always null.
        return null;
    }

    public void setWith(GameCharacter owner, SavableInventory inventory, boolean restoreQuestItem) {
        for (SavableItem item : inventory.getInventory()) {
            if (item instanceof SavableStuff) {
                Stuff s = getStuffInstance((SavableStuff) item);
                //equip only Stuff that are actually stuffed
                if (s.getSlotIndex() <= INDEX1) {
                    equip(s);
                } else {
                    add(s);
                }
            } else if (item instanceof SavableModifier) {
                ModifierItem m = getModifierInstance((SavableModifier) item);
                add(m);
            } else if (item instanceof SavableConsommable) {
                ConsommableItem cItem = getConsommableInstance((SavableConsommable) item);
                add(cItem);
            } else if ((item instanceof SavableQuestItem) && restoreQuestItem) {
                QuestItem m = getQuestItemInstance((SavableQuestItem) item);
                add(m);
            } else {
                tl("setWith() : savableItem error : " + item, Level.WARNING);
            }
        }
    }

    /**
     * Return this player stats modified by their active bonuses and by the
     * side effects of their linked attributes. The run speed is capped at 245.
     *
     * @param targetedLvl the level you want to get your GameCharacter stats
     * @return a map from <code>ObjectStateEnum.name()</code> to the total value
     */
    public HashMap<String, Float> getStatsAndBonuses(int targetedLvl) {
        HashMap<String, Float> statsBonus = new HashMap<String, Float>();
        float value;

        for (ObjectStateEnum s : ObjectStateEnum.statList) {

            float bonusFromSideEffect = 0f;
            if (s.equals(ObjectStateEnum.MAXHP)) {
                // The base is 100 times the template HP bonus: a bonus of 1.5 gives 150 before
                // item bonuses are added.
                value = 100f * owner.getTemplateEnum().getHpBonus() + getBonus(s.getDisplayText(), targetedLvl);
            } else if (s.equals(ObjectStateEnum.MAXMP)) {
                value = 100f + getBonus(s.getDisplayText(), targetedLvl);
            } else if (s.equals(ObjectStateEnum.CELERITY)) {
                value = (Float) ObjectStateEnum.CELERITY.getDefaultValue() + getBonus(s.getDisplayText(), targetedLvl);
            } else if (s.equals(ObjectStateEnum.RUNSPEED)) {
                value = RaceEnum.valueOf(owner.getRace().getName()).getDefaultRunSpeed() + getBonus(s.getDisplayText(), targetedLvl);
            } else {
                value = owner.getValue(s) + getBonus(s.getDisplayText(), targetedLvl);
            }
            if (s.getLinkedAttribute() != null) {
                bonusFromSideEffect = getSideEffectBonus(s);
            }
            float totalValue = value + bonusFromSideEffect;
            if (s.equals(ObjectStateEnum.RUNSPEED)) {
                // The cap applies after the side-effect bonus, so no run speed above 245 is ever
                // returned.
                totalValue = Math.min(totalValue, 245f);
            }

            statsBonus.put(s.name(), totalValue);

        }
        return statsBonus;
    }

    public float getSideEffectBonus(ObjectStateEnum s) {
        return getSideEffectBonus(s, owner.getLvl());
    }

    public float getSideEffectBonus(ObjectStateEnum s, int targetedLvl) {
        ObjectStateEnum linkedAttribute = s.getLinkedAttribute();
        float linkedValue = owner.getValue(linkedAttribute) + getBonus(linkedAttribute.getDisplayText(), targetedLvl);
        // targetedLvl must be positive. With a linked value of 50, level 5 and CALIB_maxPPPS of
        // 10, the ratio is 1.0, and the bonus equals the coefficient. Level 0 gives Infinity or
        // NaN through float division instead of an exception.
        float ratio = linkedValue / (targetedLvl * GameManager.CALIB_maxPPPS);
        return ratio * s.getLinkedAttributeCoef();

    }

    public Float getStatsValue(ObjectStateEnum s) {
        return owner.getValue(s);
    }

    /**
     * Get a Savable version of this InventoryManager.
     *
     * @return a SavableInventory.
     */
    @Override
    public SavableInventory getSavableInventory() {
        return new SavableInventory(this);
    }

    /**
     * @return the weaponList
     */
    public ArrayList<Weapon> getWeaponList() {
        return weaponList;
    }

    /**
     * @param weaponList the weaponList to set
     */
    public void setWeaponList(ArrayList<Weapon> weaponList) {
        this.weaponList = weaponList;
    }

    public ArrayList<Stuff> getArmorList() {
        ArrayList<Stuff> armorList = new ArrayList<Stuff>();
        for (int i = INDEX0; i <= INDEX1; i++) {
            Stuff a = (Stuff) getItem(i);
            // Every equipped item except the one in the RHAND slot counts as armor.
            if (a != null && a.getSlot() != SlotEnum.RHAND) {
                armorList.add(a);
            }
        }
        return armorList;
    }

    public void clearInventory(boolean clearStuffedItem) {
        for (AbstractItem i : itemList.values()) {
            // Slots up to INDEX1 are equipped ones, and these are cleared only when
            // clearStuffedItem is true. Bag items are always cleared.
            if (i.getSlotIndex() <= INDEX1) {
                if (clearStuffedItem) {
                    remove(i);
                }
            } else {
                remove(i);
            }
        }
    }
}
