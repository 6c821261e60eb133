package unnamed;

import android.os.Handler;

import cn.cj.pe.activity.PeSplashActivity;

/** Syncs before the main screen opens, then tells the splash screen's handler (message 2). */
public class StartSyncThread extends Thread {
    private final PeSplashActivity activity;
    private final Handler handler;

    public StartSyncThread(PeSplashActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        boolean ok = PeSplashActivity.getSyncManager(activity).syncNow();
        handler.sendMessage(handler.obtainMessage(2, ok ? 1 : 0, 0));
    }
}
