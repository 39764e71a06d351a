/*
 * A timed effect that, when it fades, brings its owner back into play at the spawn location. It
 * restores HP and MP as the restitution fraction of their maximums.
 */
package Effect;

import Entity.GameCharacter;

import Enum.DurationEnum;
import Enum.EffectDefinitionEnum;

public class ReleaseEffect extends AbstractEffect {

    private float restitution;

    public ReleaseEffect(GameCharacter owner, String name, DurationEnum duration, EffectDefinitionEnum effectDefinition) {
        super(owner, name, duration.getPower(), effectDefinition);
        // The default restitution is 0.1, that is, 10% of maximum HP and MP.
        this.restitution = 0.1f;
    }

    public ReleaseEffect(GameCharacter owner, DurationEnum duration, float restitution) {
        super(owner, "MobRespawn", duration.getPower(), EffectDefinitionEnum.NULL);
        this.restitution = restitution;
    }

    @Override
    public boolean apply() {
        return true;
    }

    @Override
    public void fadeAction() {
        owner.setOutOfGame(false);
        owner.setLoc(owner.getSpawnLoc());
        // The int cast truncates: with a max HP of 255 and restitution 0.1, HP becomes (int) 25.5
        // = 25.
        owner.setHp((int) (owner.getMaxHp() * restitution));
        owner.setMp((int) (owner.getMaxMp() * restitution));
    }
}
