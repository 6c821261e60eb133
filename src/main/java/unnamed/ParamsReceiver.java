package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cj.pe.activity.PeFolderListActivity;

/** The mail list opened another account or folder: the folder list follows. */
public class ParamsReceiver extends BroadcastReceiver {
    private final PeFolderListActivity activity;

    public ParamsReceiver(PeFolderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PeFolderListActivity.handleIntentOf(activity, intent);
    }
}
