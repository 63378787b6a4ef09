package BraneTra;

/** A java.sql.Types code with the length, precision and scale read for it (-1: none). */
final class TypeDescriptor {
    final int type, length, precision, scale;

    /**
     * Fields are final and stored unchecked; -1 is kept as given.
     */
    TypeDescriptor(int type, int length, int precision, int scale) {
        this.type = type;
        this.length = length;
        this.precision = precision;
        this.scale = scale;
    }
}
