/*
 * Builds and runs value converters for DATE, TIME and TIMESTAMP columns. createConverter picks the
 * class and text pattern from the column's SQL type and applies configuration flags. It also sets
 * the value returned for null or empty input: 0001-01-01 00:00:00 when MinimumDateTime is set or
 * the column is not nullable, otherwise null. convert routes each value by source and target type:
 * it formats to text, moves clock fields onto fixed dates, or delegates to the source converter.
 */
package BraneTra;

import java.sql.Types;

public class DateTimeConverter extends ValueConverter
{
    private static DateTimeValue zeroDateTime;
    /**
     * Returned by convert for null or empty-string input once the VARCHAR and TIMESTAMP-to-TIME
     * paths have been passed.
     */
    private DateTimeValue dateOverride;
    /**
     * Set only for TIME converters, when the KeepRawStringDataTypes property lists TIME.
     */
    protected boolean keepRawString;
    
    public static DateTimeConverter createConverter(final ConnectionConfig config, final ColumnMetadata columnMetadata) throws SqlException {
        if (config == null) {
            throw new IllegalArgumentException("Parameter conn is null");
        }
        CalendarFormat textFormat = createTextFormat(config);
        CalendarFormat calendarFormat = createCalendarFormat(config);
        // MinimumDateTime, false by default, makes null input return the zero date even on
        // nullable columns.
        final boolean minimumDateTime = config.getBoolean("MinimumDateTime", false);
        DateTimeConverter dateTimeConverter = null;
        // Any type other than DATE, TIME and TIMESTAMP leaves the converter null and init throws.
        switch (columnMetadata.getSqlType()) {
            case Types.DATE: {
                dateTimeConverter = new DateTimeConverter();
                // Text formats are copied before the pattern is set, so the connection-wide format
                // keeps its own pattern. DATE text uses yyyy-MM-dd and TIME uses HH:mm:ss.fff.
                textFormat = textFormat.copy();
                textFormat.setPattern("yyyy-MM-dd");
                break;
            }
            case Types.TIME: {
                dateTimeConverter = new TimeConverter();
                textFormat = textFormat.copy();
                textFormat.setPattern("HH:mm:ss.fff");
                dateTimeConverter.keepRawString = containsType(config.getProperty("KeepRawStringDataTypes"), "TIME");
                break;
            }
            case Types.TIMESTAMP: {
                dateTimeConverter = new DateTimeConverter();
                dateTimeConverter.setUseRsbTime(config.getFlag(ConfigKey.UseRSBTime, false));
                // With the column property useIndependentTime, a copy of the calendar format is
                // made non-time-zone-aware; the shared format is not touched.
                if (StringUtils.toBoolean(columnMetadata.getProperty("useIndependentTime"), false)) {
                    calendarFormat = calendarFormat.copy();
                    calendarFormat.setTimeZoneAware(false);
                    break;
                }
                break;
            }
        }
        dateTimeConverter.init(columnMetadata, textFormat, calendarFormat);
        if (minimumDateTime) {
            dateTimeConverter.dateOverride = DateTimeConverter.zeroDateTime;
        }
        else if (columnMetadata != null) {
            dateTimeConverter.dateOverride = (columnMetadata.isNullable() ? null : DateTimeConverter.zeroDateTime);
        }
        return dateTimeConverter;
    }
    
    @Override
    public Object convert(final Object o, final int targetType, final int scale) throws SqlException {
        final int sourceType = this.column.getSqlType();
        // The value is formatted to text before the null check below.
        if (targetType == Types.VARCHAR) {
            final Object value = this.sourceConverter.convert(o, sourceType, scale);
            return this.formatter.format(value);
        }
        // TIMESTAMP to TIME keeps only the clock fields on the date 1-1-1 and marks the value as
        // kind 2. This path also runs before the null check.
        if (sourceType == Types.TIMESTAMP && targetType == Types.TIME) {
            final DateTimeValue dateTimeValue = (DateTimeValue)this.sourceConverter.convert(o, Types.TIMESTAMP, scale);
            final DateTimeValue dateTimeValue2 = new DateTimeValue(1, 1, 1, dateTimeValue.getHour(), dateTimeValue.getMinute(), dateTimeValue.getSecond(), dateTimeValue.getFraction());
            dateTimeValue2.setKind(2);
            return dateTimeValue2;
        }
        if (o == null || (o instanceof String && StringUtils.isNullOrEmpty((String)o))) {
            return this.dateOverride;
        }
        // DATE to TIMESTAMP is handed to the source converter as a DATE conversion.
        if (sourceType == Types.DATE && targetType == Types.TIMESTAMP) {
            return this.sourceConverter.convert(o, Types.DATE, scale);
        }
        // TIME to TIMESTAMP puts the clock fields on 1900-01-01, so 13:45:10 becomes 1900-01-01
        // 13:45:10, whether the source converter yields a DateTimeValue or a TimeValue. Any other
        // result passes through unchanged.
        if (sourceType == Types.TIME && targetType == Types.TIMESTAMP) {
            final Object value2 = this.sourceConverter.convert(o, Types.TIME, scale);
            if (value2 instanceof DateTimeValue) {
                final DateTimeValue dateTimeValue3 = (DateTimeValue)value2;
                return new DateTimeValue(1900, 1, 1, dateTimeValue3.getHour(), dateTimeValue3.getMinute(), dateTimeValue3.getSecond(), dateTimeValue3.getFraction());
            }
            if (value2 instanceof TimeValue) {
                final TimeValue timeValue = (TimeValue)value2;
                return new DateTimeValue(1900, 1, 1, timeValue.getHour(), timeValue.getMinute(), timeValue.getSecond(), timeValue.getFraction());
            }
            return value2;
        }
        else {
            // TIME to DATE always throws; every other pair goes to the source converter with the
            // requested target type.
            if (sourceType == Types.TIME && targetType == Types.DATE) {
                throw ConversionError.create(ErrorSource.CORE, "The conversion from time to DATE is unsupported.");
            }
            return this.sourceConverter.convert(o, targetType, scale);
        }
    }
    
    static {
        DateTimeConverter.zeroDateTime = new DateTimeValue(1, 1, 1, 0, 0, 0, 0);
    }
}
