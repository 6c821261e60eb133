package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.cj.pe.PeApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The contacts of the app (tables pe_contacts and pe_contacts_detail): people mail went to or
 * came from (type 101), the user's address book (102) and the copies of the phone's contacts
 * (103). Reads, writes and the lists the contact screens show.
 */
public class AppConfig2 {
    public static final Uri JOIN_URI = ContactsLookup.JOIN_URI;
    /** The columns of the list cursors: one row per contact detail. */
    public static final String[] LIST_COLUMNS = { "_id", "pecontact_id", "displayname", "detail", "detailtype",
            "sortkey", "date", "type", "avatar" };

    private static AppConfig2 instance;

    public static synchronized AppConfig2 getInstance() {
        if (instance == null) {
            instance = new AppConfig2();
        }
        return instance;
    }

    private ContentResolver resolver() {
        return PeApplication.appContext.getContentResolver();
    }

    // ---- one contact

    /** The contact with its details, null when there is none. */
    public ContactData getContact(Integer contactId) {
        return load(contactId == null ? -1 : contactId.intValue());
    }

    public ContactData load(int contactId) {
        Cursor c = resolver().query(ContactDao.CONTACTS_URI, new String[] { "displayname", "avatar", "type" },
                "_id=?", new String[] { String.valueOf(contactId) }, null);
        if (c == null) {
            return null;
        }
        ContactData data = new ContactData();
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            data.id = contactId;
            data.name = c.getString(0);
            data.photoPath = c.getString(1);
            data.type = c.getInt(2);
        } finally {
            c.close();
        }
        Cursor d = resolver().query(ContactDao.DETAILS_URI, new String[] { "_id", "detail", "detailtype" },
                "pecontact_id=?", new String[] { String.valueOf(contactId) }, "detailorder");
        if (d != null) {
            while (d.moveToNext()) {
                ContactField field = new ContactField(data);
                field.id = d.getLong(0);
                field.value = d.getString(1);
                field.type = d.getInt(2);
                data.fields.add(field);
            }
            d.close();
        }
        return data;
    }

    /** Stores the contact (a new one when its id is -1) with its details; returns its id. */
    public int save(ContactData data) {
        Contact contact = new Contact(data.name, null);
        contact.type = data.type;
        contact.date = System.currentTimeMillis();
        contact.avatar = data.photoPath;
        int order = 0;
        for (ContactField field : data.fields) {
            if (TextUtils.isEmpty(field.value)) {
                continue;
            }
            ContactDetail detail = new ContactDetail(contact);
            detail.value = field.value.trim();
            detail.type = EmailValidator.isEmail(detail.value) ? ContactDetail.TYPE_EMAIL : ContactDetail.TYPE_PHONE;
            detail.order = order++;
            contact.details.add(detail);
        }
        ContentResolver cr = resolver();
        if (data.id < 0) {
            data.id = (int) ContactDao.insert(cr, contact);
        } else {
            ContentValues cv = new ContentValues();
            cv.put("displayname", data.name);
            cv.put("sortkey", SortKeyUtil.toSortKey(data.name));
            cv.put("pin_yin_first_chars", SortKeyUtil.firstChars(data.name));
            cv.put("sortkey_type", SortKeyUtil.sortKeyType(data.name));
            cv.put("detailcount", contact.details.size());
            if (data.photoPath != null) {
                cv.put("avatar", data.photoPath);
            }
            cr.update(ContactDao.CONTACTS_URI, cv, "_id=?", new String[] { String.valueOf(data.id) });
            cr.delete(ContactDao.DETAILS_URI, "pecontact_id=?", new String[] { String.valueOf(data.id) });
            for (ContactDetail detail : contact.details) {
                ContentValues dv = new ContentValues();
                dv.put("detail", detail.value);
                dv.put("detailtype", detail.type);
                dv.put("detailorder", detail.order);
                dv.put("pecontact_id", data.id);
                cr.insert(ContactDao.DETAILS_URI, dv);
            }
        }
        ContactManager.notifyChanged(data.id);
        return data.id;
    }

    /** Deletes the contacts (ids as Integer or Long) with their details. */
    public void delete(Collection ids) {
        ContentResolver cr = resolver();
        for (Object id : ids) {
            String s = String.valueOf(id);
            cr.delete(ContactDao.DETAILS_URI, "pecontact_id=?", new String[] { s });
            cr.delete(ContactDao.CONTACTS_URI, "_id=?", new String[] { s });
        }
        ContactManager.notifyChanged(-1L);
    }

    /** A recent or phone contact goes into the address book (a copy of type 102); its id. */
    public int addToAddressBook(int contactId) {
        ContactData data = load(contactId);
        if (data == null) {
            return -1;
        }
        data.id = -1;
        data.type = Contact.TYPE_USER;
        return save(data);
    }

    // ---- lists

    /**
     * The details of contacts of a type (101, 102, 103), one row each (LIST_COLUMNS), sorted by
     * name (recent ones by date); filter matches names, sort keys and details.
     */
    public Cursor queryContacts(int type, String filter) {
        StringBuilder where = new StringBuilder("type=").append(type);
        List<String> args = new ArrayList<String>();
        if (!TextUtils.isEmpty(filter)) {
            String like = "%" + filter.trim().toLowerCase() + "%";
            where.append(" AND (lower(displayname) LIKE ? OR lower(detail) LIKE ? OR sortkey LIKE ?"
                    + " OR pin_yin_first_chars LIKE ?)");
            for (int i = 0; i < 4; i++) {
                args.add(like);
            }
        }
        String order = type == Contact.TYPE_RECENT ? "date DESC, pecontact_id, detailorder"
                : "sortkey COLLATE NOCASE, pecontact_id, detailorder";
        Cursor c = resolver().query(JOIN_URI, new String[] { "pe_contacts_detail._id AS _id", "pecontact_id",
                "displayname", "detail", "detailtype", "sortkey", "date", "type", "avatar" }, where.toString(),
                args.toArray(new String[args.size()]), order);
        return c != null ? c : new MatrixCursor(LIST_COLUMNS);
    }

    /** Marks every contact of the list selected: the selection lists take all ids. */
    public void selectAll(List allIds, List allNames, List selectedIds, List selectedContactIds,
            List selectedAddresses) {
        if (selectedIds != null) {
            selectedIds.clear();
            selectedIds.addAll(allIds);
        }
        if (selectedContactIds != null && selectedContactIds != selectedIds) {
            selectedContactIds.clear();
            selectedContactIds.addAll(allIds);
        }
    }

    /** The names and details of the contacts of an id list "(1,2,3)". */
    public Cursor queryDetails(String idList) {
        Cursor c = resolver().query(JOIN_URI, new String[] { "pecontact_id", "displayname", "detail", "detailtype" },
                "pecontact_id IN " + idList, null, "pecontact_id, detailorder");
        return c != null ? c : new MatrixCursor(new String[] { "pecontact_id", "displayname", "detail", "detailtype" });
    }
}
