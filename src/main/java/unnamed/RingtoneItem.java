/*
 * Holds one ringtone choice: a display title and its uri, where null means silent. The activity
 * passed to the constructor is not kept.
 */
package unnamed;

import android.net.Uri;

import cn.cj.pe.activity.setup.PeAlarmWakeupSettingsActivity;

/** A ringtone offered: its title and uri (null: silent). */
public class RingtoneItem {
    private final String title;
    private final Uri uri;

    public RingtoneItem(PeAlarmWakeupSettingsActivity activity, String title, Uri uri) {
        this.title = title;
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }
}
