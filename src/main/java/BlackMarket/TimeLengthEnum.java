package BlackMarket;

import com.jme3.math.FastMath;

/**
 * Length of an auction. The order is the order of the radio buttons of the black market window,
 * and the cash price and the timing of the buyers' bids depend on the ordinal.
 */
public enum TimeLengthEnum {

    FAST(30000),
    MEDIUM(45000),
    LONG(60000);
    private final long length;

    TimeLengthEnum(long length) {
        this.length = length;
    }

    public static TimeLengthEnum getRandom() {
        return values()[FastMath.nextRandomInt(0, values().length - 1)];
    }

    /**
     * The length in milliseconds.
     */
    public long getLength() {
        return length;
    }
}
