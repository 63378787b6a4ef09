/*
 * Bit flags for execute, tested by masking; GENERATED_KEYS is bit 0.
 */
package BraneTra;

/**
 * Flags passed to ConnectionProvider.execute.
 */
final class ExecuteOptions
{
    static final int GENERATED_KEYS = 1;

    private ExecuteOptions() {
    }

    static boolean wantsGeneratedKeys(final int flags) {
        return (flags & GENERATED_KEYS) != 0;
    }
}
