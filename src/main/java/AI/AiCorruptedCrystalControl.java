/*
 * Scripts a crystal boss encounter as a per-frame state machine: phase 0 waits for health to fall,
 * phase 1 plays a timed cutscene, and phase 2 does nothing more. Below 90% health it forces a
 * swarm; later, below 50%, it captures the witches, goes immune and starts the script. The script
 * walks through scriptOrder. Each step waits for timeElapsed to count down, then broadcasts fades,
 * camera control, witch state changes or text lines, spawns guards, or finally lifts the crystal's
 * own immunity. Both the script and the countdown pause while a swarm event runs.
 */
package AI;

import Controls.MonsterMakerObject;

import Entity.GameCharacter;

import Enum.NpcEnum;
import Enum.ObjectStateEnum;
import Enum.ScriptedEventEnum;

import Main.Storage;

import Manager.GameManager;

import Mod.ClassicMod;

import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;

import java.util.ArrayList;
import java.util.List;

public class AiCorruptedCrystalControl extends AiBossControl {

    private List<GameCharacter> witchesList;

    public AiCorruptedCrystalControl(GameCharacter character) {
        super(character);
        // The crystal starts passive. Its controlUpdate never calls the parent update, so the
        // script below is all the behaviour it has.
        setPassiveMode(true);
        object.setValue(ObjectStateEnum.REGENHP, 0f);
    }

