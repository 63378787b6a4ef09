package BraneTra;

/**
 * The converter of TIME columns. When KeepRawStringDataTypes names TIME, text cells are given
 * back as they are.
 */
public class TimeConverter extends DateTimeConverter
{
    @Override
    public Object convert(final Object o, final int targetType, final int scale) throws SqlException {
        if (this.keepRawString && o instanceof String) {
            return o;
        }
        return super.convert(o, targetType, scale);
    }
}
