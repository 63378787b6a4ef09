/*
 * Compares, tests and parses strings for the driver; ServerAddress and SocketOptions read their
 * properties through isBlank and toInt. Several methods only forward to another, such as toInt to
 * parseInt, isEmpty to isNullOrEmpty and equalsText to equalsIgnoreCase, so their behaviour is
 * defined in one place.
 */
package BraneTra;

/**
 * Null-safe text helpers shared by the driver. The parse and to methods give the default for
 * null or unparsable text.
 */
public final class StringUtils
{
    private StringUtils() {
    }

    public static String getSystemProperty(final String name, final String defaultValue) {
        try {
            // A SecurityManager that forbids the read makes this give the default instead of
            // throwing.
            return System.getProperty(name, defaultValue);
        }
        catch (SecurityException ex) {
            return defaultValue;
        }
    }

    public static boolean equalsIgnoreCase(final String a, final String b) {
        // Two nulls are equal; a null and a non-null never are.
        return (a == null) ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isEqualIgnoreCase(final String a, final String b) {
        return equalsIgnoreCase(a, b);
    }

    /**
     * Compares names and type texts from the server, which differ in case between servers.
     */
    public static boolean equalsText(final String a, final String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean isEqual(final String a, final String b) {
        return (a == null) ? b == null : a.equals(b);
    }

    public static boolean isNullOrEmpty(final String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isEmpty(final String s) {
        return isNullOrEmpty(s);
    }

    public static boolean isBlank(final String s) {
        // Whitespace-only text such as ' ' counts as blank, unlike isNullOrEmpty.
        return s == null || s.trim().isEmpty();
    }

    public static String getMessage(final Exception ex) {
        if (ex == null) {
            return "";
        }
        // Exceptions without a message fall back to toString, which at least names the class; a
        // null exception gives an empty string.
        return (ex.getMessage() != null) ? ex.getMessage() : ex.toString();
    }

    public static String getSimpleName(final Object o) {
        return o.getClass().getSimpleName();
    }

    public static boolean toBoolean(final String s, final boolean defaultValue) {
        if (isBlank(s)) {
            return defaultValue;
        }
        final String value = s.trim();
        // Text is trimmed, then only true or false in any case and 1 or 0 are read; 'yes' gives
        // the default.
        if (value.equalsIgnoreCase("true") || value.equals("1")) {
            return true;
        }
        if (value.equalsIgnoreCase("false") || value.equals("0")) {
            return false;
        }
        return defaultValue;
    }

    public static int parseInt(final String s, final int defaultValue) {
        try {
            // Surrounding spaces are trimmed, so ' 42 ' gives 42, while '4.2' or an overflow like
            // '3000000000' raise NumberFormatException and give the default.
            return (s == null) ? defaultValue : Integer.parseInt(s.trim());
        }
        catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static int toInt(final String s, final int defaultValue) {
        return parseInt(s, defaultValue);
    }

    public static short parseShort(final String s, final short defaultValue) {
        try {
            // Values outside -32768 to 32767, such as '40000', also give the default.
            return (s == null) ? defaultValue : Short.parseShort(s.trim());
        }
        catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static short toShort(final String s, final short defaultValue) {
        return parseShort(s, defaultValue);
    }
}
