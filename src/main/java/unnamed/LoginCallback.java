package unnamed;

import cn.cj.pe.activity.PeSplashActivity;

/** Hands the signed-in account name to the splash screen on its main thread. */
public class LoginCallback {
    private final PeSplashActivity activity;

    public LoginCallback(PeSplashActivity activity, Object unused) {
        this.activity = activity;
    }

    public void onLogin(final String accountName) {
        PeSplashActivity.getUiHandler(activity).post(new Runnable() {
            public void run() {
                if (!activity.isFinishing()) {
                    activity.removeDialog(1);
                    PeSplashActivity.accessVerifyAccount(activity, accountName);
                }
            }
        });
    }
}
