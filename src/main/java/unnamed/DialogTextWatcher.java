/*
 * Keeps a dialog's positive button enabled only while the edited text has a non-blank character.
 * The check runs after each change, and the other two watcher calls do nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import cn.cj.pe.activity.PeFolderListActivity;

/** The dialog's OK button is enabled while the name field holds text. */
public class DialogTextWatcher implements TextWatcher {
    private final AppDialog dialog;

    public DialogTextWatcher(PeFolderListActivity activity, AppDialog dialog) {
        this.dialog = dialog;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // getButton can return null before the dialog is shown, hence the check.
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (ok != null) {
            // The text is trimmed, so "  " has length 0 and the button is disabled, while " a "
            // keeps it enabled.
            ok.setEnabled(s.toString().trim().length() > 0);
        }
    }
}
