package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import cn.cj.pe.activity.PeComposerActivity;

/**
 * Leaving a screen with changes. In the composer: yes keeps the message in the drafts, no drops
 * it; elsewhere (the contact editor) the changes are dropped.
 */
public class ExitDialogListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public ExitDialogListener(Activity activity) {
        this(activity, null);
    }

    public ExitDialogListener(Activity activity, Object unused) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (activity instanceof PeComposerActivity) {
            PeComposerActivity composer = (PeComposerActivity) activity;
            activity.removeDialog(4);
            if (which == DialogInterface.BUTTON_POSITIVE) {
                PeComposerActivity.saveDraftFor(composer, true);
                PeComposerActivity.broadcastRefresh(composer);
            }
            PeComposerActivity.hideKeyboardFor(composer);
        }
        activity.finish();
    }
}
