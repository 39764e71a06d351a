/*
 * Marks an interaction as cooling down for the effect's duration and clears the flag on fade.
 */
package Effect;

import Entity.GameCharacter;

import Enum.EffectDefinitionEnum;
import Enum.PowerEnum;
import Enum.SkillStateEnum;

import Interaction.Interaction_2;

import Skill.AbstractSkill;

public class CoolDownEffect extends AbstractEffect {

	private Interaction_2 interaction;

	public CoolDownEffect(GameCharacter owner, Interaction_2 interaction) {
		super(owner, interaction.getName(), interaction.getReUse(), EffectDefinitionEnum.COOLDOWN, PowerEnum.NONE.getPower(), null, null);
		this.interaction = interaction;
	}

	/**
	 * Duration is the skill's Cooldown value truncated to long.
	 */
	public CoolDownEffect(GameCharacter owner, AbstractSkill skill) {
		super(owner, skill.getName(), skill.getValueFromManager(SkillStateEnum.Cooldown).longValue(), EffectDefinitionEnum.COOLDOWN, PowerEnum.NONE.getPower(), null, null);
		this.interaction = skill;
	}

	@Override
	public boolean apply() {
		interaction.setCoolDown(true);
		return true;
	}

	@Override
	public void fadeAction() {
		interaction.setCoolDown(false);
	}
}
