/*
 * A MUTE crowd-control effect that sets the owner's muted flag on apply and clears it on fade.
 */
package Effect;

import Enum.EffectDefinitionEnum;

public class MuteEffect extends CCEffect {

    public MuteEffect(CCEffect cc) {
        super(cc);
    }

    public MuteEffect() {
        // Starts with no owner, the name MUTE_BUFF and the duration from the MUTE definition.
        super(null, EffectDefinitionEnum.MUTE.name() + "_BUFF", EffectDefinitionEnum.MUTE.getDuration(), EffectDefinitionEnum.MUTE);
    }

    @Override
    public boolean apply() {
        owner.setMuted(true);
        return true;
    }

    @Override
    public void fadeAction() {
        owner.setMuted(false);
    }
}
