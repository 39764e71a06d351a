/*
 * A crowd-control effect that flags its owner as mezzed on apply and clears the flag on fade.
 * Apart from the copy constructor, the constructors name the effect after the definition plus
 * _BUFF and take the duration from the definition, with MEZ as the no-argument default.
 */
package Effect;

import Entity.GameCharacter;

import Enum.DurationEnum;
import Enum.EffectDefinitionEnum;

public class MezEffect extends CCEffect {

    public MezEffect(MezEffect cc) {
        super(cc);
    }

    public MezEffect(GameCharacter target, String name, DurationEnum duration, EffectDefinitionEnum definition) {
        super(target, name, duration, definition);
    }

    public MezEffect(EffectDefinitionEnum effectDefinitionEnum) {
        // The owner is null here, so it must be assigned before apply or fadeAction runs, or they
        // throw NullPointerException.
        this(null, effectDefinitionEnum.name() + "_BUFF", effectDefinitionEnum.getDuration(), effectDefinitionEnum);
    }

    public MezEffect() {
        this(null, EffectDefinitionEnum.MEZ.name() + "_BUFF", EffectDefinitionEnum.MEZ.getDuration(), EffectDefinitionEnum.MEZ);
    }

    @Override
    public boolean apply() {
        owner.setMezzed(true);
        return true;
    }

    @Override
    public void fadeAction() {
        owner.setMezzed(false);
    }
}
