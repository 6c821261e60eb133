/*
 * Sync listener for a MessageViewActivity. It filters callbacks down to the message on screen and
 * posts the UI work to the activity's MessageViewHandler. Attachment result callbacks match by
 * object identity with activity.message. Folder callbacks match uid, folder name and account UUID
 * against activity.messageReference. Progress is forwarded without any filter, and onTagFinished
 * and onMessageSkipped do nothing.
 */
package cn.cj.pe.activity;

import java.util.Collections;
import java.util.List;

import cn.cj.recipient.Account2;
import cn.cj.pe.sync.SyncListener;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;

final class MessageViewListener extends SyncListener {

	final MessageViewActivity activity;

	MessageViewListener(MessageViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMessageProgress(Account2 account,
			Message2 message, MailItem part, int current,
			int max, int percent) {
		this.activity.remoteListener.showProgress(account,
				message, part, current, max, percent);
	}

	@Override
	public final void onMessageResult(Account2 account,
			Message2 message, MailItem part, Object entity) {
		// This is an identity check, not equality, so a result for a different Message2 instance
		// is dropped even if it is the same mail.
		if (this.activity.message != message) {
			return;
		}
		this.activity.remoteListener.post(
				new ShowAttachmentsRunnable(this, account,
						message, part));
	}

	@Override
	public final void onMessageResultText(Account2 account,
			Message2 message, MailItem part, Object entity, String status)
	{
		if (activity.message != message) {
			return;
		}
		activity.remoteListener.post(new CancelAttachmentRunnable(this,
				account, message, part));
	}
	
	@Override
	public final void onMessageResultFlag(Account2 account,
			Message2 message, MailItem part, Object entity, boolean enabled)
	{
		if (activity.message != message) {
			return;
		}
		activity.remoteListener.post(
				new SetAttachmentsEnabledRunnable(this, enabled));
	}
	
	@Override
	public final void onFolderMessageFailed(Account2 account,
			String folderName, String uid, Message2 message) 
	{
		if (!this.activity.messageReference.uid.equals(uid)
				|| !this.activity.messageReference.folderName.equals(folderName)
				|| !this.activity.messageReference.accountUuid
						.equals(account.getUuid())) {
			return;
		}
		// setFlag takes a list of ids, so the single id is wrapped in a one-element list. The
		// message is marked SEEN before it is handed to the view.
		List ids = Collections.singletonList(message.getId());
		activity.messageController.setFlag(
						this.activity.account,
						ids, MessageFlag.SEEN, true);
		this.activity.remoteListener
				.post(new ShowMessageOnLoadRunnable(this,
						message, account));
	}

	@Override
	public final void onFolderException(Account2 account,
			String folderName, String uid, Throwable throwable)
	{
		// Returns when no reference is set, or when any of uid, folder or account differs.
		if (this.activity.messageReference == null
				|| !this.activity.messageReference.uid.equals(uid)
				|| !this.activity.messageReference.folderName.equals(folderName)
				|| !this.activity.messageReference.accountUuid
						.equals(account.getUuid())) {
			return;
		}
		this.activity.remoteListener.post(new ShowLoadErrorRunnable(this,throwable));
	}

	@Override
	public final void onFolderMessageChanged(Account2 account,
			String folderName, String uid, Message2 message) {
		if (!this.activity.messageReference.uid.equals(uid)
				|| !this.activity.messageReference.folderName
						.equals(folderName)
				|| !this.activity.messageReference.accountUuid
						.equals(account.getUuid())) {
			return;
		}
		// activity.message is set before the post rather than inside the runnable. Later
		// attachment callbacks for this instance therefore pass the identity check at once.
		this.activity.message = message;
		this.activity.remoteListener.post(new ShowMessageRunnable(this,message, account));
	}

	@Override
	public final void onTagFinished(String tag) {
	}

	@Override
	public final void onMessageSkipped(Account2 account,
			String folderName,Message2 message) {
	}

	@Override
	public final void onMessageSeen(Account2 account,
			String folderName, Message2 message) {
		// All three keys must match, and here the uid comes from the message itself rather than
		// from a parameter.
		if (activity.messageReference.uid.equals(message.getUid())
				&& activity.messageReference.folderName.equals(folderName)
				&& activity.messageReference.accountUuid.equals(account
						.getUuid()))
			this.activity.remoteListener
					.post(new ShowMessageOnRefreshRunnable(this,
							message, account));
	}
}
