/*
 * Base for boss AIs: it yells once on its first special-action tick, never drops aggro, and holds
 * a phase number and reusable request objects that subclasses fill in and broadcast.
 */
package AI;

import Entity.GameCharacter;

import Requests.ActionRequest;
import Requests.CreateCharacterRequest;
import Requests.CreatePowerUpRequest;
import Requests.ScriptedEventRequest;
import Requests.StateUpdateRequest;

public class AiBossControl extends SpecialAiControl {

    protected int phaseID = 0;
    /**
     * These request instances are reused; subclasses overwrite their fields before every send
     * instead of building new ones.
     */
    protected ScriptedEventRequest scriptedEventRequest = new ScriptedEventRequest();
    protected StateUpdateRequest stateRequest = new StateUpdateRequest();
    protected CreateCharacterRequest npcCreateRequest = new CreateCharacterRequest();
    protected CreatePowerUpRequest pur = new CreatePowerUpRequest();
    /**
     * scriptOrder and timeElapsed let subclasses step through timed scripts, as
     * AiCorruptedCrystalControl does.
     */
    protected int scriptOrder = 0;
    protected float timeElapsed = 0;

    public AiBossControl(GameCharacter character) {
        super(character);
    }

    @Override
    public void runSpecialAction(float tpf) {
        // hasYelled makes the yell happen only once for each control.
        if(!hasYelled){
            hasYelled = true;
            yell();
        }
    }

    @Override
    public boolean dropAggroConditions() {
        // Bosses keep their aggro whatever happens.
        return false;
    }

    @Override
    public ActionRequest doSpecialSequence() {
        return null;
    }

    public int getPhase() {
        return phaseID;
    }

    public void setPhase(int id) {
        phaseID = id;
    }
}
