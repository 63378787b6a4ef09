package BraneTra;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Names the URL prefixes of this product and gives their property definitions. Only the generic
 * "jdbc" definitions exist: the properties that SybaseIQDriver.getPropertyInfo lists, with their
 * defaults.
 */
final class ProductRegistry
{
    static final String[] aliases = { "jdbc" };

    private ProductRegistry() {
    }

    static PropertyDefinitions getDefinitions(final String product) throws SQLException {
        // Any product other than "jdbc" yields null rather than an empty cursor.
        if (!"jdbc".equals(product)) {
            return null;
        }
        final List<String[]> rows = new ArrayList<String[]>();
        // A new driver is asked with empty properties, so each value is its default.
        for (final DriverPropertyInfo info : new SybaseIQDriver().getPropertyInfo("jdbc:sybaseiq:", new Properties())) {
            final String name = info.name.trim();
            // Choices are joined with commas, and a null choices array gives an empty string.
            final String allowed = (info.choices == null) ? "" : String.join(",", info.choices);
            // Field 2 is always "true", so every definition is shared.
            rows.add(new String[] { name, name.toLowerCase(), "true", info.value, allowed, info.description, String.valueOf(info.required) });
        }
        return new PropertyDefinitions(rows);
    }
}
