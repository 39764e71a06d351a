/*
 * Plays the client's background music and its one-shot sound effects. The constructor builds eight
 * SoundControl tracks: six themes and two ambient loops. setUpEnv then fills a keyed table of
 * AudioNode effects. Track changes from playEnv, playBoss, playSwarm and the fight-state observer
 * all go through smoothSoundTo, which records one current theme and one current ambient track.
 * update(float) must run every frame. It advances every track and counts down the swarm theme,
 * after which the player's fight state picks the next theme.
 */
package Manager;

import Controls.SoundControl;

import Enum.NpcEnum;

import Main.Storage;

import Requests.SoundEventRequest;

import StateEnum.FightState;

import com.jme3.app.SimpleApplication;
import com.jme3.asset.AssetManager;
import com.jme3.audio.AudioNode;
import com.jme3.audio.AudioRenderer;
import com.jme3.audio.AudioSource;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.logging.Level;

public final class SoundsManager extends AbstractManager implements Observer {

    private AudioRenderer audioRenderer;
    private SoundControl lControl;
    private SoundControl tControl;
    private SoundControl fControl;
    private SoundControl dControl;
    private SoundControl sControl;
    private SoundControl bControl;
    private SoundControl taControl;
    private SoundControl daControl;
    private SoundControl currentTControl; //theme
    private SoundControl currentAControl; //ambient
    /**
     * Effect table keyed by sound key, which can differ from the file name. registerSound fills
     * it, and the first successful registration of a key wins.
     */
    protected HashMap<String, AudioNode> soundEnvList = new HashMap<String, AudioNode>();
    /**
     * Applied as max distance when each node is registered, so changing it later affects only
     * nodes registered afterwards.
     */
    public static float HEAR_DISTANCE = 100f;
    public static final byte SOUNDTYPE_AGGRO = 1;
    public static final byte SOUNDTYPE_IDLE = 0;
    public static final byte SOUNDTYPE_MISC = 2;
    /**
     * Volume levels from loudest to quietest, passed as a track's max volume or an effect node's
     * volume.
     */
    public static final float VOLMAX = 0.5f;
    public static final float VOLHIG = 0.3f;
    public static final float VOLNOR = 0.15f;
    public static final float VOLMED = 0.07f;
    public static final float VOLMIN = 0.03f;
    /**
     * Frame time left on the swarm theme; negative means no countdown is running. playSwarm sets
     * it and update(float) decrements it.
     */
    private float swarmDurationLeft = -1;

    public SoundsManager(SimpleApplication app) {
        super(app);
        // Must be assigned before the createControlledSound calls below, because each of them
        // passes this field to its SoundControl.
        audioRenderer = app.getAudioRenderer();
        // The chaos track is the one getLoaderTheme returns, and it is the only track capped at
        // VOLHIG.
        lControl = createControlledSound(app.getAssetManager(), "Sounds/Music/", "Chaos_Theme.wav", true, VOLHIG, SoundControl.SmoothSpeed.SLOW);
        tControl = createControlledSound(app.getAssetManager(), "Sounds/Music/", "Town_Theme.wav", true, VOLMAX, SoundControl.SmoothSpeed.SLOW);
        dControl = createControlledSound(app.getAssetManager(), "Sounds/Music/", "Dungeon_Theme.wav", true, VOLMAX, SoundControl.SmoothSpeed.SLOW);
        fControl = createControlledSound(app.getAssetManager(), "Sounds/Music/", "Fight_Theme.wav", true, VOLMAX, SoundControl.SmoothSpeed.SLOW);
        // The swarm track is the only one built without looping; its end is driven by
        // swarmDurationLeft rather than by the track itself.
        sControl = createControlledSound(app.getAssetManager(), "Sounds/Music/", "Swarm_Theme.wav", false, VOLMAX, SoundControl.SmoothSpeed.SLOW);
        bControl = createControlledSound(app.getAssetManager(), "Sounds/Music/", "Boss_Theme.wav", true, VOLMAX, SoundControl.SmoothSpeed.SLOW);
        taControl = createControlledSound(app.getAssetManager(), "Sounds/Ambient/", "Town_AudioAmbient.wav", true, VOLMAX, SoundControl.SmoothSpeed.SLOW);
        daControl = createControlledSound(app.getAssetManager(), "Sounds/Ambient/", "Dungeon_AudioAmbient.wav", true, VOLMAX, SoundControl.SmoothSpeed.SLOW);
        setUpEnv();
    }

