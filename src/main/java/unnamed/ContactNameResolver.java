package unnamed;

/** The name of an address: the user's contact's name, else the part before the @. */
public class ContactNameResolver {
    private static ContactNameResolver instance;

    public static synchronized ContactNameResolver getInstance() {
        if (instance == null) {
            instance = new ContactNameResolver();
        }
        return instance;
    }

    public String resolveName(String address) {
        String name = ContactsLookup.getInstance().getPersonalName(address);
        if (name == null && address != null) {
            int at = address.indexOf('@');
            name = at > 0 ? address.substring(0, at) : address;
        }
        return name;
    }
}
