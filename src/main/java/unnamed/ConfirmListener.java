package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import cn.cj.pe.activity.PeMailListActivity;

/** Confirm of a screen's dialog or button. */
public class ConfirmListener implements DialogInterface.OnClickListener, View.OnClickListener {
    private final Activity activity;

    public ConfirmListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (activity instanceof cn.cj.pe.activity.PeAttachmentPrelookActivity) {
            // the preview's question: a download running stops, a downloaded file is removed
            cn.cj.pe.activity.PeAttachmentPrelookActivity preview = (cn.cj.pe.activity.PeAttachmentPrelookActivity) activity;
            Attachment attachment = cn.cj.pe.activity.PeAttachmentPrelookActivity.getAttachment(preview);
            dialog.dismiss();
            if (attachment == null) {
                return;
            }
            if (attachment.isDownloading()) {
                attachment.cancelDownload();
            } else if (attachment.path != null) {
                FileHelper.delete(new java.io.File(attachment.path));
                android.content.ContentValues cv = new android.content.ContentValues();
                cv.put("download_status", 0);
                activity.getContentResolver().update(MailUris.partUri(attachment.id), cv, null, null);
                attachment.state = Attachment.STATE_NONE;
                activity.sendBroadcast(new android.content.Intent("reload_attachment_list"));
            }
            cn.cj.pe.activity.PeAttachmentPrelookActivity.refreshViews(preview);
            return;
        }
        if (activity instanceof PeMailListActivity) {
            // the mail of the upgraded database is left to the next sync
            DisplayUtil.setNeedsMailSync(false);
        }
    }

    /** The filter list's title button: its changes are stored already, the screen closes. */
    public void onClick(View v) {
        if (activity instanceof cn.cj.pe.activity.setup.PeMailFilterActivity) {
            activity.finish();
        }
    }
}
