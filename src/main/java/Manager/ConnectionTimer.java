package Manager;

import java.util.Timer;

/**
 * Timer that runs the client's connection attempts. TRYTIME is the number of tries before the
 * client gives up; a disabled timer tells its task to do nothing.
 */
public class ConnectionTimer extends Timer {

    public final int TRYTIME;
    private volatile boolean disabled = false;

    public ConnectionTimer(boolean isDaemon, int tryTime) {
        super(isDaemon);
        TRYTIME = tryTime;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
