package Effect;

import Entity.GameCharacter;

import Enum.EffectDefinitionEnum;

/**
 * 
 * Prevent the character from using his skills for a set amount of time, in milliseconds
 * 
 */
public class GlobalCoolDownEffect extends AbstractEffect {

    public GlobalCoolDownEffect(GameCharacter gameCharacter) {
        // The default global cooldown is 1000 ms.
        this(gameCharacter, 1000L);
    }

    public GlobalCoolDownEffect(GameCharacter gameCharacter, long duration) {
        super(gameCharacter, "GlobalCD", duration, EffectDefinitionEnum.GLOBAL_COOLDOWN);
    }

    public boolean apply() {
        // The flag set here is cleared only by fadeAction.
        owner.setGlobalCoolDownDRunning(true);
        return true;
    }

    public void fadeAction() {
        owner.setGlobalCoolDownDRunning(false);
    }
}
