/*
 * Handles the password reminder button in two modes. In entry mode a tap only switches the screen
 * to its recovery state. Otherwise the trimmed answer is compared with the stored answer, and the
 * screen either shows the password reminder or toasts that the answer is wrong.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.setup.PePasswordCheckActivity;

/** The right answer to the question shows the password; a wrong one is refused. */
public class ReminderButtonListener implements View.OnClickListener {
    private final PePasswordCheckActivity activity;

    public ReminderButtonListener(PePasswordCheckActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (PePasswordCheckActivity.isEntryMode(activity)) {
            PePasswordCheckActivity.triggerRecoveryState(activity);
            return;
        }
        String answer = PePasswordCheckActivity.getAnswerInput(activity).getText().toString().trim();
        // An empty answer is always refused, and a null stored answer never matches because equals
        // returns false.
        if (answer.length() > 0 && answer.equals(AccountFlags.getPasswordAnswer(activity.getContentResolver(), -1L))) {
            PePasswordCheckActivity.showPasswordReminderFor(activity);
        } else {
            Toast.makeText(activity, R.string.pe_psw_answer_wrong, Toast.LENGTH_SHORT).show();
        }
    }
}
