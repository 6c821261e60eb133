package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.cj.pe.activity.PeSplashActivity;
import cn.cj.pe.activity.setup.PePasswordCheckActivity;

/**
 * The splash screen's steps: message 1 (signed in) starts the sync, message 2 (sync done) runs
 * the daily check and opens the mail, behind the protection password when one is set.
 */
public class MainHandler extends Handler {
    private final PeSplashActivity activity;

    public MainHandler(PeSplashActivity activity, Object unused) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
        case 1:
            PeSplashActivity.accessStartSync(activity);
            break;
        case 2:
            activity.removeDialog(3);
            PeSplashActivity.accessCheckDailyTask(activity);
            enterMail();
            break;
        default:
            break;
        }
    }

    private void enterMail() {
        Intent main = MailNavigator.mainIntent(activity, 0L);
        if (AccountFlags.hasPendingCheck(activity.getContentResolver(), -1L)) {
            Intent verify = new Intent(activity, PePasswordCheckActivity.class);
            verify.putExtra("intent", main);
            activity.startActivity(verify);
        } else {
            activity.startActivity(main);
        }
        activity.finish();
    }
}
