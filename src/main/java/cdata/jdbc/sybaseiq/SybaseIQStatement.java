/*
 * Provides this driver's plain JDBC Statement, fixing the result set type when the statement is
 * built.
 */
package cdata.jdbc.sybaseiq;

import BraneTra.DriverConnection;
import core.StatementBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The SybaseIQ statement.
 */
public class SybaseIQStatement extends StatementBase implements Statement {
  public SybaseIQStatement(DriverConnection connection, int resultSetConcurrency, int resultSetHoldability, int fetchSize) throws SQLException {
    // The result set type passed to the base is a fixed argument, not one supplied by the caller.
    super(connection, 2, resultSetConcurrency, resultSetHoldability, fetchSize);
  }

  /**
   * Always reports forward-only, whatever value the base class holds.
   */
  @Override
  public int getResultSetType() throws SQLException {
    return ResultSet.TYPE_FORWARD_ONLY;
  }

}
