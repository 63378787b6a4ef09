package BraneTra;

import java.util.List;

/** The base IqMetaData extends: the protocol as options, and its helpers under its names. */
abstract class BaseMetaData extends MetadataProvider {
    /** A missing size; IqMetaData keeps the parsed size then. */
    static final Integer nullInteger = null;
    /** The protocol, SqlTask's second argument. */
    final ConnectionSettings options;

    /**
     * context is not kept. channel goes to the base class, and protocol is kept as options.
     */
    BaseMetaData(DriverContext context, ConnectionOptions channel, ConnectionSettings protocol) {
        super(channel);
        this.options = protocol;
    }

    String asString(Object value) {
        return SqlUtils.asString(value);
    }

    /**
     * updatable is passed straight through to getViewAttributes.
     */
    List getColumnTypeInfo(boolean updatable) {
        return getViewAttributes(updatable);
    }
}
