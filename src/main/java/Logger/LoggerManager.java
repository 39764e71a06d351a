/*
 * Acts as a static facade over a java.util.logging Logger. initialiseLogger sets the level and
 * debug flag, creates a LogFile directory under GameManager.RELATIVE_PATH and attaches a
 * FileHandler using MyFormatter. The tl overloads all funnel into toLog, which overwrites one
 * shared LoggerEntry, logs it and passes INFO entries to the Nifty chat. Execution times are
 * measured from the end of initialiseLogger, so it is meant to run first. A Swing window can show
 * a timestamp header.
 */
package Logger;

import GUI.NiftyModule;

import Manager.GameManager;

import Tools.Tools_2;

import de.lessvoid.nifty.tools.Color;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LoggerManager {

    private static final Logger logger = Logger.getLogger("LoggerManager");
    private static final ConsoleHandler consoleHandler = new ConsoleHandler();
    private static final MyFormatter formatter = new MyFormatter();
    private static FileHandler fh;
    private static final JFrame logWindow = new JFrame("Logger window");
    private static final JTextArea txt = new JTextArea();
    private static final JScrollPane sc = new JScrollPane(txt);
    private static Level managerLogLevel = Level.ALL; // niveau global
    private static boolean DEBUG = false; // debug mode
    private static long startExecTime = System.currentTimeMillis(); // temps d'execution du programme
    /**
     * One entry is reused for every call, so anything that must outlive the call needs its own
     * copy.
     */
    private static LoggerEntry entry = new LoggerEntry();

    public enum LOG_COLOR {

        /**
         * Colors use Nifty's four-digit RGBA shorthand, with the final f giving full opacity.
         */
        DEFAULT_COLOR("#888f"), // infos générales
        GUILD_COLOR("#0f0f"), // message de guilde
        SYSTEM_COLOR("#ff0f"), // message système
        COMBAT_COLOR("#f80f"), // message de combat
        IMPORTANT_COLOR("#a4af"), // message important
        ERROR_COLOR("#f00f"), // message d'erreur
        PRIVATE_COLOR("#0fff"), // message privé
        COMBAT_SPECIAL_COLOR("#f40f"), // message de combat oranger
        HUD_COLOR("#0fff"), // message d'hud
        HUD_DIALOGUE_COLOR("#ff0f"), // message de dialogue dans l'hud en jaune
        MSG_COLOR("#ffff"), // message global en blanc
        PRIVATE_MSG_COLOR("#0fff"); // message privé
        private final Color color;

        LOG_COLOR(String c) {
            color = new Color(c);
        }

        public Color getColor() {
            return color;
        }
    }

    /**
     * The same static frame is refilled and shown on each call, sized 800 by 600, and disposed
     * when closed.
     */
    public static void showLogWindow(boolean createLogFile) {
        txt.setText("");
        txt.append(buildLogFile(createLogFile));
        logWindow.add(sc);
        logWindow.setSize(new Dimension(800, 600));
        logWindow.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        logWindow.setVisible(true);
    }

    public static String buildLogFile(boolean createLogFile) {
        return Tools_2.nowP() + System.lineSeparator();
    }

    public static void initialiseLogger(Level logLevel, boolean DEBUG) {
        initialiseLogger(logLevel, "LogFile", DEBUG);
    }

    public static void initialiseLogger(Level logLevel, String logName, boolean DEBUG) {
        LoggerManager.DEBUG = DEBUG;
        managerLogLevel = logLevel;

        logger.setLevel(logLevel);

        try {

            // createDirectory makes only the last level, so a missing RELATIVE_PATH throws an
            // IOException, which is logged below.
            File logDir = new File(GameManager.RELATIVE_PATH + "/" + "LogFile");
            if (!Files.exists(logDir.toPath())) {
                Files.createDirectory(logDir.toPath());
            }

            // FileHandler with a single path argument truncates an existing file, so each
            // initialisation starts a fresh log.
            fh = new FileHandler(GameManager.RELATIVE_PATH + "/" + "LogFile/" + logName + ".log");
            logger.addHandler(fh);
            fh.setFormatter(formatter);
        } catch (IOException ex) {
            logger.log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
        // Messages at Level.ALL are only published when the logger level itself is ALL, since ALL
        // is the lowest level value.
        tl("initialiseLogger() : Logger has been initialized", Level.ALL);
        tl("initialiseLogger() : Logger Print Level sets to [Level_" + getManagerLogLevel() + "]", Level.ALL);
        // Resetting here makes later execution times relative to initialisation rather than to
        // class loading.
        startExecTime = System.currentTimeMillis();
    }

    public static void setDEBUGSystemLogger(boolean DEBUG) {

    }

    /*
     ===========================================
     = Getter / Setter
     ===========================================
     */
    public static Level getManagerLogLevel() {
        return managerLogLevel;
    }

    public static void setManagerLogLevel(Level managerLogLevel) {
        LoggerManager.managerLogLevel = managerLogLevel;
    }

    /*
     ===========================================
     = Methode specifique  
     ===========================================
     */
    public static void toLog(Object o, Level lvl, Color color, long msgTimeTag) {

        entry.setLvl(lvl);
        entry.setColor(color);
        entry.setObject(o);
        entry.setTimeTag(msgTimeTag);
        entry.setTimeString(Tools_2.now());
        entry.setExecTime(System.currentTimeMillis() - startExecTime);

        // Debug mode logs the full entry text with time string, level and elapsed time; otherwise
        // o.toString() is logged, so o must not be null.
        if (DEBUG) {
            logger.log(lvl, entry.getFullMsg(true));
        } else {
            logger.log(lvl, o.toString());
        }
        // INFO entries reach the chat only once it exists, and a copy is passed because the shared
        // entry is overwritten by the next call.
        if (lvl.equals(Level.INFO) && NiftyModule.chat != null) {
            NiftyModule.chat.addMsg(new LoggerEntry(entry));
        }
    }

    public static void tl(Object o) {
        // Without a level, messages default to FINEST.
        tl(o, Level.FINEST);
    }

    public static void tl(Object o, Level lvl) {
        tl(o, lvl, LoggerManager.LOG_COLOR.DEFAULT_COLOR.getColor());
    }

    public static void tl(Object o, Level lvl, Color color) {
        toLog(o, lvl, color, System.currentTimeMillis());
    }

    /**
     * Throwables go straight to the logger at SEVERE with the stack trace attached, skipping the
     * shared entry and the chat.
     */
    public static void tle(Throwable t) {
        logger.log(Level.SEVERE, null, t);
    }

}
