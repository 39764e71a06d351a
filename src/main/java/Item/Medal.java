/*
 * Medal consumable granting an experience bonus; its custom power is clamped to 15..50, and a tier
 * name picked from that power is used for the item name and the icon.
 */
package Item;

import Enum.RankEnum;
import Enum.SkillEnum;

import Serialization.SavableConsommable;

import com.jme3.math.FastMath;

public class Medal extends ConsommableItem {

    String medalQuality = "Bronze"; //ico graphique

    public Medal(int consoEnumOrdinal, int charge, int lvl,
            RankEnum rank, float qual, float customPower) {
        super(consoEnumOrdinal, /*skill*/null, charge, lvl, rank, qual, customPower);//customPower : 15, 30, 50 are only ok

        this.customPower = FastMath.clamp(customPower, 15f, 50f);
        // The tier switch reads the argument as passed, truncated to int: 30 gives Silver, 50
        // gives Gold, and 15 or any other value gives Bronze.
        switch ((int) customPower) {
            case 15:
                medalQuality = "Bronze";
                break;
            case 30:
                medalQuality = "Silver";
                break;
            case 50:
                medalQuality = "Gold";
                break;
            default:
                medalQuality = "Bronze";
        }
        this.name = medalQuality + " " + this.consoEnum.getDisplayName();
        this.skillEnum = SkillEnum.Medal;
    }

    /**
     * Use with 1 charge, require the parameter.
     *
     * @param power 15,30,50.
     */
    public Medal(float power) {
        // Ordinal 3 selects the Medal kind; charge 1, level 1, WHITE rank and full quality are
        // fixed.
        this(3, 1, 1, RankEnum.WHITE, 1, power);
    }

    public Medal(SavableConsommable sc) {
        // Only the custom power is read back; charge and the other fields take the defaults above.
        this(sc.getCustomPower());
    }

    @Override
    public SavableConsommable getSavableItem() {
        return new SavableConsommable(1, consoEnum.ordinal(), skillEnum.name(), charge, lvl, rank.ordinal(), qual, customPower);
    }

    @Override
    public String printMe(Object... param) {
        String s = this.name;
        s += System.getProperty("line.separator");
        s += System.getProperty("line.separator") + consoEnum.getDesc();
        // The power is shown as a whole percentage, so 30 prints as "Xp bonus : 30%.".
        s += System.getProperty("line.separator") + "Xp bonus : " + (int) customPower + "%.";
        s += System.getProperty("line.separator");
        s += System.getProperty("line.separator");
        s += "Charge left  " + this.charge;
        return s;
    }

    @Override
    public int getCost(boolean pvp) {
        return 0;
    }

    @Override
    public String getFormatedIcoName() {
        return "Medal" + medalQuality;
    }

}
