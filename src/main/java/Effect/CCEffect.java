/*
 * Base for crowd-control effects whose duration and power come from enums; subclasses supply apply
 * and fadeAction.
 */
package Effect;

import Entity.GameCharacter;

import Enum.DurationEnum;
import Enum.EffectDefinitionEnum;
import Enum.PowerEnum;

public abstract class CCEffect extends AbstractEffect {
	public CCEffect(GameCharacter owner, String name, DurationEnum duration, EffectDefinitionEnum effectDefinition, PowerEnum power) {
		super(owner, name, duration.getPower(), effectDefinition, power.getPower(), null, null);
	}

	public CCEffect(GameCharacter owner, String name, DurationEnum duration, EffectDefinitionEnum effectDefinition) {
		super(owner, name, duration.getPower(), effectDefinition);
	}

	public CCEffect(CCEffect cc) {
		super(cc.getOwner(), cc.getName(), cc.getDuration(), cc.getEffectDefinition(), cc.getPower(), cc.getEventInteractionEnum(), cc.getReverseEventInteractionEnum());
	}

	@Override
	public String printMe(Object... param) {
		// The title is the effect material up to its first "_FX".
		String s = getEffectDefinition().getEffectMaterial().split("_FX")[0];
		s += System.getProperty("line.separator");
		s += System.getProperty("line.separator");
		s += "You are " + getEffectDefinition().getLogEffect() + " !";
		return s;
	}

	/**
	 * Removes the effect before firing the fade event.
	 */
	@Override
	public void interruptAction() {
		fadeAction();
		fireFadeEvent();
	}
}
