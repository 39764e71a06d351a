/*
 * Defines each character stat as an enum constant with a display label, a default value, an
 * attribute-stat flag, an optional linked attribute and coefficient, a percent-unit flag and a
 * tooltip description. The chained constructors fill in omitted arguments with defaults, so most
 * constants pass only a label and a description. Constants with their own body override
 * getConvertCoef, which changes how convert turns raw points into stat value. The static arrays
 * group constants for membership tests and random picks.
 */
package Enum;

import CustomListener.ObjectStateUser;

import Tools.Tools_2;

import com.jme3.math.FastMath;

import java.util.Arrays;

public enum ObjectStateEnum implements ObjectStateUser {

    //<editor-fold defaultstate="collapsed" desc="NON ATTRIBUTE STATS">
    MAX_AGGRO("MaxAggro", -1f, false, null),
    /**
     * These entries pass false for isAttributeState, so none of them are in statList. LVL starts
     * at 1, MAX_AGGRO above at -1 and the rest at 0.
     */
    LVL("Lvl", 1f, false, null),
    XP("Xp", 0f, false, null),
    HP("HP", 0f, false, null),
    MP("EP", 0f, false, null),
    HPMP("Hp and Ep", 0f, false, null),
    FACTION("Faction", 0f, false, null),
    RACE("Race", 0f, false, null),
    TEMPLATE("Template", 0f, false, null),
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="ATTRIBUTE STATS">
    STRENGTH("Strength", "Warrior's main attribute. Also increase the power bonus of a critical effect."),
    DEXTERITY("Dexterity", "Executor's main attribute. Also increase your chance to avoid an attack."),
    WILL("Will", "Guardian's main attribute. Also increase your maximum Health."),
    INTELLIGENCE("Intelligence", "Archmage's main attribute. Also increase your maximum Energy."),
    SPIRIT("Spirit", "Priest's main attribute. Also increase your chance to land a critical strike."),
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="VALUE STATS">
    RESPHY("Physical Resist.", "Increase physical damage reduction."),
    RESMAG("Magical Resist.", "Increase magical damage reduction."),
    /**
     * After the label the arguments are default value, attribute flag, linked attribute, linked
     * coefficient, percent flag and description. The linked attribute must be a constant declared
     * earlier, because Java rejects a forward reference to a later constant here.
     */
    MAXHP("Health", 0f, true, WILL, 100f, false, "Increase your maximum Health.") {

        @Override
        public float getConvertCoef() {
            // With 50, convert(120.2f) rounds up to 121 and returns 121 / 50 = 2.42.
            return 50;
        }
    },
    MAXMP("Energy", 0f, true, INTELLIGENCE, 100f, false, "Increase your maximum Energy.") {
        @Override
        public float getConvertCoef() {
            return 50;
        }
    },
    REGENHP("Vigor", 5f, true, null, 0f, false, "Increase your Health regeneration.") {

        @Override
        public float getConvertCoef() {
            // Regeneration has the largest coefficient, so 500 raw points convert to only 2.
            return 250;
        }
    },
    REGENMP("Fervour", 5f, true, null, 0f, false, "Increase your Energy regeneration.") {
        @Override
        public float getConvertCoef() {
            return 250;
        }
    },
    CRITICS("Critical Rate", 5f, true, SPIRIT, 35f, false, "Increase your chance to perform a critical effect.") {

        @Override
        public float getConvertCoef() {
            return 50;
        }
    },
    CRITDMG("Critical Strike", 0f, true, STRENGTH, 50f, false, "Increase the damage of all critical effects.") {

        @Override
        public float getConvertCoef() {
            return 100;
        }
    },
    /**
     * The four-argument constructor leaves linkedAttribute null and linkedAttributeCoef at -1.
     */
    CELERITY("Celerity", 100f, true, "Increase your attack speed.") {

        @Override
        public float getConvertCoef() {
            return 50;
        }
    },
    /**
     * Built from a label and description only, so it gets default value 0 and counts as an
     * attribute stat; only its coefficient is overridden.
     */
    RUNSPEED("Run Speed", "Increase your movement speed.") {

        @Override
        public float getConvertCoef() {
            return 50;
        }
    },
    FORTUNE("Fortune", 0f, true, "Increase your chance to find magical item.") {

        @Override
        public float getConvertCoef() {
            return 100;
        }
    },
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="UNIT STATS">
    AF("Armor factor", "Increase all damage reduction."),
    DEFENSE("Defense", 5f, true, DEXTERITY, 20f, false, "Increase your chance to block an attack."),
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="COEF STATS">
    POWERCOEF("Damage Bonus", 0f, true, "Increase all skill power.") {

        @Override
        public float getConvertCoef() {
            return 100;
        }
    },
    DEFCOEF("Absorbtion Bonus", 0f, true, "Increase all damage reduction.") {

        @Override
        public float getConvertCoef() {
            return 100;
        }
    };
    //</editor-fold>
    public static ObjectStateEnum[] statList = new ObjectStateEnum[]{MAXHP, MAXMP, STRENGTH, DEXTERITY, WILL,
        INTELLIGENCE, SPIRIT, AF, DEFENSE, DEFCOEF, REGENHP, REGENMP, RESPHY,
        RESMAG, CRITICS, CRITDMG, CELERITY, RUNSPEED, FORTUNE,
        POWERCOEF};

