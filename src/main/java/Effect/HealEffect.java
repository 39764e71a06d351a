/*
 * Effect with no lasting action: apply() succeeds at once and fading does nothing. The constructor
 * taking a character binds an owner with no duration; the others leave the owner null and take the
 * duration from the definition.
 */
package Effect;

import Entity.GameCharacter;

import Enum.DurationEnum;
import Enum.EffectDefinitionEnum;

public class HealEffect extends AbstractEffect {

    public HealEffect(GameCharacter gameObject) {
        super(gameObject,
                "Heal",
                DurationEnum.NONE.getPower(),
                EffectDefinitionEnum.HEAL);
    }

    public HealEffect(){
        this(EffectDefinitionEnum.HEAL);
    }
    
    public HealEffect(EffectDefinitionEnum effectDefinitionEnum) {
        super(null,
                effectDefinitionEnum.name(),
                effectDefinitionEnum.getDuration().getPower(),
                effectDefinitionEnum);
    }

    @Override
    public void fadeAction() {
    }

    @Override
    public boolean apply() {
        return true;
    }
}
