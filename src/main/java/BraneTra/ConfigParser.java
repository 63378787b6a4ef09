package BraneTra;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Reads connection strings (name=value pairs separated by ;) and writes parameter values into SQL
 * text as literals.
 */
final class ConfigParser
{
    private ConfigParser() {
    }

    /**
     * Names are lowercased and trimmed. A value in single or double quotes may hold ; and =, and a
     * doubled quote inside stands for one.
     */
    static Hashtable parse(final String text) {
        final Hashtable values = new Hashtable();
        int i = 0;
        while (i < text.length()) {
            final int eq = text.indexOf('=', i);
            final int semi = text.indexOf(';', i);
            // A segment with no '=' before the next ';' is skipped whole.
            if (eq < 0 || (semi >= 0 && semi < eq)) {
                i = (semi < 0) ? text.length() : semi + 1;
                continue;
            }
            // Everything up to the first '=' is the name, so "a=b=c" gives name a and value "b=c".
            final String name = text.substring(i, eq).trim().toLowerCase();
            final StringBuilder value = new StringBuilder();
            i = eq + 1;
            // Only spaces are skipped here, so a quote after spaces still starts a quoted value.
            while (i < text.length() && text.charAt(i) == ' ') {
                ++i;
            }
            if (i < text.length() && (text.charAt(i) == '\'' || text.charAt(i) == '"')) {
                final char quote = text.charAt(i++);
                while (i < text.length()) {
                    if (text.charAt(i) == quote) {
                        // A doubled quote stands for one: 'it''s' gives it's.
                        if (i + 1 < text.length() && text.charAt(i + 1) == quote) {
                            value.append(quote);
                            i += 2;
                            continue;
                        }
                        ++i;
                        // An unclosed quote takes the rest of the text as the value.
                        break;
                    }
                    value.append(text.charAt(i++));
                }
                // Text between the closing quote and the next ';' is dropped: a='x'y gives x.
                while (i < text.length() && text.charAt(i) != ';') {
                    ++i;
                }
            }
            else {
                final int end = (semi < 0) ? text.length() : semi;
                value.append(text, i, end);
                i = end;
            }
            // Steps past the ';' (or past the end).
            ++i;
            // Empty names are skipped, and a repeated name keeps its last value.
            if (!name.isEmpty()) {
                // Quoted values are trimmed too: ' x ' gives x.
                values.put(name, value.toString().trim());
            }
        }
        return values;
    }

    /**
     * Puts each parameter into its ? placeholder as an SQL literal; a ? inside quotes is left alone.
     */
    static String apply(final String sql, final ParameterList parameters) throws SQLException {
        return fill(sql, parameters, false);
    }

    static String fill(final String sql, final ParameterList parameters, final boolean hexBinary) throws SQLException {
        // Null parameters return the SQL unchanged, even if it still holds a ?.
        if (parameters == null) {
            return sql;
        }
        final StringBuilder out = new StringBuilder();
        int next = 0;
        char quote = 0;
        for (int i = 0; i < sql.length(); ++i) {
            final char c = sql.charAt(i);
            if (quote != 0) {
                // A doubled quote closes and reopens the quoting, so 'it''s' stays one literal.
                if (c == quote) {
                    quote = 0;
                }
            }
            else if (c == '\'' || c == '"') {
                quote = c;
            }
            else if (c == '?') {
                if (next >= parameters.size()) {
                    // Too few parameters raise 07001; extra parameters are ignored.
                    throw new SQLException("No value specified for parameter " + (next + 1) + ".", "07001");
                }
                out.append(literal(parameters.get(next++).getValue(), hexBinary));
                continue;
            }
            out.append(c);
        }
        return out.toString();
    }

    /**
     * Strings are quoted with ' doubled, null is NULL, numbers are bare and booleans 1 or 0. Bytes
     * are 0x hex digits (Sybase) or X'hex digits' (standard SQL); dates and times are quoted text.
     */
    static String literal(final Object value, final boolean hexBinary) {
        if (value == null) {
            return "NULL";
        }
        if (value instanceof Boolean) {
            return ((Boolean)value) ? "1" : "0";
        }
        if (value instanceof BigDecimal) {
            // Plain text avoids exponents: 1E+3 is written as 1000.
            return ((BigDecimal)value).toPlainString();
        }
        if (value instanceof Number) {
            return value.toString();
        }
        if (value instanceof byte[]) {
            final StringBuilder hex = new StringBuilder(hexBinary ? "0x" : "X'");
            for (final byte b : (byte[])value) {
                // Hex is uppercase: {10, -1} gives 0x0AFF or X'0AFF'.
                hex.append(String.format("%02X", b));
            }
            return hexBinary ? hex.toString() : hex.append('\'').toString();
        }
        // Anything else, dates included, goes through toString with ' doubled: O'Neil becomes
        // 'O''Neil'.
        return "'" + value.toString().replace("'", "''") + "'";
    }
}
