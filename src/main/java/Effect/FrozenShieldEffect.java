package Effect;

import Enum.EffectDefinitionEnum;

/**
 * Shields the owner in ice: it is immune until the effect fades.
 */
public class FrozenShieldEffect extends AbstractEffect {

    public FrozenShieldEffect() {
        super(null, EffectDefinitionEnum.FROZENSHIELD.name(), EffectDefinitionEnum.FROZENSHIELD.getDuration().getPower(), EffectDefinitionEnum.FROZENSHIELD);
    }

    @Override
    public boolean apply() {
        owner.setImmune(true);
        return true;
    }

    @Override
    public void fadeAction() {
        owner.setImmune(false);
    }
}
