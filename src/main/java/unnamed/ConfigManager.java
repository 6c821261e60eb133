package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The addresses of the app's own servers (update check, feedback, recommended apps). They come
 * from the "pe_config" settings; without a setting they point at this machine.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8080";
    private SharedPreferences prefs;

    public static ConfigManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("pe_config", Context.MODE_PRIVATE);
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            AppConfig.versionName = version == null ? "" : version;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            AppConfig.versionName = "";
        }
    }

    /** The server of the given key ("update", "feedback", "apps"). */
    public String getServerUrl(String key) {
        return prefs == null ? DEFAULT_SERVER : prefs.getString(key + "_url", DEFAULT_SERVER);
    }

    public void setServerUrl(String key, String url) {
        prefs.edit().putString(key + "_url", url).commit();
    }
}
