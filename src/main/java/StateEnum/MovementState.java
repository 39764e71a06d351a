package StateEnum;

/**
 * Movement state of a game object: STATIC by default, STICK while an AI sticks to its target.
 */
public enum MovementState {

    STATIC,
    STICK
}
