package BraneTra;

/** A named metadata query of the server's sp_mda: kind "1" is a procedure call, else plain text. */
public final class QueryDefinition {
    /**
     * kind is a string, so compare it with equals.
     */
    public final String kind;
    public final String text;

    public QueryDefinition(String kind, String text) {
        this.kind = kind;
        this.text = text;
    }
}
