/*
 * Click listener that LoadingUpdater sets on the message view; it routes flag, read and task
 * clicks to the fragment's toggle methods, and any other view id does nothing.
 */
package cn.cj.pe.attachmentlist;

import android.view.View;

import cn.cj.recipient.R;

final class FlagClickListener implements View.OnClickListener {
    final LoadingUpdater owner;

    FlagClickListener(LoadingUpdater owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.flag) {
            this.owner.owner.fragment.toggleFlag();
        } else if (v.getId() == R.id.read) {
            this.owner.owner.fragment.toggleRead();
        } else if (v.getId() == R.id.task) {
            this.owner.owner.fragment.toggleAlarm();
        }
    }
}
