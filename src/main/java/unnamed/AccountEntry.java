package unnamed;

/** An account row as the receiver lists them. */
public class AccountEntry extends AccountItem {
    public AccountEntry(long id, String name) {
        super(id, name);
    }
}
