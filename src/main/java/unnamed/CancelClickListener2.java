package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

/** The picked attachments stay. */
public class CancelClickListener2 implements DialogInterface.OnClickListener {
    private final PeAttachmentManagerActivity activity;

    public CancelClickListener2(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
