/*
 * A timed effect whose fade depends on spawnAction. It either marks the owner as spawned, or takes
 * a dead non-human owner out of the game and deactivates it.
 */
package Effect;

import Entity.GameCharacter;

import Enum.DurationEnum;
import Enum.EffectDefinitionEnum;

public class SpawnEffect extends AbstractEffect {

    private final boolean spawnAction;

    public SpawnEffect(GameCharacter gameObject, boolean spawnAction) {
        super(gameObject, "Spawn", DurationEnum.HIGH_5k.getPower(), EffectDefinitionEnum.SPAWN);
        this.spawnAction = spawnAction;
    }

    public SpawnEffect(GameCharacter gameObject, boolean spawnAction, DurationEnum duration) {
        super(gameObject, "Spawn", duration.getPower(), EffectDefinitionEnum.SPAWN);
        this.spawnAction = spawnAction;
    }

    @Override
    synchronized public void fadeAction() {
        if(spawnAction) {
            owner.setSpawn(true);
        } else if (!owner.isHuman() && !owner.isAlive()) {
            owner.setOutOfGame(true);
            owner.setSpawn(false);
            owner.activated(false, true);
        }
    }

    @Override
    public boolean apply() {
        return true;
    }
}