    /**
     * The main attributes and the resistances.
     */
    public static ObjectStateEnum[] classicStatList = new ObjectStateEnum[]{
        STRENGTH, DEXTERITY, WILL, INTELLIGENCE, SPIRIT, RESPHY, RESMAG};

    /**
     * Holds the constants that override getConvertCoef, apart from POWERCOEF and DEFCOEF;
     * isSpecialStat reads this array.
     */
    public static ObjectStateEnum[] specialStatList = new ObjectStateEnum[]{
        MAXHP, MAXMP, REGENHP, REGENMP, CRITICS, CRITDMG, CELERITY, RUNSPEED, FORTUNE};

    /**
     * Each element has an equal chance; FastMath.nextRandomInt treats both bounds as inclusive,
     * hence length - 1. An empty array fails on the index.
     */
    public static ObjectStateEnum getRandomStat(ObjectStateEnum[] list) {
        return list[FastMath.nextRandomInt(0, list.length - 1)];
    }
    private final String displayText;
    private final Object defaultValue;
    /**
     * Null for each constant not built with the seven-argument constructor, and
     * linkedAttributeCoef is then -1.
     */
    private final ObjectStateEnum linkedAttribute;
    private final float linkedAttributeCoef;
    /**
     * True for all 20 constants in statList and false for the nine stats declared before STRENGTH.
     */
    private final boolean attributeState;
    private String desc;
    private boolean isPercentUnit;

    /**
     * Defaults are value 0, attribute stat and no description.
     */
    ObjectStateEnum(String displayText) {
        this(displayText, 0f, true, null);
    }

    ObjectStateEnum(String displayText, String desc) {
        this(displayText, 0f, true, desc);
    }

    /**
     * Same defaults, but with a value given by the caller.
     */
    ObjectStateEnum(String displayText, Object value) {
        this(displayText, value, true, null);
    }

    /**
     * No linked attribute, coefficient -1 and not a percent unit.
     */
    ObjectStateEnum(String displayText, Object value, boolean isAttributeState, String desc) {
        this(displayText, value, isAttributeState, null, -1, false, desc);
    }

    ObjectStateEnum(String displayText, Object value, boolean isAttributeState, ObjectStateEnum linkedAttribute, float linkedAttributeCoef, boolean isPercentUnit, String desc) {
        this.defaultValue = value;
        this.attributeState = isAttributeState;
        this.displayText = displayText;
        this.linkedAttribute = linkedAttribute;
        this.linkedAttributeCoef = linkedAttributeCoef;
        this.isPercentUnit = isPercentUnit;
        this.desc = desc;
    }

    /**
     * A whole value prints as its integer followed by a period, e.g. 12f gives "12." and -3f gives
     * "-3."; any other value goes through Tools_2.fCut(value, 1) and also gets a trailing period.
     */
    public String formatDecimalValue(float value) {
        String s = "";
        if (value % 1 == 0) {
            s += (int) value + ".";
        } else {
            s += Tools_2.fCut(value, 1) + ".";
        }

        return s;
    }

    /**
     * Raw points are rounded up before the division, so a fraction counts as a full point:
     * STRENGTH, with coefficient 1, turns 7.3 into 8, and CRITDMG turns 7.3 into 0.08.
     */
    public float convert(float genPP) {
        return FastMath.ceil(genPP) / getConvertCoef();
    }

    /**
     * Rate used by constants without a body; constants with a body override it.
     */
    public float getConvertCoef() {
        return 1f;
    }

    /**
     * <code>isClassicStat</code>
     *
     * @return whether this stat is in the classicStatList
     */
    public boolean isClassicStat() {
        // Linear scan over a list view of the classicStatList array as it is at call time, so
        // editing or reassigning that array changes the answer.
        return Arrays.asList(classicStatList).contains(this);
    }

    /**
     * <code>isSpecialStat</code>
     *
     * @return whether this stat is in the specialStatList
     */
    public boolean isSpecialStat() {
        return Arrays.asList(specialStatList).contains(this);
    }

    /**
     * <code>isPercentUnit</code>
     *
     * @return the isPercentUnit
     */
    public boolean isPercentUnit() {
        return isPercentUnit;
    }

    /**
     * <code>getDesc</code>
     *
     * @return the desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * <code>getDefaultValue</code>
     *
     * @return the defaultValue
     */
    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * <code>isAttributeState</code>
     *
     * @return the attributeState
     */
    @Override
    public boolean isAttributeState() {
        return attributeState;
    }

    /**
     * <code>getDisplayText</code>
     *
     * @return the displayText
     */
    @Override
    public String getDisplayText() {
        return displayText;
    }

    /**
     * <code>getLinkedAttribute</code>
     *
     * @return the linkedAttribute
     */
    @Override
    public ObjectStateEnum getLinkedAttribute() {
        return linkedAttribute;
    }

    /**
     * <code>getLinkedAttributeCoef</code>
     *
     * @return the linkedAttributeCoef
     */
    public float getLinkedAttributeCoef() {
        return linkedAttributeCoef;
    }
}
