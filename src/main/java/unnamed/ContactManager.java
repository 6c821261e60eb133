/*
 * Mirrors the phone's contacts into the app's contact tables as type 103 rows and tells screens
 * about changes. init registers one content observer on the phone's contacts; when it fires it may
 * resync, and it notifies the listeners that follow a particular phone contact. syncNow deletes
 * every type 103 copy with its details, inserts fresh copies, then notifies all listeners with -1.
 * Listeners sit in a copy-on-write list, and the watched map adds the phone contact id each one
 * follows.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps copies of the phone's contacts (type 103, with sys_contact_id) among the app's contacts,
 * and tells the screens when contacts change.
 */
public class ContactManager {
    private static ContactManager instance;
    /**
     * The list is copy-on-write so listeners can be added or removed while notifyChanged iterates
     * over it.
     */
    private static final List<ContactChangeListener> listeners = new CopyOnWriteArrayList<ContactChangeListener>();
    /**
     * Maps a listener to the phone contact id it follows. Only listeners in this map are called by
     * the phone-contacts observer.
     */
    private static final Map<ContactChangeListener, Long> watched = new HashMap<ContactChangeListener, Long>();
    private static ContentObserver systemObserver;

    private ContactManager() {
    }

    public static synchronized ContactManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    public static void init(Context context) {
        init(context, false);
    }

