package Entity;

import Logger.LoggerManager;
import Logger.LoggerUser;

import Manager.SoundsManager;

import de.lessvoid.nifty.tools.Color;

import java.util.logging.Level;

/**
 * Mother class for every object that can affect on the game log.
 *
 */
public class Entity_2 implements Cloneable, LoggerUser {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by every Entity_2 subclass. It starts at 20000 and only resetInstanceId lowers it
     * again.
     */
    protected static int nbInstance = 20000;
    public static SoundsManager soundsManager;

    protected int instanceId;//Entity's unique identifier, each entity is created with an id = nbInstance value
    protected int gameId;//Entities are given a gameId that identify them in the game log, this gameId vary based on context.
    protected String name = "defaultName";
    protected boolean spawn = false;//True if need to be placed in a world


    protected boolean globalCoolDownDRunning = false;

    public Entity_2() {
        // Every subclass construction takes an instanceId, including world objects that identify
        // themselves by objectId instead.
        instanceId = nbInstance++;
    }

    protected void rotate(int coef) {

    }

    protected void localRotation90() {

    }

    @Override
    public String toString() {
        return name;
    }

    public String printMe(Object... param) {
        return toString();
    }

    public static void resetInstanceId() {
        nbInstance = 20000;
    }

//getters&setters start
    public int getId() {
        return instanceId;
    }

    public void setId(int id) {
        this.instanceId = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Example: "Bob[20003]".
     */
    public String getLogName() {
        return name + "[" + instanceId + "]";
    }

    public Integer getInstanceId() {
        return instanceId;
    }

    public boolean isSpawn() {
        return spawn;
    }

    public void setSpawn(boolean value) {
        spawn = value;
    }

    public static int getNbInstance() {
        return nbInstance;
    }

    public static void setSoundsManager(SoundsManager soundsManager) {
        Entity_2.soundsManager = soundsManager;
    }

    public boolean isGlobalCoolDownDRunning() {
        return globalCoolDownDRunning;
    }

    public void setGlobalCoolDownDRunning(boolean globalCoolDownDRunning) {
        this.globalCoolDownDRunning = globalCoolDownDRunning;
    }
//getters&setters stop

    //**************************//
    //***Logger implementation**//
    //************************//
    public void tl(Object o, Level lvl) {
        tl(o, lvl, LoggerManager.LOG_COLOR.DEFAULT_COLOR.getColor());
    }

    public void tl(Object o, Level lvl, Color color) {
        // o must not be null.
        String msg = o.toString();
        // INFO messages go out as written. Every other level is prefixed with the log name, e.g.
        // "Bob[20003].text".
        if (!lvl.equals(Level.INFO)) {
            msg = getLogName() + "." + o.toString();
        }
        LoggerManager.tl(msg, lvl, color);
    }

    public void tl(Object o) {
        // With no level given, the message is logged at FINEST.
        tl(o, Level.FINEST);
    }

    //**************************//
    //**End of Logger Section**//
    //************************//
}
