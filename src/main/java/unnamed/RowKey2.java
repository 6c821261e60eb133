package unnamed;

/** The values that make a row of a phone contacts cursor unique. */
public class RowKey2 extends RowKey {
    public RowKey2(int size) {
        super(size);
    }
}
