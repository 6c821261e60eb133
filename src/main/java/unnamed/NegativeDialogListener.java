package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeComposerActivity;

/** Not now: the message stays open. */
public class NegativeDialogListener implements DialogInterface.OnClickListener {
    private final PeComposerActivity activity;

    public NegativeDialogListener(PeComposerActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(3);
    }
}
