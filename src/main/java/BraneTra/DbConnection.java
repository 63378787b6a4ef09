package BraneTra;

/** The driver context, as IqMetaData's constructor names it. */
interface DbConnection {
}
