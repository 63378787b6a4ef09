package BraneTra;

import java.sql.Types;

/** Default sizes of the java.sql.Types codes, where the server gives none. */
final class ColumnSizes {
    /** Column size: the precision, else the length, else the type's default. */
    static int size(int type, int length, int precision) {
        // Precision wins over length: DECIMAL with length 12 and precision 10 gives 10. With
        // neither, VARCHAR gives Integer.MAX_VALUE.
        return precision > 0 ? precision : length > 0 ? length : defaultLength(type);
    }

    static int defaultLength(int type) {
        switch (type) {
            case Types.BIT: case Types.BOOLEAN: return 1;
            case Types.TINYINT: return 3;
            case Types.SMALLINT: return 5;
            case Types.INTEGER: case Types.DATE: return 10;
            case Types.BIGINT: return 19;
            case Types.REAL: return 7;
            case Types.FLOAT: case Types.DOUBLE: return 15;
            case Types.NUMERIC: case Types.DECIMAL: return 30;
            case Types.TIME: return 8;
            case Types.TIMESTAMP: return 26;
            // Types without a fixed size, such as text and binary, report Integer.MAX_VALUE.
            default: return Integer.MAX_VALUE;
        }
    }

    static int defaultScale(int type) {
        // TIMESTAMP gets 6 fractional-second digits by default.
        return type == Types.NUMERIC || type == Types.DECIMAL || type == Types.TIMESTAMP ? 6 : 0;
    }

    /** {length, precision, scale} from the length and scale texts, with the type's defaults. */
    static int[] parseSize(int type, String length, String scale) {
        final int size = StringUtils.parseInt(length, defaultLength(type));
        // The parsed length serves as both length and precision.
        return new int[] { size, size, StringUtils.parseInt(scale, defaultScale(type)) };
    }
}
