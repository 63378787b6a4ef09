package BraneTra;

/** The driver context, as SybaseMetaData's constructor names it. */
interface Session {
}
