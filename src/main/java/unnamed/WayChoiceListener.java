package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeDownloadSettingActivity;

/** A download way ticked; stored on OK. */
public class WayChoiceListener implements DialogInterface.OnClickListener {
    public WayChoiceListener(PeDownloadSettingActivity activity) {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
