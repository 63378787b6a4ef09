package BraneTra;

/**
 * A value that cannot be converted to the requested type.
 */
final class ConversionError
{
    private ConversionError() {
    }

    /**
     * The source is passed on by its enum name, such as CORE.
     */
    static SqlException create(final ErrorSource source, final String message) {
        return new SqlException(source.name(), message);
    }
}
