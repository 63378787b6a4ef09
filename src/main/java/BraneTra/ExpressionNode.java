package BraneTra;

/**
 * A compiled expression, evaluated against the current row.
 */
interface ExpressionNode
{
    /**
     * Evaluated for each row, which supplies column values by name.
     */
    ValueNode evaluate(final RowContext row) throws Exception;
}
