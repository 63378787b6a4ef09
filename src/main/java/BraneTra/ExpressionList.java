package BraneTra;

import java.util.ArrayList;

/**
 * The expressions of a select list, a function call or a GROUP BY / ORDER BY clause.
 */
class ExpressionList extends ArrayList<SqlExpression>
{
    private static final long serialVersionUID = 1L;
}
