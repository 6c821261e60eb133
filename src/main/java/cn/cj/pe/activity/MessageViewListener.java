package cn.cj.pe.activity;

import java.util.Collections;
import java.util.List;

import cn.cj.recipient.Account2;
import cn.cj.pe.sync.SyncListener;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;

/**
 * Sync callbacks for the message screen: each one filters to the shown message and posts its view
 * work to the activity's handler.
 */
final class MessageViewListener extends SyncListener {

	final MessageViewActivity activity;

	MessageViewListener(MessageViewActivity paramMessageViewActivity) {
		this.activity = paramMessageViewActivity;
	}

	@Override
	public final void onMessageProgress(Account2 paramAccount2,
			Message2 paramMessage2, MailItem paramPart, int paramInt1,
			int paramInt2, int paramInt3) {
		// Progress is forwarded without any filtering by message.
		this.activity.remoteListener.showProgress(paramAccount2,
				paramMessage2, paramPart, paramInt1, paramInt2, paramInt3);
	}

	@Override
	public final void onMessageResult(Account2 paramAccount2,
			Message2 paramMessage2, MailItem paramPart, Object paramObject) {
		// Identity check: only results for the very instance being shown are applied, and an equal
		// but distinct object is ignored.
		if (this.activity.message != paramMessage2) {
			return;
		}
		this.activity.remoteListener.post(
				new ShowAttachmentsRunnable(this, paramAccount2,
						paramMessage2, paramPart));
	}

	@Override
	public final void onMessageResultText(Account2 paramAccount2,
			Message2 paramMessage2, MailItem paramPart, Object paramObject, String paramString)
	{
		if (activity.message != paramMessage2) {
			return;
		}
		activity.remoteListener.post(new CancelAttachmentRunnable(this,
				paramAccount2, paramMessage2, paramPart));
	}
	
	@Override
	public final void onMessageResultFlag(Account2 paramAccount2,
			Message2 paramMessage2, MailItem paramPart, Object paramObject, boolean paramBoolean)
	{
		if (activity.message != paramMessage2) {
			return;
		}
		activity.remoteListener.post(
				new SetAttachmentsEnabledRunnable(this, paramBoolean));
	}
	
	@Override
	public final void onFolderMessageFailed(Account2 paramAccount2,
			String paramString1, String paramString2, Message2 paramMessage2) 
	{
		// Matching here is by uid, folder name and account uuid, not by instance.
		if (!this.activity.messageReference.uid.equals(paramString2)
				|| !this.activity.messageReference.folderName.equals(paramString1)
				|| !this.activity.messageReference.accountUuid
						.equals(paramAccount2.getUuid())) {
			return;
		}
		// The message is marked seen before it is shown.
		List localList = Collections.singletonList(paramMessage2.getId());
		activity.messageController.setFlag(
						this.activity.account,
						localList, MessageFlag.SEEN, true);
		this.activity.remoteListener
				.post(new ShowMessageOnLoadRunnable(this,
						paramMessage2, paramAccount2));
	}

	@Override
	public final void onFolderException(Account2 paramAccount2,
			String paramString1, String paramString2, Throwable paramThrowable)
	{
		// Unlike the other folder callbacks, this one accepts a null messageReference and simply
		// returns.
		if (this.activity.messageReference == null
				|| !this.activity.messageReference.uid.equals(paramString2)
				|| !this.activity.messageReference.folderName.equals(paramString1)
				|| !this.activity.messageReference.accountUuid
						.equals(paramAccount2.getUuid())) {
			return;
		}
		this.activity.remoteListener.post(new ShowLoadErrorRunnable(this,paramThrowable));
	}

	@Override
	public final void onFolderMessageChanged(Account2 paramAccount2,
			String paramString1, String paramString2, Message2 paramMessage2) {
		if (!this.activity.messageReference.uid.equals(paramString2)
				|| !this.activity.messageReference.folderName
						.equals(paramString1)
				|| !this.activity.messageReference.accountUuid
						.equals(paramAccount2.getUuid())) {
			return;
		}
		// The activity's message is replaced before posting, so the runnable and updateIcons see
		// the new one.
		this.activity.message = paramMessage2;
		this.activity.remoteListener.post(new ShowMessageRunnable(this,paramMessage2, paramAccount2));
	}

	/**
	 * Tag completion and skipped messages cause no view change.
	 */
	@Override
	public final void onTagFinished(String paramString) {
	}

	@Override
	public final void onMessageSkipped(Account2 paramAccount2,
			String paramString,Message2 paramMessage2) {
	}

	@Override
	public final void onMessageSeen(Account2 paramAccount2,
			String paramString, Message2 paramMessage2) {
		// The uid is read from the message itself rather than from a separate argument.
		if (activity.messageReference.uid.equals(paramMessage2.getUid())
				&& activity.messageReference.folderName.equals(paramString)
				&& activity.messageReference.accountUuid.equals(paramAccount2
						.getUuid()))
			this.activity.remoteListener
					.post(new ShowMessageOnRefreshRunnable(this,
							paramMessage2, paramAccount2));
	}
}
