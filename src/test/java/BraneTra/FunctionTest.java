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
        assertEquals("3", new MonthFunction().evaluate(new String[] {"2024-03-05"}));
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

    private static Object evalCase(Collation collation, ColumnType type, ExpressionNode... args) throws Exception {
        CaseFunction f = new CaseFunction(null, new QueryContext(collation), call -> Arrays.asList(args), null);
        RowContext row = new RowContext(Collections.singletonMap("c", (Object) "abc"));
        return f.evaluate(row, type, false).getValue();
    }

    private static LiteralNode lit(Object value) {
        return new LiteralNode(value, Types.OTHER, null);
    }

    @Test
    public void caseSelectsBranchAndConverts() throws Exception {
        Collation nocase = new Collation("nocase");
        ColumnType text = new ColumnType(Types.VARCHAR, 0);
        ExpressionNode column = row -> lit(row.getValue("c"));
        // simple CASE: the selector is read from the row and compared under the collation
        assertEquals("2", evalCase(nocase, text, column, lit("x"), lit(1), lit("ABC"), lit(2), lit(3)));
        assertEquals("3", evalCase(new Collation("binary"), text, column, lit("x"), lit(1), lit("ABC"), lit(2), lit(3)));
        assertNull(evalCase(nocase, text, column, lit("x"), lit(1)));
        // numbers compare numerically; NULL matches nothing, not even NULL
        assertEquals(7, evalCase(nocase, new ColumnType(Types.INTEGER, 0), lit(new BigDecimal("2.0")), lit(2L), lit("7")));
        assertEquals("e", evalCase(nocase, text, lit(null), lit(null), lit("t"), lit("e")));
        // searched CASE: the first TRUE condition wins; the value is converted to the declared type
        ColumnType dec = new ColumnType(Types.DECIMAL, 2);
        assertEquals(new BigDecimal("5.00"), evalCase(nocase, dec, ValueNodes.NONE, BooleanValue.FALSE, lit(4), BooleanValue.TRUE, lit("5"), lit(6)));
        assertEquals(new BigDecimal("6.00"), evalCase(nocase, dec, ValueNodes.NONE, BooleanValue.FALSE, lit(4), lit(6)));
        assertEquals(4.5, evalCase(nocase, new ColumnType(Types.DOUBLE, 0), ValueNodes.NONE, BooleanValue.TRUE, lit("4.5")));
        assertNull(evalCase(nocase, dec, ValueNodes.NONE, lit(null), lit(4)));
    }
}