    /**
     * Names match case-insensitively, and ARENA_T1 and TOWN_MOD both give the fight theme over the
     * town ambient. Any other name, such as an unknown one, falls through to the dungeon theme and
     * ambient; "town" goes to playTown.
     */
    public void playEnv(String name) {
        if (name.equalsIgnoreCase("TOWN")) {
            playTown();
        } else if (name.equalsIgnoreCase("ARENA_T1")) {
            playFight();
            fadeAmbientToTown();
        } else if (name.equalsIgnoreCase("TOWN_MOD")) {
            playFight();
            fadeAmbientToTown();
        } else {
            playDungeon();
        }
    }

    public void playBoss() {
        fadeThemeToBoss();
    }



    public void playSwarm() {
        fadeThemeToSwarm();
        // Set after the switch; update(float) subtracts tpf each frame, so the swarm theme lasts
        // about 60 seconds of frame time.
        swarmDurationLeft = 60;
    }

    public void playFight() {
        fadeThemeToFight();
    }

    /**
     * Stops every track, but the current theme and ambient fields keep their values.
     */
    public void stopAllMusic() {
        lControl.stop();
        tControl.stop();
        fControl.stop();
        sControl.stop();
        dControl.stop();
        bControl.stop();
        taControl.stop();
        daControl.stop();
    }

    /**
     * Both current fields are cleared here, so fadeThemeToChaos sees a null old track and simply
     * starts the chaos track; no ambient track plays until another environment call.
     */
    public void playChaosTheme() {
        if (getCurrentAmbient() != null) {
            getCurrentAmbient().setPlaying(false);
            currentAControl = null;
        }
        if (getCurrentTheme() != null) {
            getCurrentTheme().setPlaying(false);
            currentTControl = null;
        }
        fadeThemeToChaos();
    }

    private void playTown() {
        fadeThemeToTown();
        fadeAmbientToTown();
    }

    private void playDungeon() {
        fadeThemeToDungeon();
        fadeAmbientToDungeon();
    }

    private void fadeThemeToChaos() {
        // Each fade method stores smoothSoundTo's result, which keeps the current-track field
        // pointing at the track now playing.
        currentTControl = smoothSoundTo(currentTControl, getLoaderTheme());
    }

    private void fadeThemeToSwarm() {
        currentTControl = smoothSoundTo(currentTControl, getSwarmTheme());
    }

    private void fadeThemeToBoss() {
        currentTControl = smoothSoundTo(currentTControl, getBossTheme());
    }

    public void stopBossTheme() {
        // Rebuilds music from the game manager's current ambient enum, so that value must be set
        // when the boss theme ends.
        playEnv(getClientSideGameManager().getCurrentAmbientEnum().name());
    }

    public void stopSwarmTheme() {
        playEnv(getClientSideGameManager().getCurrentAmbientEnum().name());
    }

    private void fadeThemeToFight() {
        currentTControl = smoothSoundTo(currentTControl, getFightTheme());
    }

    private void fadeThemeToDungeon() {
        currentTControl = smoothSoundTo(currentTControl, getDungeonTheme());
    }

    private void fadeThemeToTown() {
        currentTControl = smoothSoundTo(currentTControl, getTownTheme());
    }

    private void fadeAmbientToTown() {
        currentAControl = smoothSoundTo(currentAControl, getTownAudioAmbient());
    }

    private void fadeAmbientToDungeon() {
        currentAControl = smoothSoundTo(currentAControl, getDungeonAudioAmbient());
    }

    /**
     * When the old track equals the new one it is returned untouched and is not restarted.
     * Otherwise the old track is switched off and the new one on; a null old track just starts the
     * new one. newS must not be null.
     */
    private SoundControl smoothSoundTo(SoundControl oldS, SoundControl newS) {
        if (oldS != null) {
            if (oldS.equals(newS)) {
                return oldS;
            } else {
                oldS.setPlaying(false);
            }
        }
        newS.setPlaying(true);
        return newS;
    }

    private SoundControl createControlledSound(AssetManager assetManager, String path, String name, boolean looping, float maxVol, SoundControl.SmoothSpeed spd) {
        return new SoundControl(audioRenderer, path, name, assetManager, looping, maxVol, spd);
    }

