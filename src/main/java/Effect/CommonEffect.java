/*
 * An effect with no behavior of its own; it only carries a definition, duration and optional
 * caster.
 */
package Effect;

import Entity.GameCharacter;

import Enum.EffectDefinitionEnum;

public class CommonEffect extends AbstractEffect {
	public CommonEffect(EffectDefinitionEnum effectDefinition) {
		super(null, effectDefinition.name(), effectDefinition.getDuration().getPower(), effectDefinition);
	}

	public CommonEffect(EffectDefinitionEnum effectDefinition, long duration) {
		super(null, effectDefinition.name(), duration, effectDefinition);
	}

	/**
	 * Owner stays null; only the caster is set.
	 */
	public CommonEffect(GameCharacter caster, EffectDefinitionEnum effectDefinition, long duration) {
		super(null, effectDefinition.name(), duration, effectDefinition);
		this.caster = caster;
	}

	@Override
	public boolean apply() {
		return true;
	}

	@Override
	public void fadeAction() {}
}
