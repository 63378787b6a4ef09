package BraneTra;

/** Joins catalog, schema, object and column names into one dotted key. */
final class NameBuilder {
    private NameBuilder() {
    }

    static String buildName(final String catalog, final String schema, final String object, final String column) {
        return catalog + "." + schema + "." + object + "." + column;
    }
}
