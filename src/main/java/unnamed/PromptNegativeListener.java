package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeReaderActivity;

/** Not now: the images stay hidden. */
public class PromptNegativeListener implements DialogInterface.OnClickListener {
    private final PeReaderActivity activity;
    private final MessageSummary summary;

    public PromptNegativeListener(PeReaderActivity activity, MessageSummary summary) {
        this.activity = activity;
        this.summary = summary;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
