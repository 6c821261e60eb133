package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/** Closes a managed dialog of its screen for good, so it is built afresh next time. */
public class DialogButtonListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final int dialogId;

    public DialogButtonListener(Activity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(dialogId);
    }
}
