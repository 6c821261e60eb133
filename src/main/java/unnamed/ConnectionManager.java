package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melteza.util.NetworkUtil;

/** The network state as the mail screens ask for it. */
public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();
    private Context context;

    public static ConnectionManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    private NetworkInfo activeNetwork() {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isConnected() {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public boolean isWifiConnected() {
        return NetworkUtil.isWifiConnected(context);
    }

    /** Roaming on a mobile network: sending large mail is held back. */
    public boolean isRestricted() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isRoaming();
    }

    /** A mail job (sync, send, check) is running or queued. */
    public boolean isBusy() {
        return SyncService.getInstance().isBusy();
    }

    public boolean isRunning() {
        return isBusy();
    }
}
