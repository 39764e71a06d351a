/*
 * Tells the receiver to switch a scripted event, identified by its ordinal, on or off, optionally
 * for one game character.
 */
package Requests;

import com.jme3.network.serializing.Serializable;

@Serializable
public class ScriptedEventRequest extends Request {

    private short gameCharacterId;
    private boolean value;
    private byte scriptedEventOrdinal;

    public ScriptedEventRequest() {
    }

    public ScriptedEventRequest(int gameCharacterId, boolean value, int scriptedEventOrdinal) {
        this.gameCharacterId = (short) gameCharacterId;
        this.value = value;
        // Ordinals are cast to byte, so values above 127 wrap to negative numbers and come back
        // negative from the getter.
        this.scriptedEventOrdinal = (byte) scriptedEventOrdinal;
    }

    public ScriptedEventRequest(int scriptedEventOrdinal) {
        // With no character the id is -1 and the event is switched on.
        this(-1, true, scriptedEventOrdinal);
    }

    public int getGameCharacterId() {
        return gameCharacterId;
    }

    public void setGameCharacterId(int gameCharacterId) {
        this.gameCharacterId = (short) gameCharacterId;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    public int getScriptedEventOrdinal() {
        return scriptedEventOrdinal;
    }

    public void setScriptedEventOrdinal(int scriptedEventOrdinal) {
        this.scriptedEventOrdinal = (byte) scriptedEventOrdinal;
    }
}
