package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.cj.pe.R;

import com.melteza.util.NetworkUtil;

/** Network checks of the screens, and the short notes that go with them. */
public class ConnectionUtil {
    /** Silent check: true when a network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** Like isNetworkAvailable, telling the user when there is no network. */
    public static boolean checkNetwork(Context context) {
        boolean ok = isNetworkAvailable(context);
        if (!ok) {
            Toast.makeText(context, R.string.pe_network_unavailable, Toast.LENGTH_SHORT).show();
        }
        return ok;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showBusyTip(Context context) {
        Toast.makeText(context, R.string.pe_busy_receiving, Toast.LENGTH_SHORT).show();
    }

    /** Sending large mail over a roaming network costs: the user is told to wait for Wi-Fi. */
    public static void showNetworkDialog(Context context) {
        new DialogBuilder(context).setTitle(R.string.pe_roaming_title).setMessage(R.string.pe_roaming_message)
                .setPositiveButton(R.string.dialog_ok_action, null).create().show();
    }

    public static void showQuotaPrompt(Context context) {
        new DialogBuilder(context).setTitle(R.string.pe_folder_create).setMessage(R.string.pe_folder_quota_reached)
                .setPositiveButton(R.string.dialog_ok_action, null).create().show();
    }

    /** Leaves the app: every open screen closes. */
    public static void exit(Activity activity, long accountId) {
        DisplayUtil.setExited(true);
        NotificationManager.getInstance(activity).clear(accountId);
        SessionTracker.getInstance().exit();
        activity.finish();
    }
}
