/*
 * Parses a date or timestamp string and returns its month number, 1 to 12, as text. Null or empty
 * input gives null, and text that neither form accepts is reported as a MONTH error naming the
 * original input.
 */
package BraneTra;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Gives the month (1-12) of a date written as yyyy-mm-dd, optionally followed by a time.
 */
class MonthStringFunction extends StringFunction implements SqlFunction
{
    @Override
    public String apply(final String s, final String[] args) throws SqlException {
        if (StringUtils.isNullOrEmpty(s)) {
            return null;
        }
        final Calendar calendar = Calendar.getInstance();
        try {
            final String text = s.trim();
            // Trimmed text longer than 10 characters is read as a timestamp, with a T separator
            // turned into a space first; anything shorter must parse as a plain date.
            calendar.setTime((text.length() > 10) ? Timestamp.valueOf(text.replace('T', ' ')) : Date.valueOf(text));
        }
        catch (final IllegalArgumentException ex) {
            throw FunctionError.create("MONTH", "Invalid date: %s", new Object[] { s });
        }
        // Calendar months count from 0, hence the +1.
        return String.valueOf(calendar.get(Calendar.MONTH) + 1);
    }
}
