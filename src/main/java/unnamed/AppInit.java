package unnamed;

import cn.cj.pe.PeApplication;

/** Start-up work of the first screen: the mail job thread and the default settings. */
public class AppInit {
    private static boolean started;

    public static void init() {
        if (!DisplayUtil.isDefaultsApplied()) {
            DisplayUtil.applyDefaultSettings();
        }
    }

    public static synchronized void start() {
        if (!started) {
            SyncService.getInstance().init(PeApplication.appContext);
            started = true;
        }
    }

    public static synchronized void release() {
        started = false;
    }
}
