/*
 * Lists the states a skill can carry, each with a default value, a modifiable flag, a display
 * unit, a description and a coefficient. Every constructor chains to the five-argument one,
 * filling missing parts with false, an empty unit, an empty description and a coefficient of 1.
 * All entries except Id, Name, UP, SELF_ONLY and ACTIVE default to 0f; Id, Name, UP, REALM_ONLY,
 * SELF_ONLY and ACTIVE pass only a value and so are not modifiable.
 */
package Enum;

import CustomListener.ObjectStateUser;

public enum SkillStateEnum implements ObjectStateUser {

    /**
     * Values are stored as Objects, so Id holds an Integer and Name a String; readers must cast
     * getDefaultValue to the right type.
     */
    Id(-1),
    Name("defaultName"),
    /**
     * Argument order picks the constructor: Power passes the description before the flag, using
     * the (value, desc, modifiable) form, so its unit is empty and its coef 1.
     */
    Power(0f, "Increases the Power of the skill.",true),
    ManaLeech(0f, true, "%", "Increases the amount of Energy stolen."),
    LifeLeech(0f, true, "%", "Increases the amount of Health stolen."),
    /**
     * Entries ending in 0.01f keep that value as coef instead of 1; each such entry here has the
     * unit "%".
     */
    AttributePercent(0f, true, "%", "modifies an attribute value.", 0.01f),
    Attribute(0f,  "modifies attribute value.", true),
    Range(0f, true, "m", "Improves the Range of the skill."),
    /**
     * Cast has no description: the (value, modifiable, unit) form fills desc with an empty string.
     */
    Cast(0f, true, "s"),
    Cooldown(0f, true, "s", "Decreases the Cooldown of the skill."),
    Radius(0f, true, "m", "Improves the Radius of the skill."),
    Energy(0f, true, "", "Decreases the Energy cost of the skill."),
    Snare(0f, true, "%", "Reduces target's movement speed."),
    Mute(0f, true, "s", "Improves the Length of the Mute effect."),
    Mastery(0f, true, "%", "Increases the chance to perform a critical strike."),
    Efficient(0f, true, "%", "Increases bonus granted by critical effect."),
    Protection(0f, true, "%", "Increases the amount of Health used for Protection."),
    Resilience(0f, "Increases the total amount of damage absorbed by Barrier.", true),
    Length(0f, true, "s", "Increases the Length of the effect."),
    Weakness(0f, true, "%", "Increases all damage inflicted to the target."),
    Frailness(0f, true, "%", "Decreases target's Magical Resistance.", 0.01f),
    MindBarrier(0f, true, "%", "Increases the Magical Resistance."),
    BodyBarrier(0f, true, "%", "Increases the Physical Resistance."),
    Resistance(0f, true, "%", "Increases all Resistances.", 0.01f),
    Reinforced(0f, true, "%", "Increases the Armor Factor.", 0.01f),
    Destruction(0f, true, "%", "Decreases target's Armor Factor.", 0.01f),
    Fervour(0f, "Increases Energy regeneration bonus.", true),
    Vigor(0f, "Increases Health regeneration bonus.", true),
    Sentence(0f, true, "%", "Increases the chance of dealing extra damage.", 0.01f),
    IronWill(0f, true, "%", "Reinforce the Will.", 0.01f),
    Dexterity(0f, true, "%", "Reinforce the Dexteriy.", 0.01f),
    Amplification(0f, true, "%", "Increases the Power of additional effect.", 0.01f),
    Saturation(0f, true, "%", "Increases the chance to trigger an additional effect.", 0.01f),
    Blessing(0f, true, "%", "Defines the Health treshold below which Yshante blessing is fired.", 0.01f),
    Ruthless(0f, true, "%", "Increases damage when attacking from behind.", 0.01f),
    Harassment(0f, true, "%", "Reduces target’s damage."),
    Rage(0f, true, "%", "Increases Power and chances to perform a critical strike."),
    Mirror(0f, true, "%", "Increases amount of Power converted."),
    Restitution(0f, true, "%", "Increases the amount of Energy restored on each strike."),
    Defense(0f, true, "%", "Increases chances to block an attack."),
    Sharing(0f, true, "%", "Increases the percent of Protection shares with teammate."),
    Celerity(0f, true, "%", "Reduces time between attacks."),
    Dazzle(0f, true, "%", "Increases time between target’s attacks."),
    Speed(0f, true, "", "Increases the Run Speed."),
    Fortune(0f, true, "%", "Increases the Fortune."),
    Purity(0f, true, "%", "Increases the main attribute.", 0.01f),
    Immunity(0f, true, "s", "Avoid all forms of attack for a short time."),
    /**
     * A lone boolean is boxed and goes to the single-Object constructor, so UP gets the default
     * value true with modifiable false, not a modifiable flag.
     */
    UP(true),
    REALM_ONLY(0f),
    SELF_ONLY(false),
    ACTIVE(false);
    /**
     * Default value of the state; its runtime type differs per entry.
     */
    private final Object defaultValue;
    private final boolean modifiable;
    private String unit = "";
    private String desc;
    /**
     * Read through getCoef; 1 unless the five-argument constructor receives another value.
     */
    private final float coef;

    /**
     * Id(-1) goes here, then through the (value, desc) form to (-1, false, "", "", 1).
     */
    SkillStateEnum(Object value) {
        this(value, "");
    }

    SkillStateEnum(Object value, String desc) {
        this(value, false, "", desc, 1);
    }

    SkillStateEnum(Object value, boolean modifiable) {
        this(value, modifiable, "", "", 1);
    }

    SkillStateEnum(Object value, String unit, String desc) {
        this(value, false, unit, desc, 1);
    }

    SkillStateEnum(Object value, String desc, boolean modifiable) {
        this(value, modifiable, "", desc, 1);
    }

    SkillStateEnum(Object value, boolean modifiable, String unit) {
        this(value, modifiable, unit, "", 1);
    }

    SkillStateEnum(Object value, boolean modifiable, String unit, String desc) {
        this(value, modifiable, unit, desc, 1);
    }

    /**
     * Every other constructor ends here, so the passed unit replaces the field's empty-string
     * initializer.
     */
    SkillStateEnum(Object value, boolean modifiable, String unit, String desc, float coef) {
        this.defaultValue = value;
        this.modifiable = modifiable;
        this.unit = unit;
        this.desc = desc;
        this.coef = coef;
    }

    public float getCoef() {
        return coef;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public boolean isModifiable() {
        return modifiable;
    }

    public String getUnit() {
        return unit;
    }

    public String getDesc() {
        return desc;
    }

}
