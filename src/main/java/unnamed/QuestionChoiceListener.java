/*
 * Shows a tapped question in the question view while the chooser stays open.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PePasswordDetailActivity;

/** The question picked in the chooser shows at once. */
public class QuestionChoiceListener implements DialogInterface.OnClickListener {
    private final PePasswordDetailActivity activity;

    public QuestionChoiceListener(PePasswordDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which indexes the question string array directly, so the chooser's items must be listed
        // in the same order as that array.
        PePasswordDetailActivity.getQuestionView(activity).setText(
                activity.getResources().getStringArray(cn.cj.pe.R.array.question)[which]);
    }
}
