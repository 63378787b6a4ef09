/*
 * Wraps an execution result and its connection as a JDBC ResultSet. Only code in this package can
 * construct it.
 */
package cdata.jdbc.sybaseiq;

import BraneTra.DriverConnection;
import BraneTra.ExecutionResult;
import core.ResultSetBase;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The SybaseIQ result set.
 */
public class SybaseIQResultSet extends ResultSetBase implements ResultSet {
  SybaseIQResultSet(ExecutionResult result, DriverConnection connection) throws SQLException {
    super(result, connection);
  }

}
