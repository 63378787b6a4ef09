package core;

import BraneTra.CalendarFormat;

/**
 * What result-set metadata takes from its result besides the columns: the value format (null for
 * driver-built rows), whose BooleanAsBit setting gives the reported type of BIT columns.
 */
public final class ResultMetadataSource
{
    private final CalendarFormat format;

    /**
     * format may be null; a BIT column is then reported as BIT, since the BOOLEAN switch needs a
     * format.
     */
    public ResultMetadataSource(final CalendarFormat format) {
        this.format = format;
    }

    public CalendarFormat getFormat() {
        return format;
    }
}
