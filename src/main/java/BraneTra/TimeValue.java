/*
 * Holds a time of day as four immutable ints that are set once in the constructor and only read
 * back; no ranges are checked, so callers must pass valid hour, minute, second and nanosecond
 * values.
 */
package BraneTra;

/**
 * A time of day read from a TIME column; fraction in nanoseconds.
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

    public int getHour() { return this.hour; }
    public int getMinute() { return this.minute; }
    public int getSecond() { return this.second; }
    public int getFraction() { return this.fraction; }
}
