package BraneTra;

/** The default sizes under the name SybaseMetaData uses. */
final class TypeSizes {
    /**
     * Delegates entirely, so the defaults follow ColumnSizes.defaultLength for every type.
     */
    static int defaultSize(int type) {
        return ColumnSizes.defaultLength(type);
    }
}
