package StateEnum;

/**
 * Fight state of a game object. The value is the byte sent in StateUpdateRequest, and the receiver
 * reads it back through values(), so the value is the ordinal.
 */
public enum FightState {

    NORMAL,
    AGGRO;

    public byte getValue() {
        return (byte) ordinal();
    }
}
