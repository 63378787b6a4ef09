/*
 * Turns each added statement into finished SQL text at once, with any parameters written in, and
 * keeps the texts in order. executeBatch then runs each text as its own SqlTask on the channel.
 * Counts and errors live in arrays rebuilt on every run, so getUpdateCount, getError and
 * getBatchSize describe the last run until the next one.
 */
package BraneTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a batch entry by entry on the channel and stops at the first entry that fails; the counts
 * of the entries before it and the error stay readable.
 */
final class BatchExecutor implements BatchExecution
{
    private final ConnectionOptions channel;
    private final ConnectionSettings connectionOptions;
    private final List<String> entries = new ArrayList<String>();
    /**
     * Empty until the first executeBatch, so the index getters throw for any index before then.
     */
    private int[] counts = new int[0];
    private Exception[] errors = new Exception[0];

    BatchExecutor(final DriverContext context, final ConnectionOptions channel, final DriverSettings settings, final ConnectionSettings connectionOptions) {
        this.channel = channel;
        this.connectionOptions = connectionOptions;
    }

    @Override
    public void addBatch(final StatementHandle handle, final SqlQuery query) throws Exception {
        // The entry is fixed text from here on, with no parameters.
        this.entries.add(SqlUtils.buildSql(query, null, this.connectionOptions));
    }

    @Override
    public void addParameterBatch(final StatementHandle handle, final SqlQuery query, final ParameterList parameters) throws Exception {
        this.entries.add(SqlUtils.buildSql(query, parameters, this.connectionOptions));
    }

    @Override
    public void clearBatch() {
        this.entries.clear();
    }

    @Override
    public int[] executeBatch() throws Exception {
        this.counts = new int[this.entries.size()];
        this.errors = new Exception[this.entries.size()];
        for (int i = 0; i < this.entries.size(); ++i) {
            try {
                final ResultCursor cursor = new SqlTask(this.channel, null, this.entries.get(i)).execute();
                // If checkMessages throws on the server messages, this entry is recorded as failed
                // even though the task ran.
                SqlUtils.checkMessages(229, cursor.getMessages());
                // The count is narrowed to int.
                this.counts[i] = (int)cursor.getUpdateCount();
            }
            catch (Exception ex) {
                this.errors[i] = ex;
                // Later entries never run: their counts stay 0 and their errors null. With three
                // entries and the second failing, counts is {n, 0, 0} and only errors[1] is set.
                break;
            }
        }
        // Cleared whether or not an entry failed, so a second call does not rerun the batch.
        this.entries.clear();
        return this.counts;
    }

    @Override
    public int getUpdateCount(final int index) {
        return this.counts[index];
    }

    @Override
    public Exception getError(final int index) {
        return this.errors[index];
    }

    @Override
    public int getBatchSize() {
        return this.counts.length;
    }
}
