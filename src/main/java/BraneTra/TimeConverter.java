package BraneTra;

/**
 * The converter of TIME columns; when KeepRawStringDataTypes names TIME, text cells stay as they are.
 */
public class TimeConverter extends DateTimeConverter
{
    @Override
    public Object convert(final Object o, final int targetType, final int scale) throws SqlException {
        return (this.keepRawString && o instanceof String) ? o : super.convert(o, targetType, scale);
    }
}
