/*
 * Removes a run of characters from a string. args[0] is the start (negative becomes 0), and
 * args[1] is the count, defaulting to the rest of the string. Example: "abcdef" with 1 and 2 gives
 * "adef". A start past the end or a count of zero or less returns the string unchanged.
 */
package BraneTra;

public class DeleteStringFunction extends StringFunction implements SqlFunction
{
    @Override
    public String apply(final String s, final String[] args) throws SqlException {
        if (args.length < 1) {
            throw new SqlException(StringUtils.getSimpleName(this), "You must set at least one parameter.");
        }
        if (StringUtils.isNullOrEmpty(s)) {
            return "";
        }
        final int start = Math.max(StringUtils.toInt(args[0], 0), 0);
        if (start >= s.length()) {
            return s;
        }
        final int length = (args.length > 1) ? StringUtils.toInt(args[1], s.length()) : s.length();
        if (length <= 0) {
            return s;
        }
        return s.substring(0, start) + s.substring(Math.min(s.length(), start + length), s.length());
    }
}
