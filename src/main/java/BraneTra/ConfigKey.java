package BraneTra;

/**
 * Boolean settings read with ConnectionConfig.getFlag.
 */
enum ConfigKey
{
    /**
     * The constant's name is the setting name read, so renaming it changes the key.
     */
    UseRSBTime
}
