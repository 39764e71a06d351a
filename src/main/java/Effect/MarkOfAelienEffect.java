package Effect;

import Enum.EffectDefinitionEnum;
import Enum.ObjectStateEnum;
import Enum.SkillStateEnum;

/**
 * Raises the Fortune of the marked target, and each strike on it fires Quickness on the attacker.
 */
public class MarkOfAelienEffect extends MarkEffect {

    public MarkOfAelienEffect() {
        super(EffectDefinitionEnum.MARKOFAELIEN, "Quickness", new int[][]{{ObjectStateEnum.FORTUNE.ordinal(), SkillStateEnum.Fortune.ordinal()}});
    }
}
