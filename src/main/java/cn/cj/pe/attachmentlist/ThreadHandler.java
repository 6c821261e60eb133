/*
 * Queues UI work for the message thread fragment on this handler's looper. The send methods encode
 * each request as a message code with its arguments, and handleMessage decodes them. Codes 1, 2,
 * 3, 5, 6 and 7 are dropped once the fragment has no activity; code 4, the adapter refresh, runs
 * regardless.
 */
package cn.cj.pe.attachmentlist;

import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import cn.cj.pe.activity.MessageReference;

final class ThreadHandler extends Handler {
    final MessageThreadFragment fragment;

    ThreadHandler(MessageThreadFragment fragment) {

        this.fragment = fragment;
    }

    public final void sendReload() {
        sendMessage(Message.obtain(this, 2));
    }

    public final void sendOpenMessage(MessageReference messageReference) {
        sendMessage(Message.obtain(this, 7, 0, 0, messageReference));
    }

    /**
     * Runs the footer update as a Runnable on this handler instead of as a coded message.
     */
    public final void postStatus(String directory) {
        post(new StatusPoster(this, directory));
    }

    public final void sendStatus(String s, boolean flag) {
        // arg1 carries the flag as 1 or 0, and obj carries the folder name.
        sendMessage(Message.obtain(this, 1, flag ? 1 : 0, 0, s));
    }

    public final void sendProgress(boolean show) {
        sendMessage(Message.obtain(this, 3, show ? 1 : 0, 0));
    }

    public final void sendReset() {
        sendMessage(Message.obtain(this, 4));
    }

    public final void sendRestoreState() {
        // fragment.listState is captured into the message before clearListState is called.
        Message message = Message.obtain(this, 6, fragment.listState);
        MessageThreadFragment.clearListState(fragment);
        sendMessage(message);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        default:
            if (fragment.getActivity() == null)
                break;
            switch (msg.what) {
            case 1:
                String status = (String) msg.obj;
                boolean enabled = msg.arg1 == 1;
                MessageThreadFragment.setFolderLoading(fragment, status, enabled);
                break;
            case 2:
                fragment.refreshTitle();
                break;
            case 3:
                boolean showProgress = msg.arg1 == 1;

                MessageThreadFragment.noOp();
                break;
            case 5:
                fragment.listener.onClear();
                break;
            case 6:
                // Applies the list state captured in sendRestoreState, after the fragment's own
                // copy has already been cleared.
                fragment.listView.onRestoreInstanceState((Parcelable) msg.obj);
                break;
            case 7:
                MessageReference messageReference = (MessageReference) msg.obj;
                fragment.listener.onMessageOpened(messageReference);
                break;
            }
            break;
        case 4:
            fragment.refreshAdapter();
            break;
        }
    }
}
