/*
 * Describes one column with values fixed in the constructor and a property table for the rest.
 * getSqlType prefers the DataType property and otherwise derives the code from the ProviderType
 * name through SqlUtils. of builds the simple form used for rows the driver makes itself, and the
 * getters return only stored values.
 */
package BraneTra;

import java.sql.Types;
import java.util.Hashtable;

/**
 * One column of a result or a table. The properties hold the server type name ("ProviderType")
 * and, where known, the java.sql.Types code ("DataType").
 */
public class ColumnMetadata
{
    private final int index;
    private final String catalog;
    private final String schema;
    private final String table;
    private final String name;
    private final int columnSize;
    private final int decimalDigits;
    private final int radix;
    private final int octetLength;
    private final boolean readOnly;
    private final boolean nullable;
    private final boolean autoIncrement;
    private final boolean primaryKey;
    private final Hashtable properties;

    /**
     * The hidden, key and identity flags and the two unused arguments are accepted but not stored,
     * so no getter can report them.
     */
    public ColumnMetadata(final int index, final String catalog, final String schema, final String table, final String name, final int columnSize, final int decimalDigits, final int radix, final int octetLength, final boolean readOnly, final boolean hidden, final boolean key, final boolean nullable, final boolean autoIncrement, final boolean primaryKey, final boolean identity, final Object unused, final Object unused2, final Hashtable properties) {
        this.index = index;
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.name = name;
        this.columnSize = columnSize;
        this.decimalDigits = decimalDigits;
        this.radix = radix;
        this.octetLength = octetLength;
        this.readOnly = readOnly;
        this.nullable = nullable;
        this.autoIncrement = autoIncrement;
        this.primaryKey = primaryKey;
        this.properties = properties;
    }

    /**
     * A nullable, read-only column of driver-built rows.
     */
    public static ColumnMetadata of(final String name, final int sqlType) {
        final Hashtable properties = new Hashtable();
        // Stored as an Integer; getSqlType reads it back through its text form.
        properties.put("DataType", sqlType);
        // Index 0, radix 10 and zero sizes; the column is read-only and nullable, with null
        // catalog, schema and table.
        return new ColumnMetadata(0, null, null, null, name, 0, 0, 10, 0, true, false, false, true, false, false, false, null, null, properties);
    }

    public int getSqlType() {
        final String dataType = getProperty("DataType");
        // A stored 12 returns 12 (VARCHAR), and a DataType that is present but not a number gives
        // Types.OTHER. Without a DataType, the ProviderType name is mapped instead.
        return (dataType != null) ? StringUtils.toInt(dataType, Types.OTHER) : SqlUtils.typeCode(getProperty("ProviderType"));
    }

    public String getProperty(final String name) {
        // properties must not be null, and a null name throws, because Hashtable does not accept
        // null keys.
        return SqlUtils.asText(this.properties.get(name));
    }

    public int getIndex() { return this.index; }
    public String getCatalog() { return this.catalog; }
    public String getSchema() { return this.schema; }
    public String getTable() { return this.table; }
    public String getName() { return this.name; }
    public int getColumnSize() { return this.columnSize; }
    public int getDecimalDigits() { return this.decimalDigits; }
    public int getRadix() { return this.radix; }
    public int getOctetLength() { return this.octetLength; }
    public boolean isReadOnly() { return this.readOnly; }
    public boolean isNullable() { return this.nullable; }
    public boolean isAutoIncrement() { return this.autoIncrement; }
    public boolean isPrimaryKey() { return this.primaryKey; }
}
