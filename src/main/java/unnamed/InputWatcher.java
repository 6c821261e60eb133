/*
 * Keeps the account screen's Next button enabled only while both the address and the password hold
 * text, checked after each edit.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import cn.cj.pe.activity.PeCheckAccountActivity;

/** Next is enabled while both the address and the password hold text. */
public class InputWatcher implements TextWatcher {
    private final PeCheckAccountActivity activity;

    public InputWatcher(PeCheckAccountActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // Returns early while the UI is not ready and no Next button exists yet, since there is
        // nothing to enable.
        if (!PeCheckAccountActivity.isUiReady(activity) && PeCheckAccountActivity.getNextButton(activity) == null) {
            return;
        }
        // The address is trimmed but the password is not, so a password made only of spaces still
        // enables Next.
        boolean filled = PeCheckAccountActivity.getAccountField(activity).getText().toString().trim().length() > 0
                && PeCheckAccountActivity.getPasswordField(activity).getText().length() > 0;
        PeCheckAccountActivity.getNextButton(activity).setEnabled(filled);
    }
}
