/*
 * Thin wrapper around a platform Dialog exposing only show, dismiss and the showing state; its
 * package-private constructor means only this package creates it.
 */
package unnamed;

import android.app.Dialog;

/** A dialog made by PeDialogBuilder. */
public class PeDialog {
    private final Dialog dialog;

    PeDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
