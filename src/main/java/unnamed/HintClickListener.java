/*
 * Toggles whether the password field shows its text each time the view is tapped.
 */
package unnamed;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cn.cj.pe.activity.PeCheckAccountActivity;

/** The hint under the password shows or hides the password; its tag holds whether it shows. */
public class HintClickListener implements View.OnClickListener {
    private final PeCheckAccountActivity activity;

    public HintClickListener(PeCheckAccountActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // A missing or false tag counts as hidden, so the first tap shows the password.
        boolean shown = !Boolean.TRUE.equals(v.getTag());
        v.setTag(shown);
        EditText password = PeCheckAccountActivity.getPasswordField(activity);
        password.setInputType(InputType.TYPE_CLASS_TEXT | (shown ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Moves the cursor to the end of the text after the input type change.
        password.setSelection(password.getText().length());
    }
}
