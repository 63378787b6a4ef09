/*
 * Converts cell values between the calendar types DateTimeValue and TimeValue, the java.sql date
 * classes, text, and the Java classes of java.sql.Types codes. convert builds a calendar value for
 * DATE, TIMESTAMP and TIME and passes other types to convertValue. convertValue in turn sends
 * those three types back through convert and toValue. Both paths meet in toLocal, which turns any
 * supported input into a LocalDateTime. INSTANCE is one shared object, so its setters change it
 * for every reader, while copy gives independent settings.
 */
package BraneTra;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * How values are read and written: the text pattern of dates and times (fff: milliseconds), the
 * time zone of dates, BIT or BOOLEAN for BIT columns, and conversions between java.sql.Types.
 */
public class CalendarFormat
{
    public static final CalendarFormat INSTANCE = new CalendarFormat();
    /**
     * The date given to a time alone, so every TIME maps to a full LocalDateTime.
     */
    private static final LocalDate TIME_DATE = LocalDate.of(1900, 1, 1);

    /**
     * fff marks milliseconds; format replaces it with the SSS that DateTimeFormatter understands.
     */
    private String pattern = "yyyy-MM-dd HH:mm:ss.fff";
    private boolean timeZoneAware = true;
    /**
     * Null means not set, which isBooleanAsBit treats as true.
     */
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

    /** True (the default) when BIT columns are reported as Types.BIT, else as Types.BOOLEAN. */
    public boolean isBooleanAsBit() {
        return this.booleanAsBit == null || this.booleanAsBit;
    }

    public void setPattern(final String pattern) {
        this.pattern = pattern;
    }

    /** When false, date values are read in UTC instead of the local time zone. */
    public void setTimeZoneAware(final boolean timeZoneAware) {
        this.timeZoneAware = timeZoneAware;
    }

    /** A cell as the DateTimeValue (DATE, TIMESTAMP) or TimeValue (TIME); else as convertValue. */
    public Object convert(final Object value, final int sqlType, final int scale) throws SqlException {
        if (value == null) {
            return null;
        }
        switch (sqlType) {
            case Types.DATE:
                // DATE keeps only the day, at midnight, and is tagged kind 1; TIMESTAMP keeps the
                // full value as kind 0. toValue reads these kinds back.
                return new DateTimeValue(toLocal(value).toLocalDate().atStartOfDay(), 1);
            case Types.TIMESTAMP:
                return new DateTimeValue(toLocal(value), 0);
            case Types.TIME:
                final LocalTime time = toLocal(value).toLocalTime();
                // The fourth argument is the nanosecond part, which toLocal reads back through
                // getFraction.
                return new TimeValue(time.getHour(), time.getMinute(), time.getSecond(), time.getNano());
            default:
                // Other types first lose any calendar wrapper through toValue, so a DateTimeValue
                // read as VARCHAR becomes a Timestamp and then its toString text.
                return convertValue(toValue(value), sqlType, scale);
        }
    }

    public String format(final Object value) throws SqlException {
        // The default pattern gives year-month-day, hours:minutes:seconds and three digits of
        // milliseconds.
        return (value == null) ? null : DateTimeFormatter.ofPattern(this.pattern.replace("fff", "SSS")).format(toLocal(value));
    }

    /** A calendar value as java.sql.Date, Time or Timestamp; other values as they are. */
    public Object toValue(final Object value) {
        // Both a TimeValue and a DateTimeValue of kind 2 are treated as times, and the date part
        // is dropped.
        if (value instanceof TimeValue || (value instanceof DateTimeValue && ((DateTimeValue)value).kind == 2)) {
            final LocalDateTime t = toLocal(value);
            // Time.valueOf keeps only whole seconds, so the milliseconds from the nanosecond part
            // are added back: 10:00:00.250 gives the milliseconds of 10:00:00 plus 250.
            return new Time(Time.valueOf(t.toLocalTime()).getTime() + t.getNano() / 1000000);
        }
        if (value instanceof DateTimeValue) {
            final DateTimeValue dateTime = (DateTimeValue)value;
            // Kind 1 becomes a date; any other kind that reaches here becomes a Timestamp with its
            // full fraction.
            return (dateTime.kind == 1) ? java.sql.Date.valueOf(dateTime.value.toLocalDate()) : Timestamp.valueOf(dateTime.value);
        }
        return value;
    }

