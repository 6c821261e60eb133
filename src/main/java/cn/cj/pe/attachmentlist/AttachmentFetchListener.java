/*
 * Opens an attachment by loading its whole message. onClick marks the attachment's download state
 * and looks up the folder name and message UID from the local store by attachment.status. It then
 * asks ListenerRegistry to load that message with a FetchCallback. The callback walks the message
 * with collectParts to find the part whose attachment id equals attachment.type, then calls
 * openOnUiThread, which posts an AttachmentServiceTask to the activity's UI thread.
 */
package cn.cj.pe.attachmentlist;

import android.view.View;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.pe.attachment.AttachmentInfo2;
import cn.cj.pe.mail.MailFolder;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.sync.ListenerRegistry;

import java.util.ArrayList;

final class AttachmentFetchListener implements View.OnClickListener {
    final AttachmentListFragment fragment;
    private AttachmentInfo2 attachment;

    public AttachmentFetchListener(AttachmentListFragment fragment, final AttachmentInfo2 attachment) {
        this.fragment = fragment;
        this.attachment = attachment;
    }

    /**
     * 在 UI 线程中打开附件
     */
    static void openOnUiThread(AttachmentFetchListener listener, Account2 account, AttachmentPart part, String fileName, String path) {
        // getActivity() is read when the callback fires, not when the click happened; the posted
        // task calls openAttachment on the main thread.
        listener.fragment.getActivity().runOnUiThread(new AttachmentServiceTask(listener, account, part, fileName, path));
    }

    /**
     * Recursive depth-first walk: a part whose body is a MailFolder is descended child by child in
     * index order, and a leaf is kept only if it is an AttachmentPart whose attachment id equals
     * type. Other leaves are ignored, so parts may stay empty, and matches are appended in
     * document order.
     */
    final void collectParts(ArrayList<MailItem> parts, MailItem part, int type) {
        if (part.getBody() instanceof MailFolder) {
            MailFolder folder = (MailFolder) part.getBody();
            for (int i = 0; i < folder.getCount(); i++) {
                MailItem bodyPart = folder.getBodyPart(i);
                collectParts(parts, bodyPart, type);
            }
        } else if (part instanceof AttachmentPart) {
            int id = ((AttachmentPart) part).getAttachmentId();
            if (id == type) {
                parts.add(part);
            }
        }
    }

    @Override
    public final void onClick(final View clickedView) {
        try {
            Account2 attachmentAccount = null;

            attachmentAccount = attachment.resolveAccount(fragment.getActivity());
            attachmentAccount.getLocalStore().updateAttachmentState(String.valueOf(attachment.type));

            attachmentAccount = attachment.resolveAccount(fragment.getActivity());
            // type is the attachment id that FetchCallback will match in collectParts; status keys
            // both message lookups below.
            int type = attachment.type;
            String parent = attachmentAccount.getLocalStore().getFolderName(String.valueOf(attachment.status));
            String id = attachmentAccount.getLocalStore().getMessageUid(String.valueOf(attachment.status));

            String name = attachment.name;
            int position = attachment.position;

            // 制定网络下载任务
            attachmentAccount = attachment.resolveAccount(fragment.getActivity());
            ListenerRegistry registry = ListenerRegistry.getInstance(M9.instance);
            FetchCallback fetchCallback = new FetchCallback(this, type, name);
            // The outcome arrives through fetchCallback's overrides, and each of them removes the
            // callback from the registry before acting.
            registry.loadMessage(attachmentAccount, id, parent, fetchCallback);
        } catch (Exception exception) {
        }

    }
}
