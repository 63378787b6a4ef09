package BraneTra;

/**
 * Settings of one server connection, read from the connection properties.
 */
final class DriverSettings
{
    /**
     * Public and unchecked fields: null or false until the property reader sets them.
     */
    public String database;
    public boolean queryPassthrough;
    public boolean showSystemOwners;
    public boolean stripSemicolon;
    public boolean trimFunctionSuffix;
}
