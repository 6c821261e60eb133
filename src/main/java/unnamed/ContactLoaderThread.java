package unnamed;

import android.database.DatabaseUtils;

import cn.cj.pe.activity.RecipientsPickerActivity;

/**
 * Reads the phone's contacts for the recipients picker: all of them, or (with a search) the mail
 * addresses and numbers of the contacts whose name holds it.
 */
public class ContactLoaderThread extends Thread {
    private final RecipientsPickerActivity activity;
    private final String search;

    public ContactLoaderThread(RecipientsPickerActivity activity, String search) {
        this.activity = activity;
        this.search = search == null ? "" : search;
    }

    @Override
    public void run() {
        if (search.length() == 0) {
            RecipientsPickerActivity.setContactSelection(activity, null);
            RecipientsPickerActivity.runLoadContacts(activity, search);
            return;
        }
        String like = "display_name LIKE " + DatabaseUtils.sqlEscapeString("%" + search + "%");
        RecipientsPickerActivity.setEmailSelection(activity, like);
        RecipientsPickerActivity.setPhoneSelection(activity, like);
        if (RecipientsPickerActivity.isMustEmail(activity)) {
            RecipientsPickerActivity.runLoadEmails(activity, search);
        }
        RecipientsPickerActivity.runLoadPhones(activity, search);
    }
}
