/*
 * SyncListener that AttachmentFetchListener registers when it asks to load a message, and each
 * override first removes it from ListenerRegistry. On a folder exception it only unregisters. When
 * a message arrives, it collects the AttachmentPart whose id equals attachmentId, resolves a file
 * path from the part's MIME type and fileName, and opens it on the UI thread.
 */
package cn.cj.pe.attachmentlist;

import java.util.ArrayList;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.mime.AttachmentNameUtils;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.sync.SyncListener;

final class FetchCallback extends SyncListener {
    final AttachmentFetchListener owner;
    private final int attachmentId;
    private final String fileName;

    FetchCallback(AttachmentFetchListener owner, int attachmentId, String fileName) {
        this.owner = owner;
        this.attachmentId = attachmentId;
        this.fileName = fileName;
    }

    @Override
    public final void onFolderException(Account2 account, String accountName, String folderName, Throwable t) {
        ListenerRegistry registry = ListenerRegistry.getInstance(M9.instance);
        registry.removeListener(this);
    }

    @Override
    public final void onMessageSkipped(Account2 account, String accountName, Message2 message) {
        ListenerRegistry registry = ListenerRegistry.getInstance(M9.instance);
        registry.removeListener(this);

        try {
            ArrayList<MailItem> parts = new ArrayList<MailItem>(1);
            owner.collectParts(parts, message, attachmentId);
            // Takes the first match in document order; with no match, get(0) throws
            // IndexOutOfBoundsException, which the catch below prints.
            AttachmentPart part = (AttachmentPart) parts.get(0);
            String filePath = AttachmentNameUtils.resolvePath(part.getMimeType(), fileName);
            AttachmentFetchListener.openOnUiThread(owner, account, part, fileName, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
