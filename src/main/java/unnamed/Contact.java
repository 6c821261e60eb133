package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact: a row of pe_contacts with its details (addresses, numbers). The pickers use it as
 * one name and address that can be selected; the reader as an address with its phone number.
 */
public class Contact {
    /** A contact the user added. */
    public static final int TYPE_USER = 102;
    /** Someone mail was sent to or received from. */
    public static final int TYPE_RECENT = 101;

    public long id = -1L;
    public String displayName;
    public long date;
    public int type = TYPE_USER;
    public String sortKey;
    public String avatar;
    public final List<ContactDetail> details = new ArrayList<ContactDetail>();

    /** The name and address as a picker shows them. */
    public String name;
    public String address;
    public boolean selected;
    /** The mobile number of the address, when it has one. */
    public String phoneNumber;
    /** The phone's own contact for the number (a contacts row id), when there is one. */
    public Long phoneContact;

    public Contact() {
    }

    public Contact(String name, String address) {
        this.name = name;
        this.address = address;
        this.displayName = name;
    }
}
