package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeOpinonFeadbackActivity;

/** No, go on writing. */
public class DiscardCancelListener implements DialogInterface.OnClickListener {
    private final PeOpinonFeadbackActivity activity;

    public DiscardCancelListener(PeOpinonFeadbackActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
