/*
 * Describes equipment slots: each has a power coefficient, the item class it accepts and the slot
 * indices it covers. The first ten entries each own one index from 0 to 9, matching getNbSlot's
 * 10, while RING spans both ring indices {3, 8} and AMBIDEXTRY both hand indices {4, 9}.
 */
package Enum;

import Item.Armor;
import Item.Weapon;

/**
 * This enum represents the different slot of the Player's equipment.
 */
public enum SlotEnum {

    HEAD(1, Armor.class, new int[]{0}),
    ARMOR(1, Armor.class, new int[]{1}),
    BOOTS(1, Armor.class, new int[]{2}),
    RRING(1, Armor.class, new int[]{3}),
    RHAND(1, Weapon.class, new int[]{4}),
    NECKLACE(1, Armor.class, new int[]{5}),
    SHOULDERS(1, Armor.class, new int[]{6}),
    GLOVES(1, Armor.class, new int[]{7}),
    LRING(1, Armor.class, new int[]{8}),
    LHAND(1, Weapon.class, new int[]{9}),
    RING(1, Armor.class, new int[]{3, 8}),
    AMBIDEXTRY(1, Weapon.class, new int[]{4, 9});
    private final float maxPowerCoef;
    private final Class stuffInstanceClass;
    private final int[] id;

    SlotEnum(float maxPowerCoef, Class cls, int[] id) {
        this.maxPowerCoef = maxPowerCoef;
        this.stuffInstanceClass = cls;
        this.id = id;
    }

    public static int getNbSlot() {
        return 10;
    }

    public float getMaxPowerCoef() {
        return maxPowerCoef;
    }

    public Class getStuffInstanceClass() {
        return stuffInstanceClass;
    }

    public int[] getId() {
        return id;
    }

    /**
     * True for exactly the three entries built with Weapon.class.
     */
    public boolean isWeapon() {
        return (this.equals(SlotEnum.AMBIDEXTRY) || this.equals(SlotEnum.LHAND) || this.equals(SlotEnum.RHAND));
    }
}
