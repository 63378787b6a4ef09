package BraneTra;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs one SQL text on a channel and buffers every result it gives: row sets, update counts and
 * server messages.
 */
final class SqlTask extends SqlCommand
{
    private final ConnectionOptions channel;
    private final String sql;

    /**
     * protocol is not kept; only the channel and the text are used.
     */
    SqlTask(final ConnectionOptions channel, final ConnectionSettings protocol, final String sql) {
        this.channel = channel;
        this.sql = sql;
    }

    /**
     * Server errors are kept as messages of the cursor, for SqlUtils.checkMessages.
     */
    @Override
    ResultCursor execute() throws Exception {
        final MultiResultCursor cursor = new MultiResultCursor();
        final Statement statement = this.channel.connection.createStatement();
        try {
            // The driver writes the SQL text itself, so JDBC escapes are not rewritten.
            statement.setEscapeProcessing(false);
            // A negative timeout is sent as 0, which JDBC treats as no limit.
            statement.setQueryTimeout(Math.max(this.channel.timeout, 0));
            boolean rows = statement.execute(this.sql);
            // Walks every result in order until getUpdateCount gives -1, the JDBC end of results.
            while (true) {
                if (rows) {
                    // The rows must be buffered now, because getMoreResults closes the current
                    // ResultSet.
                    cursor.addRows(statement.getResultSet());
                }
                else {
                    final int count = statement.getUpdateCount();
                    if (count == -1) {
                        break;
                    }
                    cursor.addCount(count);
                }
                rows = statement.getMoreResults();
            }
            cursor.addMessages(statement.getWarnings());
        }
        catch (SQLException ex) {
            // Warnings collected before the failure are kept ahead of the error.
            cursor.addMessages(statement.getWarnings());
            cursor.addMessages(ex);
        }
        finally {
            statement.close();
        }
        return cursor;
    }

    SqlResult executeQuery() throws Exception {
        final ResultCursor cursor = this.execute();
        // Throws the first error message; warnings stay in the cursor.
        SqlUtils.checkMessages(0, cursor.getMessages());
        return cursor;
    }
}
