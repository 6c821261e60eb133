/*
 * After any change in a watched detail field, checks every detail field of the editor. Each field
 * that now holds text loses its error mark, while empty fields keep theirs.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.cj.pe.contact.PeContactEditActivity;

/** A detail typed clears the error marks of the detail rows that hold text. */
public class FieldWatcher implements TextWatcher {
    private final PeContactEditActivity activity;

    public FieldWatcher(PeContactEditActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // Every field is checked, not just the one being edited, so one keystroke can clear
        // several marks.
        for (EditText field : PeContactEditActivity.getFieldEdits(activity)) {
            // setError(null) is called only on fields that currently have an error.
            if (field.getText().length() > 0 && field.getError() != null) {
                field.setError(null);
            }
        }
    }
}
