/*
 * Keeps a registry of named console commands and runs a typed line by looking up its first word,
 * letting that command parse the line and then running it. The registry is a static map shared by
 * every Console. Failures are sent to observers as an array holding the user id and a message, and
 * are also logged.
 */
package Manager;

import Logger.LoggerManager;
import Logger.LoggerUser;

import java.util.HashMap;
import java.util.Observable;
import java.util.logging.Level;

public class Console extends Observable implements LoggerUser {

    /**
     * Static, so every Console sees the same commands; its keys are the lower-cased names set by
     * ConsoleCommand.
     */
    public static HashMap<String, ConsoleCommand> commandList = new HashMap<>();

    /**
     * Lists only unrestricted commands with a non-empty description. Names are separated by blank
     * lines, and trim removes the trailing ones.
     */
    public String getUserCommandListing() {
        String s = "";
        for (ConsoleCommand c : commandList.values()) {
            if (!c.isRestricted() && c.getDesc().length() > 0) {
                s += c.getName() + System.getProperty("line.separator") + System.getProperty("line.separator");
            }
        }
        return s.trim();
    }

    public String getUserHelpListing() {
        String s = System.getProperty("line.separator");
        for (ConsoleCommand c : commandList.values()) {
            if (!c.isRestricted() && c.getDesc().length() > 0) {
                s += c.getDesc() + System.getProperty("line.separator") + System.getProperty("line.separator");
            }
        }
        return s;
    }

    public HashMap<String, ConsoleCommand> getCommandList() {
        return commandList;
    }

    public void registerCommand(ConsoleCommand cmd) {
        commandList.put(cmd.getName(), cmd);
        tl("registerCommand() : " + cmd.getName() + " " + cmd.help());
    }

    /**
     * An unregistered command counts as restricted.
     */
    boolean checkRestricted(String command) {
        if (commandList.containsKey(command)) {
            return commandList.get(command).isRestricted();
        } else {
            return true;
        }
    }

    /**
     * Synchronized because each command object is shared and holds the user id, tokens and
     * arguments set for one call, so two parses at once could mix them. Lower-casing the first
     * word makes lookup case-insensitive. parseLine runs before the try block, so only exceptions
     * from run are caught here.
     */
    public synchronized boolean parse(String line, int userId) {
        String msg;
        String[] tempTokens = line.split(" ");
        String command = tempTokens.length > 0 ? tempTokens[0].toLowerCase() : "";
        // providing /help lists all available commands
        if (commandList.containsKey(command)) {
            ConsoleCommand c = commandList.get(command);

            // reset attributes
            c.reset();
            c.setUserId(userId);
            c.setTempTokens(tempTokens);

            boolean parseSucces = c.parseLine(line);
            try {
                if (!parseSucces) {
                    msg = "Command usage [" + c.help() + "]";
                    notifyWithMsg(new Object[]{userId, msg});
                    tl("parse() : error parsing the line [" + line + "]" + System.lineSeparator() + msg, Level.WARNING);
                    return false;
                } else {
                    c.run();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (command.equalsIgnoreCase("/help")) {
            tl(commandList, Level.FINE);
            return true;
        } else {
            msg = "unknown command " + command;
            notifyWithMsg(new Object[]{userId, msg});
            tl("parse() : " + msg, Level.WARNING);
            return false;
        }
    }

    public void notifyWithMsg(Object[] msg) {
        setChanged();
        notifyObservers(msg);
    }

    @Override
    public void tl(Object o) {
        tl(o, Level.FINEST);
    }

    @Override
    public void tl(Object o, Level lvl) {
        LoggerManager.tl(o, lvl);
    }
}
