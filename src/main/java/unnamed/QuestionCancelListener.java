/*
 * Cancel on the question chooser resets the question view from the stored password question, then
 * closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PePasswordDetailActivity;

/** Leaves the chooser with the stored question back in place. */
public class QuestionCancelListener implements DialogInterface.OnClickListener {
    private final PePasswordDetailActivity activity;

    public QuestionCancelListener(PePasswordDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Any question picked while the chooser was open is overwritten by the stored one.
        PePasswordDetailActivity.getQuestionView(activity).setText(AccountFlags.getPasswordQuestion(activity.getContentResolver(), -1L));
        dialog.dismiss();
    }
}
