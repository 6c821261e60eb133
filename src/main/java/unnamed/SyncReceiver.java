/*
 * Maps mail job broadcast actions to refreshes of the mail list. A sent mail reloads the outgoing
 * folder, a finished or failed history fetch ends the load-more and reloads the list, and a flag
 * sync refreshes the mail data.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cj.pe.activity.PeMailListActivity;

/** Mail jobs' broadcasts that change what the mail list shows. */
public class SyncReceiver extends BroadcastReceiver {
    private final PeMailListActivity activity;

    public SyncReceiver(PeMailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Comparing from the constant side means an intent with no action falls through to the
        // last branch instead of throwing.
        if ("complete_to_send_a_mail".equals(action)) {
            PeMailListActivity.reloadOutgoingFolder(activity);
        } else if ("complete_to_fetch_hist_mail".equals(action) || "error_to_fetch_hist_mail".equals(action)) {
            PeMailListActivity.finishLoadMore(activity);
            PeMailListActivity.reloadList(activity);
        } else if ("complete_to_sync_mail_flag".equals(action)) {
            PeMailListActivity.refreshMailData(activity);
        } else {
            // Every other action, a null one included, reloads the list.
            PeMailListActivity.reloadList(activity);
        }
    }
}
