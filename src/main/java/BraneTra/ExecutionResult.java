package BraneTra;

import java.sql.SQLWarning;
import java.util.List;

/**
 * What a statement gives back: the rows of a row set (columns not null) or an update count.
 */
public abstract class ExecutionResult
{
    public ColumnMetadata[] getColumns() {
        // Null marks an update count rather than a row set; subclasses with rows override this.
        return null;
    }

    public boolean next() throws Exception {
        return false;
    }

    public Object getValue(final int index) throws Exception {
        // The base has no rows, so reading a value here always fails.
        throw ErrorFactory.create("No current row.");
    }

    /**
     * The count of an update, -1 for a row set.
     */
    public int getUpdateCount() {
        // -1 is also the base answer, so a subclass with an update count overrides this.
        return -1;
    }

    /**
     * Moves to the next result of a command that gives several; false when there is none.
     */
    public boolean nextResult() throws Exception {
        return false;
    }

    public void close() throws Exception {
    }

    public SQLWarning getWarnings() {
        return null;
    }

    public CalendarFormat getFormat() {
        return null;
    }

    /**
     * Chains the informational messages of the server (warnings) in their order.
     */
    static SQLWarning warningsOf(final List<? extends Exception> messages) {
        // Stays null when no message is a warning.
        SQLWarning first = null;
        for (final Exception message : messages) {
            if (message instanceof SQLWarning) {
                if (first == null) {
                    first = (SQLWarning)message;
                }
                else {
                    // setNextWarning adds at the end of the chain, so warnings keep the order of
                    // messages.
                    first.setNextWarning((SQLWarning)message);
                }
            }
        }
        return first;
    }
}
