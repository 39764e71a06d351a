/*
 * Reverse-skill buff that flags its owner as marked and tells the caster's template that a mark is
 * active, clearing both when it fades. Both flags are set before the parent's apply and cleared
 * before the parent's fade, and both steps need a non-null caster.
 */
package Effect;

import Entity.GameCharacter;

import Enum.EffectDefinitionEnum;
import Enum.InteractionEnum;
import Enum.PowerEnum;

public class MarkEffect extends ReverseSkillEffect {

    public MarkEffect(String name,
            EffectDefinitionEnum effectDefinition,
            float power,
            InteractionEnum triggerInteractionEnum,
            InteractionEnum nullifyInteractionEnum,
            int[][] buffedObjectStateEnum,
            int iterationNumber,
            String skillEnumName,
            boolean reverseSkillEffectOnly,
            boolean useCharge) {
        // Every mark's name ends in _BUFF, appended to whatever name is passed in.
        super(name + "_BUFF",
                effectDefinition, 
                power,
                triggerInteractionEnum,
                nullifyInteractionEnum,
                buffedObjectStateEnum,
                iterationNumber,
                skillEnumName,
                reverseSkillEffectOnly,
                useCharge,true);
    }

    /**
     * Short form: no power, no trigger interaction, damage as the nullifying interaction, -1
     * iterations and both flags off; the next form only adds the buffed stats.
     */
    public MarkEffect(EffectDefinitionEnum effectDefinition, String skillEnumName) {
        this(effectDefinition.name(), effectDefinition,
                PowerEnum.NONE.getPower(), null, InteractionEnum.I_DMG,
                (int[][]) null, -1, skillEnumName, false, false);
    }

    public MarkEffect(EffectDefinitionEnum effectDefinition, String skillEnumName, int[][] buffedObjectStateEnum) {
        this(effectDefinition.name(), effectDefinition,
                PowerEnum.NONE.getPower(), null, InteractionEnum.I_DMG,
                buffedObjectStateEnum, -1, skillEnumName, false, false);
    }

    @Override
    public boolean apply() {
        owner.setMarked(true);
        caster.getTemplate().setMarkActivated(true);
        return super.apply();
    }

    @Override
    public void fadeAction() {
        owner.setMarked(false);
        caster.getTemplate().setMarkActivated(false);
        super.fadeAction();
    }

    @Override
    public void applyGraphicalEffect(GameCharacter target,String j3oEffectName) {
        super.applyGraphicalEffect(target, j3oEffectName);
    }

    @Override
    public void removeGraphicalEffect(GameCharacter target) {
        super.removeGraphicalEffect(target);
    }
}
