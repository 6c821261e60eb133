/*
 * Queues list and search updates onto the thread whose Looper created this Handler and applies
 * them to the owning fragment there, keyed by integer codes: 1 folder progress, 2 title refresh, 3
 * search status, 4 list refresh, 5 clear, 6 restore list state, 7 open message. The send methods
 * pack a boolean into arg1 as 1 or 0 and a string or reference into obj, and handleMessage unpacks
 * them the same way. Code 4 runs even when the fragment is detached; every other code is dropped
 * once getActivity() returns null.
 */
package cn.cj.pe.attachmentlist;

import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import cn.cj.pe.activity.MessageReference;

final class MessageHandler extends Handler {
    final MessageListFragment fragment;

    MessageHandler(MessageListFragment messageListFragment) {
        this.fragment = messageListFragment;
    }

    public final void sendFolderRefresh() {
        sendMessage(Message.obtain(this, 4));
    }

    public final void sendOpenReference(MessageReference messageReference) {
        sendMessage(Message.obtain(this, 7, 0, 0, messageReference));
    }

    /**
     * Posts a Runnable instead of a coded message, so this status update skips the detached check
     * in handleMessage.
     */
    public final void postLoad(String searchString) {
        post(new DelayedLoadRunnable(this, searchString));
    }

    public final void sendSelect(String folderName, boolean active) {
        sendMessage(Message.obtain(this, 1, active ? 1 : 0, 0, folderName));
    }

    public final void sendSearchStatus(boolean active, String title) {
        sendMessage(Message.obtain(this, 3, active ? 1 : 0, 0, title));
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            // A list refresh is applied whether or not the fragment still has an activity.
            case 4:
                this.fragment.refreshMessageList();
                return;
            default:
                // The remaining messages touch the UI and are dropped once the fragment is detached.
                if (this.fragment.getActivity() == null) {
                    return;
                }
                switch (message.what) {
                    case 7:
                        this.fragment.listCallback.onMessageOpened((MessageReference) message.obj);
                        return;
                    case 1:
                        this.fragment.updateFolderProgress((String) message.obj, message.arg1 == 1);
                        return;
                    case 2:
                        this.fragment.refreshTitle();
                        return;
                    case 3:
                        this.fragment.updateSearchStatus(message.arg1 == 1, (String) message.obj);
                        return;
                    case 5:
                        this.fragment.listCallback.onClear();
                        return;
                    case 6:
                        this.fragment.listView.onRestoreInstanceState((Parcelable) message.obj);
                        return;
                    default:
                        return;
                }
        }
    }

    public final void sendListUpdate() {
        sendMessage(Message.obtain(this, 5));
    }

    public final void sendRestoreState() {
        // The current listState is captured in the message before resetListState runs, so the
        // saved state is restored once even though the fragment's field is reset before the
        // message is handled.
        Message msg = Message.obtain(this, 6, this.fragment.listState);
        this.fragment.resetListState();
        sendMessage(msg);
    }
}