    /** Watches the phone's contacts; with sync, they are copied again whenever they change. */
    public static synchronized void init(final Context context, final boolean sync) {
        getInstance(context);
        // The observer is registered at most once per process, so later calls change nothing, even
        // with a different sync flag.
        if (systemObserver != null) {
            return;
        }
        // The application context keeps the long-lived observer from holding on to an activity.
        final Context app = context.getApplicationContext();
        // The main-looper handler makes onChange run on the main thread.
        systemObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                // sync only queues the copy in the background, so the listeners below are told
                // before the copy has finished.
                if (sync) {
                    sync(app);
                }
                for (Map.Entry<ContactChangeListener, Long> e : watched.entrySet()) {
                    // Each watched listener gets both callbacks with the id it follows, which is
                    // -1 when it registered none.
                    e.getKey().onContactChanged(e.getValue());
                    e.getKey().onContactUpdated(e.getValue());
                }
            }
        };
        try {
            // Passing true for descendants means a change under any single contact's URI also
            // fires the observer.
            app.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                    systemObserver);
        } catch (RuntimeException e) {
            // no contacts provider on this device
        }
    }

    /** Copies the phone's contacts (their addresses and numbers) in the background. */
    public static void sync(final Context context) {
        final Context app = context.getApplicationContext();
        // The copy runs on FavoriteUtil's executor, which keeps the provider queries off the
        // calling thread.
        FavoriteUtil.getInstance().execute(new Runnable() {
            public void run() {
                syncNow(app);
            }
        });
    }

    /** Replaces the copies of the phone's contacts by what the phone has now. */
    public static void syncNow(Context context) {
        ContentResolver cr = context.getContentResolver();
        List<Contact> copies = new ArrayList<Contact>();
        Cursor c;
        try {
            // One query over the data table covers both mail and phone rows, ordered by contact
            // id. Each returned row becomes one detail.
            c = cr.query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data.CONTACT_ID,
                    ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.DATA1, ContactsContract.Data.MIMETYPE },
                    ContactsContract.Data.MIMETYPE + " IN (?,?)", new String[] {
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE },
                    ContactsContract.Data.CONTACT_ID);
        } catch (RuntimeException e) {
            return; // no permission to read the phone's contacts, or no provider
        }
        if (c == null) {
            return;
        }
        // Rows are grouped into one Contact per phone contact id. Until insert replaces it, the id
        // field holds the phone's id.
        Map<Long, Contact> byId = new HashMap<Long, Contact>();
        try {
            while (c.moveToNext()) {
                long sysId = c.getLong(0);
                Contact contact = byId.get(sysId);
                if (contact == null) {
                    contact = new Contact(c.getString(1), null);
                    contact.type = 103;
                    contact.id = sysId;
                    byId.put(sysId, contact);
                    copies.add(contact);
                }
                String value = c.getString(2);
                // A row with no value is skipped, but its contact has already been created, so it
                // is still copied, possibly with no details.
                if (value == null) {
                    continue;
                }
                ContactDetail detail = new ContactDetail(contact);
                // A leading +86 is dropped, so '+861234' is stored as '1234'.
                detail.value = value.startsWith("+86") ? value.substring(3) : value;
                detail.type = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(c.getString(3))
                        ? ContactDetail.TYPE_EMAIL : ContactDetail.TYPE_PHONE;
                // order is the detail's position among this contact's details, in query order.
                detail.order = contact.details.size();
                contact.details.add(detail);
            }
        } finally {
            c.close();
        }
        // Details of each old copy are deleted while their parent ids can still be found; then all
        // copies are deleted at once.
        Cursor old = cr.query(ContactDao.CONTACTS_URI, new String[] { "_id" }, "type=103", null, null);
        if (old != null) {
            while (old.moveToNext()) {
                cr.delete(ContactDao.DETAILS_URI, "pecontact_id=?", new String[] { old.getString(0) });
            }
            old.close();
        }
        cr.delete(ContactDao.CONTACTS_URI, "type=103", null);
        for (Contact contact : copies) {
            // The phone's id is saved first because insert overwrites contact.id with the new row
            // id.
            long sysId = contact.id;
            ContactDao.insert(cr, contact);
            ContentValues cv = new ContentValues();
            cv.put("sys_contact_id", sysId);
            // sys_contact_id is written in a separate update because contactValues has no such
            // column.
            cr.update(ContactDao.CONTACTS_URI, cv, "_id=?", new String[] { String.valueOf(contact.id) });
        }
        notifyChanged(-1L);
    }

    /** Tells the listeners that a contact (-1: several) changed. */
    static void notifyChanged(long id) {
        for (ContactChangeListener listener : listeners) {
            listener.onContactChanged(id);
        }
    }

    public void addContactChangeListener(ContactChangeListener listener) {
        // Adding the same listener twice keeps only one entry, so it is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Watches a phone contact being edited in the phone's contacts app. */
    public void addContactChangeListener(ContactChangeListener listener, Integer sysContactId) {
        addContactChangeListener(listener);
        // A null id is stored as -1.
        watched.put(listener, sysContactId == null ? -1L : sysContactId.longValue());
    }

    public void watchContact(ContactChangeListener listener, long sysContactId) {
        addContactChangeListener(listener);
        watched.put(listener, sysContactId);
    }

    public void removeContactChangeListener(ContactChangeListener listener) {
        listeners.remove(listener);
        // The listener is removed from both places, so neither notification path calls it again.
        watched.remove(listener);
    }

    /** The phone's contact ids of copies (type 103) by their ids here. */
    public static List getSystemContactIds(Context context, List contactIds) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Object id : contactIds) {
            // Each id gets its own query. Ids that are not type 103, or that have no
            // sys_contact_id, are skipped, so the result can be shorter than the input and its
            // positions may not line up with it.
            Cursor c = context.getContentResolver().query(ContactDao.CONTACTS_URI, new String[] { "sys_contact_id" },
                    "_id=? AND type=103", new String[] { String.valueOf(id) }, null);
            if (c != null) {
                if (c.moveToFirst() && !c.isNull(0)) {
                    ids.add(c.getInt(0));
                }
                c.close();
            }
        }
        return ids;
    }

    /** The phone still has the contact. */
    public static boolean isContactExist(Context context, long sysContactId) {
        try {
            Cursor c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[] { ContactsContract.Contacts._ID }, ContactsContract.Contacts._ID + "=?",
                    new String[] { String.valueOf(sysContactId) }, null);
            if (c == null) {
                return false;
            }
            try {
                return c.getCount() > 0;
            } finally {
                c.close();
            }
        } catch (RuntimeException e) {
            // A query that throws counts the same as a contact that is not found.
            return false;
        }
    }
}
