/*
 * Starts the reset only when the trimmed text in the confirm field equals the confirm word string
 * exactly, case included. Otherwise it marks the field with an error and shows a toast.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.setup.PeSettingsResetActivity;

/** Clear: only when the confirming word was typed. */
public class ResetButtonListener implements View.OnClickListener {
    private final PeSettingsResetActivity activity;

    public ResetButtonListener(PeSettingsResetActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        String typed = activity.confirmInput.getText().toString().trim();
        // For example, the word with a stray space at the end still passes because of trim, but a
        // change of case does not.
        if (!typed.equals(activity.getString(R.string.pe_reset_confirm_word))) {
            activity.confirmInput.setError(activity.getString(R.string.pe_reset_confirm_hint));
            Toast.makeText(activity, R.string.pe_reset_confirm_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        PeSettingsResetActivity.startReset(activity);
    }
}
