package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import cn.cj.pe.activity.PeFolderListActivity;

/** Accounts changed: the folder list is drawn again. */
public class AccountObserver extends ContentObserver {
    private final PeFolderListActivity activity;

    public AccountObserver(PeFolderListActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        PeFolderListActivity.requestRefreshOf(activity);
    }
}
