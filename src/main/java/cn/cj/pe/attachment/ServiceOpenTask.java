/*
 * Captures an account, attachment part, key and path so that opening the attachment can run later.
 * run passes them to the static AttachmentService.instance, which must be set by then.
 */
package cn.cj.pe.attachment;

import cn.cj.recipient.Account2;
import cn.cj.pe.f.store.AttachmentPart;

final class ServiceOpenTask implements Runnable {
	final OpenClickListener owner;
	private final Account2 account;
	private final String key;
	private final AttachmentPart part;
	private final String path;

    ServiceOpenTask(OpenClickListener open, Account2 account,
			AttachmentPart part, String key, String path) {
        this.owner = open;
		this.account = account;
		this.part = part;
		this.key = key;
		this.path = path;
	}

	@Override
	public final void run() {
		AttachmentService.instance.openAttachment(account, part, key, path);
	}
}
