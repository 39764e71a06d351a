/*
 * An effect with the fixed name Root under the ROOT definition. Its apply and fade do nothing
 * themselves, and only its duration comes from the caller.
 */
package Effect;

import Entity.GameCharacter;

import Enum.DurationEnum;

public class RootEffect extends AbstractEffect {

    public RootEffect(GameCharacter gameObject, String name, DurationEnum duration) {
        // The name argument is ignored, and the fixed name Root is passed instead.
        super(gameObject, "Root", duration.getPower(), "ROOT");
    }

    @Override
    public boolean apply() {
        return true;
    }

    @Override
    public void fadeAction() {
    }
}
