package BraneTra;

/**
 * The converter of TIME columns; when KeepRawStringDataTypes names TIME, text cells stay as they are.
 */
public class TimeConverter extends DateTimeConverter
{
    /**
     * A raw string is kept only when the flag is set and the cell is a String. Anything else, null
     * included, goes to DateTimeConverter.
     */
    @Override
    public Object convert(final Object value, final int targetType, final int scale) throws SqlException {
        return (this.keepRawString && value instanceof String) ? value : super.convert(value, targetType, scale);
    }
}
