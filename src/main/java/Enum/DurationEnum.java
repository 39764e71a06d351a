package Enum;

import com.jme3.math.FastMath;

/**
 * A fixed duration in milliseconds for each constant, as the constant names tell (VHIGH_8k is
 * 8000 ms). Constants are ordered from the shortest to the longest, and INFINITE, used by auras,
 * comes last.
 */
public enum DurationEnum implements ModifierInterface {

    NONE(0),
    SHORT_1k(1000),
    MEDIUM_2k(2000),
    MEDIUM_2k5(2500),
    HIGH_4k(4000),
    HIGH_5k(5000),
    HIGH_6k(6000),
    VHIGH_8k(8000),
    VHIGH_10k(10000),
    EXTREM_12k(12000),
    EXTREM_16k(16000),
    LONG_20k(20000),
    VLONG_30k(30000),
    VLONG_45k(45000),
    ONESHOT_60k(60000),
    ONESHOT_90k(90000),
    TRINKET_120k(120000),
    TRINKET_180k(180000),
    BOOK_300k(300000),
    XPBOOK_3600k(3600000),
    INFINITE(Integer.MAX_VALUE);
    private final int duration;

    DurationEnum(int duration) {
        this.duration = duration;
    }

    @Override
    public float getValue() {
        return duration;
    }

    /**
     * The duration in milliseconds.
     */
    @Override
    public int getPower() {
        return duration;
    }

    /**
     * Picks a constant whose ordinal lies between min and max, both included. As the constants are
     * ordered by length, getRandomDuration(0, 10) gives a duration from NONE up to EXTREM_16k.
     */
    public static DurationEnum getRandomDuration(int min, int max) {
        return values()[FastMath.nextRandomInt(min, max)];
    }
}
