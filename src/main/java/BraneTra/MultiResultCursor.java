package BraneTra;

/**
 * The cursor of a command that may give several results, such as a procedure call; ProcedureResult
 * walks through them.
 */
final class MultiResultCursor extends ResultCursor
{
    /**
     * Moves to the next result of the command.
     */
    boolean moveToNextResult() {
        // The index stops at size, so calls after the last result keep returning false.
        if (this.current < this.results.size()) {
            ++this.current;
        }
        // Resetting row makes next() start at the first row of the new result.
        this.row = -1;
        return this.current < this.results.size();
    }

    int getCurrentUpdateCount() {
        // A row set, or having no current result, reports -1.
        return (result() == null || result().columns != null) ? -1 : result().updateCount;
    }
}
