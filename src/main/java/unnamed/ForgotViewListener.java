package unnamed;

import android.view.View;

import cn.cj.pe.activity.setup.PePasswordCheckActivity;

/** "Forgot the password": the question of the protection is asked. */
public class ForgotViewListener implements View.OnClickListener {
    private final PePasswordCheckActivity activity;

    public ForgotViewListener(PePasswordCheckActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        PePasswordCheckActivity.triggerRecoveryState(activity);
    }
}
