/*
 * Lets the keyboard's action key on the account screen submit the account, the same way the Next
 * button does, but only while that button is enabled.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import cn.cj.pe.activity.PeCheckAccountActivity;

/** The keyboard's action key on the address field goes on, as Next does. */
public class EditorActionListener implements TextView.OnEditorActionListener {
    private final PeCheckAccountActivity activity;

    public EditorActionListener(PeCheckAccountActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // When Next is disabled, returning false leaves the key event to the text field's own
        // handling.
        if (PeCheckAccountActivity.getNextButton(activity).isEnabled()) {
            PeCheckAccountActivity.submitAccount(activity);
            return true;
        }
        return false;
    }
}
