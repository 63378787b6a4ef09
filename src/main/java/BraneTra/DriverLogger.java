package BraneTra;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends log lines to the file named by Logfile; a line is written when its level is at or below
 * Verbosity.
 */
final class DriverLogger
{
    private final String file;
    private final int verbosity;

    DriverLogger(final String file, final int verbosity) {
        this.file = file;
        this.verbosity = verbosity;
    }

    synchronized void log(final int level, final LogTopics topic, final String message) {
        // Higher levels are more detailed; a line above Verbosity is dropped before the file is
        // opened.
        if (level > this.verbosity) {
            return;
        }
        // The file is opened in append mode for each line and closed at once; synchronized keeps
        // lines from different threads whole.
        try (PrintWriter out = new PrintWriter(new FileWriter(this.file, true))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()) + " " + level + " [" + topic + "] " + message);
        }
        catch (IOException ex) {
            // Logging never breaks the connection.
        }
    }
}
