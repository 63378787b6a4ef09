package BraneTra;

/**
 * Writes parameters into SQL text for Sybase IQ servers, whose binary literals are 0x hex digits.
 */
final class SybaseParamSqlBuilder
{
    /**
     * Returns the SQL text with the parameters written into it; ConfigParser.fill does the
     * writing.
     */
    String build(final String sql, final ParameterList parameters) throws Exception {
        return ConfigParser.fill(sql, parameters, true);
    }
}
