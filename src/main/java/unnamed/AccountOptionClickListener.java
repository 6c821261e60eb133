/*
 * Remembers the button that raised the question, then closes the dialog and ends the register
 * screen one of two ways.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeRegisterActivity;

/** OK of the "account exists" question: the chosen way into the mailbox goes on. */
public class AccountOptionClickListener implements DialogInterface.OnClickListener {
    private final PeRegisterActivity activity;
    private final int viewId;

    public AccountOptionClickListener(PeRegisterActivity activity, int viewId) {
        this.activity = activity;
        this.viewId = viewId;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Only the local-first button takes the first option; any other view id takes the second.
        if (viewId == R.id.pe_register_LocalFirst_Btn) {
            PeRegisterActivity.finishWithFirstOption(activity);
        } else {
            PeRegisterActivity.finishWithSecondOption(activity);
        }
    }
}
