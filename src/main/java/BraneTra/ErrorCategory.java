package BraneTra;

/**
 * The area an error belongs to.
 */
enum ErrorCategory
{
    /**
     * The only category there is, carried by ErrorInfo.
     */
    STMT
}
