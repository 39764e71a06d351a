/*
 * A buff that can fire a FIRE_SKILL_INFO event for a named skill each time one of its iterations
 * is consumed. The event is aimed either at the consuming character's id or at its target entry.
 * Interactions, charges and iterations are handled by BuffEffect. This class adds the skill name,
 * a reverse-only flag and the mirror choice, and clone copies all three onto the copy.
 */
package Effect;

import CustomListener.CustomStateEvent;

import Entity.GameCharacter;

import Enum.EffectDefinitionEnum;
import Enum.InteractionEnum;
import Enum.SkillEnum;

import java.util.HashMap;

public class ReverseSkillEffect extends BuffEffect {

    /**
     * The name of a SkillEnum constant, resolved with valueOf when the event fires. When it is
     * null, no skill event is fired.
     */
    protected String skillEnumName;
    /**
     * This class only stores, copies and exposes this flag; none of its own logic reads it.
     */
    protected boolean reverseSkillEffectOnly;
    /**
     * True aims the skill at the id entry of the parameters, false at the target entry. The first
     * constructor leaves it true.
     */
    protected boolean mirror = true;

    public ReverseSkillEffect(GameCharacter owner, String name, EffectDefinitionEnum effectDefinition, float power,
            InteractionEnum eventInteractionEnum, InteractionEnum reverseEventInteractionEnum, int[][] objectStateEnum,
            final int iterationNumber, String skillEnumName, boolean reverseSkillEffectOnly, boolean useCharge) {
        // The duration and effect material come from the definition, not from the parameters.
        super(owner, name, effectDefinition.getDuration().getPower(), effectDefinition, power, eventInteractionEnum, reverseEventInteractionEnum, objectStateEnum, iterationNumber, effectDefinition.getEffectMaterial(), useCharge);
        this.skillEnumName = skillEnumName;
        this.reverseSkillEffectOnly = reverseSkillEffectOnly;
    }

    public ReverseSkillEffect(GameCharacter owner, String name, EffectDefinitionEnum effectDefinition, float power,
            InteractionEnum eventInteractionEnum, InteractionEnum reverseEventInteractionEnum, int[][] objectStateEnum,
            final int iterationNumber, String skillEnumName, boolean reverseSkillEffectOnly, boolean useCharge, boolean mirror) {
        this(owner, name, effectDefinition, power, eventInteractionEnum, reverseEventInteractionEnum, objectStateEnum, iterationNumber, skillEnumName, reverseSkillEffectOnly, useCharge);
        this.mirror = mirror;
    }

    public ReverseSkillEffect(String name, EffectDefinitionEnum effectDefinition, float power,
            InteractionEnum eventInteractionEnum, InteractionEnum reverseEventInteractionEnum, int[][] objectStateEnum,
            final int iterationNumber, String skillEnumName, boolean reverseSkillEffectOnly, boolean useCharge, boolean mirror) {
        // Same as the constructor above, but with no owner yet.
        this(null, name, effectDefinition, power, eventInteractionEnum, reverseEventInteractionEnum, objectStateEnum,
                iterationNumber, skillEnumName, reverseSkillEffectOnly, useCharge, mirror);
    }

    @Override
    public void consummeIteration(GameCharacter user, HashMap<String, Integer> param) {
        // The parent's iteration handling runs before the skill event is built.
        super.consummeIteration(user, param);
        CustomStateEvent<Integer> state = new CustomStateEvent<>();
        // valueOf throws IllegalArgumentException for a name that is not a SkillEnum constant.
        if (skillEnumName != null) {
            if (mirror) {
                // In mirror mode the id entry fills both id slots: with id 7 and target 12, the
                // event carries 7, the skill, then 7.
                state.set(this, param.get("id"), SkillEnum.valueOf(skillEnumName).ordinal(),
                        param.get("id"), null);
            } else {
                // Otherwise the target entry comes first: with id 7 and target 12, the event
                // carries 12, the skill, then 7. A missing key makes HashMap.get return null.
                state.set(this, param.get("target"), SkillEnum.valueOf(skillEnumName).ordinal(),
                        param.get("id"), null);
            }
            state.setName("FIRE_SKILL_INFO");
            fireEvent(state);
        }
    }

    @Override
    public ReverseSkillEffect clone() {
        // After super.clone, the setters copy this class's three fields onto the copy.
        final ReverseSkillEffect e = (ReverseSkillEffect) super.clone();
        e.setReverseSkillEffectOnly(reverseSkillEffectOnly);
        e.setSkillEnumName(skillEnumName);
        e.setMirror(mirror);
        return e;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public String getSkillEnumName() {
        return skillEnumName;
    }

    public void setSkillEnumName(String skillEnumName) {
        this.skillEnumName = skillEnumName;
    }

    public boolean isReverseSkillEffectOnly() {
        return reverseSkillEffectOnly;
    }

    public void setReverseSkillEffectOnly(boolean reverseSkillEffectOnly) {
        this.reverseSkillEffectOnly = reverseSkillEffectOnly;
    }
}