    /**
     * Every registration is keyed, so registering a key twice keeps the first node. path and
     * fileName are reused across the NPC and player loops below.
     */
    public void setUpEnv() {
        String path, fileName;
// GUI Sounds
        String guip = "Sounds/Gui/";
        registerSound(guip, "window_default_open");
        registerSound(guip, "window_default_close");
        registerSound(guip, "window_inventory_open");
        registerSound(guip, "window_lannetia_open");
        registerSound(guip, "window_dialog_open");
        registerSound(guip, "window_questlog_open");
        registerSound(guip, "book_page");

        registerSound(guip, "button_click");
        registerSound(guip, "item_move");
        registerSound(guip, "item_equip");
        registerSound(guip, "item_unEquip");
        registerSound(guip, "item_gold");
        registerSound(guip, "item_destroy");

// Npc Sounds
        for (NpcEnum npc : NpcEnum.values()) {
            // Each race has its own folder, and the key is always the NPC's own template name plus
            // a suffix. NPCs sharing a template name get one entry, from the first of them in
            // NpcEnum.values() order.
            path = "Sounds/Models/" + npc.getRace().name() + "/";
            fileName = npc.getTemplate().name() + "_aggro";
            // Reaper gets no aggro or wipe entry.
            if (npc != NpcEnum.Reaper) {

                // These NPCs load another template's file but keep their own key.
                // The_Raging_Fool's key is its own name plus "_aggro", while the file read is
                // Fallen's aggro file.
                if (npc == NpcEnum.The_Raging_Fool) {
                    fileName = NpcEnum.Fallen.getTemplate().name() + "_aggro";
                }
                if (npc == NpcEnum.The_Beast) {
                    fileName = NpcEnum.Dark_Golem.getTemplate().name() + "_aggro";
                }
                if (npc == NpcEnum.Witches || npc == NpcEnum.Asa_the_Silent) {
                    fileName = NpcEnum.Lich.getTemplate().name() + "_aggro";
                }
                registerSound(path, fileName, npc.getTemplate().name() + "_aggro");
                // fileName is reset to the NPC's own template before the same substitutions are
                // repeated for the wipe sound.
                fileName = npc.getTemplate().name() + "_wipe";
                if (npc == NpcEnum.The_Raging_Fool) {
                    fileName = NpcEnum.Fallen.getTemplate().name() + "_wipe";
                }
                if (npc == NpcEnum.The_Beast) {
                    fileName = NpcEnum.Dark_Golem.getTemplate().name() + "_wipe";
                }
                if (npc == NpcEnum.Witches || npc == NpcEnum.Asa_the_Silent) {
                    fileName = NpcEnum.Lich.getTemplate().name() + "_wipe";
                }
                registerSound(path, fileName, npc.getTemplate().name() + "_wipe");

            }
        }

// Player Sounds
        NpcEnum playerEnum[] = {NpcEnum.Guardian, NpcEnum.Archmage, NpcEnum.Warrior, NpcEnum.Priest, NpcEnum.Executor};
        // All five player classes read from the Human folder. The file name is the gender prefix
        // plus the tag, and the key is the template name, an underscore and the tag. For Priest,
        // attack1 loads fattack1.wav, while the other four classes share the unprefixed files.
        path = "Sounds/Models/Human/";
        for (NpcEnum npc : playerEnum) {
            String tag = "";
            String gender = "";
            if (npc == NpcEnum.Priest) {
                gender = "f"; // female value !
            }
            tag = "attack1";
            // Player sounds are positional and at VOLMAX, unlike the NPC sounds, which are
            // non-positional at VOLNOR.
            registerSound(path, gender + tag, npc.getTemplate().name() + "_" + tag, true, VOLMAX);
            tag = "attack2";
            registerSound(path, gender + tag, npc.getTemplate().name() + "_" + tag, true, VOLMAX);
            tag = "attack3";
            registerSound(path, gender + tag, npc.getTemplate().name() + "_" + tag, true, VOLMAX);
            tag = "hurt1";
            registerSound(path, gender + tag, npc.getTemplate().name() + "_" + tag, true, VOLMAX);
            tag = "hurt2";
            registerSound(path, gender + tag, npc.getTemplate().name() + "_" + tag, true, VOLMAX);
            tag = "hurt3";
            registerSound(path, gender + tag, npc.getTemplate().name() + "_" + tag, true, VOLMAX);
            tag = "hurt4";
            registerSound(path, gender + tag, npc.getTemplate().name() + "_" + tag, true, VOLMAX);

        }



// ITEM + POP Sounds
        registerSound("Sounds/Models/Item/", "Herse_open", "Herse_open", false, VOLMED);
        registerSound("Sounds/Models/Item/", "Chest_open", "Chest_open", false, VOLMED);

        registerSound("Sounds/Models/Swarm/", "Shadow_pop", "Shadow_pop", false, VOLMAX);

        registerSound("Sounds/Models/Chaos/", "DarkGolem_pop", "DarkGolem_pop", false, VOLNOR);
        registerSound("Sounds/Models/Chaos/", "Avatar_pop", "Avatar_pop", false, VOLNOR);
        registerSound("Sounds/Models/Chaos/", "SoulEater_pop", "SoulEater_pop", false, VOLNOR);
        registerSound("Sounds/Models/Chaos/", "WraithOfChaos_pop", "WraithOfChaos_pop", false, VOLNOR);

        registerSound("Sounds/Models/Item/", "Bind_open", "Bind_open", false, VOLNOR);

        registerSound("Sounds/Effects/", "RuneRecall", "RuneRecall", false, VOLNOR);
        registerSound("Sounds/Effects/", "RuneSoul", "RuneSoul", false, VOLMED);

        registerSound("Sounds/Effects/", "Potion", "Potion", false, VOLMED);
        registerSound("Sounds/Effects/", "Gong", "Gong", false, VOLMAX);
        registerSound("Sounds/Effects/", "Magic", "Magic", false, VOLNOR);

        registerSound("Sounds/Effects/", "Step", "Step", false, VOLHIG);
        registerSound("Sounds/Effects/", "HeartBeat", "HeartBeat", false, VOLNOR);
        // Looping is set here because registerSound always turns it off; this needs HeartBeat.wav
        // to have loaded under its key.
        soundEnvList.get("HeartBeat").setLooping(true);

    }

