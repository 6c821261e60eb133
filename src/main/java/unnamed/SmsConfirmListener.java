/*
 * Handles the confirm button of the contact screen's text-message dialog. It looks up the details
 * of the selected contacts and collects a list of mobile numbers with duplicates removed. It then
 * opens a messaging app addressed to all of them. Select mode ends only when an app is launched or
 * none is found.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.contact.PeContactActivity;

import java.util.LinkedHashSet;
import java.util.Set;

/** Text the selected contacts: the messaging app opens with their mobile numbers. */
public class SmsConfirmListener implements DialogInterface.OnClickListener {
    private final PeContactActivity activity;

    public SmsConfirmListener(PeContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A null id list means there is nothing to query, so the listener returns without any
        // message.
        String ids = EmailCancelListener.idList(PeContactActivity.getSelectedContactIds(activity));
        if (ids == null) {
            return;
        }
        // LinkedHashSet drops a number listed twice and keeps the order in which the query
        // returned them.
        Set<String> numbers = new LinkedHashSet<String>();
        Cursor c = PeContactActivity.getContactManager(activity).queryDetails(ids);
        while (c.moveToNext()) {
            String detail = c.getString(c.getColumnIndexOrThrow("detail"));
            // A detail that is itself a mobile number is stored in EmailValidator's formatted
            // form.
            if (EmailValidator.isMobileNumber(detail)) {
                numbers.add(EmailValidator.formatNumber(detail));
            } else if (detail != null && detail.toLowerCase().endsWith("@139.com")
                    && EmailValidator.isMobileNumber(detail.substring(0, detail.indexOf('@')))) {
                // For a 139.com address, the part before '@' is used when it is a mobile number.
                // It is added unformatted.
                numbers.add(detail.substring(0, detail.indexOf('@')));
            }
        }
        // The cursor is closed before any return below, including the early return when no number
        // was found.
        c.close();
        if (numbers.isEmpty()) {
            Toast.makeText(activity, R.string.pe_contact_no_number, Toast.LENGTH_SHORT).show();
            return;
        }
        // Numbers are joined with ';', for example two numbers a and b become "smsto:a;b".
        StringBuilder to = new StringBuilder();
        for (String n : numbers) {
            if (to.length() > 0) {
                to.append(';');
            }
            to.append(n);
        }
        // ACTION_SENDTO with an smsto URI opens a messaging app. When none is installed, a toast
        // is shown instead of a crash.
        try {
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + to)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.pe_no_app_for_file, Toast.LENGTH_SHORT).show();
        }
        activity.setSelectMode(false);
    }
}
