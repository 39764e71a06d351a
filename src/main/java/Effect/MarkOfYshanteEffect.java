package Effect;

import Enum.EffectDefinitionEnum;

/**
 * Each strike on the marked target fires LifeLeech on the attacker, restoring some of his Health.
 */
public class MarkOfYshanteEffect extends MarkEffect {

    public MarkOfYshanteEffect() {
        super(EffectDefinitionEnum.MARKOFYSHANTE, "LifeLeech");
    }
}
