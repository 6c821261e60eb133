/*
 * Closes the dialog, then marks the current message's images as loaded on the reader.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeReaderActivity;

/** Yes to showing the images of the message. */
public class PromptPositiveListener implements DialogInterface.OnClickListener {
    private final PeReaderActivity activity;

    public PromptPositiveListener(PeReaderActivity activity, MessageSummary summary) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Both must be set; with either one null the dialog still closes but nothing is marked.
        if (activity.readerViews != null && activity.messageInfo != null) {
            activity.markImageLoaded(activity.readerViews, activity.messageInfo);
        }
    }
}
