package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

/** The attachment stays. */
public class CancelDeleteClickListener implements DialogInterface.OnClickListener {
    private final PeAttachmentManagerActivity activity;

    public CancelDeleteClickListener(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
