package LanneTia;

import Enum.DurationEnum;
import Enum.ModifierInterface;
import Enum.PowerEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;

/**
 * Per-state setting of a skill, with a start value and a per-step coefficient that reaches the end
 * value after 10 steps.
 */
public class ModifierSetting {

    private final SkillStateEnum skillStateEnum;
    /**
     * the effective value for level 1 to 10. (based on 8.5 for 10 & 1.5 for 1
     * using average in the calculation.)
     */
    private float value;

    /**
     * the coef used to increase the value. 1/10 for base value = 1 and 10
     */
    private float coef;

    /**
     * indicates if the skill is active for owner. -1 for N/A, 0 for false, 1 for true.
     */
    private float active;

    /**
     * if the value can be increased by pidmarya.
     */
    private boolean modifiable;

    /**
     * the value used instead of value if base value is null.
     */
    private float hiddenValue;

    /**
     * this setting number in the book wich create it. -1 by default.
     */
    private byte rank = -1;

    public ModifierSetting(SkillStateEnum skillStateEnum, float value) {
        // Not modifiable and with endValue 0, so the zero-value check below never reports, and a
        // non-zero value gives coef = -0.1.
        this(skillStateEnum, value, 0f, SkillEnum.Tag.ACTIVATED, false, 0f);
    }

    public ModifierSetting(SkillStateEnum skillStateEnum, ModifierInterface value, ModifierInterface endValue) {
        this(
                skillStateEnum,
                value.getValue(),
                endValue.getValue(),
                SkillEnum.Tag.ACTIVATED,
                true,
                0f);
    }

    public ModifierSetting(SkillStateEnum skillStateEnum, ModifierInterface value, ModifierInterface endValue, SkillEnum.Tag tag) {
        this(
                skillStateEnum,
                value.getValue(),
                endValue.getValue(),
                tag,
                true,
                0f);
    }

    public ModifierSetting(SkillStateEnum skillStateEnum, DurationEnum value, DurationEnum endValue) {
        this(
                skillStateEnum,
                value.getPower(),
                endValue.getPower(),
                SkillEnum.Tag.ACTIVATED,
                true,
                0f);
    }

    public ModifierSetting(SkillStateEnum skillStateEnum, DurationEnum value, DurationEnum endValue, SkillEnum.Tag tag) {
        this(
                skillStateEnum,
                value.getPower(),
                endValue.getPower(),
                tag,
                true,
                0f);
    }

    public ModifierSetting(SkillStateEnum skillStateEnum, PowerEnum value, PowerEnum endValue) {
        this(
                skillStateEnum,
                value.getPower(),
                endValue.getPower(),
                SkillEnum.Tag.ACTIVATED,
                true,
                0f);
    }

    public ModifierSetting(SkillStateEnum skillStateEnum, PowerEnum value, PowerEnum endValue, SkillEnum.Tag tag) {
        this(
                skillStateEnum,
                value.getPower(),
                endValue.getPower(),
                tag,
                true,
                0f);
    }

    public ModifierSetting(SkillStateEnum skillStateEnum, float value, float endValue, SkillEnum.Tag active, boolean modifiable) {
        this(skillStateEnum, value, endValue, active, modifiable, 0f);
    }

    public ModifierSetting(SkillStateEnum skillStateEnum, float value, float endValue, SkillEnum.Tag active, boolean modifiable, float hiddenValue) {
        this.skillStateEnum = skillStateEnum;
        this.value = value;
        // With a zero start value, hiddenValue is the base for coef. The exception is only
        // printed, so construction still continues.
        if (value == 0) {
            if (hiddenValue == 0 && modifiable) {
                try {
                    throw new Exception("HiddenValue cannot be equal to 0 if start value is 0.");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // coef = (endValue / base - 1) / 10, so coef × base = (endValue - base) / 10. For
            // example, base 2 and endValue 12 give coef 0.5, a bonus of 1 per step, and endValue
            // after 10 steps.
            this.coef = hiddenValue == 0 ? 0f : (endValue / hiddenValue - 1) / 10f;
        } else {
            this.coef = (endValue / value - 1) / 10f;
        }

        // Stores the tag's numeric value: -1 for N/A, 0 for inactive, 1 for active.
        this.active = active.getValue();
        this.modifiable = modifiable;
        this.hiddenValue = hiddenValue;
    }

    @Override
    public String toString() {
        return "modifier : " + skillStateEnum.name();
    }

    /**
     * this setting number in the book wich create it. -1 by default.
     *
     * @param rank : the rank 
     */
    public void setRank(int rank) {
        // Stored as a byte, so ranks outside -128..127 wrap around.
        this.rank = (byte)rank;
    }
    
        /**
     * this setting number in the book wich create it. -1 by default.
     *
     * @return the rank 
     */
    public int getRank() {
        return rank;
    }
    
    
    /**
     * the bonus obtain for +1 in this modifier. It's an interpolation between
     * hidden value & value based on average calculation. 
     *
     * @return the coef bonus.
     */
    public float getCoefBonus() {
        // Uses the same base as the constructor, so the result is (endValue - base) / 10 per step.
        if (this.value == 0) {
            return this.coef * this.hiddenValue;
        } else {
            return this.coef * this.value;
        }

    }

    public SkillStateEnum getSkillStateEnum() {
        return skillStateEnum;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getCoef() {
        return coef;
    }

    public void setCoeft(float coeft) {
        this.coef = coeft;
    }

    public void setActive(float active) {
        this.active = active;
    }

    /**
     * indicates if the skill is active for owner. -1 for N/A, 0 for false, 1 for true.
     */
    public float getActive() {
        return active;
    }

    /**
     * if the value can be increased by pidmarya.
     *
     * @return if the value can be increased by pidmarya
     */
    public boolean isModifiable() {
        return modifiable;
    }

    /**
     * the value used to perform calcul instead of value if base value is null.
     * @return the hidden value
     */
    public float getHiddenValue() {
        return hiddenValue;
    }

}
