/*
 * Opens the question chooser of the password detail screen when the question view, or a subclass's
 * button, is clicked.
 */
package unnamed;

import android.view.View;

import cn.cj.pe.activity.setup.PePasswordDetailActivity;

public class QuestionViewListener implements View.OnClickListener {
    private final PePasswordDetailActivity activity;

    public QuestionViewListener(PePasswordDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        PePasswordDetailActivity.openQuestionChooser(activity);
    }
}
