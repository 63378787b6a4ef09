/*
 * Wraps catalog names as metadata rows; fromNames builds one row per name, in the given order.
 */
package BraneTra;

/** A getCatalogs row. */
public final class CatalogInfo extends MetadataRow {
    private CatalogInfo(String name) {
        super(name);
    }

    static CatalogInfo[] fromNames(String[] names) {
        final CatalogInfo[] catalogs = new CatalogInfo[names.length];
        for (int i = 0; i < names.length; ++i) {
            catalogs[i] = new CatalogInfo(names[i]);
        }
        return catalogs;
    }
}
