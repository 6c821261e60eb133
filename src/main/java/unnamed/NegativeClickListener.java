package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.contact.PeContactDetailActivity;

/** No, keep the contact. */
public class NegativeClickListener implements DialogInterface.OnClickListener {
    private final PeContactDetailActivity activity;

    public NegativeClickListener(PeContactDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
