package BraneTra;

import java.sql.DatabaseMetaData;

/** A catalog answer: its row of the JDBC result of its call, in JDBC column order. */
public class MetadataRow {
    public final Object[] row;

    public MetadataRow(Object... row) {
        // The varargs array becomes the row itself, so passing an existing array shares it.
        this.row = row;
    }

    /** The getColumns rows of table columns. */
    public static MetadataRow[] of(ColumnMetadata[] columns) {
        final MetadataRow[] rows = new MetadataRow[columns.length];
        for (int i = 0; i < rows.length; ++i) {
            final ColumnMetadata c = columns[i];
            // TYPE_NAME comes from the SystemDataType property. ORDINAL_POSITION is the 0-based
            // index plus 1. The read-only flag fills the IS_GENERATEDCOLUMN slot.
            rows[i] = new MetadataRow(c.getCatalog(), c.getSchema(), c.getTable(), c.getName(), c.getSqlType(), c.getProperty("SystemDataType"), c.getColumnSize(), null, c.getDecimalDigits(), c.getRadix(), c.isNullable() ? DatabaseMetaData.columnNullable : DatabaseMetaData.columnNoNulls, null, null, null, null, c.getOctetLength(), c.getIndex() + 1, c.isNullable() ? "YES" : "NO", null, null, null, null, c.isAutoIncrement() ? "YES" : "NO", c.isReadOnly() ? "YES" : "NO");
        }
        return rows;
    }
}
