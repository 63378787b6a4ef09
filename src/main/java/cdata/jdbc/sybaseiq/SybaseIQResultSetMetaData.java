/*
 * Presents column metadata as JDBC ResultSetMetaData by handing the connection, the column array
 * and a metadata source to the shared base class.
 */
package cdata.jdbc.sybaseiq;

import BraneTra.ColumnMetadata;
import BraneTra.DriverConnection;
import core.ResultMetadataSource;
import core.ResultSetMetaDataBase;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The SybaseIQ result set meta data.
 */
public class SybaseIQResultSetMetaData extends ResultSetMetaDataBase implements ResultSetMetaData {
  /**
   * Package-private, so only code in this package creates instances.
   */
  SybaseIQResultSetMetaData(DriverConnection connection, ColumnMetadata[] colmd, ResultMetadataSource copy) throws SQLException {
    super(connection, colmd, copy);
  }

}
