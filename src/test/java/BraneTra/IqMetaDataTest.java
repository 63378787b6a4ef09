/*
 * Creates two related tables, an index, a procedure and a function once for the class, then reads
 * them back through DatabaseMetaData and through the connection's ConnectionProvider. Names,
 * types, keys, indexes and routine parameters are checked row by row. rows flattens the chosen
 * columns of a result set into lines and closes it, so each check compares one string. Further
 * tests cover filtering by table type, showing system owners only with IncludeSystemObjects, and
 * which side of a foreign key the exported, imported and cross-reference calls use.
 */
package BraneTra;

import static org.junit.Assert.assertEquals;

import cdata.jdbc.sybaseiq.SybaseIQConnection;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.BeforeClass;
import org.junit.Test;

/** DatabaseMetaData through IqMetaData: the stand-in's system procedures, no sp_mda. */
public class IqMetaDataTest extends StandInTestBase {

    /** Two tables of the login's owner with a primary key, a foreign key and an index, a procedure and a function. */
    @BeforeClass
    public static void createObjects() throws SQLException {
        // Every test in the class reads these objects, and the constraint and index names are
        // checked by name.
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            // unqualified names belong to the login's owner DBA, as DBA-qualified ones do
            for (String sql : new String[] {
                    "CREATE TABLE PARENT(ID INT CONSTRAINT PK_PARENT PRIMARY KEY, NAME VARCHAR(20) NOT NULL, AMOUNT NUMERIC(10,2))",
                    "CREATE TABLE DBA.CHILD(CID INT CONSTRAINT PK_CHILD PRIMARY KEY, ID INT CONSTRAINT FK_CHILD REFERENCES PARENT(ID))",
                    "CREATE INDEX IX_CHILD ON DBA.CHILD(ID)",
                    "CREATE PROCEDURE ADDP(IN A INT, OUT B VARCHAR(10)) BEGIN ATOMIC SET B = 'x'; END",
                    "CREATE FUNCTION DBA.TWICE(X INT) RETURNS INT RETURN X * 2"}) {
                s.execute(sql);
            }
        }
    }

    /** The named columns of each row, one line a row. */
    static String rows(ResultSet rs, String... columns) throws SQLException {
        StringBuilder sb = new StringBuilder();
        while (rs.next()) {
            for (String column : columns) {
                // The line ends when the column is the same object as the last requested name.
                // Because string literals are interned, an earlier repeat of that name would also
                // end the line.
                sb.append(rs.getString(column)).append(column == columns[columns.length - 1] ? "\n" : " ");
            }
        }
        // The result set is closed here, so callers can pass a metadata call straight in.
        rs.close();
        return sb.toString();
    }

    /** Reads the objects back, with the same answers on both metadata paths. */
    static void readBack(Connection c) throws Exception {
        DatabaseMetaData md = c.getMetaData();
        // Only DBA appears, because system owners are hidden by default.
        assertEquals("DBA demo\n", rows(md.getSchemas(), "TABLE_SCHEM", "TABLE_CATALOG"));
        assertEquals("CHILD TABLE\nPARENT TABLE\n", rows(md.getTables(null, "DBA", "%", null), "TABLE_NAME", "TABLE_TYPE"));
        // ID (primary key) and NAME (NOT NULL) both report NULLABLE 0 and IS_NULLABLE NO. AMOUNT
        // reports 1 and YES, and its DECIMAL_DIGITS of 2 comes from numeric(10,2).
        assertEquals("ID 4 int 10 0 0 NO 1\nNAME 12 varchar 20 0 0 NO 2\nAMOUNT 2 numeric 10 2 1 YES 3\n",
                rows(md.getColumns(null, "DBA", "PARENT", null), "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE",
                        "DECIMAL_DIGITS", "NULLABLE", "IS_NULLABLE", "ORDINAL_POSITION"));
        // the provider filters by column name, and a key column of one table flags no column of another
        ConnectionProvider provider = DriverUtil.getDriverConnection((SybaseIQConnection) c).getProvider();
        StringBuilder keys = new StringBuilder();
        // The pattern %ID matches CID and ID in both tables. CHILD.ID is not flagged as a primary
        // key even though PARENT.ID has the same name.
        for (ColumnMetadata column : provider.getColumns(null, "DBA", null, "%ID")) {
            keys.append(column.getTable()).append('.').append(column.getName()).append(' ').append(column.isPrimaryKey()).append('\n');
        }
        assertEquals("CHILD.CID true\nCHILD.ID false\nPARENT.ID true\n", keys.toString());
        assertEquals("PARENT ID 1 PK_PARENT\n", rows(md.getPrimaryKeys(null, "DBA", "PARENT"), "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ", "PK_NAME"));
        assertEquals("PARENT ID CHILD ID 1 FK_CHILD\n", rows(md.getImportedKeys(null, "DBA", "CHILD"), "PKTABLE_NAME", "PKCOLUMN_NAME",
                "FKTABLE_NAME", "FKCOLUMN_NAME", "KEY_SEQ", "FK_NAME"));
        // With unique false, all three indexes are listed and only the primary key counts as
        // unique. With unique true, only PK_CHILD is left.
        assertEquals("PK_CHILD false CID 1\nFK_CHILD true ID 1\nIX_CHILD true ID 1\n",
                rows(md.getIndexInfo(null, "DBA", "CHILD", false, false), "INDEX_NAME", "NON_UNIQUE", "COLUMN_NAME", "ORDINAL_POSITION"));
        assertEquals("PK_CHILD\n", rows(md.getIndexInfo(null, "DBA", "CHILD", true, false), "INDEX_NAME"));
        assertEquals("ADDP\n", rows(md.getProcedures(null, "DBA", "%"), "PROCEDURE_NAME"));
        // COLUMN_TYPE is 1 for IN and 4 for OUT, the procedureColumnIn and procedureColumnOut
        // codes of DatabaseMetaData.
        assertEquals("A 1 4 int 10 1\nB 4 12 varchar 10 2\n", rows(md.getProcedureColumns(null, "DBA", "ADDP", null), "COLUMN_NAME",
                "COLUMN_TYPE", "DATA_TYPE", "TYPE_NAME", "PRECISION", "ORDINAL_POSITION"));
        assertEquals("TWICE\n", rows(md.getFunctions(null, "DBA", "%"), "FUNCTION_NAME"));
        // Procedures and functions are kept apart: the function is not found as a procedure, nor
        // the procedure as a function, so the sum is 0.
        assertEquals(0, provider.getProcedures(null, "DBA", "TWICE").length + provider.getFunctions(null, "DBA", "ADDP").length);
        // COLUMN_TYPE 1 is DatabaseMetaData.functionColumnIn.
        assertEquals("TWICE X 1 4 int\n", rows(md.getFunctionColumns(null, "DBA", "TWICE", null), "FUNCTION_NAME", "COLUMN_NAME",
                "COLUMN_TYPE", "DATA_TYPE", "TYPE_NAME"));
    }

    @Test
    public void readsTablesColumnsKeysIndexesAndRoutinesBack() throws Exception {
        try (Connection c = connect("")) {
            readBack(c);
            // a new connection of the same provider gets a catalog provider on its own channel
            ConnectionProvider provider = DriverUtil.getDriverConnection((SybaseIQConnection) c).getProvider();
            // After a disconnect and reconnect, the provider must still answer catalog calls. The
            // two DBA tables are found again.
            provider.disconnect();
            provider.connect();
            assertEquals(2, provider.getTables(null, "DBA", "%", null).length);
        }
    }

    @Test
    public void tableTypesFilterTheTables() throws Exception {
        try (Connection c = connect("")) {
            DatabaseMetaData md = c.getMetaData();
            // A null schema searches all owners. The type filter SYSTEM VIEW, together with the
            // SYSUSER% pattern, leaves one view.
            assertEquals("SYS SYSUSERPERMS SYSTEM VIEW\n", rows(md.getTables(null, null, "SYSUSER%", new String[] {"SYSTEM VIEW"}),
                    "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE"));
            // DBA owns no views, so filtering on VIEW gives no rows.
            assertEquals("", rows(md.getTables(null, "DBA", "%", new String[] {"VIEW"}), "TABLE_NAME"));
        }
    }

    @Test
    public void systemOwnersAreHiddenUnlessIncluded() throws Exception {
        try (Connection c = connect("IncludeSystemObjects=true")) {
            // With system objects included, the system owners are listed too, with upper-case
            // names before dbo.
            assertEquals("DBA\nPUBLIC\nSYS\nSYSTEM_LOBS\ndbo\n", rows(c.getMetaData().getSchemas(), "TABLE_SCHEM"));
        }
    }

    @Test
    public void crossReferencesPickTheReferencedOrReferencingTable() throws Exception {
        try (Connection c = connect("")) {
            DatabaseMetaData md = c.getMetaData();
            // getExportedKeys takes the referenced table and getImportedKeys the referencing one.
            // Asking about the wrong side gives no rows.
            assertEquals("CHILD ID\n", rows(md.getExportedKeys(null, "DBA", "PARENT"), "FKTABLE_NAME", "FKCOLUMN_NAME"));
            assertEquals("", rows(md.getExportedKeys(null, "DBA", "CHILD"), "FK_NAME"));
            assertEquals("", rows(md.getImportedKeys(null, "DBA", "PARENT"), "FK_NAME"));
            // getCrossReference takes the referenced table first and the referencing table second.
            // Swapping them gives no rows.
            assertEquals("FK_CHILD\n", rows(md.getCrossReference(null, "DBA", "PARENT", null, "DBA", "CHILD"), "FK_NAME"));
            assertEquals("", rows(md.getCrossReference(null, "DBA", "CHILD", null, "DBA", "PARENT"), "FK_NAME"));
        }
    }
}
