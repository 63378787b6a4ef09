package BraneTra;

/** The channel of a connection, as SybaseMetaData's constructor names it (ConnectionOptions). */
interface TypeHandler {
}
