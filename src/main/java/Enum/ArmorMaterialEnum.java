package Enum;

import com.jme3.math.FastMath;

/**
 * Armour materials, from the heaviest to the lightest. Ordinals travel in trade requests, so new
 * materials go at the end. The lowercased names build the armour icon names.
 */
public enum ArmorMaterialEnum {

    /**
     * Arguments: display name, armour factor coefficient and maximum durability.
     */
    PLATE("Plate", 1f, 200f),
    CHAIN("Chain", 0.8f, 175f),
    LEATHER("Leather", 0.6f, 150f),
    CLOTH("Cloth", 0.4f, 125f);
    private final String name;
    private final float af;
    private final float maxDurability;

    ArmorMaterialEnum(String name, float af, float maxDurability) {
        this.name = name;
        this.af = af;
        this.maxDurability = maxDurability;
    }

    /**
     * The heaviest material the template may wear. Every template may wear cloth, so the search
     * always ends there at the latest.
     */
    public static ArmorMaterialEnum getBestAvailableMaterial(TemplateEnum template) {
        for (ArmorMaterialEnum a : values()) {
            for (TemplateEnum t : a.getTemplateList()) {
                if (t.equals(template)) {
                    return a;
                }
            }
        }
        return CLOTH;
    }

    public static ArmorMaterialEnum getRandom() {
        return values()[FastMath.nextRandomInt(0, values().length - 1)];
    }

    public String getName() {
        return name;
    }

    public float getAf() {
        return af;
    }

    public float getMaxDurability() {
        return maxDurability;
    }

    /**
     * The templates allowed to wear this material. The TemplateEnum list is read on each call
     * rather than kept, so the order in which the two enums are loaded does not matter; the array
     * returned is the shared one.
     */
    public TemplateEnum[] getTemplateList() {
        switch (this) {
            case PLATE:
                return TemplateEnum.PLATE_USER;
            case CHAIN:
                return TemplateEnum.CHAIN_USER;
            case LEATHER:
                return TemplateEnum.LEATHER_USER;
            default:
                return TemplateEnum.CLOTH_USER;
        }
    }
}
