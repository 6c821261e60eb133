/*
 * Answers whether a mail address belongs to one of the user's contacts by querying the pe
 * provider's joined contact-detail table without regard to case. One lazily made instance serves
 * every caller.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

import cn.cj.pe.PeApplication;

/** Finds an address among the contacts. */
public class ContactsLookup {
    static final Uri JOIN_URI = Uri.parse("content://pe/contacts_detail_join");
    private static ContactsLookup instance;

    /**
     * synchronized so that two threads cannot each create an instance.
     */
    public static synchronized ContactsLookup getInstance() {
        if (instance == null) {
            instance = new ContactsLookup();
        }
        return instance;
    }

    /** The name of the user's contact with the address, null when there is none. */
    public String getPersonalName(String address) {
        if (address == null || PeApplication.appContext == null) {
            return null;
        }
        Cursor c = PeApplication.appContext.getContentResolver().query(JOIN_URI, new String[] { "displayname" },
                "lower(detail)=? AND type=" + Contact.TYPE_USER, new String[] { address.toLowerCase() }, null);
        if (c == null) {
            return null;
        }
        try {
            // With several matches the first row's name is returned; finally closes the cursor on
            // every path.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public boolean isInContacts(String address) {
        // A matching contact whose name is null counts as absent.
        return getPersonalName(address) != null;
    }
}
