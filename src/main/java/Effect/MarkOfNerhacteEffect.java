package Effect;

import Enum.EffectDefinitionEnum;
import Enum.ObjectStateEnum;
import Enum.SkillStateEnum;

/**
 * Lowers the damage bonus of the marked target by the Harassment value of the linked skill.
 */
public class MarkOfNerhacteEffect extends MarkEffect {

    public MarkOfNerhacteEffect() {
        super(EffectDefinitionEnum.MARKOFNERHACTE, null, new int[][]{{ObjectStateEnum.POWERCOEF.ordinal(), SkillStateEnum.Harassment.ordinal()}});
    }
}
