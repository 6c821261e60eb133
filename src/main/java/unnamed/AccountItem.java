package unnamed;

/** An account as a choice in a list: its id and the name it shows. */
public class AccountItem {
    private final long id;
    private final String name;

    public AccountItem(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
