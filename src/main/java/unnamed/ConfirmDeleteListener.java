/*
 * On the confirm button of the contact details screen's delete question, closes the dialog and has
 * the screen delete the given contact ids in the background.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.contact.PeContactDetailActivity;

import java.util.List;

/** Yes, delete the contact. */
public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    private final PeContactDetailActivity activity;
    private final List ids;

    public ConfirmDeleteListener(PeContactDetailActivity activity, List ids) {
        this.activity = activity;
        this.ids = ids;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.deleteInBackground(ids);
    }
}
