/*
 * Base for metadata providers that answer cross-reference lookups through getCrossReferences.
 * getCrossReference passes its kind through unchanged, so kind 1 gives imported keys and kind 2
 * exported ones. The protocol settings are kept beside the channel held by MetadataProvider.
 */
package BraneTra;

/**
 * The base of SybaseMetaData.
 */
abstract class NamedQueryMetaData extends MetadataProvider {
    /** The protocol, SqlTask's second argument. */
    final ConnectionSettings context;

    NamedQueryMetaData(DriverContext context, ConnectionOptions channel, ConnectionSettings protocol) {
        super(channel);
        this.context = protocol;
    }

    /** Direction 1: imported keys; any other: exported keys. */
    abstract ForeignKeyInfo[] getCrossReferences(String catalog, String schema, String table, int direction) throws Exception;

    @Override
    ForeignKeyInfo[] getCrossReference(String catalog, String schema, String table, int kind) throws Exception {
        return getCrossReferences(catalog, schema, table, kind);
    }

    /**
     * join delegates to NameBuilder, so a key is the four names joined by dots, and a null part
     * appears as the text "null".
     */
    static final class KeyFormat {
        static String join(String catalog, String schema, String object, String column) {
            return NameBuilder.buildName(catalog, schema, object, column);
        }
    }
}
