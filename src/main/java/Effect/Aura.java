/*
 * An aura type that only passes the owner and the skill enum to its parent.
 */
package Effect;

import Entity.GameCharacter;

import Enum.SkillEnum;

public class Aura extends AbstractAura {

    public Aura(GameCharacter owner, SkillEnum skillEnum) {
        super(owner, skillEnum);
    }

}
