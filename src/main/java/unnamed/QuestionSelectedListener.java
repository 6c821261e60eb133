/*
 * Passes the position picked in the question spinner of the password setup screen to that
 * activity; clearing the selection does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cn.cj.pe.activity.PePswSetActivity;

public class QuestionSelectedListener implements AdapterView.OnItemSelectedListener {
    private final PePswSetActivity activity;

    public QuestionSelectedListener(PePswSetActivity activity) {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        PePswSetActivity.setSelectedQuestion(activity, position);
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
