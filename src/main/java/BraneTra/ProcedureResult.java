package BraneTra;

/**
 * Every result of a procedure call, one after the other: row sets and update counts.
 */
public final class ProcedureResult extends CursorResult
{
    ProcedureResult(final ConnectionConfig config, final MultiResultCursor cursor, final CalendarFormat format, final ResultOptions options) {
        // The options argument is not kept.
        super(config, cursor, format);
    }

    @Override
    public int getUpdateCount() {
        // Both overrides cast the cursor, so the constructor's MultiResultCursor type must stay.
        return ((MultiResultCursor)this.cursor).getCurrentUpdateCount();
    }

    @Override
    public boolean nextResult() {
        return ((MultiResultCursor)this.cursor).moveToNextResult();
    }
}
