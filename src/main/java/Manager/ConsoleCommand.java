/*
 * Base for console commands. A subclass declares the expected argument classes, fills args from
 * the line in parseLine, often through buildArgFromTokenClass, and does its work in process. run
 * calls process only when the argument count matches the declared classes. Console sets the user
 * id and tokens before each call and reset clears the per-call state, while ressources persist
 * across calls.
 */
package Manager;

import Logger.LoggerManager;
import Logger.LoggerUser;

import de.lessvoid.nifty.tools.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Level;

public abstract class ConsoleCommand implements LoggerUser, Runnable {

    private boolean success = false;
    private ArrayList<Object> args = new ArrayList<>();
    private ArrayList<Class<?>> classArgs = new ArrayList<>();
    private HashMap<String, Object> ressources = new HashMap<>();
    private final String usageTag;
    private final String name;
    private final String desc;
    private String[] tempTokens;
    private int userId;
    private final boolean restricted;

    /**
     * The name is lower-cased to match Console's lower-cased lookup. usageTag lists the simple
     * class names, e.g. Integer and String give "Integer String".
     */
    public ConsoleCommand(String name, String desc, boolean restricted, Class<?>... args) {
        this.name = name.toLowerCase();
        this.restricted = restricted;
        this.desc = desc;
        String s = "";
        if (args != null) {
            for (Class<?> o : args) {
                classArgs.add(o);
                s += o.getSimpleName() + " ";
            }
        }
        usageTag = s.trim();
    }

    /**
     * Java picks this constructor over the varargs one when no classes are passed, leaving
     * classArgs empty and usageTag "N/A".
     */
    public ConsoleCommand(String name, String desc, boolean restricted) {
        this.name = name.toLowerCase();
        this.desc = desc;
        this.restricted = restricted;
        this.usageTag = "N/A";
    }

    public ConsoleCommand(String name, String desc, Class<?>... args) {
        this(name, desc, true, args);
    }

    /**
     * Gives an empty description, which keeps the command out of Console's user listings.
     */
    public ConsoleCommand(String name, Class<?>... args) {
        this(name, "", true, args);
    }

    abstract public void process();

    abstract public boolean parseLine(String line);

    @Override
    public void run() {
        // If parseLine left args longer or shorter than the declared classes, process is skipped
        // and an error is logged in the error colour.
        if (args.size() != classArgs.size()) {
            tl(name + ": wrong arguments count/type, please see Commands panel.", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
        } else {
            process();
        }
    }

    /**
     * Empty tokens from repeated spaces are dropped, the first token is taken as the command name,
     * and the rest are converted by declared class. Example: classes [Integer, String] and "/give
     * 5 sword" give args [5, "sword"], while "/give x sword" fails parseInt and returns false.
     * When the token count differs, it returns true with no args added, and run later reports the
     * mismatch. Boolean slots accept only "true" or "false" in any case; a slot of any other class
     * fails.
     */
    protected boolean buildArgFromTokenClass(String s) {
        // suppression des tokens vides
        ArrayList<String> tokens = new ArrayList<>();
        for (String ss : getTempTokens()) {
            if (!ss.equalsIgnoreCase("")) {
                tokens.add(ss);
            }
        }
        if (tokens.size() - 1 == getClassArgs().size()) {
            for (int i = 1; i < tokens.size(); i++) {
                if (getClassArgs().get(i - 1).equals(Integer.class)) {
                    try {
                        getArgs().add(Integer.parseInt(tokens.get(i)));
                    } catch (Exception e) {
                        return false;
                    }
                } else if (getClassArgs().get(i - 1).equals(Boolean.class) && (tokens.get(i).equalsIgnoreCase("True") || tokens.get(i).equalsIgnoreCase("False"))) {
                    getArgs().add(Boolean.parseBoolean(tokens.get(i)));
                } else if (getClassArgs().get(i - 1).equals(String.class)) {
                    getArgs().add(tokens.get(i));
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    protected String help() {
        return name + " " + usageTag;
    }

    protected void addRessource(String key, Object object) {
        ressources.put(key, object);
    }

    protected Object getRessource(String key) {
        return ressources.get(key);
    }

    /**
     * Clears per-call state only; ressources and userId are kept.
     */
    public void reset() {
        args.clear();
        this.success = false;
        this.tempTokens = null;
    }

    @Override
    public String toString() {
        return help();
    }

    public boolean isSuccess() {
        return success;
    }

    public String getUsageTag() {
        return usageTag;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public HashMap<String, Object> getRessources() {
        return ressources;
    }

    public void setRessources(HashMap<String, Object> ressources) {
        this.ressources = ressources;
    }

    public ArrayList<Object> getArgs() {
        return args;
    }

    public void setArgs(ArrayList<Object> args) {
        this.args = args;
    }

    public ArrayList<Class<?>> getClassArgs() {
        return classArgs;
    }

    public void setClassArgs(ArrayList<Class<?>> classArgs) {
        this.classArgs = classArgs;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String[] getTempTokens() {
        return tempTokens;
    }

    public void setTempTokens(String[] tempTokens) {
        this.tempTokens = tempTokens;
    }

    /**
     * A plain cast, so it works only on args stored as String, such as those from loadArgs or
     * String slots; an Integer slot throws ClassCastException.
     */
    public String getArgAsString(int index) {
        return (String) getArg(index);
    }

    /**
     * Appends every space-separated word as a String, then removes index 0, the command name.
     */
    public void loadArgs(String args) {
        this.args.addAll(Arrays.asList(args.split(" ")));
        this.args.remove(0);
    }

    public int getArgAsInteger(int index) {
        return Integer.parseInt(getArgAsString(index));
    }

    public Object getArg(int index) {
        return getArgs().get(index);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isRestricted() {
        return restricted;
    }

    @Override
    public void tl(Object o) {
        tl(o, Level.FINEST);
    }

    @Override
    public void tl(Object o, Level lvl) {
        LoggerManager.tl(o, lvl);
    }

    public void tl(Object o, Level lvl, Color color) {
        LoggerManager.tl(o, lvl, color);
    }
}
