/*
 * Wraps a stored procedure's execution result as a JDBC ResultSet. Its behavior comes from the
 * stored procedure base class, and construction is limited to this package.
 */
package cdata.jdbc.sybaseiq;

import BraneTra.DriverConnection;
import BraneTra.ExecutionResult;
import core.StoredProcedureResultSetBase;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The SybaseIQ stored procedure result set.
 */
public class SybaseIQSPResultSet extends StoredProcedureResultSetBase implements ResultSet {
  SybaseIQSPResultSet(ExecutionResult er, DriverConnection connection) throws SQLException {
    super(er, connection);
  }

}
