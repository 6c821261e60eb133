package unnamed;

import android.view.View;
import android.widget.EditText;

import cn.cj.pe.activity.PeAddMailAccountActivity;

/**
 * Leaving a valid address fills the fields the user left empty: the user name with the address,
 * the display name with its user part, the server with pop. and the domain.
 */
public class EmailFocusChangeListener implements View.OnFocusChangeListener {
    private final PeAddMailAccountActivity activity;

    public EmailFocusChangeListener(PeAddMailAccountActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        EditText email = PeAddMailAccountActivity.getEmailEdit(activity);
        if (hasFocus || !PeAddMailAccountActivity.checkEmail(activity, email)) {
            return;
        }
        String address = email.getText().toString().trim();
        fill(PeAddMailAccountActivity.getUsernameEdit(activity), address);
        fill(PeAddMailAccountActivity.getDisplayNameEdit(activity), address.substring(0, address.indexOf('@')));
        fill(PeAddMailAccountActivity.getServerEdit(activity), "pop." + address.substring(address.indexOf('@') + 1));
    }

    private static void fill(EditText field, String value) {
        if (field.getText().length() == 0) {
            field.setText(value);
        }
    }
}
