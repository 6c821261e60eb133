package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeEnterpriseAccountInfoActivity;

/** An empty password is not stored: the screen closes with the old one. */
public class ContinueListener implements DialogInterface.OnClickListener {
    private final PeEnterpriseAccountInfoActivity activity;

    public ContinueListener(PeEnterpriseAccountInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
