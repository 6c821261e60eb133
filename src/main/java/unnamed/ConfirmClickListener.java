/*
 * The OK handler for three kinds of screen. The password screen closes with RESULT_OK only after
 * its input passes the checks. The recipient picker hands back its result itself. Any other screen
 * closes, first applying the push setting when an account status dialog's box is ticked.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeAccountStatusDialog;
import cn.cj.pe.activity.PePswSetActivity;
import cn.cj.pe.activity.RecipientsPickerActivity;

/** OK of a screen: saves or hands back its result, then closes. */
public class ConfirmClickListener implements View.OnClickListener {
    private final Activity activity;

    public ConfirmClickListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity instanceof PePswSetActivity) {
            if (savePassword((PePswSetActivity) activity)) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
            // A failed check leaves the password screen open, and the return keeps the shared
            // finish below from running.
            return;
        }
        if (activity instanceof RecipientsPickerActivity) {
            RecipientsPickerActivity.runFinishWithResult((RecipientsPickerActivity) activity);
            return;
        }
        if (activity instanceof PeAccountStatusDialog
                && PeAccountStatusDialog.getCheckBox((PeAccountStatusDialog) activity).isChecked()) {
            PeAccountStatusDialog.triggerPushSetting((PeAccountStatusDialog) activity);
        }
        activity.finish();
    }

    /**
     * The old password (when one is set) has to match, the new one twice, and the question needs
     * an answer; then password, question and answer are stored and protection is on.
     */
    static boolean savePassword(PePswSetActivity activity) {
        // All password data are read and written under account id -1, here and in the four writes
        // below.
        String stored = AccountFlags.getPassword(activity.getContentResolver(), -1L);
        String old = PePswSetActivity.getOldPasswordInput(activity).getText().toString();
        String fresh = PePswSetActivity.getNewPasswordInput(activity).getText().toString();
        String again = PePswSetActivity.getConfirmPasswordInput(activity).getText().toString();
        String answer = PePswSetActivity.getAnswerInput(activity).getText().toString().trim();
        // Zero means no error; any other value is the string resource id shown in the toast.
        int error = 0;
        // Checks run in order and only the first failure is shown. For example, a wrong old
        // password is reported even if the new entries differ too. An empty stored password skips
        // the old-password check.
        if (!TextUtils.isEmpty(stored) && !stored.equals(old)) {
            error = R.string.pe_psw_old_wrong;
        } else if (fresh.length() == 0 || !fresh.equals(again)) {
            error = R.string.pe_psw_not_same;
        } else if (answer.length() == 0) {
            error = R.string.pe_psw_answer_empty;
        }
        if (error != 0) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            return false;
        }
        android.content.ContentResolver cr = activity.getContentResolver();
        AccountFlags.setPassword(cr, -1L, fresh);
        AccountFlags.setPasswordQuestion(cr, -1L,
                PePswSetActivity.getQuestionText(activity, PePswSetActivity.getSelectedQuestion(activity)));
        AccountFlags.setPasswordAnswer(cr, -1L, answer);
        AccountFlags.setPasswordEnabled(cr, -1L, true);
        return true;
    }
}
