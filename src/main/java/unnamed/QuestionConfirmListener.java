/*
 * Confirm on the question chooser closes the dialog after making sure a question is shown.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PePasswordDetailActivity;

/** Keeps the picked question; without a pick the first one is taken. */
public class QuestionConfirmListener implements DialogInterface.OnClickListener {
    private final PePasswordDetailActivity activity;

    public QuestionConfirmListener(PePasswordDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // An empty question view means nothing was picked, so entry 0 of the question array is
        // filled in; a question already shown is kept.
        if (PePasswordDetailActivity.getQuestionView(activity).getText().length() == 0) {
            PePasswordDetailActivity.getQuestionView(activity).setText(
                    activity.getResources().getStringArray(cn.cj.pe.R.array.question)[0]);
        }
        dialog.dismiss();
    }
}
