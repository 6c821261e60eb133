/*
 * Value key for a cursor row: a fixed-size array of strings compared element by element. Keys
 * built from the same column values are therefore equal and hash alike, as hash-based sets and
 * maps need.
 */
package unnamed;

import java.util.Arrays;

/** The values that make a row of a contact cursor unique. */
public class RowKey {
    private final String[] values;

    public RowKey(int size) {
        values = new String[size];
    }

    public int size() {
        return values.length;
    }

    public void set(int index, String value) {
        values[index] = value;
    }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals treats two null entries as equal, so unset slots match each other.
        return o instanceof RowKey && Arrays.equals(values, ((RowKey) o).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }
}
