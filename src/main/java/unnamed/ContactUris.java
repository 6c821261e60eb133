package unnamed;

import android.net.Uri;

/** The contacts of the pe provider. */
public class ContactUris {
    public static final Uri CONTACTS = Uri.parse("content://pe/contacts");
    public static final Uri DETAILS = Uri.parse("content://pe/contacts_detail");
    public static final Uri JOINED = Uri.parse("content://pe/contacts_detail_join");

    /** The contact types, one row each: observed by lists that group by type. */
    public static Uri contactsTypeUri() {
        return Uri.parse("content://pe/contacts/all-type");
    }
}
