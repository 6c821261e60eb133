/*
 * Waits for a message to finish loading, then picks the attachment at a given index and opens it
 * through OpenClickListener. Either callback it handles unregisters it from ListenerRegistry
 * first. On a skipped message it collects the attachment into a one-element list and derives a
 * file name from its MIME type and the key. It then calls showAttachment; any exception along the
 * way is printed and nothing opens.
 */
package cn.cj.pe.attachment;

import java.util.ArrayList;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.mail.mime.AttachmentNameUtils;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.sync.SyncListener;

/**
 * 消息加载完成后取出指定附件并打开
 */
final class ShowFileCallback extends SyncListener {
    private final int index;
	private final String key;

	final OpenClickListener owner;

	ShowFileCallback(OpenClickListener fopener, int index, String key) {
        owner = fopener;
        this.index = index;
        this.key = key;
	}

	@Override
	public final void onFolderException(Account2 accountReceiver,
			String remoteFolder, String phase, Throwable th) {
		ListenerRegistry.getInstance(M9.application).removeListener(this);
	}

	@Override
	public final void onMessageSkipped(Account2 accountReceiver,
			String remoteFolder, Message2 message) {
		ListenerRegistry.getInstance(M9.application).removeListener(this);
		Exception exception;
		// The labelled block is left by break on success, so printStackTrace runs only after the
		// catch has assigned exception.
		label0: {
			try {
				if (true) {
				    ArrayList<AttachmentPart> attachments = new ArrayList<AttachmentPart>(1);
                    owner.activity.collectAttachments((ArrayList) attachments, message, index);
                    // If collectAttachments adds nothing, get(0) throws; the catch only prints it and
                    // nothing is opened.
                    AttachmentPart attachmentPart = attachments.get(0);
                    String filename = AttachmentNameUtils.buildFileName(attachmentPart.getMimeType(), key);
                    OpenClickListener.showAttachment(owner, accountReceiver, attachmentPart, key, filename);
					break label0;
				}
			} catch (Exception exception1) {
				exception = exception1;
			}
			exception.printStackTrace();
		}
		return;
	}
}
