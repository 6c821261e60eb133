package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Keys of contact details, and the thread contact work runs on. */
public class FavoriteUtil {
    private static FavoriteUtil instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized FavoriteUtil getInstance() {
        if (instance == null) {
            instance = new FavoriteUtil();
        }
        return instance;
    }

    /** Runs contact work in order, off the main thread. */
    public void execute(Runnable task) {
        executor.execute(task);
    }

    /** The key a detail (address or number) is found by: its lower case hash. */
    public static int keyOf(String value) {
        return value == null ? 0 : value.trim().toLowerCase(Locale.ENGLISH).hashCode();
    }

    /** The letter a name is listed under (by its pinyin for Chinese names): A-Z, or #. */
    public static String toSortKey(String name) {
        return SortKeyUtil.sectionLetter(SortKeyUtil.toSortKey(name));
    }

    /** The letter a sort key is listed under: A-Z, or #. */
    public static String getSectionLetter(String sortKey) {
        return SortKeyUtil.sectionLetter(sortKey);
    }

    /** The address mail to contacts is sent from (the default account), null without accounts. */
    public static String getAccount(Context context) {
        String address = AccountUtils.getDefaultAddress(context.getContentResolver());
        return address == null || address.length() == 0 ? null : address;
    }

    /**
     * The contact is in the address book: it is one of type 102, or a recent or phone contact
     * one of whose details is also a detail of an address book contact.
     */
    public static boolean isFavorite(Context context, Integer contactId) {
        if (contactId == null) {
            return false;
        }
        Cursor c = context.getContentResolver().query(ContactsLookup.JOIN_URI, new String[] { "type" },
                "pecontact_id=?", new String[] { String.valueOf(contactId) }, null);
        if (c == null) {
            return false;
        }
        try {
            if (c.moveToFirst() && c.getInt(0) == Contact.TYPE_USER) {
                return true;
            }
        } finally {
            c.close();
        }
        Cursor m = context.getContentResolver().query(ContactsLookup.JOIN_URI, new String[] { "pecontact_id" },
                "type=" + Contact.TYPE_USER + " AND lower(detail) IN (SELECT lower(detail) FROM pe_contacts_detail"
                        + " WHERE pecontact_id=?)", new String[] { String.valueOf(contactId) }, null);
        if (m == null) {
            return false;
        }
        try {
            return m.getCount() > 0;
        } finally {
            m.close();
        }
    }
}
