package Requests;

import com.jme3.network.serializing.Serializable;

/**
 * Asks the clients to play a sound of the sounds list, by name.
 */
@Serializable
public class SoundEventRequest extends Request {

    private String soundName;

    public SoundEventRequest() {
    }

    public SoundEventRequest(int id, String soundName) {
        super(id);
        this.soundName = soundName;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    @Override
    public String toString() {
        return "SoundEventRequest{" + "soundName=" + soundName + '}';
    }
}
