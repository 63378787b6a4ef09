package BraneTra;

/**
 * Writes parameters into SQL text for SQL Anywhere servers, in standard SQL literals.
 */
final class DefaultParamSqlBuilder
{
    /**
     * Parameters are written in by ConfigParser.apply; its exceptions pass through unchanged.
     */
    String build(final String sql, final ParameterList parameters) throws Exception {
        return ConfigParser.apply(sql, parameters);
    }
}
