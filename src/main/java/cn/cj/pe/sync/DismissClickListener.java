package cn.cj.pe.sync;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final ListenerRegistry owner;

    DismissClickListener(ListenerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.passwordDialog != null) {
            owner.passwordDialog.dismiss();
        }
        // releasePasswordDialog runs whether or not a dialog was shown.
        owner.releasePasswordDialog();
    }
}
