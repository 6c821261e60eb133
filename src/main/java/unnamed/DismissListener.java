package unnamed;

import android.content.DialogInterface;

/** A dialog button that only closes the dialog: what it asks about stays as it was. */
public class DismissListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
