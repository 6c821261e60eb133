package unnamed;

import android.net.Uri;

import cn.cj.pe.activity.setup.PeAlarmWakeupSettingsActivity;

/** The ringtones offered, as parallel lists of titles and uris. */
public class RingtoneOptions {
    private final String[] titles;
    private final Uri[] uris;

    public RingtoneOptions(PeAlarmWakeupSettingsActivity activity, String[] titles, Uri[] uris) {
        this.titles = titles;
        this.uris = uris;
    }

    public String[] getTitles() {
        return titles;
    }

    public Uri[] getUris() {
        return uris;
    }
}
