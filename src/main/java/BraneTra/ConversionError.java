package BraneTra;

/**
 * A value that cannot be converted to the requested type.
 */
public class ConversionError extends SqlException
{
    ConversionError(final ErrorSource source, final String message) {
        super(source.name(), message);
    }

    static ConversionError create(final ErrorSource source, final String message) {
        return new ConversionError(source, message);
    }
}
