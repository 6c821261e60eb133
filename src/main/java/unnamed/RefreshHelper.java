/*
 * A watchdog for a pull refresh: start arms a 30 second timer on the main looper, stop disarms it,
 * and when it fires it ends the refresh only if the progress is still shown.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import cn.cj.pe.widget.PullRefreshExpandableListView;

/** Ends a pull refresh that got no answer within half a minute. */
public class RefreshHelper implements Runnable {
    static final long TIMEOUT_MS = 30000L;
    private final PullRefreshExpandableListView listView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RefreshHelper(PullRefreshExpandableListView listView) {
        this.listView = listView;
    }

    public void start() {
        // Removing the pending run first means a second start restarts the full 30 seconds instead
        // of queueing another run.
        handler.removeCallbacks(this);
        handler.postDelayed(this, TIMEOUT_MS);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    public void run() {
        // A refresh that already ended has no visible progress, so nothing happens.
        if (listView.isProgressVisible()) {
            listView.onRefreshTimeOut();
        }
    }
}
