package unnamed;

import android.os.Message;

import cn.cj.pe.activity.setup.PeEnterpriseAccountInfoActivity;

/** Hands the check's result and the new password to the account screen. */
public class VerifyResultListener {
    private final PeEnterpriseAccountInfoActivity activity;
    private final String password;

    public VerifyResultListener(PeEnterpriseAccountInfoActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    public void onVerifyResult(Message msg) {
        activity.handleVerifyResult(msg, password);
    }
}
