/*
 * Maps each named scripted event to a client-side reaction, run by calling apply on a constant
 * with the affected character and an on/off flag. Each constant overrides apply to drive effects
 * through the Storage managers: sounds and music themes, world FX and camera shakes, fades,
 * ambient light and fog, materials on the character's model, and HUD log lines. The needTarget
 * flag is stored per constant and read through isNeedTarget; the constructor with no argument sets
 * it to true. Several constants ignore the flag or the character, and some act only depending on
 * the local player's tier from GameManager.getTierFromY.
 */
package Enum;

import Entity.GameCharacter;

import Logger.LoggerManager;

import Main.Storage;

import Manager.GameManager;

import Trigger.InstanceObject;

import com.jme3.cinematic.Cinematic;
import com.jme3.material.Material;
import com.jme3.math.Vector3f;
import com.jme3.scene.Spatial;

import java.util.concurrent.Callable;
import java.util.logging.Level;

public enum ScriptedEventEnum {

    /**
     * Built with the no-argument constructor, so needTarget is true; the flag passed to apply is
     * ignored. Swaps the material of model child 0 and sets child 1 to CullHint.Dynamic, so it
     * relies on the model's first two children being in that order.
     */
    COUNCIL {
        @Override
        public void apply(GameCharacter user, boolean value) {
            String matPath = "Materials/Models/Mobs/Council_ON_Material.j3m";
            Material mat = Storage.app.getAssetManager().loadMaterial(matPath);
            user.getModel().getChild(0).setMaterial(mat);
            user.getModel().getChild(1).setCullHint(Spatial.CullHint.Dynamic);
            Storage.getWorldManager().runSafeFX("AndleigWill", Storage.getWorldManager().getWorldNode(), user.getLoc());
            Storage.getWorldManager().runShakeCamEffect(.5f, user.getLoc());
            // The custom animation control is optional; when it is absent the animation step is
            // skipped.
            if (user.getCustomAnimControl() != null) {
                user.getCustomAnimControl().setEnabled(true);
                user.getCustomAnimControl().getAnimationControl().setEnabled(true);
            }
            Storage.getSoundsManager().playSoundFromList("WraithOfChaos_pop");
            LoggerManager.tl("A member of the Council was woken up by Andleig !", Level.INFO, LoggerManager.LOG_COLOR.HUD_DIALOGUE_COLOR.getColor());
        }
    },
    /**
     * Ignores the flag: every call plays the spawn sound, runs the FX at the character's location
     * and shakes the chase camera by 0.5.
     */
    SOULEATER_SPAWN(true) {
        @Override
        public void apply(GameCharacter user, boolean value) {
            Storage.getSoundsManager().playSoundFromList("SoulEater_pop");
            Storage.getWorldManager().runSafeFX("AndleigWill", Storage.getWorldManager().getWorldNode(), user.getLoc());
            Storage.getClientSideGameManager().getChaosChaseCam().shake(.5f);
            LoggerManager.tl("The Soul Eater has spawned !", Level.INFO, LoggerManager.LOG_COLOR.HUD_COLOR.getColor());
        }
    },
    /**
     * Does not use the character, hence needTarget false; true fades out and false fades back in.
     */
    PLAYERS_FADEIN_OUT(false) {
        @Override
        public void apply(GameCharacter user, boolean value) {
            if (value) {
                Storage.getClientSideGameManager().fade.fadeOut();
            } else {
                Storage.getClientSideGameManager().fade.fadeIn();
            }

        }
    },
    PLAYERS_CAMCONTROL(true) {

        @Override
        public void apply(final GameCharacter user, final boolean value) {
            // The work is queued with enqueue, so it runs later on the jME update thread rather
            // than in the caller; user and value are final so the anonymous Callable can capture
            // them.
            Storage.app.enqueue(new Callable() {
                Cinematic cinematic;

                public Object call() throws Exception {
                    int tier = GameManager.getTierFromY(user);
                    // Only a player on the same tier as the character is affected; for example a
                    // character on tier 2 leaves a player on tier 3 untouched.
                    if (GameManager.getTierFromY(Storage.getPlayer()) == tier) {

                        // The same flag turns server handling, player immunity and the cinematic
                        // camera on or off together, while target, aggression and walk direction
                        // are reset in both cases so the player stands still.
                        Storage.getClientSideGameManager().setHandledByServer(value);
                        Storage.getPlayer().setTarget(null);
                        Storage.getPlayer().setAggressive(false);
                        Storage.getPlayer().getCharacterControl().setWalkDirection(Vector3f.ZERO);
                        Storage.getPlayer().setImmune(value);
                        Storage.getClientSideGameManager().setCamForCinematic(value);
                        Storage.getNiftyManager().hudScreenController.closeAllWindow();

                        if (value) {
                            Vector3f startLoc;
                            Vector3f loc;
                            // Camera placement per tier: tier 1 and any unlisted tier look at the
                            // character; tiers 2 and 3 first move the camera to a ScriptedCamLoc
                            // node of the DUNGEON instance scene, tier 2 then looking at its
                            // ScriptedCamTarget2 node and tier 3 at the character with 1f instead
                            // of 0f as the second setCamLookAt argument.
                            switch (tier) {
                                case 1:
                                    loc = user.getLoc();
                                    Storage.getClientSideGameManager().setCamLookAt(loc, 0f);
                                    break;
                                case 2:
                                    // Requires the instance list to hold a DUNGEON entry that is
                                    // an InstanceObject whose scene node has this named child;
                                    // otherwise the cast or the lookup throws inside the queued
                                    // call.
                                    startLoc = ((InstanceObject) Storage.getGameManager().getInstanceList().get("DUNGEON")).getSceneNode().getChild("ScriptedCamLoc2").getWorldTranslation();
                                    Storage.app.getCamera().setLocation(startLoc);
                                    loc = ((InstanceObject) Storage.getGameManager().getInstanceList().get("DUNGEON")).getSceneNode().getChild("ScriptedCamTarget2").getWorldTranslation();
                                    Storage.getClientSideGameManager().setCamLookAt(loc, 0f);
                                    break;
                                case 3:
                                    startLoc = ((InstanceObject) Storage.getGameManager().getInstanceList().get("DUNGEON")).getSceneNode().getChild("ScriptedCamLoc3").getWorldTranslation();
                                    Storage.app.getCamera().setLocation(startLoc);
                                    loc = user.getLoc();
                                    Storage.getClientSideGameManager().setCamLookAt(loc, 1f);
                                    break;
                                default:
                                    loc = user.getLoc();
                                    Storage.getClientSideGameManager().setCamLookAt(loc, 0f);
                            }
                        } else {
                            // On release the camera turns back to the character; any exception
                            // here is discarded, so the call still returns normally.
                            try {
                                Storage.getClientSideGameManager().setCamLookAt(user.getLoc(), 0f);
                            } catch (Exception e) {
                            }
                        }

                    }
                    // The Callable's result is not read by this code, so null is returned.
                    return null;
                }
            });

        }
    },
    /**
     * The spawn announcement only plays when the flag is true, but the boss theme check runs for
     * both values.
     */
    WITCHES_SPAWN(false) {
        @Override
        public void apply(GameCharacter user, boolean value) {
            if (value) {
                Storage.getSoundsManager().playSoundFromList("Lich_aggro");
                Storage.getClientSideGameManager().getChaosChaseCam().shake(.5f);
                LoggerManager.tl("The Witches have spawned !", Level.INFO, LoggerManager.LOG_COLOR.HUD_COLOR.getColor());
            }
            // Themes are compared by reference, so playBoss is called only when the current theme
            // is not the boss theme object.
            if (Storage.getSoundsManager().getCurrentTheme() != Storage.getSoundsManager().getBossTheme()) {
                Storage.getSoundsManager().playBoss();
            }
        }
    },
    /**
     * Empty parentheses still use the no-argument constructor, so needTarget is true; the
     * character's name goes into the log line.
     */
    BLOODSTORM_TARGET() {
        @Override
        public void apply(GameCharacter user, boolean value) {
            Storage.getWorldManager().runSafeFX("AndleigWill", Storage.getWorldManager().getWorldNode(), user.getLoc());
            Storage.getSoundsManager().playSoundFromList("Magic");
            LoggerManager.tl(user.getName() + " has been focused by the Avatar !", Level.INFO, LoggerManager.LOG_COLOR.HUD_DIALOGUE_COLOR.getColor());
        }
    },
    AVATAR_WARP(true) {
        @Override
        public void apply(GameCharacter user, boolean value) {
            // Nothing happens while the local player is on tier 0.
            if(GameManager.getTierFromY(Storage.getPlayer())!=0){
                if (value) {
                    LoggerManager.tl("The Avatar seems to corrupt the area !", Level.INFO, LoggerManager.LOG_COLOR.HUD_DIALOGUE_COLOR.getColor());
                    Storage.getSoundsManager().playSoundFromList("WraithOfChaos_pop");
                    // On true the ambient light and fog take the AVATAR values; on false they
                    // return to whatever ambient the client game manager holds as current.
                    Storage.getClientSideGameManager().getAl().setColor(AmbientEnum.AVATAR.getAmbientColor());
                    Storage.getClientSideGameManager().setUpFog(AmbientEnum.AVATAR.getFogColor(), AmbientEnum.AVATAR.getFogDist(), AmbientEnum.AVATAR.getFogInt());
                } else {
                    LoggerManager.tl("The Wraith of Chaos disapears !", Level.INFO, LoggerManager.LOG_COLOR.HUD_DIALOGUE_COLOR.getColor());
                    Storage.getClientSideGameManager().getAl().setColor(Storage.getClientSideGameManager().getCurrentAmbientEnum().getAmbientColor());
                    Storage.getClientSideGameManager().setUpFog(Storage.getClientSideGameManager().getCurrentAmbientEnum().getFogColor(), Storage.getClientSideGameManager().getCurrentAmbientEnum().getFogDist(), Storage.getClientSideGameManager().getCurrentAmbientEnum().getFogInt());
                }

                // The radial blur follows the flag in both branches.
                Storage.getClientSideGameManager().radblurFilter.setEnabled(value);
            }
            
            
        }
    },
    AVATAR_SPAWN(false) {
        @Override
        public void apply(GameCharacter user, boolean value) {
            Storage.getSoundsManager().playSoundFromList("Avatar_pop");
            Storage.getClientSideGameManager().getChaosChaseCam().shake(.5f);
            LoggerManager.tl("The Avatar of Chaos has spawned !", Level.INFO, LoggerManager.LOG_COLOR.HUD_COLOR.getColor());
            if (Storage.getSoundsManager().getCurrentTheme() != Storage.getSoundsManager().getBossTheme()) {
                Storage.getSoundsManager().playBoss();
            }
        }
    },
    /**
     * Returns before anything on tier 0. On true the swarm theme starts unless it is already
     * current; on false it is stopped only if current, and update is then called with null and the
     * player's fight state.
     */
    SWARM_WARP(false) {
        @Override
        public void apply(GameCharacter user, boolean value) {
            if(GameManager.getTierFromY(Storage.getPlayer())==0){
                return;
            }
            if (value) {
                if (Storage.getSoundsManager().getCurrentTheme() != Storage.getSoundsManager().getSwarmTheme()) {
                    Storage.getSoundsManager().playSwarm();
                }
            } else {
                if (Storage.getSoundsManager().getCurrentTheme() == Storage.getSoundsManager().getSwarmTheme()) {
                    Storage.getSoundsManager().stopSwarmTheme();
                    Storage.getSoundsManager().update(null, Storage.getPlayer().getFightState());
                }
            }
        }
    },
    /**
     * Only ensures the boss theme is playing; the character and flag are unused.
     */
    ANDLEIG_SPAWN(false) {
        @Override
        public void apply(GameCharacter user, boolean value) {
            if (Storage.getSoundsManager().getCurrentTheme() != Storage.getSoundsManager().getBossTheme()) {
                Storage.getSoundsManager().playBoss();
            }
        }
    },
    ANDLEIG_VEIL() {
        @Override
        public void apply(GameCharacter user, boolean value) {
            String matPath;
            if (value) {
                matPath = "Materials/Models/Mobs/Andleig_Material_Veil.j3m";
                // The veil effect is loaded once into the static fx and reused on later calls, so
                // all veiled characters share one spatial.
                if (fx == null) {
                    fx = Storage.app.getAssetManager().loadModel("Models/FX/Effect/LesserVeil_FX.j3o");
                }
                user.getGroundEffectNode().attachChild(fx);
                Storage.getWorldManager().runSafeFX("AndleigWill", Storage.getWorldManager().getWorldNode(), user.getLoc());
                Storage.getWorldManager().runShakeCamEffect(1f, user.getLoc());
                LoggerManager.tl("Andleig : Let me see how you handle the Council.", Level.INFO, LoggerManager.LOG_COLOR.HUD_DIALOGUE_COLOR.getColor());

            } else {
                matPath = "Materials/Models/Mobs/Andleig_Material.j3m";
                // fx is null until the first true call, so a false call before that only swaps the
                // material.
                if (fx != null) {
                    fx.removeFromParent();
                }
                LoggerManager.tl("Andleig : I'll enjoy your death !", Level.INFO, LoggerManager.LOG_COLOR.HUD_DIALOGUE_COLOR.getColor());
            }
            // Both branches end by loading the chosen material onto model child 0.
            Material mat = Storage.app.getAssetManager().loadMaterial(matPath);
            user.getModel().getChild(0).setMaterial(mat);
        }
    };
    /**
     * Per-constant flag read through isNeedTarget; since each enum constant is a single instance,
     * setNeedTarget changes it everywhere that constant is used.
     */
    private boolean needTarget;

    /**
     * Used by COUNCIL, BLOODSTORM_TARGET and ANDLEIG_VEIL, which therefore all need a target.
     */
    ScriptedEventEnum() {
        this(true);
    }

    ScriptedEventEnum(boolean needTarget) {
        this.needTarget = needTarget;
    }

    /**
     * Every constant implements this; the first argument is the character the event concerns and
     * the second the on/off state.
     */
    public abstract void apply(GameCharacter trigger, boolean bln);

    public boolean isNeedTarget() {
        return needTarget;
    }

    public void setNeedTarget(boolean needTarget) {
        this.needTarget = needTarget;
    }
    /**
     * Static, so one reference is shared by all constants; only ANDLEIG_VEIL loads and attaches
     * it, and setFx replaces it.
     */
    private static Spatial fx;

    public static Spatial getFx() {
        return fx;
    }

    public static void setFx(Spatial fx) {
        ScriptedEventEnum.fx = fx;
    }
}
