/*
 * Splits broadcasts by action. The icon action carries the id of one app, whose icon the screen
 * updates; -1 is passed when the extra is missing. Any other action closes dialog 1 and reloads
 * the whole list.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cj.pe.activity.PeAppRecommendActivity;

/** The recommended apps changed (the list loads again) or an icon arrived ("id"). */
public class DataChangeReceiver extends BroadcastReceiver {
    private final PeAppRecommendActivity activity;

    public DataChangeReceiver(PeAppRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("pe_action_appsinfo_icon_update".equals(intent.getAction())) {
            PeAppRecommendActivity.updateIconById(activity, intent.getLongExtra("id", -1L));
        } else {
            activity.removeDialog(1);
            PeAppRecommendActivity.refreshList(activity);
        }
    }
}
