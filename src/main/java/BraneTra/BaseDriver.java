package BraneTra;

import java.sql.SQLException;
import java.util.HashSet;

/**
 * Shared checks of the JDBC driver.
 */
abstract class BaseDriver
{
    /**
     * Refuses a connection property name that is not in the accepted set.
     */
    void validateProperty(final HashSet<String> accepted, final String key) throws SQLException {
        // The key is matched exactly as given. 08001 is the SQLSTATE for a connection that could
        // not be established.
        if (!accepted.contains(key)) {
            throw new SQLException("The connection property '" + key + "' is not recognized.", "08001");
        }
    }
}
