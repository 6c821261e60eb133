package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.cj.pe.activity.PeFolderListActivity;
import cn.cj.pe.activity.PeSplashActivity;
import cn.cj.pe.activity.PeWelcomeActivity;

/** The main-thread handler of a screen; each screen gives its messages their meaning. */
public class UiHandler extends Handler {
    private final Activity activity;

    public UiHandler(Activity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    /** A screen that only posts work to the main thread. */
    public UiHandler(Activity activity, Object unused) {
        this(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        if (activity instanceof PeSplashActivity) {
            handleSplash((PeSplashActivity) activity, msg);
        } else if (activity instanceof PeFolderListActivity) {
            handleFolderList((PeFolderListActivity) activity, msg);
        }
    }

    /** Message 2: refresh the folders; 3: redraw them (another folder is open). */
    private void handleFolderList(PeFolderListActivity folders, Message msg) {
        if (msg.what == 2) {
            PeFolderListActivity.refreshAllOf(folders);
        } else if (msg.what == 3 && PeFolderListActivity.getFolderAdapter(folders) != null) {
            PeFolderListActivity.getFolderAdapter(folders).notifyDataSetChanged();
        }
    }

    /** Message 0: the splash has shown; without accounts the welcome screen opens instead. */
    private void handleSplash(PeSplashActivity splash, Message msg) {
        if (msg.what != 0) {
            return;
        }
        if (!AccountUtils.hasAccount()) {
            splash.startActivity(new android.content.Intent(splash, PeWelcomeActivity.class));
            splash.finish();
            return;
        }
        PeSplashActivity.accessFinishLoading(splash);
    }
}
