/*
 * Carries the collation of one query and a single value converter that its expressions share. The
 * converter maps a value to the Java class of a java.sql.Types code by going through BigDecimal
 * for numeric types. Any numeric failure surfaces as a SqlException.
 */
package BraneTra;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Types;

/**
 * What the expressions of one query share: the collation of its text and the value converter.
 */
class QueryContext
{
    private final Collation collation;
    /**
     * A single converter is created with the context and holds no state.
     */
    private final Converter converter = new Converter();

    public QueryContext(final Collation collation) {
        this.collation = collation;
    }

    Collation getCollation() {
        return this.collation;
    }

    Converter getConverter() {
        return this.converter;
    }

    /**
     * Converts a value to the Java class of a java.sql.Types code; integer types drop the fraction,
     * DECIMAL rounds half up to the scale, other types keep the value.
     */
    static final class Converter
    {
        /**
         * Null passes through for every type. Integer types truncate toward zero and then require
         * an exact fit: "12.9" to INTEGER gives 12 and "-12.9" gives -12, while 40000 to SMALLINT
         * overflows. Non-numeric text such as "abc" fails in toDecimal, and both failures become a
         * SqlException.
         */
        Object convert(final Object value, final int sqlType, final int scale, final Object unused) throws SqlException {
            if (value == null) {
                return null;
            }
            try {
                switch (sqlType) {
                    case Types.CHAR:
                    case Types.VARCHAR:
                    case Types.LONGVARCHAR:
                    case Types.NCHAR:
                    case Types.NVARCHAR:
                        return value.toString();
                    case Types.TINYINT:
                    case Types.SMALLINT:
                        // TINYINT also comes back as a Short, so it accepts the full Short range.
                        return toDecimal(value).setScale(0, RoundingMode.DOWN).shortValueExact();
                    case Types.INTEGER:
                        return toDecimal(value).setScale(0, RoundingMode.DOWN).intValueExact();
                    case Types.BIGINT:
                        return toDecimal(value).setScale(0, RoundingMode.DOWN).longValueExact();
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                        // Example: "2.345" at scale 2 gives 2.35, and "2.344" gives 2.34.
                        return toDecimal(value).setScale(scale, RoundingMode.HALF_UP);
                    case Types.REAL:
                        // Going through BigDecimal means a Double NaN or Infinity, whose text
                        // BigDecimal rejects, fails with a SqlException.
                        return toDecimal(value).floatValue();
                    case Types.FLOAT:
                    case Types.DOUBLE:
                        return toDecimal(value).doubleValue();
                    default:
                        return value;
                }
            }
            catch (final ArithmeticException | NumberFormatException ex) {
                throw new SqlException("QueryContext", "Cannot convert '" + value + "' to SQL type " + sqlType + ".");
            }
        }

        private static BigDecimal toDecimal(final Object value) {
            // Works from toString(), so any Number subclass and numeric Strings with surrounding
            // spaces are accepted.
            return new BigDecimal(value.toString().trim());
        }
    }
}
