package Effect;

import Enum.EffectDefinitionEnum;

/**
 * Instant effect of the Defense skill. It changes nothing itself; its I_DEFENSE interaction is what
 * the owner's other effects (Prescience) react to.
 */
public class DefenseEffect extends AbstractEffect {

    public DefenseEffect() {
        super(null, EffectDefinitionEnum.DEFENSE.name(), EffectDefinitionEnum.DEFENSE.getDuration().getPower(), EffectDefinitionEnum.DEFENSE);
    }

    @Override
    public boolean apply() {
        return true;
    }

    @Override
    public void fadeAction() {
    }
}
