package BraneTra;

/** A java.sql.Types code with the length, precision and scale read for it (-1: not applicable). */
final class TypeDescriptor {
    final int type;
    final int length;
    final int precision;
    final int scale;

    TypeDescriptor(final int type, final int length, final int precision, final int scale) {
        this.type = type;
        this.length = length;
        this.precision = precision;
        this.scale = scale;
    }
}
