package Entity;

/**
 * Marks what can be spawned in a game map (GameCharacter).
 */
public interface Spawnable {
}
