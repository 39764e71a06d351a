/*
 * Holds one log message with its level, color, wall-clock time, formatted time string and a
 * sequential id drawn from a static counter. LoggerManager fills a shared instance and copies it
 * through the copy constructor, and getFullMsg renders the text that toString and the logger use.
 */
package Logger;

import Tools.Tools_2;

import de.lessvoid.nifty.tools.Color;

import java.util.logging.Level;

public class LoggerEntry {

    private static long nbInstance = 0;
    
    private Level lvl;
    private long execTime;
    private String timeString;
    private Object object;
    /**
     * The field initializer runs before the constructor body increments the counter, so the first
     * instance gets id 0, the next 1, and so on.
     */
    private long id = LoggerEntry.nbInstance;
    private long timeTag;
    private Color color;

    public LoggerEntry() {
        this(null, Level.FINEST, LoggerManager.LOG_COLOR.DEFAULT_COLOR.getColor());
    }

    public LoggerEntry(Object object, Level lvl) {
        this(object, lvl, LoggerManager.LOG_COLOR.DEFAULT_COLOR.getColor());
    }

    /**
     * Only object, level and color are copied; the copy gets its own id, the current time string
     * and the current absolute millisecond time, and its time tag stays 0.
     */
    public LoggerEntry(LoggerEntry entry) {
        this(entry.getObject(), entry.getLvl(), entry.getColor());
    }

    public LoggerEntry(Object object, Level lvl, Color color) {

        this.lvl = lvl;
        this.execTime = System.currentTimeMillis();
        this.timeString = Tools_2.now();
        this.object = object;
        this.color = color;

        nbInstance = nbInstance + 1;
    }

    public String getFullMsg(boolean useTimeString) {
        try {
            // Produces text such as "[INFO]  : hello (42)", with the time string prefixed when
            // requested.
            String msg = "[" + lvl.toString() + "]  : " + object + " (" + execTime + ")";
            if (useTimeString) {
                msg = timeString.concat(" : " + msg);
            }
            return msg;
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return "";
        }
    }

    public Level getLvl() {
        return lvl;
    }

    public void setLvl(Level lvl) {
        this.lvl = lvl;
    }

    public long getExecTime() {
        return execTime;
    }

    public void setExecTime(long execTime) {
        this.execTime = execTime;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public long getId() {
        return id;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public long getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(long timeTag) {
        this.timeTag = timeTag;
    }

    @Override
    public String toString() {
        return getFullMsg(false);
    }

}
