/*
 * Confirms sending despite the large-attachment warning: removes the managed dialog with id 3,
 * then asks the composer to send.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeComposerActivity;

/** Send the large attachments over the mobile network after all. */
public class PositiveDialogListener implements DialogInterface.OnClickListener {
    private final PeComposerActivity activity;

    public PositiveDialogListener(PeComposerActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // removeDialog also discards the managed dialog, so it is built anew the next time it is
        // shown.
        activity.removeDialog(3);
        PeComposerActivity.onSendRequested(activity);
    }
}
