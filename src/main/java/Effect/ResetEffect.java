/*
 * An instant effect (duration NONE) that returns its owner to normal state on apply. For non-human
 * owners it also drops the current target and turns off aggression. Fade and graphical removal do
 * nothing.
 */
package Effect;

import Entity.GameCharacter;

import Enum.DurationEnum;
import Enum.EffectDefinitionEnum;

public class ResetEffect extends AbstractEffect {

    public ResetEffect(GameCharacter gameObject) {
        super(gameObject, "Reset", DurationEnum.NONE.getPower(), EffectDefinitionEnum.RESET);
    }

    @Override
    public boolean apply() {
        owner.setNormalState();
        if (!owner.isHuman()) {
            owner.setTarget(null);
            owner.setAggressive(false);
        }
        // Records RESET as the last applied effect, with its ordinal narrowed to a byte.
        owner.setLastAppliedEffectId((byte) EffectDefinitionEnum.RESET.ordinal());
        return true;
    }

    @Override
    public void fadeAction() {
    }

    @Override
    public void removeGraphicalEffect(GameCharacter target) {
    }
}
