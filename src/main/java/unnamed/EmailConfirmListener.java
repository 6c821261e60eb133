package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.contact.PeContactActivity;

/** The "not now" button of the question whether to write to the contacts. */
public class EmailConfirmListener implements DialogInterface.OnClickListener {
    private final PeContactActivity activity;

    public EmailConfirmListener(PeContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
