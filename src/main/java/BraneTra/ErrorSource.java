package BraneTra;

/**
 * The part of the driver that raised an error; its name becomes the error's source.
 */
public enum ErrorSource
{
    CORE
}
