/*
 * Base for timed scripts that run a queue of ScriptAction objects one at a time. A subclass fills
 * actionList in createActionList, and initialise binds each action to this control and takes the
 * first as the current action. start schedules controlUpdate on a Timer at a fixed period. On each
 * tick, while enabled, the control either runs the current action and sets its next fire time, or
 * moves on to the next action when the current one declines to fire. An empty queue leaves the
 * action null, which triggers reset on the following tick.
 */
package Controls;

import Logger.LoggerManager;
import Logger.LoggerUser;

import de.lessvoid.nifty.tools.Color;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

public abstract class AbstractScriptControl implements LoggerUser {

    protected String name;
    protected boolean debug = true;
    protected long fireTimeOffSet = 500;
    protected long fireTime_MIN = 5000,  fireTime_MAX = 10000, lastFireTime;
    protected ScriptAction action;
    protected ConcurrentLinkedQueue<ScriptAction> actionList = new ConcurrentLinkedQueue<ScriptAction>();
    protected boolean enabled, initialised;
    protected long startTime;

    public AbstractScriptControl(String name, long fireTimeOffSet, long fireTime_MIN, long fireTime_MAX, boolean enabledAtStart) {
        this.name = name;
        this.fireTimeOffSet = fireTimeOffSet;
        this.enabled = enabledAtStart;
        this.fireTime_MIN = fireTime_MIN;
        this.fireTime_MAX = fireTime_MAX;
    }

    public abstract void createActionList();

    public void initialise() {
        createActionList();
        for (ScriptAction sa : actionList) {
            sa.setScriptControl(this);
        }
        pollNextAction();
        initialised = true;
        startTime = System.currentTimeMillis();
    }

    public void start(java.util.Timer scriptManager) {

        // The first run is immediate, then every fireTimeOffSet milliseconds, on the Timer's
        // thread rather than the caller's.
        scriptManager.schedule(new TimerTask() {

            public void run() {
                controlUpdate();
            }
        }, 0, fireTimeOffSet);
    }

    public boolean fireConditions() {
        return enabled;
    }

    public boolean resetConditions() {
        return action == null;
    }

    /**
     * Disables the control before rebuilding, so after a reset the ticks do nothing until
     * setEnabled(true) is called. Only actions still in the queue are reset; actions already
     * polled are no longer in it.
     */
    public void reset() {
        this.enabled = false;
        for (ScriptAction sa : actionList) {
            sa.reset();
        }
        initialise();
        tl(this + " is reset.");
    }

    protected synchronized void pollNextAction() {
        action = actionList.poll();
    }

    protected void fire() {
        if (action.fireConditions()) {
            action.run();
            lastFireTime = System.currentTimeMillis();
            // The next fire time is now plus a random span in [fireTime_MIN, fireTime_MAX): with
            // 5000 and 10000 and a draw of 0.4, it is now + 7000 ms.
            action.setFireTime(lastFireTime + fireTime_MIN + (long) (Math.random() * (double) (fireTime_MAX - fireTime_MIN)));
        } else {
            // Once polled, the declining action is gone from the queue; polling an empty queue
            // yields null.
            pollNextAction();
        }
    }

    /**
     * If start runs before initialise, the first enabled tick sees a null action and initialises
     * through reset.
     */
    protected void controlUpdate() {
        if (fireConditions()) {
            if (resetConditions()) {
                reset();
            } else {
                fire();
            }
        }
    }

    public void pushAction(ScriptAction sa) {
        actionList.add(sa);
    }

    @Override
    public String toString() {
        return "AbstractScriptControl{" + "name=" + name + '}';
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isInitialised() {
        return initialised;
    }

    public long getFireTime_MIN() {
        return fireTime_MIN;
    }

    public void setFireTime_MIN(long FireTime_MIN) {
        this.fireTime_MIN = FireTime_MIN;
    }

    public long getFireTime_MAX() {
        return fireTime_MAX;
    }

    public void setFireTime_MAX(long FireTime_MAX) {
        this.fireTime_MAX = FireTime_MAX;
    }

    public ConcurrentLinkedQueue<ScriptAction> getActionList() {
        return actionList;
    }

    public void setActionList(ConcurrentLinkedQueue<ScriptAction> actionList) {
        this.actionList = actionList;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getFireTimeOffSet() {
        return fireTimeOffSet;
    }

    public void setFireTimeOffSet(long fireTimeOffSet) {
        this.fireTimeOffSet = fireTimeOffSet;
    }

    public ScriptAction getAction() {
        return action;
    }

    public void setAction(ScriptAction action) {
        this.action = action;
    }

    // Implements LoggerUser interface
    public static void tl(Object o, Level lvl, Color color) {
        LoggerManager.tl(o, lvl, color);
    }

    public void tl(Object o, Level lvl) {
        LoggerManager.tl(o, lvl);
    }

    public void tl(Object o) {
        tl(o, Level.INFO);
    }
}
