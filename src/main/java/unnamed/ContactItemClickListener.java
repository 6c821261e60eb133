/*
 * Handles a choice in a contact button's dialog. The button maps the clicked position to a string
 * resource id, and that id picks the action. Call and text open the dialer or the SMS app with the
 * contact's phone number, and write mail opens a new mail to the address. If the contact, number
 * or address needed is missing, the only effect is that the dialog closes.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.cj.pe.R;
import cn.cj.pe.mail.LocalAddress;
import cn.cj.pe.widget.ContactButton;

/** What to do with an address of the reader's header: call, text or write to it. */
public class ContactItemClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final ContactButton button;
    private final Contact contact;
    private final LocalAddress address;

    public ContactItemClickListener(Activity activity, ContactButton button, Contact contact, LocalAddress address) {
        this.activity = activity;
        this.button = button;
        this.contact = contact;
        this.address = address;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        int item = button.getItemId(which);
        if (item == R.string.pe_call && contact != null && contact.phoneNumber != null) {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.phoneNumber)));
        } else if (item == R.string.pe_send_sms && contact != null && contact.phoneNumber != null) {
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.phoneNumber)));
        } else if (item == R.string.pe_write_mail && address != null) {
            ActivityLauncher.startNewMailTo(activity, address.getAddress());
        }
    }
}
