package Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Plain text format of the log file: one message per line, as LoggerManager built it, followed by
 * the stack trace when the record carries a throwable.
 */
public class MyFormatter extends Formatter {

    @Override
    public String format(LogRecord record) {
        String line = formatMessage(record) + System.lineSeparator();
        if (record.getThrown() != null) {
            StringWriter trace = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(trace));
            line += trace;
        }
        return line;
    }
}
