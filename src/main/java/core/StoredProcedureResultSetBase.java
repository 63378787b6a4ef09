package core;

import BraneTra.DriverConnection;
import BraneTra.ExecutionResult;

import java.sql.SQLException;

/**
 * One row set of a procedure call. Closing it leaves the call's result open for
 * Statement.getMoreResults; the statement closes that.
 */
public class StoredProcedureResultSetBase extends ResultSetBase
{
    public StoredProcedureResultSetBase(final ExecutionResult result, final DriverConnection connection) throws SQLException {
        super(result, connection);
    }

    /**
     * Left empty so closing this row set keeps the call's result open for the following row sets
     * and update counts.
     */
    @Override
    protected void closeResult() {
    }
}
