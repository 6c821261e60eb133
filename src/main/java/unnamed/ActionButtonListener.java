package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.setup.PePasswordCheckActivity;

/**
 * The lock screen's button. Entering: the right password unlocks and goes on to the screen that
 * asked (or the mail); a wrong one is refused. Recovering: back to entering.
 */
public class ActionButtonListener implements View.OnClickListener {
    private final PePasswordCheckActivity activity;

    public ActionButtonListener(PePasswordCheckActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!PePasswordCheckActivity.isEntryMode(activity)) {
            PePasswordCheckActivity.restoreEntryState(activity);
            return;
        }
        String typed = PePasswordCheckActivity.getPasswordInput(activity).getText().toString();
        if (!typed.equals(PePasswordCheckActivity.getSavedPassword(activity))) {
            PePasswordCheckActivity.getPasswordInput(activity).setText("");
            Toast.makeText(activity, R.string.pe_psw_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        DisplayUtil.setUnlocked(true);
        Intent next = PePasswordCheckActivity.getLaunchIntent(activity);
        activity.startActivity(next != null ? next : MailNavigator.mainIntent(activity, 0L));
        activity.setResult(android.app.Activity.RESULT_OK);
        activity.finish();
    }
}
