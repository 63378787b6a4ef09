/*
 * Holds four JDBC size values of one column type, fixed at construction; nothing here checks or
 * derives them.
 */
package BraneTra;

/** JDBC sizes of a column type. */
final class TypeInfo {
    final int columnSize, decimalDigits, radix, octetLength;

    TypeInfo(int columnSize, int decimalDigits, int radix, int octetLength) {
        this.columnSize = columnSize;
        this.decimalDigits = decimalDigits;
        this.radix = radix;
        this.octetLength = octetLength;
    }
}
