package BraneTra;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDateTime;

/**
 * A date and time read from a DATE or TIMESTAMP column; fraction is in nanoseconds. The kind
 * says which JDBC value it stands for: 0 a timestamp, 1 a date, 2 a time.
 */
public final class DateTimeValue
{
    private final int year;
    private final int month;
    private final int day;
    private final int hour;
    private final int minute;
    private final int second;
    private final int fraction;
    private int kind;

    public DateTimeValue(final int year, final int month, final int day, final int hour, final int minute, final int second, final int fraction) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.fraction = fraction;
    }

    static DateTimeValue of(final LocalDateTime t, final int kind) {
        final DateTimeValue value = new DateTimeValue(t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond(), t.getNano());
        value.kind = kind;
        return value;
    }

    public int getHour() {
        return this.hour;
    }

    public int getMinute() {
        return this.minute;
    }

    public int getSecond() {
        return this.second;
    }

    public int getFraction() {
        return this.fraction;
    }

    public void setKind(final int kind) {
        this.kind = kind;
    }

    LocalDateTime toLocalDateTime() {
        return LocalDateTime.of(this.year, this.month, this.day, this.hour, this.minute, this.second, this.fraction);
    }

    /**
     * The java.sql.Date, Time or Timestamp that the kind names.
     */
    Object toValue() {
        if (this.kind == 1) {
            return Date.valueOf(toLocalDateTime().toLocalDate());
        }
        if (this.kind == 2) {
            return new TimeValue(this.hour, this.minute, this.second, this.fraction).toTime();
        }
        return Timestamp.valueOf(toLocalDateTime());
    }
}
