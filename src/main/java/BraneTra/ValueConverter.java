package BraneTra;

/**
 * Converts the cells of one column to the type a getter asks for: sourceConverter reads a cell as
 * a calendar value, formatter writes one as text.
 */
public abstract class ValueConverter
{
    protected ColumnMetadata column;
    protected CalendarFormat formatter;
    protected CalendarFormat sourceConverter;
    private boolean useRsbTime;

    public abstract Object convert(Object value, int targetType, int scale) throws SqlException;

    void init(final ColumnMetadata column, final CalendarFormat formatter, final CalendarFormat sourceConverter) {
        this.column = column;
        this.formatter = formatter;
        this.sourceConverter = sourceConverter;
    }

    void setUseRsbTime(final boolean useRsbTime) {
        this.useRsbTime = useRsbTime;
    }

    /**
     * Both factories return a new default CalendarFormat; the config is not read.
     */
    static CalendarFormat createTextFormat(final ConnectionConfig config) {
        return new CalendarFormat();
    }

    static CalendarFormat createCalendarFormat(final ConnectionConfig config) {
        return new CalendarFormat();
    }

    /**
     * Whether the comma-separated list of type names holds type, ignoring case.
     */
    static boolean containsType(final String types, final String type) {
        // Spaces are removed and both sides are wrapped in commas, so only whole names match.
        // "date, Time" holds "TIME" but not "TIMESTAMP". A null list gives false.
        return types != null && (',' + types.replace(" ", "").toUpperCase() + ',').contains(',' + type.toUpperCase() + ',');
    }
}
