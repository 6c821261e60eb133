package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/** Writes contacts to the pe_contacts and pe_contacts_detail tables. */
public class ContactDao {
    static final Uri CONTACTS_URI = Uri.parse("content://pe/contacts");
    static final Uri DETAILS_URI = Uri.parse("content://pe/contacts_detail");

    /** The contact with the name and the detail (address or number), null when there is none. */
    public static Contact findContact(SQLiteDatabase db, String name, String detail) {
        // The detail is matched ignoring case, and a null display name counts as an empty one on
        // both sides, so a contact stored without a name is found when name is null. Null
        // arguments become empty strings because SQLite bindings reject a null bind value. Only
        // the first matching row is used.
        Cursor c = db.rawQuery("SELECT c._id, c.displayname, c.type, c.date FROM pe_contacts c"
                + " JOIN pe_contacts_detail d ON c._id = d.pecontact_id"
                + " WHERE lower(d.detail) = lower(?) AND ifnull(c.displayname,'') = ifnull(?,'')",
                new String[] { detail == null ? "" : detail, name == null ? "" : name });
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            // Columns are read by their position in the SELECT. The contact keeps the detail that
            // was passed in, not a value read from the table.
            Contact contact = new Contact(c.getString(1), detail);
            contact.id = c.getLong(0);
            contact.type = c.getInt(2);
            contact.date = c.getLong(3);
            return contact;
        } finally {
            // Closing in finally releases the cursor on the early null return as well as on an
            // exception.
            c.close();
        }
    }

    private static ContentValues contactValues(Contact c) {
        ContentValues cv = new ContentValues();
        cv.put("displayname", c.displayName);
        cv.put("date", c.date);
        cv.put("type", c.type);
        // detailcount comes from the details list as it is at this moment, so details must be
        // added to the contact before it is written.
        cv.put("detailcount", c.details.size());
        // A preset sortKey is kept. Otherwise the key is derived from the display name, which
        // sortkey_type and pin_yin_first_chars always are.
        cv.put("sortkey", c.sortKey != null ? c.sortKey : SortKeyUtil.toSortKey(c.displayName));
        cv.put("sortkey_type", SortKeyUtil.sortKeyType(c.displayName));
        cv.put("pin_yin_first_chars", SortKeyUtil.firstChars(c.displayName));
        // avatar is put only when present, so an insert without one leaves the column at its table
        // default.
        if (c.avatar != null) {
            cv.put("avatar", c.avatar);
        }
        return cv;
    }

    private static ContentValues detailValues(ContactDetail d, long contactId) {
        ContentValues cv = new ContentValues();
        cv.put("detail", d.value);
        cv.put("detailtype", d.type);
        cv.put("detailorder", d.order);
        cv.put("pecontact_id", contactId);
        return cv;
    }

    /** Adds the contacts and their details, in one transaction. */
    public static void addContacts(SQLiteDatabase db, List<Contact> contacts) {
        // If any insert throws, endTransaction runs without setTransactionSuccessful and the whole
        // batch is rolled back.
        db.beginTransaction();
        try {
            for (Contact c : contacts) {
                // The new row id is kept on the contact so that its details can point to it
                // through pecontact_id.
                c.id = db.insert("pe_contacts", null, contactValues(c));
                for (ContactDetail d : c.details) {
                    d.id = db.insert("pe_contacts_detail", null, detailValues(d, c.id));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Adds people mail went to or came from (type 101). */
    public static void addRecentContacts(SQLiteDatabase db, List<Contact> contacts) {
        for (Contact c : contacts) {
            // Whatever type the caller set is overwritten, and the objects in the caller's list
            // are changed in place.
            c.type = Contact.TYPE_RECENT;
        }
        addContacts(db, contacts);
    }

    /** Adds a contact through the provider; returns its id. */
    public static long insert(ContentResolver cr, Contact c) {
        Uri uri = cr.insert(CONTACTS_URI, contactValues(c));
        // The URI the provider returns ends in the new row id. A null URI leaves -1, and the
        // details are then inserted with pecontact_id -1.
        c.id = uri == null ? -1L : Long.parseLong(uri.getLastPathSegment());
        for (ContactDetail d : c.details) {
            Uri du = cr.insert(DETAILS_URI, detailValues(d, c.id));
            d.id = du == null ? -1L : Long.parseLong(du.getLastPathSegment());
        }
        return c.id;
    }

    /**
     * Mail went to the address: its recent contact (type 101) is dated now, or made. Keeps at most
     * 100 recent contacts.
     */
    public static void touchRecent(ContentResolver cr, String name, String address) {
        if (address == null) {
            return;
        }
        // The existing recent entry is looked up by lower-cased address against a lower-cased
        // column, so a difference in case never creates a second entry.
        Cursor c = cr.query(ContactsLookup.JOIN_URI, new String[] { "pe_contacts._id" },
                "lower(detail)=? AND type=" + Contact.TYPE_RECENT, new String[] { address.toLowerCase() }, null);
        long id = -1L;
        if (c != null) {
            if (c.moveToFirst()) {
                id = c.getLong(0);
            }
            c.close();
        }
        long now = System.currentTimeMillis();
        // For a known address only the date changes; the stored name stays as it was.
        if (id != -1L) {
            ContentValues cv = new ContentValues();
            cv.put("date", now);
            cr.update(CONTACTS_URI, cv, "_id=?", new String[] { String.valueOf(id) });
            return;
        }
        // A null or empty name falls back to the address itself as the display name.
        Contact contact = new Contact(name == null || name.length() == 0 ? address : name, address);
        contact.type = Contact.TYPE_RECENT;
        contact.date = now;
        ContactDetail detail = new ContactDetail(contact);
        detail.value = address;
        detail.key = String.valueOf(FavoriteUtil.keyOf(address));
        contact.details.add(detail);
        insert(cr, contact);
        // Sorted newest first, position 100 is the 101st entry. It and every later one are deleted
        // along with their details, which leaves 100. With 100 or fewer entries, moveToPosition
        // fails and nothing is deleted.
        Cursor old = cr.query(CONTACTS_URI, new String[] { "_id" }, "type=" + Contact.TYPE_RECENT, null,
                "date DESC");
        if (old != null) {
            if (old.moveToPosition(100)) {
                do {
                    String oldId = old.getString(0);
                    cr.delete(DETAILS_URI, "pecontact_id=?", new String[] { oldId });
                    cr.delete(CONTACTS_URI, "_id=?", new String[] { oldId });
                } while (old.moveToNext());
            }
            old.close();
        }
    }
}
