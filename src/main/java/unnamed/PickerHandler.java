/*
 * Receives found contact addresses on the main thread and adds each one to the picker's adapter
 * unless that address is already listed.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.cj.pe.activity.RecipientsPickerActivity;

/** An address of a phone contact was found: the picker lists it (once; picked ones stay picked). */
public class PickerHandler extends Handler {
    private final RecipientsPickerActivity activity;
    private final ContactAdapter adapter;

    public PickerHandler(RecipientsPickerActivity activity, ContactAdapter adapter) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        String name = data.getString("name");
        String address = data.getString("address");
        // A message without an address is dropped; the name may still be null.
        if (address == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            if (address.equalsIgnoreCase(adapter.getItem(i).address)) {
                return;
            }
        }
        Contact contact = new Contact(name, address);
        // The new row starts selected when it matches any address already chosen, so contacts
        // found later keep the selection.
        for (Object o : RecipientsPickerActivity.getSelectedRecipients(activity)) {
            if (address.equalsIgnoreCase(((Contact) o).address)) {
                contact.selected = true;
            }
        }
        adapter.add(contact);
    }
}
