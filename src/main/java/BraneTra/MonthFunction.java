/*
 * Implements MONTH. It requires exactly one argument and delegates to a single shared
 * MonthStringFunction with no extra arguments; any other count raises a function error.
 */
package BraneTra;

public class MonthFunction extends ScalarFunction implements SqlFunction
{
    private static final MonthStringFunction monthFunction;
    
    @Override
    public String evaluate(final String[] args) throws SqlException {
        if (args.length != 1) {
            throw FunctionError.create("MONTH", "You must set one parameter.", new Object[0]);
        }
        return MonthFunction.monthFunction.apply(args[0], new String[0]);
    }
    
    static {
        monthFunction = new MonthStringFunction();
    }
}
