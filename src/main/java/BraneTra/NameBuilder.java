package BraneTra;

/** Joins catalog, schema, object and column names into one dotted key. */
final class NameBuilder {
    static String buildName(String catalog, String schema, String object, String column) {
        // A null part appears in the key as the text "null".
        return catalog + "." + schema + "." + object + "." + column;
    }
}
