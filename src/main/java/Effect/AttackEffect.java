/*
 * An effect with no behaviour of its own: apply() always reports success and fadeAction() does
 * nothing. It is created without an owner and is named either "Attack" or after the definition.
 */
package Effect;

import Enum.DurationEnum;
import Enum.EffectDefinitionEnum;

public class AttackEffect extends AbstractEffect {

    public AttackEffect() {
        super(null, "Attack", DurationEnum.NONE.getPower(), EffectDefinitionEnum.ATTACK);
    }

    public AttackEffect(EffectDefinitionEnum effectDefinitionEnum) {
        // Duration is the power of the definition's own duration enum.
        super(null, effectDefinitionEnum.name(), effectDefinitionEnum.getDuration().getPower(), effectDefinitionEnum);
    }

    @Override
    public void fadeAction() {
    }

    @Override
    public boolean apply() {
        return true;
    }

}
