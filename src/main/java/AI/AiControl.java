/*
 * Default NPC AI with no special action or sequence: NPCs flagged as world objects start passive,
 * and aggro is dropped by the standard rules.
 */
package AI;

import Entity.GameCharacter;

import Requests.ActionRequest;

public class AiControl extends AbstractAiControl {

    public AiControl(){}

    public AiControl(GameCharacter character) {
        super(character);
        if(character.getNpcEnum().isWorldObject()){
            setPassiveMode(true);
        }
    }

    @Override
    public void runSpecialAction(float tpf) {}

    @Override
    public boolean dropAggroConditions() {
        return standardDropAggroConditions();
    }

    @Override
    public ActionRequest doSpecialSequence() {
        return null;
    }


}
