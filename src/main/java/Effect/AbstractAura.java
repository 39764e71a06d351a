/*
 * Ties a SkillEnum to the GameCharacter that owns the aura, and tags the skill's effect with the
 * enum ordinal as its parent skill id. listenEvent is empty, so events it receives change nothing.
 */
package Effect;

import CustomListener.AbstractListenerEvent;
import CustomListener.ListenerLink;

import Entity.GameCharacter;

import Enum.SkillEnum;

import java.util.Observable;

public class AbstractAura extends Observable implements ListenerLink.ListenerInterface {

	private final SkillEnum skillEnum;
	private final GameCharacter owner;

	public AbstractAura(GameCharacter owner, SkillEnum skillEnum) {
		this.skillEnum = skillEnum;
		skillEnum.getEffect().setParentSkillId(skillEnum.ordinal());
		this.owner = owner;
	}

	@Override
	public <T> void listenEvent(AbstractListenerEvent<T> event) {

	}

	public SkillEnum getSkillEnum() {
		return skillEnum;
	}

	public GameCharacter getOwner() {
		return owner;
	}
}
