/*
 * A mark effect tied to the I_DEAD interaction. On any event it reacts to, it fires a
 * FIRE_SKILL_INFO event carrying the owner's id, the RainOfBlood skill ordinal and the caster's id
 * in both remaining slots.
 */
package Effect;

import CustomListener.AbstractListenerEvent;
import CustomListener.CustomStateEvent;

import Enum.EffectDefinitionEnum;
import Enum.InteractionEnum;
import Enum.ObjectStateEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;

public class MarkOfBromharEffect extends MarkEffect {

    public MarkOfBromharEffect() {
        // The single pair links the DEFCOEF object state to the Weakness skill state, and the null
        // argument is passed straight to MarkEffect.
        super(EffectDefinitionEnum.MARKOFBROMHAR, null, new int[][]{{ObjectStateEnum.DEFCOEF.ordinal(), SkillStateEnum.Weakness.ordinal()}});
        eventInteractionEnum = InteractionEnum.I_DEAD;
    }

    @Override
    public <T> void reactToEvent(AbstractListenerEvent<T> event) {
        CustomStateEvent<Integer> state = new CustomStateEvent<>();
        // valueOf throws IllegalArgumentException if RainOfBlood is not a SkillEnum constant. Both
        // owner and caster must be set by the time an event arrives, or this throws
        // NullPointerException.
        state.set(this, owner.getId(), SkillEnum.valueOf("RainOfBlood").ordinal(), caster.getId(), caster.getId());
        state.setName("FIRE_SKILL_INFO");
        fireEvent(state);
    }
}
