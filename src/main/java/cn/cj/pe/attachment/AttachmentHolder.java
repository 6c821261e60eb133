/*
 * Plain holder that ties an account, a mail part and a file name together; its fields are public
 * and can be changed.
 */
package cn.cj.pe.attachment;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.MailItem;

final class AttachmentHolder {

	public Account2 message;
	public MailItem part;
	public String fileName;

	public AttachmentHolder(Account2 message, MailItem part, String fileName) {
		this.message = message;
		this.part = part;
		this.fileName = fileName;
	}
}
