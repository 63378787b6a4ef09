package BraneTra;

/**
 * Options for reading the results of a procedure call; none are set by this driver.
 */
final class ResultOptions
{
    /**
     * Returns this same object; there are no options to build.
     */
    ResultOptions build() {
        return this;
    }
}
