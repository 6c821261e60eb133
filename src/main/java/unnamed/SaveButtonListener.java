/*
 * Save button of the password detail screen. When PePasswordDetailActivity.isInputValid passes, it
 * toasts that the password was saved, returns RESULT_OK and closes the screen.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.setup.PePasswordDetailActivity;

/** Saves password, question and answer once they pass the checks, and closes. */
public class SaveButtonListener implements View.OnClickListener {
    private final PePasswordDetailActivity activity;

    public SaveButtonListener(PePasswordDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // isInputValid is the only gate; when it fails, this listener does nothing and the screen
        // stays open.
        if (PePasswordDetailActivity.isInputValid(activity)) {
            Toast.makeText(activity, R.string.pe_psw_saved, Toast.LENGTH_SHORT).show();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
