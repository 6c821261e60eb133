/*
 * Asks the folder list activity to refresh on any broadcast it receives, without reading the
 * intent's action or extras.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cj.pe.activity.PeFolderListActivity;

public class FolderListReceiver extends BroadcastReceiver {
    private final PeFolderListActivity activity;

    public FolderListReceiver(PeFolderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PeFolderListActivity.requestRefreshOf(activity);
    }
}
