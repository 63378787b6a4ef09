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

    int compare(final String left, final String right) {
        // Only the name "binary", in any case, compares exactly; a null name ignores case.
        return "binary".equalsIgnoreCase(this.name) ? left.compareTo(right) : left.compareToIgnoreCase(right);
    }
}
