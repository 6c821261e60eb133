/*
 * Turns an alarm broadcast from AlarmScheduler into the alarm screen: it copies the message id,
 * folder and account extras into an intent for AlarmAlertActivity and adds the name of the
 * activity on top.
 */
package com.melteza.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melteza.util.NetworkUtil;

public class CallAlarmReceiver extends BroadcastReceiver {

	private String messageId;
    private String folderName;
    private String accountUuid;

    @Override
    public void onReceive(Context context, Intent intent) {
        messageId = intent.getStringExtra("message_id");
        folderName = intent.getStringExtra("folder_name");
        accountUuid = intent.getStringExtra("account_uuid");
        // ViewMessageClickListener later uses this name to choose how to open the message.
        String topName = NetworkUtil.getTopActivityName(context);
        StringBuilder sb = new StringBuilder();
        sb.append("onRecive=" + messageId);

        Intent intent1 = new Intent(context, AlarmAlertActivity.class);
        intent1.putExtra("message_id", messageId);
        intent1.putExtra("folder_name", folderName);
        intent1.putExtra("account_uuid", accountUuid);
        intent1.putExtra("top_activity_name", topName);
        // A receiver is not an activity, so the start needs NEW_TASK.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent1);
    }
}
