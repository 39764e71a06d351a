/*
 * Writes two records through a FileHandler formatted by MyFormatter and reads the file back: a
 * message is written as its text alone followed by the platform line separator, and a thrown
 * exception is written as its trace with tab-indented frames.
 */
package Logger;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MyFormatterTest {

    @Test
    void theLogFileGetsOnePlainLinePerMessageAndTheTraceOfAThrowable(@TempDir Path dir) throws Exception {
        // Set up as LoggerManager files its log: a FileHandler formatted by MyFormatter.
        Path file = dir.resolve("test.log");
        FileHandler fh = new FileHandler(file.toString());
        fh.setFormatter(new MyFormatter());
        Logger logger = Logger.getLogger("MyFormatterTest");
        // Without parent handlers the records go only to this file, not to the console.
        logger.setUseParentHandlers(false);
        logger.addHandler(fh);

        logger.log(Level.WARNING, "12:00:00 : [WARNING]  : hello (5)");
        logger.log(Level.SEVERE, null, new IllegalStateException("boom"));
        // Closing flushes and releases the file before it is read; the handler is then removed so
        // the named logger holds no closed handler.
        fh.close();
        logger.removeHandler(fh);

        String text = Files.readString(file);
        String nl = System.lineSeparator();
        assertTrue(text.startsWith("12:00:00 : [WARNING]  : hello (5)" + nl), text);
        assertTrue(text.contains("IllegalStateException: boom" + nl + "\tat Logger.MyFormatterTest."), text);
    }
}
