/*
 * On the confirm button of the composer's no-subject question, closes the dialog and calls the
 * composer's save-and-finish step, so the message goes on with no subject.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeComposerActivity;

/** Send without a subject. */
public class ConfirmDialogListener implements DialogInterface.OnClickListener {
    private final PeComposerActivity activity;

    public ConfirmDialogListener(PeComposerActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PeComposerActivity.saveAndFinishFor(activity);
    }
}
