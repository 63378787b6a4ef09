package BraneTra;

/** The default sizes under the name SybaseMetaData uses. */
final class TypeSizes {
    private TypeSizes() {
    }

    static int defaultSize(final int type) {
        return ColumnSizes.defaultLength(type);
    }
}
