/*
 * Static helpers for number parsing and formatting, random ints, colour components scaled by a
 * percentage, conversions between comma-separated text and jME vectors or quaternions, array
 * printing, Swing dialogs, and logging that forwards to LoggerManager.
 */
package Tools;

import Logger.LoggerManager;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import java.util.Date;
import java.util.logging.Level;

import javax.swing.JOptionPane;

public abstract class Tools_2 {

    /**
     * Any parse failure, including null, text with a decimal point or a value beyond the int
     * range, returns false.
     */
    public static boolean isInteger(String input) {
        try {
            Integer.parseInt(input);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Formats with the default locale, so 3.14159f with place 2 gives 3.14 or 3,14 depending on
     * it, rounding half-up.
     */
    public static String fCut(float f, int place) {
        return String.format("%." + place + "f", f);
    }

    public static String fCut(float f) {
        return String.format("%.1f", f);
    }

    /**
     * Inclusive on both ends: for l = 2, u = 5 the product lies in [2, 6) and the cast truncates
     * it to 2 through 5.
     */
    public static int rand(int l, int u) {
        return (int) ((u - l + 1) * Math.random() + l);
    }

    public static float getHpGreenComp(float percent) {
        return percent * 0.85f;
    }

    public static float getHpRedComp(float percent) {
        return 0f;
    }

    public static float getHpBlueComp(float percent) {
        return percent * 0.35f;
    }

    public static float getMpGreenComp(float percent) {
        return 0.7f * percent;
    }

    public static float getMpRedComp(float percent) {
        return 0f;
    }

    public static float getMpBlueComp(float percent) {
        return percent;
    }

    public static boolean isOf(@SuppressWarnings("rawtypes") Class clazz, Object obj) {
        return clazz.isInstance(obj);
    }

    public static String locToString(float[] loc) {
        return "X = " + loc[0] + " , Y= " + loc[1] + ", Z= " + loc[2];
    }

    public static String locToString(int[] loc) {
        return "X = " + loc[0] + " , Y= " + loc[1] + ", Z= " + loc[2];
    }

    /**
     * The int casts truncate toward zero, so (1.9, -1.9, 0.5) is stored as 1,-1,0.
     */
    public static String locToDB(Vector3f v) {
        return ((int) v.x) + "," + ((int) v.y) + "," + ((int) v.z);
    }

    /**
     * Date.toString has the form day, month, date, time, zone, year, so token 3 is the HH:mm:ss
     * time.
     */
    public static String now() {
        return (new Date().toString().split(" ")[3]);
    }

    public static String nowP() {
        return (new Date().toString());
    }

    /**
     * Needs at least three comma-separated numbers; extra ones are ignored, fewer throw
     * ArrayIndexOutOfBoundsException and non-numbers NumberFormatException.
     */
    public static Vector3f toVector3f(String s) {
        String[] tab = s.split(",");
        return new Vector3f(Float.parseFloat(tab[0]), Float.parseFloat(tab[1]),
                Float.parseFloat(tab[2]));
    }

    /**
     * The four parts are passed as x, y, z, w in that order.
     */
    public static Quaternion toQuaternion(String s) {
        String[] tab = s.split(",");
        return new Quaternion(Float.parseFloat(tab[0]), Float.parseFloat(tab[1]),
                Float.parseFloat(tab[2]), Float.parseFloat(tab[3]));
    }

    /**
     * Space-separated with the trailing space trimmed; an empty array gives [].
     */
    public static String printTab(Object[] tab) {
        String s = "[";
        for (Object o : tab) {
            s = s + o + " ";
        }
        s = s.trim() + "]";
        return s;
    }

    /**
     * Drops the final comma and space only when there was at least one element, so an empty array
     * gives [] and {a, b} gives [a, b].
     */
    public static String printTab(String[] tab) {
        String s = "[";
        for (String o : tab) {
            s = s + o + ", ";
        }
        s = (tab.length > 0 ? s.substring(0, s.length() - 2) : s) + "]";
        return s;
    }

    public static String printTab(float[] tab) {
        String s = "[";
        for (float o : tab) {
            s = s + o + ", ";
        }
        s = (tab.length > 0 ? s.substring(0, s.length() - 2) : s) + "]";
        return s;
    }

    public static String printTab(int[] tab) {
        String s = "[";
        for (int o : tab) {
            s = s + o + ", ";
        }
        s = (tab.length > 0 ? s.substring(0, s.length() - 2) : s) + "]";
        return s;
    }

    public static int promptDialog(String title, String dialog) {
        return JOptionPane.showConfirmDialog(null, dialog, title, JOptionPane.YES_NO_OPTION);
    }

    public static String promptQuestion(String title, String dialog) {
        return JOptionPane.showInputDialog(dialog);
    }

    public static int promptInfo(String title, String dialog) {
        return JOptionPane.showConfirmDialog(null, dialog, title, JOptionPane.DEFAULT_OPTION);
    }

    public static void tl(Object o, Level lvl) {
        LoggerManager.tl(o, lvl);
    }

    public static void exceptionToLogger(Exception e) {
        LoggerManager.tle(e);
    }
}
