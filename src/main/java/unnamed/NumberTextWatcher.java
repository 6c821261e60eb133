/*
 * Caps the signature text at MAX_LENGTH characters by trimming the editable after every change.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import cn.cj.pe.activity.setup.PeSignedSettingsActivity;

/** A signature holds at most 500 characters: what goes beyond is cut off. */
public class NumberTextWatcher implements TextWatcher {
    static final int MAX_LENGTH = 500;

    public NumberTextWatcher(PeSignedSettingsActivity activity) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        if (s.length() > MAX_LENGTH) {
            // The delete re-enters afterTextChanged, where the length is now 500 and nothing more
            // happens. Pasting up to 520 characters removes indices 500 to 519.
            s.delete(MAX_LENGTH, s.length());
        }
    }
}
