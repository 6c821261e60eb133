/*
 * Replaces the stored recommended-app list with the server's, then fetches missing icons. The old
 * rows are cleared only after the response parses as a JSON array, so a failed request keeps them;
 * a failure partway through the loop leaves only the rows inserted so far. The change broadcast
 * goes out in every case. After that, icons are downloaded for stored apps one by one, and each
 * saved icon is announced by id.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Intent;

import cn.cj.pe.activity.PeAppRecommendActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the recommended apps from the "apps" server (a JSON array of {uid, name, launcher,
 * version, category, url, icon}), stores them, then their icons; the screen is told by broadcast.
 */
public class UpdateTask implements Runnable {
    private final PeAppRecommendActivity activity;

    public UpdateTask(PeAppRecommendActivity activity, Object unused) {
        this.activity = activity;
    }

    public void run() {
        ContentResolver cr = activity.getContentResolver();
        try {
            JSONArray apps = new JSONArray(ParametersFetcher.get(ConfigManager.getInstance().getServerUrl("apps") + "/apps"));
            AppInfoProvider.clearAppInfos(cr);
            for (int i = 0; i < apps.length(); i++) {
                JSONObject o = apps.getJSONObject(i);
                AppInfo info = new AppInfo();
                info.uid = o.optString("uid");
                info.name = o.optString("name");
                info.packages = o.optString("launcher");
                info.version = o.optString("version");
                info.category = o.optString("category");
                info.url = o.optString("url");
                info.iconUrl = o.optString("icon");
                // The id the provider returns for the row later names the row's icon file.
                info.id = AppInfoProvider.insert(cr, info);
            }
        } catch (Exception e) {
            // the list stays as it was
        }
        activity.sendBroadcast(new Intent("pe_action_appsinfo_dataset_change"));
        for (AppInfo info : AppInfoProvider.getAppInfos(cr)) {
            // Apps with no icon URL, or with an icon path already stored, are skipped.
            if (info.iconUrl == null || info.iconUrl.length() == 0 || info.iconPath != null) {
                continue;
            }
            // Icons are saved under the app's files folder as appicons/<id>.png; for example, id 7
            // gives appicons/7.png.
            File icon = new File(activity.getFilesDir(), "appicons/" + info.id + ".png");
            try {
                InputStream in = new URL(info.iconUrl).openStream();
                DownloadManager.copy(in, icon);
                AppInfoProvider.setIconPath(cr, info.id, icon.getAbsolutePath());
                activity.sendBroadcast(new Intent("pe_action_appsinfo_icon_update").putExtra("id", info.id));
            } catch (Exception e) {
                // the app keeps the default icon
            }
        }
    }
}
