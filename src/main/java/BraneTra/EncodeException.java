package BraneTra;

/**
 * A message could not be encoded.
 */
class EncodeException extends Exception
{
    /**
     * Checked, so every caller must catch or declare it.
     */
    public EncodeException(final String message) {
        super(message);
    }
}
