package BraneTra;

import java.time.LocalDateTime;

/**
 * A date and time read from a DATE or TIMESTAMP column; fraction in nanoseconds. The kind names
 * the JDBC value it stands for: 0 a timestamp, 1 a date, 2 a time.
 */
public final class DateTimeValue
{
    final LocalDateTime value;
    int kind;

    public DateTimeValue(final int year, final int month, final int day, final int hour, final int minute, final int second, final int fraction) {
        // This constructor always makes a timestamp, kind 0; LocalDateTime.of throws
        // DateTimeException for a field out of range.
        this(LocalDateTime.of(year, month, day, hour, minute, second, fraction), 0);
    }

    DateTimeValue(final LocalDateTime value, final int kind) {
        this.value = value;
        this.kind = kind;
    }

    public int getHour() { return this.value.getHour(); }
    public int getMinute() { return this.value.getMinute(); }
    public int getSecond() { return this.value.getSecond(); }
    /**
     * Nanoseconds, from 0 to 999,999,999.
     */
    public int getFraction() { return this.value.getNano(); }
    public void setKind(final int kind) { this.kind = kind; }
}
