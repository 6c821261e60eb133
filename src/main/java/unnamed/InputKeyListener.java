/*
 * Routes key presses from a recipient field's input to the field's layout listener.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import cn.cj.pe.contact.widget.RecipientEditTextView;

/** Keys in a recipient field: delete in an empty input drops the last recipient, enter adds one. */
public class InputKeyListener implements View.OnKeyListener {
    private final RecipientEditTextView field;

    public InputKeyListener(RecipientEditTextView field) {
        this.field = field;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled, so each press acts once; without a listener the key is left to
        // default handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN || field.getLayoutListener() == null) {
            return false;
        }
        // Delete in a non-empty input falls through to normal character deletion.
        if (keyCode == KeyEvent.KEYCODE_DEL && field.getInputEditText().length() == 0) {
            field.getLayoutListener().onDeleteInEmptyInput(field);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Returning true consumes enter so it gets no default handling in the input.
            field.getLayoutListener().onEnter(field);
            return true;
        }
        return false;
    }
}
