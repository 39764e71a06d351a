/*
 * Buff that makes its owner immune, non-aggressive and phase-shifted while raising three stats,
 * and that ends early when a different skill with the matching interaction fires. apply() and
 * fadeAction() add these flags on top of the parent buff's work. The phase-shift material is drawn
 * only on the local player's own character.
 */
package Effect;

import CustomListener.AbstractListenerEvent;

import Entity.GameCharacter;

import Enum.EffectDefinitionEnum;
import Enum.InteractionEnum;
import Enum.ObjectStateEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;

import Main.Storage;

import java.util.HashMap;

public class EvanescenceEffect extends BuffEffect {

    public EvanescenceEffect() {
        // Each row pairs a boosted ObjectStateEnum ordinal with the SkillStateEnum ordinal that
        // supplies its value: critics from Mastery, crit damage from Efficient, run speed from
        // Speed.
        super(null,
                "Evanescence_BUFF",
                EffectDefinitionEnum.EVANESCENCE.getDuration().getPower(),
                EffectDefinitionEnum.EVANESCENCE,
                0,
                InteractionEnum.I_DMG,
                null,
                new int[][]{
                    {ObjectStateEnum.CRITICS.ordinal(), SkillStateEnum.Mastery.ordinal()},
                    {ObjectStateEnum.CRITDMG.ordinal(), SkillStateEnum.Efficient.ordinal()},
                    {ObjectStateEnum.RUNSPEED.ordinal(), SkillStateEnum.Speed.ordinal()}},
                -1,
                EffectDefinitionEnum.EVANESCENCE.getEffectMaterial(),
                false);
    }

    @Override
    public boolean apply() {
        super.apply();
        owner.setImmune(true);
        owner.setAggressive(false);
        owner.setPhaseShift(true);
        return true;
    }

    @Override
    public void fadeAction() {
        super.fadeAction();
        owner.setImmune(false);
        owner.setPhaseShift(false);
    }

    /**
     * Consuming an iteration here only removes the visual for the given user; no iteration count
     * changes.
     */
    @Override
    public void consummeIteration(GameCharacter user, HashMap<String, Integer> param) {
        this.removeGraphicalEffect(user);
    }

    public <T> void listenEvent(AbstractListenerEvent<T> event) {
        // info2 carries the ordinal of the skill that raised the event; the buff's own parent
        // skill is skipped, so using that skill does not end the buff.
        if (event.getInfo2() != null) {
            int ordinal = (Integer) event.getInfo2();
            SkillEnum s = SkillEnum.values()[ordinal];
            if (!(ordinal == getParentSkillId())
                    && s.getInteraction().equals(eventInteractionEnum)) {
                reactToEvent(event);
            }
        }
    }

    @Override
    public <T> void reactToEvent(AbstractListenerEvent<T> event) {
        super.fade(false);
    }

    @Override
    public void applyGraphicalEffect(GameCharacter target) {
        if (Storage.getPlayer().getId() == target.getId()) {
            target.applyMaterialToCharacter(Storage.getWorldManager().phaseShift_mat, true);
        }
    }

    @Override
    public synchronized void removeGraphicalEffect(GameCharacter target) {
        this.killGraphicalEffect(target);
    }

    @Override
    public synchronized void killGraphicalEffect(GameCharacter target) {
        target.applyMaterialToCharacter(null, false);
    }
}
