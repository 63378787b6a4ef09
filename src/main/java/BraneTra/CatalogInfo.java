package BraneTra;

/** One catalog (database) name. */
public final class CatalogInfo {
    public final String name;

    CatalogInfo(final String name) {
        this.name = name;
    }

    static CatalogInfo[] fromNames(final String[] names) {
        final CatalogInfo[] catalogs = new CatalogInfo[names.length];
        for (int i = 0; i < names.length; ++i) {
            catalogs[i] = new CatalogInfo(names[i]);
        }
        return catalogs;
    }
}
