package Effect;

import Enum.EffectDefinitionEnum;

/**
 * Forces an AI owner to focus the caster: the caster becomes its target and its priority target
 * until the effect fades. Owners without AI are not affected.
 */
public class TauntEffect extends AbstractEffect {

    public TauntEffect() {
        super(null, EffectDefinitionEnum.PROVOCATION.name(), EffectDefinitionEnum.PROVOCATION.getDuration().getPower(), EffectDefinitionEnum.PROVOCATION);
    }

    @Override
    public boolean apply() {
        if (owner.getAiControl() != null) {
            owner.getAiControl().setPrioTargetId(caster.getId());
            owner.setTarget(caster);
        }
        return true;
    }

    @Override
    public void fadeAction() {
        if (owner.getAiControl() != null) {
            owner.getAiControl().setPrioTargetId(-1);
        }
    }
}
