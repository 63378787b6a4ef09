package BraneTra;

import java.sql.Time;
import java.time.LocalTime;

/**
 * A time of day read from a TIME column; fraction is in nanoseconds.
 */
public final class TimeValue
{
    private final int hour;
    private final int minute;
    private final int second;
    private final int fraction;

    public TimeValue(final int hour, final int minute, final int second, final int fraction) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.fraction = fraction;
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

    LocalTime toLocalTime() {
        return LocalTime.of(this.hour, this.minute, this.second, this.fraction);
    }

    /**
     * The java.sql.Time of this value, keeping the milliseconds.
     */
    Time toTime() {
        return new Time(Time.valueOf(toLocalTime()).getTime() + this.fraction / 1000000);
    }
}
