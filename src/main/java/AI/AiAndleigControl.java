/*
 * Drives a boss fight in phases keyed to health. doSpecialSequence moves the phase from 0 to 3 as
 * health falls below 75%, 50% and 25%, and each step calls runPhase, which veils the boss for a
 * timed window: it becomes unselectable, immune and passive. While veiled, runSpecialAction counts
 * the window down and, at spaced intervals, wakes random council members drawn from membersLeft,
 * broadcasting each change to all clients. When the window runs out, togglePhase(false) lifts the
 * veil. From phase 1 on, the class also observes council state events and may drop an energy
 * power-up where a dead council member stood.
 */
package AI;

import CustomListener.CustomStateEvent;

import Entity.GameCharacter;
import Entity.Npc;

import Enum.NpcEnum;
import Enum.PowerUpEnum;
import Enum.ScriptedEventEnum;

import Main.Storage;

import Manager.GameManager;

import Mod.ClassicMod;

import Requests.ActionRequest;

import Trigger.PowerUp;

import com.jme3.math.FastMath;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

public final class AiAndleigControl extends AiBossControl implements Observer {

    /**
     * Cap on council members woken during the current veil; runPhase resets it to the player
     * count, plus one outside normal difficulty.
     */
    private int maxInvokeCount = 15;
    /**
     * Members woken so far in the current veil; runPhase resets it to 0.
     */
    private int invokeCount = 0;
    /**
     * Seconds left in the current veil; the veil ends on the tick this reaches zero or below.
     */
    private float phaseEndTime = 0;
    /**
     * Council members not yet woken. It is filled once, on the first runSpecialAction, and members
     * are removed as they wake, so later phases draw from whoever is left.
     */
    private ConcurrentHashMap<Integer,GameCharacter> membersLeft;
    /**
     * Player count taken at the last runPhase; update uses it to scale the power-up drop chance,
     * so it stays 0 until phase 1 starts.
     */
    private int playerCount;

    public AiAndleigControl(GameCharacter character) {
        super(character);
    }

    @Override
    protected void movementControlUpdate(float tpf) {
        // While veiled the boss is held in place: its target location is pinned to its own
        // position and movement is cleared before the parent movement logic can run.
        if(!object.isSelectable()){
            targetLoc.set(object.getLoc());
            dir.set(0, 0, 0);
            object.up = false;
            changeLeaderOrderUp = false;
            return;
        }
        super.movementControlUpdate(tpf);
    }

    @Override
    public void runSpecialAction(float tpf) {
        super.runSpecialAction(tpf);
        // Null marks the first tick: swarm is switched off, the spawn event goes to every client,
        // and the council list is captured once.
        if(membersLeft==null){
            ((ClassicMod)GameManager.mod).setSwarmEnabled(false);
            scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.ANDLEIG_SPAWN.ordinal());
            scriptedEventRequest.setGameCharacterId(object.getId());
            scriptedEventRequest.setValue(true);
            Storage.getRequestManager().sendToAll(scriptedEventRequest);

            membersLeft = Storage.getGameManager().getMobList(NpcEnum.Member_of_The_Council,true);
        }

