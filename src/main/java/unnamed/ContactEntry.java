/*
 * Holds a name and an address set through static accessors, and compares them as a value: names
 * must match exactly, while addresses match ignoring case. Both sides pass through String.valueOf,
 * so two null names count as equal. hashCode lower-cases the address so that entries equal under
 * equals also share a hash, which keeps them usable as set or map keys.
 */
package unnamed;

import cn.cj.pe.contact.PeContactActivity;

/** A name and address collected for the recipients handed back; equal when both are. */
public class ContactEntry {
    private String name;
    private String address;

    public ContactEntry(PeContactActivity activity, Object unused) {
    }

    public static void setName(ContactEntry e, String name) {
        e.name = name;
    }

    public static String getName(ContactEntry e) {
        return e.name;
    }

    public static void setAddress(ContactEntry e, String address) {
        e.address = address;
    }

    public static String getAddress(ContactEntry e) {
        return e.address;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContactEntry)) {
            return false;
        }
        ContactEntry other = (ContactEntry) o;
        return String.valueOf(name).equals(String.valueOf(other.name))
                && String.valueOf(address).equalsIgnoreCase(String.valueOf(other.address));
    }

    @Override
    public int hashCode() {
        return String.valueOf(name).hashCode() * 31 + String.valueOf(address).toLowerCase().hashCode();
    }
}
