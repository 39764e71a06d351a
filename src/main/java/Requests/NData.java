/*
 * Holds a signed integer as a boolean bit array, most significant bit first and right-aligned,
 * with the sign kept apart in parity. setValue fills the bits from the binary string of the
 * magnitude and grows the array past its starting four slots when needed; getValue sums powers of
 * two and reapplies the sign.
 */
package Requests;

import Tools.Tools_2;
import java.util.Arrays;

/**
 * Integer value stored as an array of bits, with a separate sign.
 */
public class NData {

    boolean bin[] = new boolean[4];
    /**
     * Either 1 or -1, set only by setValue; setBin leaves it unchanged.
     */
    transient int parity = 1;

    public NData() {
    }

    public NData(Short id) {
        try {
            // A null id is unboxed inside the try, so its exception is logged instead of thrown.
            setValue(id);
        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);
        }
    }

    public boolean[] getBin() {
        return bin;
    }

    public void setBin(boolean[] bin) {
        this.bin = bin;
    }

    public void setValue(int value) throws Exception {
        if (value < 0) {
            parity = -1;
        } else {
            parity = 1;
        }
        value = Math.abs(value);
        String binForm = Integer.toBinaryString(value);
        if (binForm.length() > bin.length) {
            bin = new boolean[binForm.length()];
        } else {
            // A reused array is cleared first so that bits from a longer earlier value do not
            // linger.
            Arrays.fill(bin, false);
        }
        int k = bin.length;
        try {
            for (int i = binForm.length() - 1; i >= 0; i--) {
                // For 5 the string is "101": k counts down from 4 and sets bin[3], bin[2], bin[1]
                // to true, false, true, so printMe gives 0101 and getValue sums 1 + 4 = 5.
                bin[--k] = intToBool(Integer.parseInt(binForm.charAt(i) + ""));
            }
        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);
        }

    }

    public int getValue() {
        int value = 0;
        for (int i = bin.length - 1; i >= 0; i--) {
            if (bin[i]) {
                value += Math.pow(2, (bin.length - 1) - i);
            }
        }

        return value * parity;
    }

    private int boolToInt(boolean input) {
        if (input) {
            return 1;
        }
        return 0;
    }

    private boolean intToBool(int input) throws Exception {
        if (input < 0 || input > 1) {
            //également géré par parser
            throw new Exception("input must be 0 or 1");
        }
        return input == 1;
    }

    public String printMe() {
        String s = "";
        for (boolean b : bin) {
            s += boolToInt(b);
        }
        return s;
    }

    @Override
    public String toString() {
        return "NData [getBin()=" + printMe() + ", getValue()=" + getValue() + "]";
    }

}
