package Logger;

import java.util.logging.Level;

/**
 * Classes that log through the LoggerManager implement this interface; the bodies usually delegate
 * to the static LoggerManager.tl methods.
 */
public interface LoggerUser {

    /**
     * Logs an object at the implementer's default level.
     *
     * @param o the object to log
     */
    void tl(Object o);

    /**
     * Logs an object at the given level.
     *
     * @param o the object to log
     * @param lvl the level of the message
     */
    void tl(Object o, Level lvl);

}
