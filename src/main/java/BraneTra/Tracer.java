package BraneTra;

/** The protocol side of a connection, as IqMetaData's constructor names it (ConnectionSettings). */
interface Tracer {
}
