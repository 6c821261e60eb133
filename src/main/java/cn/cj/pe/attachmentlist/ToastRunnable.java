/*
 * Runnable that ToastHandler posts for each message; it shows a toast with the owner's context,
 * text and duration, then calls ToastUtil.cancel.
 */
package cn.cj.pe.attachmentlist;

import com.melteza.util.ToastUtil;

final class ToastRunnable implements Runnable {
    private final String message;
    private final int duration;
    final ToastHandler owner;

    ToastRunnable(ToastHandler owner, String message, int duration) {
        this.owner = owner;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public final void run() {
        ToastUtil.show(this.owner.owner.context, this.message, this.duration);
        ToastUtil.cancel();
    }
}