        // Veil timers only run while the boss is unselectable, which is between togglePhase(true)
        // and togglePhase(false).
        if(!object.isSelectable()){
            phaseEndTime-=tpf;
            nextInvokeTime-=tpf;
            if(phaseEndTime<=0){
                togglePhase(false);
            } else {
                if(nextInvokeTime<=0 && invokeCount<maxInvokeCount){
                    if(maxInvokeCount>0 && !membersLeft.isEmpty()){
                        // FastMath.nextRandomInt includes both bounds, so the random index spans 0
                        // to size-1 over the remaining members.
                        GameCharacter m = (GameCharacter) membersLeft.values().toArray()[FastMath.nextRandomInt(0,membersLeft.size()-1)];
                        // Wakes the chosen member by clearing passive mode and turning its
                        // animation back on, if it has any.
                        m.getAiControl().setPassiveMode(false);
                        if(m.getCustomAnimControl()!=null){
                            m.getCustomAnimControl().setEnabled(true);
                            m.getCustomAnimControl().getAnimationControl().setEnabled(true);
                        }

                        scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.COUNCIL.ordinal());
                        scriptedEventRequest.setGameCharacterId(m.getId());
                        scriptedEventRequest.setValue(true);
                        Storage.getRequestManager().sendToAll(scriptedEventRequest);

                        // The member's new state is broadcast after the COUNCIL event, so clients
                        // receive both.
                        stateRequest.set(m);
                        Storage.getRequestManager().sendToAll(stateRequest);
                        // Lets the member's AI search for a target at once; for AiCouncilControl
                        // this means the first human player on its tier within 100 range.
                        m.getAiControl().noMoreEnnemies();
                        invokeCount++;
                        // Removing the member by id keeps a later pick from waking the same one
                        // again.
                        membersLeft.remove(m.getId());
                        nextInvokeTime = FastMath.nextRandomInt(4,20/maxInvokeCount);
                    }
                }
            }
        }
    }

    @Override
    public ActionRequest doSpecialSequence() {
        switch(getPhase()){
            case 0 ://Start

                // Each call advances at most one phase, so a drop from 80% to 20% health takes
                // three calls, and every step starts a new veil.
                if(object.getPercentHp()<.75f){
                    //listen for council death, add a energy pu
                    NpcEnum.Member_of_The_Council.getObservable().addObserver(this);
                    runPhase(1);
                }
                break;
            case 1 ://75%hp
                if(object.getPercentHp()<.5f){
                    runPhase(2);
                }
                break;
            case 2 ://50%hp
                if(object.getPercentHp()<.25f){
                    runPhase(3);
                }
                break;
            case 3 ://25%hp
                break;
            default:
                tl("doSpecialSequence() : error, phase not handled for "+object.getLogName(),Level.WARNING);
                break;
        }
        return null;
    }

    private void runPhase(int phase) {
        setPhase(phase);
        // Example: 3 players allow 3 wakes per veil on normal difficulty and 4 otherwise.
        playerCount = Storage.getGameManager().getPlayerList().size();
        //easy: 1 mob per player per phase, otherwise one more
        if(GameManager.GAME_DIFFICULTY==GameManager.GAME_NORMAL){
            maxInvokeCount = playerCount;
        } else {
            maxInvokeCount = playerCount+1;
        }
        invokeCount = 0;

        togglePhase(true);
        for(Integer i :object.getAggroManager().getAggroList().keySet()){
            object.getAggroManager().updateAggro(i, 1);
        }
        // Example: with 2 players the veil lasts 20 seconds plus a random 8 to 24, so 28 to 44
        // seconds in all.
        phaseEndTime = 20+FastMath.nextRandomInt(playerCount*4,playerCount*12);//20+4s to 20+12s per player
        // The first council member wakes 4 seconds into the veil.
        nextInvokeTime = 4;
    }

    /**
     * Used to start and end the veil: true hides, protects and pacifies the boss, and false undoes
     * all three. Both the ANDLEIG_VEIL event and the boss state go to every client.
     */
    private void togglePhase(boolean value) {
        object.setSelectable(!value);
        object.setImmune(value);
        setPassiveMode(value);
        scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.ANDLEIG_VEIL.ordinal());
        scriptedEventRequest.setGameCharacterId(object.getId());
        scriptedEventRequest.setValue(value);
        Storage.getRequestManager().sendToAll(scriptedEventRequest);
        stateRequest.set(object);
        Storage.getRequestManager().sendToAll(stateRequest);
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Only the council observable, registered in phase 0, calls this, so the argument is cast
        // straight to a CustomStateEvent whose owner is an Npc.
        CustomStateEvent event = (CustomStateEvent)arg;
        GameCharacter council = (Npc)event.getOwner();
        if(!council.isAlive()){
            // The drop chance is 25% per player counted at the last phase start: 2 players give
            // 0.5, and 4 or more make the drop certain.
            if(FastMath.nextRandomFloat()<=0.25f*playerCount){
                // The power-up id is the current dynamic object count; it is attached to the boss
                // model's parent node at a copy of the dead member's position.
                PowerUp p = GameManager.mod.registerPowerUp(Storage.getGameManager().dynamicObjectManager.size(),
                        object.getModelNode().getParent(), PowerUpEnum.EnergyGroup, council.getLoc().clone());
                pur.set(p);
                Storage.getRequestManager().sendToAll(pur);
            }
        }
    }


}
