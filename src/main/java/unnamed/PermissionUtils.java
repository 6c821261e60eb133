/*
 * Holds the three permissions the app asks for, checks whether all are granted, requests them with
 * request code 1, and records in the pe_state preferences that a request was made and when.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/** The run-time permissions the app asks for once at its first start. */
public class PermissionUtils {
    static final String[] PERMISSIONS = { Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE };

    private static android.content.SharedPreferences prefs(Context context) {
        // Goes through the application context, so every caller reads and writes the same
        // preferences file.
        return context.getApplicationContext().getSharedPreferences("pe_state", Context.MODE_PRIVATE);
    }

    public static boolean isGranted(Context context) {
        for (String permission : PERMISSIONS) {
            // One missing permission is enough to return false.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isRequested() {
        return prefs(cn.cj.pe.PeApplication.appContext).getBoolean("permissionsRequested", false);
    }

    public static void setRequested() {
        // commit returns only after the write finishes, so the flag is stored when the call
        // returns.
        prefs(cn.cj.pe.PeApplication.appContext).edit().putBoolean("permissionsRequested", true).commit();
    }

    public static void request(Activity activity) {
        activity.requestPermissions(PERMISSIONS, 1);
    }

    /** Notes the time of the request, so a later refusal can be told from never asking. */
    public static void register(Activity activity) {
        prefs(activity).edit().putLong("permissionsRequestedAt", System.currentTimeMillis()).commit();
    }
}
