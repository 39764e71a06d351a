/*
 * An effect whose apply always succeeds and whose fade and interrupt do nothing. It exists under
 * the given definition, named after it plus _BUFF, for the HIGH_5k duration.
 */
package Effect;

import Enum.DurationEnum;
import Enum.EffectDefinitionEnum;

public class PurgeEffect extends AbstractEffect {

    public PurgeEffect(EffectDefinitionEnum effectDefinition) {
        super(null, effectDefinition.name() + "_BUFF", DurationEnum.HIGH_5k.getPower(), effectDefinition);
    }

    @Override
    public boolean apply() {
        return true;
    }

    @Override
    public void fadeAction() {
    }

    @Override
    public void interruptAction() {
        // An interrupt runs the same empty fade.
        fadeAction();
    }
}
