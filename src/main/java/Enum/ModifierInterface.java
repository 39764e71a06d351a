package Enum;

/**
 * A constant that gives a modifier amount, read by ModifierSetting.
 */
public interface ModifierInterface {

    float getValue();

    /**
     * The amount as a whole number, cut from getValue.
     *
     * @return the int power
     */
    default int getPower() {
        return (int) getValue();
    }
}
