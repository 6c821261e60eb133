/*
 * Handles the contact details screen's three buttons, each acting on the one contact now shown.
 * They open the editor, add the contact to the address book with a short note, or ask before
 * deleting it.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.contact.PeContactDetailActivity;

import java.util.ArrayList;
import java.util.List;

/** The details screen's buttons: edit, into the address book, delete. */
public class ButtonClickListener2 implements View.OnClickListener {
    private final PeContactDetailActivity activity;

    public ButtonClickListener2(PeContactDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // With no contact ids loaded, no button does anything.
        if (activity.contactIds == null || activity.contactIds.isEmpty()) {
            return;
        }
        // A one-element list is built because the editor and the delete question take lists of
        // ids.
        List ids = new ArrayList();
        ids.add(activity.contactIds.get(activity.position));
        int id = v.getId();
        if (id == R.id.left_layout) {
            activity.openEditor(ids);
        } else if (id == R.id.favorite_linearLayout) {
            AppConfig2.getInstance().addToAddressBook((Integer) ids.get(0));
            Toast.makeText(activity, activity.getString(R.string.pe_contact_added_count, 1), Toast.LENGTH_SHORT).show();
            activity.updateViews();
        } else if (id == R.id.right_layout) {
            activity.showConfirmDialog(ids);
        }
    }
}
