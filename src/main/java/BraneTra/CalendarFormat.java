package BraneTra;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * How values are read and written: the text pattern of dates and times (fff is the fraction in
 * milliseconds), whether date values are read in the local time zone, whether BIT columns are
 * reported as BIT or BOOLEAN, and the conversions between the value classes of java.sql.Types.
 */
public class CalendarFormat
{
    public static final CalendarFormat INSTANCE = new CalendarFormat();
    private static final LocalDate TIME_DATE = LocalDate.of(1900, 1, 1);

    private String pattern = "yyyy-MM-dd HH:mm:ss.fff";
    private boolean timeZoneAware = true;
    private Boolean booleanAsBit;

    public CalendarFormat copy() {
        final CalendarFormat copy = new CalendarFormat();
        copy.pattern = this.pattern;
        copy.timeZoneAware = this.timeZoneAware;
        copy.booleanAsBit = this.booleanAsBit;
        return copy;
    }

    public void setBooleanAsBit(final Boolean booleanAsBit) {
        this.booleanAsBit = booleanAsBit;
    }

    /**
     * True (the default) when a BIT column is reported as Types.BIT, false for Types.BOOLEAN.
     */
    public boolean isBooleanAsBit() {
        return this.booleanAsBit == null || this.booleanAsBit.booleanValue();
    }

    public void setPattern(final String pattern) {
        this.pattern = pattern;
    }

    /**
     * When false, date values are read in UTC rather than in the local time zone.
     */
    public void setTimeZoneAware(final boolean timeZoneAware) {
        this.timeZoneAware = timeZoneAware;
    }

    /**
     * Reads a cell as the calendar value of a DATE or TIMESTAMP (DateTimeValue) or TIME
     * (TimeValue) column; other types as convertValue.
     */
    public Object convert(final Object value, final int sqlType, final int scale) throws SqlException {
        if (value == null) {
            return null;
        }
        switch (sqlType) {
            case Types.DATE:
                return DateTimeValue.of(toLocal(value).toLocalDate().atStartOfDay(), 1);
            case Types.TIMESTAMP:
                return DateTimeValue.of(toLocal(value), 0);
            case Types.TIME:
                final LocalTime time = toLocal(value).toLocalTime();
                return new TimeValue(time.getHour(), time.getMinute(), time.getSecond(), time.getNano());
            default:
                return convertValue(toValue(value), sqlType, scale);
        }
    }

    /**
     * The text of a calendar value in this pattern.
     */
    public String format(final Object value) throws SqlException {
        if (value == null) {
            return null;
        }
        if (value instanceof DateTimeValue || value instanceof TimeValue) {
            return DateTimeFormatter.ofPattern(this.pattern.replace("fff", "SSS")).format(toLocal(value));
        }
        return value.toString();
    }

    /**
     * A calendar value as its java.sql.Date, Time or Timestamp; other values as they are.
     */
    public Object toValue(final Object value) {
        if (value instanceof DateTimeValue) {
            return ((DateTimeValue)value).toValue();
        }
        if (value instanceof TimeValue) {
            return ((TimeValue)value).toTime();
        }
        return value;
    }

    /**
     * Converts a plain value to the Java class of sqlType (String, Integer, BigDecimal, Boolean,
     * java.sql.Date, ...); types without a class of their own keep the value.
     */
    public Object convertValue(final Object value, final int sqlType, final int scale) throws SqlException {
        if (value == null) {
            return null;
        }
        try {
            switch (sqlType) {
                case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR:
                case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR:
                    return text(value);
                case Types.BIT: case Types.BOOLEAN:
                    if (value instanceof Boolean) {
                        return value;
                    }
                    final String s = value.toString().trim();
                    return Boolean.valueOf("true".equalsIgnoreCase(s) || (!"false".equalsIgnoreCase(s) && decimal(s).signum() != 0));
                case Types.TINYINT:
                    return Byte.valueOf(decimal(value).byteValue());
                case Types.SMALLINT:
                    return Short.valueOf(decimal(value).shortValue());
                case Types.INTEGER:
                    return Integer.valueOf(decimal(value).intValue());
                case Types.BIGINT:
                    return Long.valueOf(decimal(value).longValue());
                case Types.REAL:
                    return Float.valueOf((value instanceof Number) ? ((Number)value).floatValue() : decimal(value).floatValue());
                case Types.FLOAT: case Types.DOUBLE:
                    return Double.valueOf((value instanceof Number) ? ((Number)value).doubleValue() : decimal(value).doubleValue());
                case Types.DECIMAL: case Types.NUMERIC:
                    return decimal(value);
                case Types.DATE:
                    return (value instanceof java.sql.Date) ? value : java.sql.Date.valueOf(toLocal(value).toLocalDate());
                case Types.TIME:
                    return (value instanceof Time) ? value : ((TimeValue)convert(value, Types.TIME, scale)).toTime();
                case Types.TIMESTAMP:
                    return (value instanceof Timestamp) ? value : Timestamp.valueOf(toLocal(value));
                case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
                    return (byte[])value;
                default:
                    return value;
            }
        }
        catch (RuntimeException ex) {
            throw ConversionError.create(ErrorSource.CORE, "Cannot convert the value '" + text(value) + "' to the SQL type " + sqlType + ".");
        }
    }

    private static String text(final Object value) {
        if (value instanceof BigDecimal) {
            return ((BigDecimal)value).toPlainString();
        }
        if (value instanceof byte[]) {
            final StringBuilder hex = new StringBuilder();
            for (final byte b : (byte[])value) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        }
        return value.toString();
    }

    private static BigDecimal decimal(final Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal)value;
        }
        if (value instanceof Boolean) {
            return ((Boolean)value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (value instanceof Number || value instanceof String) {
            return new BigDecimal(value.toString().trim());
        }
        throw new IllegalArgumentException();
    }

    /**
     * The date and time fields of a date value, a calendar value or its text; a time alone is
     * placed on 1900-01-01.
     */
    private LocalDateTime toLocal(final Object value) throws SqlException {
        try {
            if (value instanceof DateTimeValue) {
                return ((DateTimeValue)value).toLocalDateTime();
            }
            if (value instanceof TimeValue) {
                return ((TimeValue)value).toLocalTime().atDate(TIME_DATE);
            }
            if (value instanceof java.util.Date) {
                final Timestamp ts = (value instanceof Timestamp) ? (Timestamp)value : new Timestamp(((java.util.Date)value).getTime());
                if (!this.timeZoneAware) {
                    return LocalDateTime.ofInstant(Instant.ofEpochMilli(ts.getTime()), ZoneOffset.UTC).withNano(ts.getNanos());
                }
                return ts.toLocalDateTime();
            }
            final String s = value.toString().trim();
            if (s.indexOf(':') < 0) {
                return LocalDate.parse(s).atStartOfDay();
            }
            return (s.indexOf('-') < 0) ? LocalTime.parse(s).atDate(TIME_DATE) : Timestamp.valueOf(s).toLocalDateTime();
        }
        catch (RuntimeException ex) {
            throw ConversionError.create(ErrorSource.CORE, "Cannot read the value '" + value + "' as a date or time.");
        }
    }
}
