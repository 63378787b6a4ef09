/*
 * Supplies this driver's JDBC PreparedStatement. All behavior is inherited from the shared base
 * class, which receives the SQL text, the connection and the cursor settings.
 */
package cdata.jdbc.sybaseiq;

import BraneTra.DriverConnection;
import core.PreparedStatementBase;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The SybaseIQ prepared statement.
 */
public class SybaseIQPreparedStatement extends PreparedStatementBase implements PreparedStatement {
  /**
   * Arguments are forwarded in the same order to the base constructor, with no checks made here.
   */
  public SybaseIQPreparedStatement(String sqlString, DriverConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability, int fetchSize) throws SQLException {
    super(sqlString, connection, resultSetType, resultSetConcurrency, resultSetHoldability, fetchSize);
  }

}
