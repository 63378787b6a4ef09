package core;

import BraneTra.DriverConnection;
import BraneTra.ExecutionResult;

import java.sql.SQLException;

/**
 * One row set of a procedure call. The call's result holds every result of the call, so closing
 * this result set leaves it open for Statement.getMoreResults; the statement closes it.
 */
public class StoredProcedureResultSetBase extends ResultSetBase
{
    public StoredProcedureResultSetBase(final ExecutionResult result, final DriverConnection connection) throws SQLException {
        super(result, connection);
    }

    @Override
    protected void closeResult() {
    }
}
