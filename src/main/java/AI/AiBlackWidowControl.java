/*
 * Spider boss AI that, each time its invoke timer runs out, summons Giant_Dread_Spider minions,
 * one more than the number of players, and drops aggro by the standard rules.
 */
package AI;

import Entity.GameCharacter;

import Enum.NpcEnum;

import Main.Storage;

import Requests.ActionRequest;

public class AiBlackWidowControl extends SpecialAiControl {

    public AiBlackWidowControl(GameCharacter character) {
        super(character);
    }

    @Override
    public void runSpecialAction(float tpf) {
        nextInvokeTime-=tpf;
        if(nextInvokeTime<=0){
            // Example: 3 connected players make each call summon 4 spiders.
            byte nbPlayers = (byte) Storage.getGameManager().getPlayerList().size();
            invoke(NpcEnum.Giant_Dread_Spider, nbPlayers+1, 20f);
        }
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
