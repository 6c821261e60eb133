/*
 * Clears the error shown on the contact editor's name field as soon as the field holds text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import cn.cj.pe.contact.PeContactEditActivity;

/** A name typed clears the name's error mark. */
public class NameWatcher implements TextWatcher {
    private final PeContactEditActivity activity;

    public NameWatcher(PeContactEditActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // Emptying the field again sets no new error; it only stops clearing one.
        if (s.length() > 0) {
            PeContactEditActivity.getNameEditText(activity).setError(null);
        }
    }
}