    /** A plain value as the Java class of sqlType; types without a class of their own keep it. */
    public Object convertValue(final Object value, final int sqlType, final int scale) throws SqlException {
        if (value == null) {
            return null;
        }
        try {
            switch (sqlType) {
                case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR:
                    return text(value);
                case Types.BIT: case Types.BOOLEAN:
                    final String s = value.toString().trim();
                    // A Boolean passes through unchanged. Text equal to true or false, in any
                    // case, is taken as is; anything else must parse as a number, and zero means
                    // false. So "2" gives true, "0.0" gives false, and "yes" fails to parse and
                    // ends in the conversion error.
                    return (value instanceof Boolean) ? value : "true".equalsIgnoreCase(s) || (!"false".equalsIgnoreCase(s) && decimal(s).signum() != 0);
                case Types.TINYINT:
                    // Any fraction is cut off and only the low bits are kept: 2.9 gives 2, and 300
                    // as TINYINT gives 44.
                    return decimal(value).byteValue();
                case Types.SMALLINT:
                    return decimal(value).shortValue();
                case Types.INTEGER:
                    return decimal(value).intValue();
                case Types.BIGINT:
                    return decimal(value).longValue();
                case Types.REAL:
                    return decimal(value).floatValue();
                case Types.FLOAT: case Types.DOUBLE:
                    return decimal(value).doubleValue();
                case Types.DECIMAL: case Types.NUMERIC:
                    return decimal(value);
                case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
                    // Goes through convert to get a calendar value and back through toValue, so
                    // text or a java.util.Date comes out as java.sql.Date, Time or Timestamp.
                    return toValue(convert(value, sqlType, scale));
                case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
                    // A value that is not a byte array fails the cast and is reported as a
                    // conversion error.
                    return (byte[])value;
                default:
                    return value;
            }
        }
        catch (RuntimeException ex) {
            // Any runtime failure above, such as a number that does not parse or a failed cast, is
            // reported with the value's text and the type code.
            throw ConversionError.create(ErrorSource.CORE, "Cannot convert the value '" + text(value) + "' to the SQL type " + sqlType + ".");
        }
    }

    private static String text(final Object value) {
        if (value instanceof BigDecimal) {
            // Plain form avoids exponent notation, so 1E+3 prints as 1000.
            return ((BigDecimal)value).toPlainString();
        }
        if (value instanceof byte[]) {
            final StringBuilder hex = new StringBuilder();
            for (final byte b : (byte[])value) {
                // Two lower-case hex digits per byte, so {0x0A, 0xFF} reads as 0aff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        return value.toString();
    }

    private static BigDecimal decimal(final Object value) {
        if (value instanceof Boolean) {
            return ((Boolean)value) ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (value instanceof Number || value instanceof String) {
            // Text is trimmed first, so " 12 " parses. Other classes throw
            // IllegalArgumentException, which convertValue reports as a conversion error.
            return new BigDecimal(value.toString().trim());
        }
        throw new IllegalArgumentException();
    }

    /** The date and time of a date, calendar value or text; a time alone is on 1900-01-01. */
    private LocalDateTime toLocal(final Object value) {
        if (value instanceof DateTimeValue) {
            return ((DateTimeValue)value).value;
        }
        if (value instanceof TimeValue) {
            final TimeValue t = (TimeValue)value;
            return LocalTime.of(t.getHour(), t.getMinute(), t.getSecond(), t.getFraction()).atDate(TIME_DATE);
        }
        if (value instanceof java.util.Date) {
            final Timestamp ts = (value instanceof Timestamp) ? (Timestamp)value : new Timestamp(((java.util.Date)value).getTime());
            // toLocalDateTime reads the instant in the JVM's default zone; when the format is not
            // time-zone aware, the same instant is read in UTC instead.
            return this.timeZoneAware ? ts.toLocalDateTime() : LocalDateTime.ofInstant(ts.toInstant(), ZoneOffset.UTC);
        }
        final String s = value.toString().trim();
        // Text without a colon is a date alone in ISO year-month-day form and is read as midnight.
        if (s.indexOf(':') < 0) {
            return LocalDate.parse(s).atStartOfDay();
        }
        // Text with a colon but no dash is a time alone, placed on TIME_DATE. Text with both must
        // follow Timestamp.valueOf's form, or an IllegalArgumentException is thrown.
        return (s.indexOf('-') < 0) ? LocalTime.parse(s).atDate(TIME_DATE) : Timestamp.valueOf(s).toLocalDateTime();
    }
}
