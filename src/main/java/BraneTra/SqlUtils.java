package BraneTra;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.util.List;

/**
 * Helpers for building SQL, reading server messages and reading metadata cells.
 */
final class SqlUtils
{
    private SqlUtils() {
    }

    /**
     * Writes a parsed statement back in the server's dialect (RowLimitSyntax), or takes the text as
     * it is, then puts the parameters into it.
     */
    static String buildSql(final SqlQuery query, final ParameterList parameters, final ConnectionSettings settings) throws Exception {
        final String sql = (query.getParsedStatement() == null) ? query.getText() : new RowLimitSyntax().format(query.getParsedStatement());
        // serverType 1 uses the Sybase builder. Any other value, or null settings, uses the
        // default builder.
        if (settings != null && settings.serverType == 1) {
            return new SybaseParamSqlBuilder().build(sql, parameters);
        }
        return new DefaultParamSqlBuilder().build(sql, parameters);
    }

    /**
     * Writes each server message to the log when level is within the log level.
     */
    static void logMessages(final DriverLogger logger, final int logLevel, final int code, final List<SQLException> messages, final int level) {
        // Logs only when a logger exists and level is at most logLevel: level 2 is logged at
        // logLevel 2 or above.
        if (logger == null || level > logLevel) {
            return;
        }
        for (final SQLException message : messages) {
            // SQLWarning entries are labeled message, all others error.
            logger.log(level, LogTopics.CONNECTION, "[" + code + "] server " + ((message instanceof SQLWarning) ? "message " : "error ") + message.getErrorCode() + ": " + message.getMessage());
        }
    }

    /**
     * Throws the first server error; informational messages pass.
     */
    static void checkMessages(final int code, final List<SQLException> messages) throws SQLException {
        // An empty list does nothing and warnings never throw. Only the first error is thrown;
        // later ones are dropped.
        for (final SQLException message : messages) {
            if (!(message instanceof SQLWarning)) {
                throw message;
            }
        }
    }

    /**
     * The identity value that the last INSERT of the connection generated.
     */
    static Object fetchIdentity(final ConnectionOptions channel, final ConnectionSettings protocol, final ConnectionConfig config, final CalendarFormat format) throws Exception {
        // Runs on the channel given. Returns null when no row comes back; server errors are thrown
        // by executeQuery.
        final SqlResult result = new SqlTask(channel, protocol, "select @@identity").executeQuery();
        try {
            return result.next() ? result.getValue(0) : null;
        }
        finally {
            // Closed even when reading the row throws.
            result.close();
        }
    }

    static String asText(final Object value) {
        // Null stays null instead of becoming the text "null".
        return (value == null) ? null : value.toString();
    }

    static String asString(final Object value) {
        return asText(value);
    }

    /**
     * The java.sql.Types code of a server or JDBC type name, OTHER when unknown.
     */
    static int typeCode(final String typeName) {
        if (typeName == null) {
            return Types.OTHER;
        }
        // Case and spaces at the ends are ignored, and every ' identity' is removed: 'INT
        // IDENTITY' gives INTEGER.
        switch (typeName.trim().toLowerCase().replace(" identity", "")) {
            // Unsigned names map to the same code as their signed forms.
            case "int": case "integer": case "unsigned int": return Types.INTEGER;
            case "smallint": case "unsigned smallint": return Types.SMALLINT;
            case "tinyint": return Types.TINYINT;
            case "bigint": case "unsigned bigint": return Types.BIGINT;
            case "numeric": case "money": case "smallmoney": return Types.NUMERIC;
            case "decimal": return Types.DECIMAL;
            case "float": case "double": case "double precision": return Types.DOUBLE;
            case "real": return Types.REAL;
            case "char": case "nchar": case "character": case "uniqueidentifierstr": return Types.CHAR;
            case "varchar": case "nvarchar": case "character varying": case "sysname": return Types.VARCHAR;
            case "long varchar": case "long nvarchar": case "text": case "xml": case "clob": return Types.LONGVARCHAR;
            case "bit": return Types.BIT;
            case "boolean": return Types.BOOLEAN;
            case "binary": return Types.BINARY;
            case "varbinary": case "binary varying": return Types.VARBINARY;
            case "long binary": case "image": case "blob": return Types.LONGVARBINARY;
            case "date": return Types.DATE;
            case "time": return Types.TIME;
            case "datetime": case "smalldatetime": case "timestamp": return Types.TIMESTAMP;
            default: return Types.OTHER;
        }
    }

    /**
     * A DATA_TYPE code as the driver reports it: national character types as their plain types.
     */
    static int typeCode(final int type) {
        switch (type) {
            case Types.NCHAR: return Types.CHAR;
            case Types.NVARCHAR: return Types.VARCHAR;
            case Types.LONGNVARCHAR: return Types.LONGVARCHAR;
            default: return type;
        }
    }

    static int normalizeType(final int type) {
        return typeCode(type);
    }
}
