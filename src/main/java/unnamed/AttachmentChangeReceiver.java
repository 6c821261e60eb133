/*
 * Makes the attachment manager screen load its attachments again when a broadcast arrives, unless
 * that screen is closing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

/** New mail came, or an attachment changed: the attachment manager loads again. */
public class AttachmentChangeReceiver extends BroadcastReceiver {
    private final PeAttachmentManagerActivity activity;

    public AttachmentChangeReceiver(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A finishing screen is skipped so no load thread starts for a screen that is going away.
        if (!activity.isFinishing()) {
            activity.attachmentManager.reload();
        }
    }
}
