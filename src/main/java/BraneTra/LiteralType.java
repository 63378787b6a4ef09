/*
 * Kinds of SQL literal, each paired with the java.sql.Types code it reports.
 */
package BraneTra;

import java.sql.Types;

enum LiteralType
{
    NUMBER(Types.NUMERIC), STRING(Types.VARCHAR), BOOLEAN(Types.BOOLEAN), DATETIME(Types.TIMESTAMP), NULL(Types.NULL), PARAMETER(Types.OTHER);

    final int sqlType;

    LiteralType(final int sqlType) {
        this.sqlType = sqlType;
    }
}
