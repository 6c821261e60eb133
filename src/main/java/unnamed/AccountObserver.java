package unnamed;

import android.os.Handler;

import cn.cj.pe.activity.PeFolderListActivity;

/** Accounts changed: the folder list is drawn again. */
public class AccountObserver extends FolderObserver {
    public AccountObserver(PeFolderListActivity activity, Handler handler) {
        super(activity, handler);
    }
}
