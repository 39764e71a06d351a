/*
 * Stun variant whose only added behaviour is its look. It paints the target with the ice material
 * and freezes the animation and physics controls, while apply and fade defer to the stun logic.
 */
package Effect;

import Entity.GameCharacter;

import Enum.EffectDefinitionEnum;

import Manager.WorldManager;

public class IceEffect extends StunEffect {

    public IceEffect(IceEffect cc) {
        super(cc);
    }

    public IceEffect() {
        super(null,
                EffectDefinitionEnum.ICE.name(),
                EffectDefinitionEnum.ICE.getDuration(),
                EffectDefinitionEnum.ICE);
    }

    @Override
    public void applyGraphicalEffect(GameCharacter target) {
        target.applyMaterialToCharacter(WorldManager.mat_Ice, true);
        // Animation and character controls are optional, so each is touched only when present; the
        // stunned flag is set only together with the animation control.
        if (target.getCustomAnimControl() != null) {
            target.setStunned(true);
            target.getCustomAnimControl().setEnabled(false);
            target.getCustomAnimControl().getAnimationControl().setEnabled(false);
        }
        if (target.getCharacterControl() != null) {
            target.getCharacterControl().setEnabled(false);
        }
    }

    @Override
    public synchronized void removeGraphicalEffect(GameCharacter target) {
        // Removing and killing the visual do the same thing here: both restore the default
        // material and re-enable every control disabled above.
        this.killGraphicalEffect(target);
    }

    @Override
    public synchronized void killGraphicalEffect(GameCharacter target) {
        target.applyMaterialToCharacter(null, false);
        if (target.getCustomAnimControl() != null) {
            target.setStunned(false);
            target.getCustomAnimControl().setEnabled(true);
            target.getCustomAnimControl().getAnimationControl().setEnabled(true);
        }
        if (target.getCharacterControl() != null) {
            target.getCharacterControl().setEnabled(true);
        }
    }

    @Override
    public boolean apply() {
        return super.apply();
    }

    @Override
    public void fadeAction() {
        super.fadeAction();
    }
}
