package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import cn.cj.pe.activity.PeMailListActivity;

/** The other button of a screen's confirm dialog. */
public class CancelListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public CancelListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (activity instanceof cn.cj.pe.activity.PeAttachmentPrelookActivity) {
            dialog.dismiss();
        } else if (activity instanceof cn.cj.pe.contact.PeContactActivity) {
            // the delete button of the contacts screen's question: the selected contacts go
            cn.cj.pe.contact.PeContactActivity screen = (cn.cj.pe.contact.PeContactActivity) activity;
            dialog.dismiss();
            screen.deleteContacts(cn.cj.pe.contact.PeContactActivity.getSelectedIds(screen));
        } else if (activity instanceof cn.cj.pe.activity.setup.PeEnterpriseAccountInfoActivity) {
            dialog.dismiss();
        } else if (activity instanceof PeMailListActivity) {
            // fetch again the mail that the database upgrade dropped
            DisplayUtil.setNeedsMailSync(false);
            DisplayUtil.setNeedsFolderSync(false);
            DownloadManager.getInstance(activity).refreshAll(null);
        }
    }
}
