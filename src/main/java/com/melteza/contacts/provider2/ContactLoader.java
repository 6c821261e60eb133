/*
 * Reads the device contacts provider into ContactInfo objects and keeps the app's stored group
 * list in step with the device's groups. loadAllContacts builds a title-to-id map of device
 * groups, lets syncGroupIds add missing titles to the stored groups, then walks the raw contact
 * rows and hands them to fillContacts, which queries each contact's data rows and checks for a
 * photo. loadContact does the same for a single contact id, and loadRawContactVersions returns a
 * map from contact id to version. Each cursor is closed through CursorUtils once it has been read.
 */
package com.melteza.contacts.provider2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.text.TextUtils;

import cn.cj.recipient.M9;
import cn.cj.recipient.helper.CursorUtils;

import com.melteza.contacts.cache.ContactDataManager;
import com.melteza.contacts.db.ContactDatabase;
import com.melteza.contacts.dbmodel.ContactsGroup;
import com.melteza.contacts.indexListView.pinyin.PinyinUtils;
import com.melteza.contacts.model.ContactInfo;
import com.melteza.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class ContactLoader {
    private static final Uri RAW_CONTACTS_URI;
    private static final Uri LEGACY_RAW_CONTACTS_URI;
    private static final Uri DATA_URI;
    private static final Uri GROUPS_URI;


    static {
        RAW_CONTACTS_URI = ContactsContract.RawContacts.CONTENT_URI;
        // Second raw contacts location, queried by loadAllContacts only when the standard URI
        // returns no rows.
        LEGACY_RAW_CONTACTS_URI = Uri.parse("content://com.android.contacts/raw_contacts");

        DATA_URI = ContactsContract.Data.CONTENT_URI;

        GROUPS_URI = ContactsContract.Groups.CONTENT_URI;
    }

    /**
     * Builds one ContactInfo for a contact id: name and version from its raw contact, a photo
     * flag, and its phone numbers and email addresses from the data table. If no raw contact row
     * matches, the name, version and photo flag stay unset.
     */
    public static ContactInfo loadContact(Context context, String id) {
        ContactInfo contactInfo = new ContactInfo();
        Map<String, String> deviceGroupNameIds = loadGroupTitles(context);
        Map<String, String> deviceGroupIdNames = new HashMap<String, String>();

        for (String name : deviceGroupNameIds.keySet()) {
            deviceGroupIdNames.put(deviceGroupNameIds.get(name), name);
        }

        ContentResolver contentResolver = context.getContentResolver();
        // Only the first matching row is read, so when one contact has several raw contacts, the
        // name and version come from whichever row the provider returns first.
        Cursor rawContactCursor = contentResolver.query(RAW_CONTACTS_URI,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.RawContacts.VERSION},
                ContactsContract.RawContacts.CONTACT_ID + "=?",
                new String[]{id},
                null);

        if (rawContactCursor != null && rawContactCursor.moveToFirst()) {
            // The lists are created here because the data loop below appends to them.
            contactInfo.setEmails(new ArrayList<String>());
            contactInfo.setPhones(new ArrayList<String>());

            // "1" when the contact has a photo, else "0"
            String hasPhoto;
            if (id == null) {
                hasPhoto = "0";
            } else {
                Context queryContext = context == null ? M9.appContext : context;
                Cursor contactCursor = queryContext.getContentResolver().query(
                        ContactsContract.Contacts.CONTENT_URI,
                        null,
                        ContactsContract.Contacts._ID + " = ?",
                        new String[]{id},
                        null);
                String photoId = contactCursor != null && contactCursor.moveToFirst()
                        ? contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID))
                        : null;
                CursorUtils.close(contactCursor);
                hasPhoto = TextUtils.isEmpty(photoId) ? "0" : "1";
            }
            // ContactInfo setters hold other data than their names say: the photo flag goes in
            // email, the raw contact version in address, the contact id in sort key and the pinyin
            // of the name in company. fillContacts uses the same mapping, and readers must too.
            contactInfo.setEmail(hasPhoto);
            contactInfo.setFullName(rawContactCursor.getString(0));
            contactInfo.setAddress(rawContactCursor.getString(1));
            contactInfo.setHomePhone("-4");
            contactInfo.setWorkPhone("0");
            contactInfo.setSortKey(id);
            contactInfo.setCompany(PinyinUtils.toPinyin(contactInfo.getFullName()));
        }

        CursorUtils.close(rawContactCursor);

        // Phone.NUMBER is the generic DATA1 column, so it holds the number on phone rows, the
        // address on email rows and the group row id on membership rows. MIMETYPE tells these rows
        // apart.
        Cursor cursorA = contentResolver.query(DATA_URI,
                new String[]{Phone.NUMBER, Phone.MIMETYPE},
                Data.CONTACT_ID + "=?",
                new String[]{id},
                null);

        if (cursorA != null && cursorA.moveToFirst()) {
            do {
                String account = cursorA.getString(cursorA.getColumnIndex(Phone.NUMBER));
                String type = cursorA.getString(cursorA.getColumnIndex(Phone.MIMETYPE));

                if (Phone.CONTENT_ITEM_TYPE.equals(type)) {
                    // Dashes and spaces are stripped, e.g. "123-4567 8901" becomes "12345678901".
                    if (account.contains("-")) {
                        account = account.replaceAll("-", "");
                    }

                    if (account.contains(" ")) {
                        account = account.replaceAll(" ", "");
                    }

                    // Phone numbers go into the emails list, and email addresses (below) go into
                    // the phones list.
                    contactInfo.getEmails().add(account);

                    // When getMailDomain returns a domain, mailbox addresses are built from the
                    // last 11 characters of the number, so the stripped number is expected to have
                    // at least 11. For example, "+8612345678901" gives "12345678901" followed by
                    // the domain.
                    String domain = NetworkUtil.getMailDomain(account);

                    if (!TextUtils.isEmpty(domain)) {
                        // Unless isExcludedNumber holds, an address with a fixed domain is added
                        // before the one with the returned domain.
                        if (!NetworkUtil.isExcludedNumber(account)) {
                            contactInfo.getPhones().add(
                                    new StringBuilder(account.substring(account.length() - 11))
                                            .append("@139.com")
                                            .toString());
                        }

                        contactInfo.getPhones().add(
                                new StringBuilder(account.substring(account.length() - 11))
                                        .append(domain)
                                        .toString());
                    }
                } else if (Email.CONTENT_ITEM_TYPE.equals(type)) {
                    // Email rows are kept only if isValidEmail accepts them.
                    if (NetworkUtil.isValidEmail(account)) {
                        contactInfo.getPhones().add(account);
                    }
                } else if (GroupMembership.CONTENT_ITEM_TYPE.equals(type)) {
                    // Here a membership row only sets a fixed marker. Unlike in fillContacts, the
                    // group id is not looked up.
                    contactInfo.setHomePhone("-4");
                }

            } while (cursorA.moveToNext());
        }

        CursorUtils.close(cursorA);

        return contactInfo;
    }

    /**
     * Makes sure every device group title exists in the stored group list and returns the stored
     * map from title to id. Titles missing from storage are appended as new groups with id -1 and
     * sids "1", the whole list is saved through ContactDataManager, and the list is then read back
     * so the result reflects what was saved. Groups are matched only by title.
     */
    private static Map<String, String> syncGroupIds(Context context,
                                                    Map<String, String> deviceGroups) {
        List<ContactsGroup> contactsGroups = new ContactDatabase(context).getAllGroups();

        // A null list from the database counts as empty, so new groups can still be appended.
        if (contactsGroups == null) {
            contactsGroups = new ArrayList<ContactsGroup>();
        }

        Map<String, String> serverGroups = new HashMap<String, String>();

        for (ContactsGroup group : contactsGroups) {
            // When stored titles repeat, the id seen last is kept.
            serverGroups.put(group.getName(), String.valueOf(group.getId()));
        }

        for (String name : deviceGroups.keySet()) {
            String tid = serverGroups.get(name);
            if (tid == null) {
                ContactsGroup group = new ContactsGroup();
                group.setId(-1);
                group.setSids("1");
                group.setName(name);
                contactsGroups.add(group);
            }
        }

        ContactDataManager.saveGroups(context, contactsGroups);


        List<ContactsGroup> remoteGroups = new ContactDatabase(context).getAllGroups();

        serverGroups.clear();

        for (ContactsGroup group : remoteGroups) {
            serverGroups.put(group.getName(), new StringBuilder()
                    .append(group.getId()).toString());
        }

        return serverGroups;
    }

    /**
     * Loads every contact into a TreeSet, so ordering and duplicate removal follow ContactInfo's
     * comparison. Group sync runs first because fillContacts needs the stored ids to translate
     * each contact's group membership.
     */
    public static Set<ContactInfo> loadAllContacts(Context context) {
        Set<ContactInfo> localContacts = new TreeSet<ContactInfo>();

        Map<String, String> deviceGroupNameIds = loadGroupTitles(context);
        Map<String, String> qzoneGroupNameIds = syncGroupIds(context, deviceGroupNameIds);

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(RAW_CONTACTS_URI,
                new String[]{ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts.VERSION, ContactsContract.PhoneLookup.DISPLAY_NAME},
                null,
                null,
                null);

        // fillContacts expects the cursor to be on its first row already, which moveToFirst has
        // just ensured.
        if (cursor != null && cursor.moveToFirst()) {
            fillContacts(context,
                    localContacts,
                    cursor,
                    qzoneGroupNameIds,
                    deviceGroupNameIds);
        } else {
            // The null or empty cursor is closed before the variable takes the fallback query. The
            // close at the end then covers whichever cursor is held.
            CursorUtils.close(cursor);
            cursor = contentResolver.query(LEGACY_RAW_CONTACTS_URI,
                    new String[]{ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts.VERSION, ContactsContract.PhoneLookup.DISPLAY_NAME},
                    null,
                    null,
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                fillContacts(context,
                        localContacts,
                        cursor,
                        qzoneGroupNameIds,
                        deviceGroupNameIds);
            }
        }

        CursorUtils.close(cursor);

        return localContacts;
    }

    /**
     * Turns each raw contact row (contact id, version, name) into a ContactInfo and adds it to
     * localContacts, skipping rows with a null contact id. The cursor must already be on a valid
     * row, because the do-while reads before it moves. Data is selected by contact id, so a
     * contact with several raw contacts is queried once for each of them.
     */
    private static void fillContacts(Context context,
                                     Set<ContactInfo> localContacts,
                                     Cursor rawContactCursor,
                                     Map<String, String> qzoneGroupNameIds,
                                     Map<String, String> deviceGroupNameIds) {

        // Reverses the device map to id-to-title, because membership rows carry the device group
        // id.
        Map<String, String> deviceGroupsSnapshot = new HashMap<String, String>();
        for (String name : deviceGroupNameIds.keySet()) {
            deviceGroupsSnapshot.put(deviceGroupNameIds.get(name), name);
        }
        // Photo ids are fetched once for all contacts rather than by one query per contact.
        Map<String, String> rawContactIdPhotoIdMapping = loadPhotoIds(context);

        do {
            String contactId = rawContactCursor.getString(0);

            if (contactId != null) {
                ContactInfo localContact = new ContactInfo();
                localContact.setSortKey(contactId);
                localContact.setAddress(rawContactCursor.getString(1));

                // The photo flag is encoded as in loadContact: "1" when the contact id has a photo
                // id, else "0".
                localContact.setEmail(rawContactIdPhotoIdMapping.get(contactId) == null ? "0" : "1");

                ContentResolver resolver = context.getContentResolver();
                Cursor cursorA = resolver.query(DATA_URI,
                        new String[]{Phone.NUMBER, Phone.MIMETYPE},
                        "contact_id=?",
                        new String[]{contactId},
                        null);

                localContact.setFullName(rawContactCursor.getString(2));

                if (cursorA != null && cursorA.moveToFirst()) {
                    do {
                        // Columns are read by position in projection order. Unlike loadContact,
                        // numbers are kept as stored, with no stripping and no derived addresses.
                        String account = cursorA.getString(0);
                        String type = cursorA.getString(1);

                        if (Phone.CONTENT_ITEM_TYPE.equals(type)) {
                            localContact.getEmails().add(account);
                        } else if (Email.CONTENT_ITEM_TYPE.equals(type)) {
                            localContact.getPhones().add(account);
                        } else if (GroupMembership.CONTENT_ITEM_TYPE.equals(type)) {
                            // Translates device group id to title, then title to stored id. For
                            // example, membership id "5" with device title "Family" and stored id
                            // "12" gives "12". A title missing from either map gives null, and
                            // when there are several memberships the last row wins.
                            localContact.setHomePhone(qzoneGroupNameIds.get(deviceGroupsSnapshot.get(account)));
                        }

                    } while (cursorA.moveToNext());
                }

                CursorUtils.close(cursorA);

                localContacts.add(localContact);
            }

        } while (rawContactCursor.moveToNext());
    }

    /**
     * Maps contact id to raw contact version across all raw contacts. When a contact has several
     * raw contacts, the version from the last row returned overwrites the earlier ones.
     */
    public static Map<String, String> loadRawContactVersions(Context context) {
        Map<String, String> rawContacts = new HashMap<String, String>();
        Cursor rawContactCursor = context.getContentResolver().query(RAW_CONTACTS_URI,
                new String[]{ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts.VERSION},
                null,
                null,
                null);

        if (rawContactCursor != null && rawContactCursor.moveToFirst()) {
            do {
                String contactId = rawContactCursor.getString(0);

                if (contactId != null) {
                    rawContacts.put(contactId, rawContactCursor.getString(1));
                }

            } while (rawContactCursor.moveToNext());
        }

        CursorUtils.close(rawContactCursor);

        return rawContacts;
    }

    /**
     * Returns device group title to group id, leaving out rows marked deleted "1" and rows with
     * any null column. Groups that share a title keep the last id read, and a null cursor gives an
     * empty map.
     */
    private static Map<String, String> loadGroupTitles(Context context) {
        Cursor groupCursor = context.getContentResolver().query(GROUPS_URI,
                new String[]{Groups._ID, Groups.TITLE, Groups.DELETED},
                null,
                null,
                null);
        Map<String, String> groups = new HashMap<String, String>();

        if (groupCursor != null) {
            // A new cursor starts before the first row, so calling moveToNext alone visits every
            // row.
            while (groupCursor.moveToNext()) {
                String id = groupCursor.getString(0);
                String name = groupCursor.getString(1);
                String deleted = groupCursor.getString(2);

                if (deleted != null && id != null && name != null) {
                    if (!"1".equals(deleted)) {
                        groups.put(name, id);
                    }
                }
            }
        }

        CursorUtils.close(groupCursor);

        return groups;
    }

    /**
     * Maps contact _ID to PHOTO_ID for contacts with a non-empty photo id. Callers only test
     * whether a key is present.
     */
    private static Map<String, String> loadPhotoIds(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.PHOTO_ID},
                null,
                null,
                null);
        Map<String, String> idSet = new HashMap<String, String>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String photo_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));

                if (!TextUtils.isEmpty(photo_id)) {
                    idSet.put(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)), photo_id);
                }

            } while (cursor.moveToNext());
        }

        CursorUtils.close(cursor);

        return idSet;
    }
}
