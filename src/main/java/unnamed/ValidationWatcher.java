/*
 * Watches the send check form's fields and, after each edit, decides again whether the check
 * button is enabled. It reads all three fields fresh rather than only the edited text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import cn.cj.pe.activity.PeSendCheckActivity;

/** The check button is enabled while password, server and port hold text. */
public class ValidationWatcher implements TextWatcher {
    private final PeSendCheckActivity activity;

    public ValidationWatcher(PeSendCheckActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // A missing port field skips the check and leaves the button as it is.
        if (PeSendCheckActivity.getOutPortEdit(activity) == null) {
            return;
        }
        // Server and port are trimmed, so spaces alone count as empty; the password is not
        // trimmed, so a single space counts as text.
        boolean filled = PeSendCheckActivity.getPasswordEdit(activity).getText().length() > 0
                && PeSendCheckActivity.getOutServerEdit(activity).getText().toString().trim().length() > 0
                && PeSendCheckActivity.getOutPortEdit(activity).getText().toString().trim().length() > 0;
        if (filled) {
            PeSendCheckActivity.accessEnableSendButton(activity);
        } else {
            PeSendCheckActivity.accessDisableSendButton(activity);
        }
    }
}
