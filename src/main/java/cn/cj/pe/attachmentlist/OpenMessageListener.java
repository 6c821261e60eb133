/*
 * Opens the message an attachment came from. It looks up the folder name and message UID in the
 * attachment account's local store, keyed by attachment.status. It then builds a MessageReference
 * with the account UUID, records an open_via_attachment statistics event and starts
 * MessageViewActivity. Any exception is caught with no message to the user.
 */
package cn.cj.pe.attachmentlist;

import android.view.View;

import cn.cj.recipient.M9;
import cn.cj.pe.activity.MessageReference;
import cn.cj.pe.activity.MessageViewActivity;
import cn.cj.pe.attachment.AttachmentInfo2;

import com.melteza.statistics.StatsCollector;

final class OpenMessageListener implements View.OnClickListener {
    final AttachmentListFragment fragment;
    private AttachmentInfo2 attachment;

    public OpenMessageListener(AttachmentListFragment fragment, final AttachmentInfo2 attachment) {
        this.fragment = fragment;
        this.attachment = attachment;
    }

    @Override
    public final void onClick(final View view) {
        try {
            MessageReference messageReference = new MessageReference();
            String parent = null;
            String id = null;

            // Each of the three resolveAccount calls uses M9.instance; a null account throws here
            // and is caught below.
            parent = attachment.resolveAccount(M9.instance).getLocalStore().getFolderName(String.valueOf(attachment.status));
            id = attachment.resolveAccount(M9.instance).getLocalStore().getMessageUid(String.valueOf(attachment.status));

            messageReference.accountUuid = attachment.resolveAccount(M9.instance).getUuid();
            messageReference.uid = id;
            messageReference.folderName = parent;
            StatsCollector.getInstance().onEvent("open_via_attachment");
            MessageViewActivity.start(fragment.getActivity(), messageReference);
        } catch (Exception e) {
        }
    }
}
