/*
 * Row click of the ringtone picker that previews the tapped ringtone, first stopping any earlier
 * preview so only one plays.
 */
package unnamed;

import android.content.DialogInterface;
import android.net.Uri;

import cn.cj.pe.activity.setup.PeAlarmWakeupSettingsActivity;

/** A ringtone ticked: it plays, to be heard. */
public class RingtoneSelectListener implements DialogInterface.OnClickListener {
    private final PeAlarmWakeupSettingsActivity activity;
    private final Uri[] uris;

    public RingtoneSelectListener(PeAlarmWakeupSettingsActivity activity, Uri[] uris) {
        this.activity = activity;
        this.uris = uris;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (activity.ringtone != null) {
            activity.ringtone.stop();
            activity.ringtone = null;
        }
        // which is the tapped row. An index outside uris, or a null (silent) uri, leaves nothing
        // playing.
        if (which >= 0 && which < uris.length && uris[which] != null) {
            activity.ringtone = activity.loadRingtone(uris[which]);
            // loadRingtone may return null; the field then stays null and nothing plays.
            if (activity.ringtone != null) {
                activity.ringtone.play();
            }
        }
    }
}
