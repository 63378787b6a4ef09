package BraneTra;

/**
 * Text comparison: the collation named "binary" compares exactly, any other ignores case.
 */
class Collation
{
    private final String name;

    public Collation(final String name) {
        this.name = name;
    }

    String getName() {
        return this.name;
    }

    int compare(final String s, final String s2) {
        return "binary".equalsIgnoreCase(this.name) ? s.compareTo(s2) : s.compareToIgnoreCase(s2);
    }
}
