/*
 * Opens a new message to the contacts selected in the contact list. onClick turns the selected ids
 * into a list like "(1,2)" and queries their details. It keeps each mail address and turns each
 * mobile number into a 139.com address. It then starts the composer and leaves select mode. If
 * there are no ids, nothing happens; if there are no addresses, a toast is shown instead.
 */
package unnamed;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.contact.PeContactActivity;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Write to the selected contacts: a new message to their mail addresses opens. */
public class EmailCancelListener implements DialogInterface.OnClickListener {
    private final PeContactActivity activity;

    public EmailCancelListener(PeContactActivity activity) {
        this.activity = activity;
    }

    /** The "(1,2,3)" list of the selected contacts, null when none is selected. */
    static String idList(List ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder("(");
        for (Object id : ids) {
            // The opening parenthesis already makes the length 1, so a comma goes before every id
            // except the first: ids 1 and 2 give "(1,2)".
            if (sb.length() > 1) {
                sb.append(',');
            }
            // Each id is parsed back to an int, so a value that is not a number throws
            // NumberFormatException.
            sb.append(Integer.parseInt(String.valueOf(id)));
        }
        return sb.append(')').toString();
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String ids = idList(PeContactActivity.getSelectedContactIds(activity));
        if (ids == null) {
            return;
        }
        // The linked set drops a detail shared by two contacts and keeps the cursor's order.
        Set<String> addresses = new LinkedHashSet<String>();
        Cursor c = PeContactActivity.getContactManager(activity).queryDetails(ids);
        while (c.moveToNext()) {
            String detail = c.getString(c.getColumnIndexOrThrow("detail"));
            if (EmailValidator.isEmail(detail)) {
                addresses.add(detail);
            } else if (EmailValidator.isMobileNumber(detail)) {
                addresses.add(EmailValidator.formatNumber(detail) + "@139.com");
            }
        }
        c.close();
        if (addresses.isEmpty()) {
            Toast.makeText(activity, R.string.pe_contact_no_address, Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder to = new StringBuilder();
        for (String a : addresses) {
            if (to.length() > 0) {
                to.append(',');
            }
            to.append(a);
        }
        ActivityLauncher.startNewMailTo(activity, to.toString());
        // Select mode ends only after the composer has been started; on the no-address path the
        // selection stays.
        activity.setSelectMode(false);
    }
}
