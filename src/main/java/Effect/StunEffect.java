/*
 * A crowd-control effect that sets the owner's stunned flag on apply and clears it on fade. Its
 * constructors mirror MezEffect's, defaulting to STUN_BUFF and the STUN duration. clone passes
 * super.clone's result through the copy constructor.
 */
package Effect;

import Entity.GameCharacter;

import Enum.DurationEnum;
import Enum.EffectDefinitionEnum;

import Tools.Tools_2;

public class StunEffect extends CCEffect {

    public StunEffect(StunEffect cc) {
        super(cc);
    }

    public StunEffect(EffectDefinitionEnum effectDefinition) {
        super(null, effectDefinition.name() + "_BUFF", effectDefinition.getDuration(), effectDefinition);
    }

    public StunEffect(GameCharacter target, String name, DurationEnum duration, EffectDefinitionEnum definition) {
        super(target, name, duration, definition);
    }

    public StunEffect() {
        this(null, "STUN_BUFF", EffectDefinitionEnum.STUN.getDuration(), EffectDefinitionEnum.STUN);
    }

    @Override
    public boolean apply() {
        owner.setStunned(true);
        return true;
    }

    @Override
    public void fadeAction() {
        owner.setStunned(false);
    }

    @Override
    public StunEffect clone() {
        try {
            // The result of super.clone is wrapped in a new StunEffect through the copy
            // constructor.
            return new StunEffect((StunEffect) super.clone());
        } catch (Exception e) {
            e.printStackTrace();
            Tools_2.exceptionToLogger(e);
        }
        // After any exception, the stack trace is printed and logged, and null is returned, so
        // callers must handle null.
        return null;
    }
}
