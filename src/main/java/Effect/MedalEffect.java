/*
 * A buff that, while active, raises the owner's skill-book XP gain coefficient according to the
 * effect's power, and sets it back to 1 on fade. printMe builds the tooltip text, and clone copies
 * the definition and power.
 */
package Effect;

import Enum.EffectDefinitionEnum;
import Enum.ObjectStateEnum;
import Enum.SkillStateEnum;

public class MedalEffect extends BuffEffect {

    public MedalEffect() {
        super(EffectDefinitionEnum.MEDAL, SkillStateEnum.Attribute, ObjectStateEnum.XP);
    }

    @Override
    public boolean apply() {
        // Power is read as a percentage, so a power of 25 gives a coefficient of 1 + 25/100 =
        // 1.25.
        owner.getSkillManager().setXpGainCoef(1f + getPower() / 100f);
        return true;
    }

    @Override
    public void fadeAction() {
        owner.getSkillManager().setXpGainCoef(1f);
    }

    @Override
    public String printMe(Object... param) {
        // param[0] is the title and param[1] the percent text. Both must be Strings, or the casts
        // throw ClassCastException.
        String s = (String) param[0];
        s += System.getProperty("line.separator");
        s += System.getProperty("line.separator");
        s += "Increase your skill book xp bonus by " + (String) param[1] + "%.";
        s += System.getProperty("line.separator");
        // The one-hour wording is fixed text and is not read from the effect's duration.
        s += "Last " + 1 + " hour.";
        return s;
    }

    @Override
    public MedalEffect clone() {
        final MedalEffect e = (MedalEffect) super.clone();
        e.setEffectDefinition(effectDefinition);
        e.setPower(power);
        return e;
    }
}
