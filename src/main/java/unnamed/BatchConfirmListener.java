package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.contact.PeContactActivity;

/** The "keep them" button of the delete question: nothing is deleted. */
public class BatchConfirmListener implements DialogInterface.OnClickListener {
    private final PeContactActivity activity;

    public BatchConfirmListener(PeContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
