/*
 * Tests SQL functions directly: how many arguments MONTH takes, how the delete function cuts
 * characters, and CASE evaluated against one row. The CASE tests choose a collation and a column
 * type to convert the result to. evalCase builds the CASE expression from a parsed select list and
 * runs it on a row where column c holds abc.
 */
package BraneTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class FunctionTest {

    @Test
    public void monthTakesExactlyOneDate() throws Exception {
        // The month is returned as the text 3, without a leading zero.
        assertEquals("3", new MonthFunction().evaluate(new String[] {"2024-03-05"}));
        // Both zero and two arguments are refused with the same message.
        for (String[] args : new String[][] {{}, {"2024-03-05", "x"}}) {
            try {
                new MonthFunction().evaluate(args);
                fail();
            } catch (SqlException e) {
                assertEquals("You must set one parameter.", e.getMessage());
            }
        }
    }

    @Test
    public void deleteRemovesFromStart() throws Exception {
        DeleteStringFunction delete = new DeleteStringFunction();
        // With one argument, that many leading characters are kept: abcdef with 2 gives ab. With
        // two arguments, that many characters are removed from that position: 2,2 drops cd, giving
        // abef. A 6 on a six-character string removes nothing.
        assertEquals("ab", delete.apply("abcdef", new String[] {"2"}));
        assertEquals("abef", delete.apply("abcdef", new String[] {"2", "2"}));
        assertEquals("abcdef", delete.apply("abcdef", new String[] {"6"}));
        try {
            delete.apply("abcdef", new String[0]);
            fail();
        } catch (SqlException e) {
            assertEquals("You must set at least one parameter.", e.getMessage());
        }
    }

    private static Object evalCase(Collation collation, ColumnType type, String sql) throws Exception {
        // The CASE is the first column of a parsed select list, so it goes through the same parser
        // as a real query.
        FunctionCall call = (FunctionCall) QueryStatement.parse("select " + sql + " from t").getColumns().get(0);
        QueryContext context = new QueryContext(collation);
        CaseFunction f = new CaseFunction(call, context, new ExpressionCompiler(context), null);
        RowContext row = new RowContext(Collections.singletonMap("c", (Object) "abc"));
        return f.evaluate(row, type, false).getValue();
    }

    @Test
    public void caseSelectsBranchAndConverts() throws Exception {
        Collation nocase = new Collation("nocase");
        ColumnType text = new ColumnType(Types.VARCHAR, 0);
        // simple CASE: the selector is read from the row and compared under the collation
        String simple = "case c when 'x' then 1 when 'ABC' then 2 else 3 end";
        // Under nocase, abc matches ABC, so the result is branch 2 as text. Under binary, neither
        // WHEN matches, so the ELSE value 3 is returned.
        assertEquals("2", evalCase(nocase, text, simple));
        assertEquals("3", evalCase(new Collation("binary"), text, simple));
        // With no ELSE and no matching WHEN, the result is null.
        assertNull(evalCase(nocase, text, "case c when 'x' then 1 end"));
        // numbers compare numerically; NULL matches nothing, not even NULL
        assertEquals(7, evalCase(nocase, new ColumnType(Types.INTEGER, 0), "case 2.0 when 2 then '7' end"));
        assertEquals("e", evalCase(nocase, text, "case null when null then 't' else 'e' end"));
        // searched CASE: the first true condition wins; the value is converted to the declared type
        ColumnType dec = new ColumnType(Types.DECIMAL, 2);
        // The first condition is false and the second true, so '5' is converted to DECIMAL with
        // scale 2, giving 5.00.
        assertEquals(new BigDecimal("5.00"), evalCase(nocase, dec, "case when c = 'x' then 4 when not (c = 'x') then '5' else 6 end"));
        assertEquals(new BigDecimal("6.00"), evalCase(nocase, dec, "case when false then 4 else 6 end"));
        // abc sorts after abb, so the text 4.5 is converted to the Double 4.5.
        assertEquals(4.5, evalCase(nocase, new ColumnType(Types.DOUBLE, 0), "case when c > 'abb' then '4.5' end"));
        // A NULL condition does not count as true, and with no ELSE the result is null.
        assertNull(evalCase(nocase, dec, "case when null then 4 end"));
    }
}