    /**
     * Set once the 90% swarm has been requested; the 50% check is only reached after that.
     */
    boolean forceSwarm = false;
    @Override
    protected void controlUpdate(float tpf) {

        switch(getPhase()){
            case 0 ://Start
                if(!forceSwarm){
                    // Skipped while a swarm is already running, so the threshold is checked again
                    // on later ticks.
                    if (object.getPercentHp()<0.9f && !((ClassicMod)GameManager.mod).isSwarmEventRunning()){
                        sendTextLine("The Crystal seems to yell for help !");
                        forceSwarm = true;
                        ((ClassicMod)GameManager.mod).setSwarmNextTime(3f);
                    }
                }
                else if (object.getPercentHp()<0.5f){
                    // Copies the witch list once. Steps 1 and 10 read index 0 for the camera, so
                    // at least one witch must exist by now.
                    witchesList = new ArrayList<>(Storage.getGameManager().getMobList(NpcEnum.Witches,true).values());
                    object.setImmune(true);
                    //cinematic
                    scriptOrder = 0;
                    timeElapsed = 0;
                    setPhase(1);
                }
                break;
            case 1 ://50%hp
                // Returning early freezes both the countdown and the script step until the swarm
                // ends.
                if(((ClassicMod)GameManager.mod).isSwarmEventRunning())
                    return;
                timeElapsed-=tpf;
                // Each step waits for timeElapsed to reach zero, acts once, sets the next delay
                // and advances. The delays 1+3+2+4+4+4+4+3+2+1+2+2 add to 32 seconds between step
                // 0 and step 12, not counting swarm pauses.
                switch(scriptOrder){
                    case 0:
                        if(timeElapsed<=0){
                            scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.PLAYERS_FADEIN_OUT.ordinal());
                            scriptedEventRequest.setValue(true);
                            Storage.getRequestManager().sendToAll(scriptedEventRequest);
                            timeElapsed = 1;
                            scriptOrder++;
                        }
                        break;
                    case 1:
                        if(timeElapsed<=0){
                            scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.PLAYERS_CAMCONTROL.ordinal());
                            // The camera is handed to the first witch in the list.
                            scriptedEventRequest.setGameCharacterId(witchesList.get(0).getId());
                            scriptedEventRequest.setValue(true);
                            Storage.getRequestManager().sendToAll(scriptedEventRequest);
                            timeElapsed = 3;
                            scriptOrder++;
                        }
                        break;
                    case 2:
                        if(timeElapsed<=0){
                            scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.PLAYERS_FADEIN_OUT.ordinal());
                            scriptedEventRequest.setValue(false);
                            Storage.getRequestManager().sendToAll(scriptedEventRequest);
                            timeElapsed = 2;
                            scriptOrder++;
                        }
                        break;
                    case 3:
                        if(timeElapsed<=0){
                            // Witches leave phase shift but stay immune during the dialogue; for
                            // witches run by AiLichControl, clearing phase shift also ends the
                            // held-in-place movement.
                            for(GameCharacter witches : witchesList){
                                witches.setPhaseShift(false);
                                witches.setImmune(true);
                                stateRequest.set(witches);
                                Storage.getRequestManager().sendToAll(stateRequest);
                            }
                            // WITCHES_SPAWN carries the crystal's id, not a witch's.
                            scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.WITCHES_SPAWN.ordinal());
                            scriptedEventRequest.setGameCharacterId(object.getId());
                            scriptedEventRequest.setValue(true);
                            Storage.getRequestManager().sendToAll(scriptedEventRequest);
                            sendTextLine("Witches say: Do you really believe be able to fight chaos?");
                            timeElapsed = 4;
                            scriptOrder++;
                        }
                        break;
                    case 4:
                        if(timeElapsed<=0){
                            sendTextLine("Witches say: You know nothing, you do not understand and you are nothing.");
                            timeElapsed = 4;
                            scriptOrder++;
                        }
                        break;
                    case 5:
                        if(timeElapsed<=0){
                            sendTextLine("Witches say: Chaos is not the end, it is only the beginning.");
                            scriptOrder++;
                            timeElapsed = 4;
                        }
                        break;
                    case 6:
                        if(timeElapsed<=0){
                            sendTextLine("Witches say: Lower your weapons or die !");
                            scriptOrder++;
                            timeElapsed = 4;
                        }
                        break;
                    case 7:
                        if(timeElapsed<=0){
                            // Witches become selectable and lose immunity here, but stay passive
                            // until step 8.
                            for(GameCharacter witches : witchesList){
                                witches.setImmune(false);
                                witches.setSelectable(true);
                                stateRequest.set(witches);
                                Storage.getRequestManager().sendToAll(stateRequest);
                            }
                                //spawn guards
                                int guardCount = 7 - Storage.getGameManager().getPlayerList().size();
                                //lvl to match witches minions
                                float lvl = GameManager.getMaxLvl(2, GameManager.GAME_DIFFICULTY);
                                // Guards spawn at the ScriptedGuardLoc node of the DUNGEON
                                // instance; each gets its own clone, so the node's world
                                // translation is never passed on or changed.
                                Vector3f loc = Storage.getGameManager().getInstanceList().get("DUNGEON").getSceneNode().getChild("ScriptedGuardLoc").getWorldTranslation();

                                for(int i = 0 ;i<guardCount;i++){
                                    // Each guard is given a randomly chosen witch from the list.
                                    GameCharacter witch = witchesList.get(FastMath.nextRandomInt(0,witchesList.size()-1));
                                    MonsterMakerObject.createAggressiveMob(true, false, NpcEnum.getRandomGuard(), (int) lvl, loc.clone(), witch, 0L, null);
                                }
                                sendTextLine("Fort Merals Guards says : Shut up witches, and suffer the wrath of Nerhacte!");
                                timeElapsed = 3;
                                scriptOrder++;

                        }
                        break;
                    case 8:
                        if(timeElapsed<=0){
                            for(GameCharacter witches : witchesList){
                                // Witches turn active 3 seconds after the guards appear.
                                witches.getAiControl().setPassiveMode(false);
                                stateRequest.set(witches);
                                Storage.getRequestManager().sendToAll(stateRequest);
                            }
                            timeElapsed = 2;
                            scriptOrder++;
                        }
                        break;
                    case 9:
                        if(timeElapsed<=0){
                            scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.PLAYERS_FADEIN_OUT.ordinal());
                            scriptedEventRequest.setValue(true);
                            Storage.getRequestManager().sendToAll(scriptedEventRequest);
                            timeElapsed = 1;
                            scriptOrder++;
                        }
                        break;
                    case 10:
                        if(timeElapsed<=0){
                            scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.PLAYERS_CAMCONTROL.ordinal());
                            // Camera control is released here, mirroring step 1.
                            scriptedEventRequest.setGameCharacterId(witchesList.get(0).getId());
                            scriptedEventRequest.setValue(false);
                            Storage.getRequestManager().sendToAll(scriptedEventRequest);
                            timeElapsed = 2;
                            scriptOrder++;
                        }
                        break;
                    case 11:
                        if(timeElapsed<=0){
                            scriptedEventRequest.setScriptedEventOrdinal(ScriptedEventEnum.PLAYERS_FADEIN_OUT.ordinal());
                            scriptedEventRequest.setValue(false);
                            Storage.getRequestManager().sendToAll(scriptedEventRequest);
                            timeElapsed = 2;
                            scriptOrder++;
                        }
                        break;
                    case 12:
                        if(timeElapsed<=0){
                            // The crystal yells and loses its immunity. scriptOrder then becomes
                            // 13, so the default branch moves to phase 2 on the next tick.
                            yell();
                            object.setImmune(false);
                            scriptOrder++;
                        }
                        break;
                    default:
                        setPhase(2);
                        break;
                }
                break;
            case 2 :
                break;
            default:
                break;

        }

    }

}
