/*
 * Models a consumable potion whose strength tier, powerId, picks a fixed percentage for
 * customPower. A skill whose interaction is I_BUFF gets a positive value and the skill's
 * description as its name. Any other skill gets a negated value, a MAXHP or MAXMP target, and a
 * "Potion of Health" or "Potion of Energy" name. The quality and savable constructors both
 * delegate to the main constructor, and the savable one then overwrites the computed power with
 * the stored one. printMe, getFormatedIcoName and getCost all read the powerId, skillEnum and
 * charge set here.
 */
package Item;

import Enum.InteractionEnum;
import Enum.ObjectStateEnum;
import Enum.RankEnum;
import Enum.SkillEnum;

import Logger.LoggerManager;

import Serialization.SavableConsommable;

public class Potion extends ConsommableItem {

    public Potion(Integer powerId, Integer charge, Integer consoEnumOrdinal, SkillEnum skillEnum, Float qual) {
        super(consoEnumOrdinal, skillEnum, charge, 1, RankEnum.WHITE, qual, 0);

        this.powerId = powerId;

        // Buff tiers: powerId 3 gives 100, powerId 2 gives 66, and any other value, including 1,
        // gives 33.
        if (skillEnum.getInteraction().equals(InteractionEnum.I_BUFF)) {
            if (powerId == 3) {
                customPower = 100;
            } else if (powerId == 2) {
                customPower = 66;
            } else {
                customPower = 33;
            }
            name = skillEnum.getDesc();
        } else {

            // These restore tiers (70, 50, 25) are negated at the end, so a tier-2 health potion
            // stores -50 and printMe shows it as 50%.
            if (powerId == 3) {
                customPower = 70;
            } else if (powerId == 2) {
                customPower = 50;
            } else {
                customPower = 25;
            }

            name = "Potion of ";
            if (skillEnum.getTargetObjectStateEnum().equals(ObjectStateEnum.HP)) {
                objectStateEnum = ObjectStateEnum.MAXHP;
                name += "Health";
            } else {
                objectStateEnum = ObjectStateEnum.MAXMP;
                name += "Energy";
            }
            customPower = -1 * customPower;
        }
    }

    public Potion(Integer consoEnumOrdinal, SkillEnum skillEnum, Float qual, Integer charge) {
        // The tier comes from the rank of the quality: rank ordinal 0 gives powerId 1, ordinal 1
        // gives 2, and ordinal 2 or higher is capped at 3.
        this(Math.min(RankEnum.getRank(qual).ordinal() + 1, 3), charge, consoEnumOrdinal, skillEnum, qual);
    }

    public Potion(SavableConsommable sc) {
        this((int) sc.getPowerId(), sc.getCharge(), sc.getConsoEnumOrdinal(), sc.getSkillEnum(), sc.getQual());
        // This runs after the delegating constructor has computed a power from powerId, so a saved
        // customPower always replaces the computed one.
        this.customPower = sc.getCustomPower();
    }

    @Override
    public SavableConsommable getSavableItem()   {
        return new SavableConsommable(this.powerId, this.consoEnum.ordinal(), this.skillEnum.name(), this.charge, this.lvl, this.rank.ordinal(), this.qual, this.customPower);
    }

    @Override
    public String printMe(Object... param) {

        String s = "";

        if (this.consoEnum.equals(ConsommableEnum.Elixir)) {
            s += this.skillEnum.getEffect().printMe(this.name, this);
            s += System.getProperty("line.separator") + "Last for " + this.skillEnum.getEffect().getEffectDefinition().getDuration().getPower() / 1000 + "s";
        } else {

            s += this.name + System.getProperty("line.separator") + System.getProperty("line.separator");
            if (this.skillEnum.getTargetObjectStateEnum().equals(ObjectStateEnum.HP)) {
                // Besides building text, this branch reassigns objectStateEnum from the skill's
                // target, matching what the constructor set for non-buff potions.
                this.objectStateEnum = ObjectStateEnum.MAXHP;
                s += "Restore your Health by " + (int) Math.abs(this.customPower) + "%.";
            } else {
                this.objectStateEnum = ObjectStateEnum.MAXMP;
                s += "Restore your Energy by " + (int) Math.abs(this.customPower) + "%.";
            }
        }

        s += System.getProperty("line.separator") + System.getProperty("line.separator");
        s += "Charge left  " + this.charge;

        return s;
    }

    @Override
    final public String getFormatedIcoName() {

        // The checks run in this order, so a skill name containing both "Buff" and "Heal" gets the
        // elixir icon. powerId is appended, e.g. "potion_heal2".
        if (skillEnum.name().contains("Buff")) {
            return "elixir" + this.powerId;
        }

        if (skillEnum.name().contains("Elixir")) {
            return "elixir" + this.powerId;
        }

        if (skillEnum.name().contains("Heal")) {
            return "potion_heal" + powerId;
        }

        if (skillEnum.name().contains("Energy")) {
            return "potion_energy" + powerId;
        }

        // When no keyword matched, the potion's text is logged and "MissingIco" is returned. If
        // printing or logging throws, the exception is logged and null is returned.
        try {
            LoggerManager.tl(printMe(this.name));
            return "MissingIco";
        } catch (Exception ex) {
            LoggerManager.tle(ex);
            return null;
        }
    }

    @Override
    public int getCost(boolean pvp) {

        // Cost grows with the square of powerId+1 and linearly with charge. For example, powerId 2
        // and charge 3 cost 40*3*3*3 = 1080 for a buff and 25*3*3*3 = 675 otherwise.
        int potionPower = this.powerId + 1;

        if (this.skillEnum.getInteraction().equals(InteractionEnum.I_BUFF)) {
            return 40 * potionPower * potionPower * this.charge;
        } else {
            return 25 * potionPower * potionPower * this.charge;
        }
    }

    public int getPowerId() {
        return powerId;
    }

    public void setPowerId(int powerId) {
        this.powerId = powerId;
    }
}
