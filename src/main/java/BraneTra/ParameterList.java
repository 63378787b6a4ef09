/*
 * Keeps parameters in insertion order, so index 0 is the first ? placeholder. get throws
 * IndexOutOfBoundsException for an index outside 0 to size() - 1.
 */
package BraneTra;

import java.util.ArrayList;

/**
 * The parameters of a statement, in placeholder order.
 */
public final class ParameterList
{
    /**
     * Duplicates and nulls are kept exactly as added.
     */
    private final ArrayList<Parameter> parameters = new ArrayList<Parameter>();

    public void add(final Parameter parameter) {
        this.parameters.add(parameter);
    }

    public int size() {
        return this.parameters.size();
    }

    public Parameter get(final int index) {
        return this.parameters.get(index);
    }
}