    /**
     * Returns a clone, so the caller can play or move its own copy without changing the shared
     * node; returns null for an unknown key.
     */
    public AudioNode getClonedRegSound(String name) {
        if (soundEnvList.get(name) != null) {
            return soundEnvList.get(name).clone();
        }
        return null;
    }

    /**
     * Returns the shared node itself, so changes to it affect every later play of that key.
     */
    public AudioNode getRegSound(String name) {
        return soundEnvList.get(name);
    }

    /**
     * Uses the name as the key, with the defaults of the three-argument overload.
     */
    private void registerSound(String path, String name) {
        registerSound(path, name, name);
    }

    private void registerSound(String path, String name, String key) {
        // Defaults to a non-positional node at VOLNOR.
        registerSound(path, name, key, false, VOLNOR);
    }

    /**
     * Tries path+name+".wav" first. If that throws, it tries the folder's generic file, checking
     * "wipe" before "aggro". For example, a failed "Foo_wipe" falls back to path+"wipe.wav". If
     * nothing loads, a warning is logged and the key stays absent, so a later call can try again.
     */
    private void registerSound(String path, String name, String key, boolean positional, float vol) {
        if (soundEnvList.get(key) != null) {
            return;
        }
        AudioNode node = null;

        try {
            // The last argument false loads the whole file into a buffer rather than streaming it.
            node = new AudioNode(app.getAssetManager(), path + name + ".wav", false);
        } catch (Exception e) {
        }
        // Fall back to the generic wipe/aggro sound of the folder
        if (node == null) {
            if (name.contains("wipe")) {
                try {
                    node = new AudioNode(app.getAssetManager(), path + "wipe" + ".wav", false);
                } catch (Exception e) {
                }
            } else if (name.contains("aggro")) {
                try {
                    node = new AudioNode(app.getAssetManager(), path + "aggro" + ".wav", false);
                } catch (Exception e) {
                }
            }
        }
        if (node == null) {
            tl("no Sound found for " + key, Level.WARNING);
        } else {
            node.setPositional(positional);
            node.setLooping(false);
            node.setVolume(vol);
            node.setReverbEnabled(false);
            // Reference and max distance only change how positional nodes attenuate with distance.
            node.setRefDistance(20f);
            node.setMaxDistance(HEAR_DISTANCE);
            soundEnvList.put(key, node);

        }

    }

    public boolean isPlaying(String name) {
        // The key must be registered, since the lookup result is dereferenced directly.
        return soundEnvList.get(name).getStatus().equals(AudioSource.Status.Playing);
    }

    public void playSoundFromList(String name) {
        if (soundEnvList.containsKey(name)) {
            // Plays the shared table node, not a clone, so every caller of a key acts on the same
            // node.
            playSound(soundEnvList.get(name));
        } else {
            tl("playSoundFromList() :  [" + name + ".wav] ignored - sound is missing.", Level.WARNING);
        }
    }

    public void setUpAmbientAndMusic() {
    }

