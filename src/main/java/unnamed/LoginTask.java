package unnamed;

import cn.cj.pe.PeApplication;

/**
 * Signs in the session. The operator's sign-in service is not part of this app, so this stand-in
 * signs in as the stored default account and hands its name to the callback.
 */
public class LoginTask extends Thread {
    private volatile LoginCallback callback;

    public LoginTask(LoginCallback callback) {
        this.callback = callback;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        long id = AccountUtils.getDefaultAccountId(PeApplication.appContext.getContentResolver());
        String name = id == -1L ? null : AccountUtils.getAccountName(id);
        LoginCallback cb = callback;
        if (cb != null) {
            cb.onLogin(name);
        }
    }
}
