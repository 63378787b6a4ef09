package BraneTra;

/**
 * The part of the driver that raised an error.
 */
enum ErrorSource
{
    /**
     * Its name() is what ConversionError passes to SqlException.
     */
    CORE
}
