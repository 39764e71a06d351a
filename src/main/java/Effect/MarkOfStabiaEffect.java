package Effect;

import Enum.EffectDefinitionEnum;

/**
 * Each strike on the marked target fires ManaLeech on the attacker, restoring some of his Energy.
 */
public class MarkOfStabiaEffect extends MarkEffect {

    public MarkOfStabiaEffect() {
        super(EffectDefinitionEnum.MARKOFSTABIA, "ManaLeech");
    }
}
