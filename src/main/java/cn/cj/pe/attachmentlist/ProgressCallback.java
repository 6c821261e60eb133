/*
 * SyncListener tied to one attachment row's AttachmentViewHolder that moves download events onto
 * the UI thread as runnables. Progress goes to ProgressTextUpdater, results to a full list reload,
 * text results to AttachmentStateRunnable and flag results to an adapter refresh.
 */
package cn.cj.pe.attachmentlist;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.sync.SyncListener;

final class ProgressCallback extends SyncListener {
    /**
     * Not final, so the row this callback checks against can be reassigned.
     */
    AttachmentViewHolder holder;
    final AttachmentListFragment owner;

    public ProgressCallback(AttachmentListFragment owner, AttachmentViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onMessageProgress(Account2 attachment, Message2 attachmentInfo, MailItem baseMsg, int current, int max, int result) {
        // Each callback acts only while the holder's preview row is tagged with this very
        // callback, compared by identity; once the row carries another tag, events from this
        // callback are dropped.
        if (this.holder.previewRow.getTag() != null && this.holder.previewRow.getTag() == this) {
            this.owner.getActivity().runOnUiThread(new ProgressTextUpdater(this, current, max));
        }
    }

    @Override
    public final void onMessageResult(Account2 attachment, Message2 attachmentInfo, MailItem baseMsg, Object result) {
        // A result also needs baseMsg to have an attachment; the list is then reloaded with the
        // fragment's current queryMode.
        if (baseMsg.getAttachment() != null && this.holder.previewRow.getTag() != null && this.holder.previewRow.getTag() == this) {
            this.owner.getActivity().runOnUiThread(new RefreshAttachmentsRunnable(this));
        }
    }

    @Override
    public final void onMessageResultText(Account2 attachment, Message2 attachmentInfo, MailItem baseMsg, Object result, String report) {
        if (this.holder.previewRow.getTag() != null && this.holder.previewRow.getTag() == this) {
            this.owner.getActivity().runOnUiThread(new AttachmentStateRunnable(this, attachment, baseMsg));
        }
    }

    @Override
    public final void onMessageResultFlag(Account2 attachment, Message2 attachmentInfo, MailItem baseMsg, Object result, boolean flag) {
        if (this.holder.previewRow.getTag() != null && this.holder.previewRow.getTag() == this) {
            this.owner.getActivity().runOnUiThread(new RefreshCallbackRunnable(this));
        }
    }
}
