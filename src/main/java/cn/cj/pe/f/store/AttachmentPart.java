package cn.cj.pe.f.store;

import cn.cj.pe.mail.MailListener;
import cn.cj.pe.mail.PartContent;
import cn.cj.pe.mail.mime.MimeBodyPart;

/**
 * An attachment of a stored message; its id is the row id in the attachments table, -1 before
 * it is saved.
 */
public class AttachmentPart extends MimeBodyPart {
	private long attachmentId;

	public AttachmentPart(MailListener body, long attachmentId) {
		super(body);
		this.attachmentId = attachmentId;
	}

	public int getAttachmentId() { return (int) attachmentId; }

	public void setAttachmentId(long attachmentId) { this.attachmentId = attachmentId; }

	/** Same as getAttachmentId: the name stored files carry, "<id>_<name>". */
	public long getId() { return attachmentId; }

	public int getType() { return (int) attachmentId; }

	public long getUid() { return attachmentId; }

	public void setContent(PartContent content) {
		setBody(content);
	}
}
