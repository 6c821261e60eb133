/*
 * Re-checks the confirm button after any edit to the watched fields, enabling it only while all
 * three inputs hold text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import cn.cj.pe.activity.PePswSetActivity;

/** OK is enabled while the new password, its repetition and the answer hold text. */
public class PasswordTextWatcher implements TextWatcher {
    private final PePswSetActivity activity;

    public PasswordTextWatcher(PePswSetActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // Returns while the confirm button is not set yet, so earlier edits change nothing.
        if (PePswSetActivity.getConfirmButton(activity) == null) {
            return;
        }
        // The passwords count every character, spaces included, but the answer is trimmed: a
        // password of one space passes, an answer of only spaces does not.
        PePswSetActivity.getConfirmButton(activity).setEnabled(
                PePswSetActivity.getNewPasswordInput(activity).getText().length() > 0
                        && PePswSetActivity.getConfirmPasswordInput(activity).getText().length() > 0
                        && PePswSetActivity.getAnswerInput(activity).getText().toString().trim().length() > 0);
    }
}
