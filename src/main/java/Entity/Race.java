/*
 * A race entity named after a RaceEnum constant, carrying the aggro and wipe sound nodes that
 * characters attach to it.
 */
package Entity;

import Enum.RaceEnum;

import com.jme3.audio.AudioNode;

import java.util.logging.Level;

public final class Race extends Entity_2 {

    private AudioNode audioWipe;
    private AudioNode audioAggro;

    public Race() {
    }

    public Race(RaceEnum race) {
        name = race.name();
        tl("constructor() : new Entity created, nbInstance = " + instanceId, Level.FINEST);
    }

    /**
     * Throws IllegalArgumentException for a name that is not a RaceEnum constant.
     */
    public Race(String name) {
        this(RaceEnum.valueOf(name));
    }

    public void setAudioWipe(AudioNode audioWipe) {
        this.audioWipe = audioWipe;
    }

    public AudioNode getAudioWipe() {
        return audioWipe;
    }

    public void setAudioAggro(AudioNode audioAggro) {
        this.audioAggro = audioAggro;
    }

    public AudioNode getAudioAggro() {
        return audioAggro;
    }
}
