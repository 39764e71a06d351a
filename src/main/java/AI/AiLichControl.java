/*
 * Lich-type AI with no special actions that drops aggro by the standard rules. A witch starts
 * phase-shifted, passive, immune and unselectable, and while phase-shifted its movement is held in
 * place. A script must clear phase shift and reset these flags to bring it into the fight.
 */
package AI;

import Entity.GameCharacter;

import Enum.NpcEnum;

import Requests.ActionRequest;

public class AiLichControl extends SpecialAiControl {

    public AiLichControl(GameCharacter character) {
        super(character);
        if(character.getNpcEnum()==NpcEnum.Witches){
            character.setPhaseShift(true);

            setPassiveMode(true);
            character.setImmune(true);
            character.setSelectable(false);


        }
    }

    @Override
    public void runSpecialAction(float tpf) {

    }

    @Override
    protected void movementControlUpdate(float tpf) {
        if(object.isPhaseShift()){
            targetLoc.set(object.getLoc());
            dir.set(0, 0, 0);
            object.up = false;
            changeLeaderOrderUp = false;
            return;
        }
        super.movementControlUpdate(tpf);
    }

    @Override
    public boolean dropAggroConditions() {
        return standardDropAggroConditions();
    }

    @Override
    public ActionRequest doSpecialSequence() {
        return null;
    }


}
