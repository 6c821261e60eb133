package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.cj.pe.activity.PeMailListActivity;

/**
 * Results of fetching for the mail list: 2 nothing new, 4 failed, 5 new mail (arg1 the position
 * to show). Each ends the pull refresh.
 */
public class RefreshHandler extends Handler {
    private final PeMailListActivity activity;

    public RefreshHandler(PeMailListActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        PeMailListActivity.completeRefresh(activity);
        PeMailListActivity.setRefreshing(activity, false);
        if (msg.what == 5) {
            PeMailListActivity.setPendingPosition(activity, msg.arg1);
            PeMailListActivity.reloadList(activity);
        }
    }
}
