package BraneTra;

/**
 * Collects statements and runs them as one batch, keeping each entry's count or error.
 */
interface BatchExecution
{
    void addBatch(StatementHandle handle, SqlQuery query) throws Exception;

    void addParameterBatch(StatementHandle handle, SqlQuery query, ParameterList parameters) throws Exception;

    void clearBatch() throws Exception;

    /**
     * Returns one update count per entry, in the order the entries were added.
     */
    int[] executeBatch() throws Exception;

    int getUpdateCount(int index);

    Exception getError(int index);

    /**
     * The number of entries in the last executed batch.
     */
    int getBatchSize();
}