    public void update(float tpf) {
        // All eight tracks are ticked every frame whether or not they are current, so a track that
        // was switched off keeps being updated after it stops being current.
        lControl.controlUpdate(tpf);
        tControl.controlUpdate(tpf);
        fControl.controlUpdate(tpf);
        sControl.controlUpdate(tpf);
        dControl.controlUpdate(tpf);
        bControl.controlUpdate(tpf);
        taControl.controlUpdate(tpf);
        daControl.controlUpdate(tpf);
        // Runs only while a countdown is active.
        if (swarmDurationLeft >= 0) {
            swarmDurationLeft -= tpf;
            if (swarmDurationLeft < 0) {
                // Only a swarm theme still playing is ended; a boss or environment theme that
                // took over during the countdown is kept. Switching to the fight theme lets the
                // swarm guard in update(Observable, Object) pass. The player's current fight state
                // then decides between the fight theme and the environment theme.
                if (currentTControl == sControl) {
                    currentTControl = smoothSoundTo(currentTControl, fControl);
                    update(null, Storage.getPlayer().getFightState());
                }
                // Reset to -1 so the expiry branch runs once per playSwarm call.
                swarmDurationLeft = -1;
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Swarm and boss themes are not interrupted by fight state changes
        if (currentTControl == sControl || currentTControl == bControl) {
            return;
        }
        if (arg instanceof FightState) {
            FightState state = (FightState) arg;

            if (state.equals(FightState.AGGRO)) {
                fadeThemeToFight();
            } else {
                if (getClientSideGameManager().getCurrentAmbientEnum() != null) {
                    playEnv(getClientSideGameManager().getCurrentAmbientEnum().name());
                }
            }

        }
    }

    public void playRequestedSound(SoundEventRequest request) {
        // Looks the request's name up in the effect table; a missing name only logs a warning.
        playSoundFromList(request.getSoundName());
    }

    public void setVolMaxWithCoef(SoundControl sound, float coef) {
        // The coefficient goes unchanged to SoundControl.updateMaxVol.
        sound.updateMaxVol(coef);
    }


    public void updateAudioParam(SoundControl sound, float coef) {
        tl("updateAudioParam() : " + coef);
        // Callers pass a percentage, so 50 becomes a coefficient of 0.5; the max volume is logged
        // before and after.
        setVolMaxWithCoef(sound, coef / 100f);
        tl("updateAudioParam() : " + sound.getMaxVol());

    }

    public synchronized void stopSound(String soundName) {
        // The node is looked up by key and its stop is queued as below.
        stopSound(soundEnvList.get(soundName));

    }

    public synchronized void stopSound(final AudioNode sound) {
        // The stop runs later on the application's update thread through enqueue. synchronized
        // only guards the queuing call.
        app.enqueue(new Callable() {

            public Object call() throws Exception {
                sound.stop();
                return null;
            }
        });
    }

    /**
     * Returns true only if the manager is enabled, runs on a client and the node is non-null.
     * Whether the node loops depends on the node itself.
     */
    public boolean playLoopSound(AudioNode sound) {
        if (!isEnabled()) {
            tl("playSound() : ignored - SoundsManager is not enabled.", Level.WARNING);
            return false;
        }
        if (!isClient) {
            tl("playLoopSound() : ignored - Server instance.", Level.WARNING);
            return false;

        }
        if (sound != null) {
            sound.play();
            return true;
        }
        tl("playLoopSound() : ignored - sound is missing.", Level.WARNING);
        return false;
    }

    public void playSound(final AudioNode sound) {
        // Has none of playLoopSound's enabled, client or null checks, so sound must be non-null.
        sound.play();
    }

    public SoundControl getCurrentAmbient() {
        return currentAControl;
    }

    public void setCurrentAmbient(SoundControl currentAControl) {
        this.currentAControl = currentAControl;
    }

    public SoundControl getCurrentTheme() {
        return currentTControl;
    }

    /**
     * Both setters bypass smoothSoundTo, so the previous track is not switched off.
     */
    public void setCurrentTheme(SoundControl currentTControl) {
        this.currentTControl = currentTControl;
    }

    public AudioRenderer getAudioRenderer() {
        return audioRenderer;
    }

    public void setAudioRenderer(AudioRenderer audioRenderer) {
        this.audioRenderer = audioRenderer;
    }

    public SoundControl getLoaderTheme() {
        return lControl;
    }

    public SoundControl getTownTheme() {
        return tControl;
    }

    public SoundControl getFightTheme() {
        return fControl;
    }

    public SoundControl getBossTheme() {
        return bControl;
    }

    public SoundControl getSwarmTheme() {
        return sControl;
    }

    public SoundControl getDungeonTheme() {
        return dControl;
    }

    public SoundControl getTownAudioAmbient() {
        return taControl;
    }

    public SoundControl getDungeonAudioAmbient() {
        return daControl;
    }

    public enum SoundType {

        POP, OPEN
    }
}
