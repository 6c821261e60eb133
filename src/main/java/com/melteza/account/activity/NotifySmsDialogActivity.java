/*
 * Shows a two-button dialog from its own activity, telling the user that SMS arrival notices
 * duplicate the app's alerts and offering to open settings. It can be started from any Context
 * because it adds FLAG_ACTIVITY_NEW_TASK. The dismiss listener and the button callback both
 * receive this activity. As soon as the dialog is shown, a flag is written to the common
 * preferences to record that it has appeared.
 */
package com.melteza.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.melteza.util.PrefsHelper;

public class NotifySmsDialogActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, NotifySmsDialogActivity.class);
        // A Context that is not an Activity cannot start an activity without this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private com.melteza.managers.dialog.ThreeButtonDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (dialog != null)
            dialog.dismiss();

        dialog = new com.melteza.managers.dialog.ThreeButtonDialog(this);
        dialog.setTitle("邮件到达短信通知");
        dialog.setMessage("您已安装客户端并开启手机短信通知，为了避免重复提醒，您可在客户端设置里关闭手机短信通知。");
        dialog.setLeftText("我知道了");
        dialog.setRightText("去设置");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new NotifySmsDialogDismissListener(this));
        dialog.setListener(new NotifySmsDialogCallback(this));
        dialog.show();

        SharedPreferences prefs = PrefsHelper.getCommonPrefs(this);
        // The flag is written when the dialog appears, whichever button is then pressed.
        prefs.edit().putBoolean("is_show_notify_sms_dialog", true).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving its activity.
        if (dialog != null)
            dialog.dismiss();
    }

}
