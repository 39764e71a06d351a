package Trigger;

/**
 * Marks the triggers placed in the world (AbstractTrigger).
 */
public interface TriggerInterface {
}
