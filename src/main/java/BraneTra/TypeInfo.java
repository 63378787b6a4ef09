package BraneTra;

/** JDBC sizes of a column type. */
final class TypeInfo {
    final int columnSize;
    final int decimalDigits;
    final int radix;
    final int octetLength;

    TypeInfo(final int columnSize, final int decimalDigits, final int radix, final int octetLength) {
        this.columnSize = columnSize;
        this.decimalDigits = decimalDigits;
        this.radix = radix;
        this.octetLength = octetLength;
    }
}
