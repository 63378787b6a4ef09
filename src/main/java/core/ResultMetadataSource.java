package core;

import BraneTra.CalendarFormat;

/**
 * What result-set metadata takes from the result besides its columns: the value format, whose
 * BooleanAsBit setting gives the reported type of BIT columns.
 */
public final class ResultMetadataSource
{
    private final CalendarFormat format;

    public ResultMetadataSource(final CalendarFormat format) {
        this.format = format;
    }

    /**
     * The format of the result; null for results without one (counts, driver-built rows).
     */
    public CalendarFormat getFormat() {
        return this.format;
    }
}
