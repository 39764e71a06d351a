/*
 * Marks the owner as not free for sound events on apply and free again on fade, for a randomly
 * chosen duration.
 */
package Effect;

import Entity.GameCharacter;

import Enum.DurationEnum;
import Enum.EffectDefinitionEnum;

public class SoundEventEffect extends AbstractEffect {

    public SoundEventEffect(GameCharacter gameObject) {
        // The duration comes from DurationEnum.getRandomDuration with bounds 0 and 10, and the
        // definition is PROTECTION.
        super(gameObject, "Sound", DurationEnum.getRandomDuration(0, 10).getPower(), EffectDefinitionEnum.PROTECTION);
    }

    @Override
    public boolean apply() {
        owner.setSoundEventFree(false);
        return true;
    }

    @Override
    public void fadeAction() {
        owner.setSoundEventFree(true);
    }
}
