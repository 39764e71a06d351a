/*
 * A mark effect tied to the I_DEAD interaction that fires a FIRE_SKILL_INFO event for DeathBlow on
 * any event it reacts to, using the owner's and caster's ids. It also reports DeathBlow's power as
 * its own.
 */
package Effect;

import CustomListener.AbstractListenerEvent;
import CustomListener.CustomStateEvent;

import Enum.EffectDefinitionEnum;
import Enum.InteractionEnum;
import Enum.ObjectStateEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;

public class MarkOfChaosEffect extends MarkEffect {

    public MarkOfChaosEffect() {
        super(EffectDefinitionEnum.MARKOFCHAOS, null, new int[][]{{ObjectStateEnum.RUNSPEED.ordinal(), SkillStateEnum.Speed.ordinal()}});
        eventInteractionEnum = InteractionEnum.I_DEAD;
    }

    @Override
    public <T> void reactToEvent(AbstractListenerEvent<T> event) {
        CustomStateEvent<Integer> state = new CustomStateEvent<>();
        // Unlike the Bromhar mark, the last slot is null and the skill is referenced directly
        // rather than looked up by name.
        state.set(this, owner.getId(), SkillEnum.DeathBlow.ordinal(), caster.getId(), null);
        state.setName("FIRE_SKILL_INFO");
        fireEvent(state);
    }

    @Override
    public float getPower() {
        return SkillEnum.DeathBlow.getPower();
    }
}
