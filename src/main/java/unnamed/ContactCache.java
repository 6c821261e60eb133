package unnamed;

/** The names of contacts by address, for the reader's header. */
public class ContactCache {
    private static ContactCache instance;

    public static synchronized ContactCache getInstance() {
        if (instance == null) {
            instance = new ContactCache();
        }
        return instance;
    }

    public String findName(String address) {
        return ContactsLookup.getInstance().getPersonalName(address);
    }
}
