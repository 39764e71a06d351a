/*
 * Maps named power levels to fixed integer values, with the HEAL_ constants negative, and serves
 * them through ModifierInterface as a float and as an int.
 */
package Enum;

public enum PowerEnum implements ModifierInterface {

    NONE(0),
    VLOW_5(5),
    VLOW_10(10),
    LOW_15(15),
    MEDIUM_20(20),
    HIGH_30(30),
    VHIGH_40(40),
    EXTREM_50(50),
    EXTREM_60(60),
    EXTREM_80(80),
    EXTREM_90(90),
    SIMPLE_1(100),
    DOUBLE_2(200),
    TRIPLE_3(300),
    HEAL_VLOW_5(-5),
    HEAL_LOW_10(-10),
    HEAL_MEDIUM_20(-20),
    HEAL_HIGH_30(-30),
    HEAL_VERYHIGH_40(-40),
    HEAL_EXTREM_50(-50),
    HEAL_EXTREM_60(-60),
    HEAL_EXTREM_80(-80),
    HEAL_SIMPLE_1(-100);
    private final int power;

    PowerEnum(int power) {
        this.power = power;
    }

    @Override
    public float getValue() {
        return power;
    }

    @Override
    public int getPower() {
        // Returns power unchanged, since these small integers survive the float round trip
        // exactly.
        return (int) getValue();
    }
}
