package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import cn.cj.pe.activity.PeFolderListActivity;

/** The folders of the open account changed: the folder list is drawn again. */
public class FolderObserver extends ContentObserver {
    private final PeFolderListActivity activity;

    public FolderObserver(PeFolderListActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        PeFolderListActivity.requestRefreshOf(activity);
    }
}
