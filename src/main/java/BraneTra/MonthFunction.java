package BraneTra;

public class MonthFunction extends ScalarFunction implements SqlFunction
{
    private static final MonthStringFunction monthFunction;
    
    @Override
    public String evaluate(final String[] array) throws SqlException {
        // Exactly one argument is required; the work is delegated to the shared
        // MonthStringFunction.
        if (array.length != 1) {
            throw FunctionError.create("MONTH", "You must set one parameter.", new Object[0]);
        }
        return MonthFunction.monthFunction.apply(array[0], new String[0]);
    }
    
    static {
        monthFunction = new MonthStringFunction();
    }
}
