/*
 * Reacts to download events for the owner fetcher's attachments. A result advances the fetcher's
 * queue only when it matches a pending entry, and in every case it clears that attachment's
 * notification. Progress events update a per-attachment notification keyed by the attachment uid.
 * A flag event resets that notification to zero. A text result counts as failure. Any exception in
 * a handler is reported through owner.notifyFailure.
 */
package cn.cj.pe.bind;

import cn.cj.recipient.AppGlobals;
import cn.cj.recipient.Account2;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.sync.SyncListener;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.mime.AttachmentNameUtils;

import com.melteza.notfication.MailNotificationManager;

final class FetchCallback extends SyncListener{
	@Override
	public final void onMessageResult(Account2 account, Message2 message,
			MailItem item, Object tag){
		try{
			AttachmentPart attachment = (AttachmentPart) item;
			// An unmatched result leaves the queue as it is, so no further download or sync starts
			// from this event.
			if (owner.matchPendingAttachment(item)){
				// The sync starts only after the last pending attachment has been stored.
				if (owner.pendingAttachments.isEmpty()) {
					ListenerRegistry.getInstance(AppGlobals.context).startSync(owner.account,
							owner.mail, true);
				} else { 
					//下载下一个
					owner.downloadNext();
				}
			}
			// Uses the same uid-based key that onMessageProgress uses, so it removes that
			// attachment's progress notification.
			MailNotificationManager.getInstance().dismissSendMail(account.getAccountId(), String.valueOf(attachment.getUid()));
		}catch (Exception e) {
			owner.notifyFailure();
		}
	}
	
	@Override
	public final void onMessageProgress(Account2 account, Message2 message,
			MailItem item, int position, int length, int progress){
		try{
			AttachmentPart attachment = (AttachmentPart) item;
			String filename = AttachmentNameUtils.getParam(
					AttachmentNameUtils.decodeParams(item.getContentType()), "name");
			//发送同步进度通知
			MailNotificationManager.getInstance().showSendMailProgress(account.
					getAccountId(), String.valueOf(attachment.getUid()), progress);
		}catch (Exception e) {
			owner.notifyFailure();
		}
	}

	@Override
	public final void onMessageResultFlag(Account2 account, Message2 message,
			MailItem item, Object tag, boolean flag){
		try{
			//取消发送同步通知
			MailNotificationManager.getInstance().cancelSendMail(owner.account.getAccountId());
			AttachmentPart attachment = (AttachmentPart) item;
			String filename = AttachmentNameUtils.getParam(
					AttachmentNameUtils.decodeParams(item.getContentType()), "name");
			MailNotificationManager.getInstance().showSendMailProgress(account.
					getAccountId(), String.valueOf(attachment.getUid()), 0);
		}catch (Exception e) {
			owner.notifyFailure();
		}
	}
	
	@Override
	public final void onMessageResultText(Account2 account, Message2 message,
			MailItem item, Object tag, String text){
		try {
			AttachmentPart attachment = (AttachmentPart) item;
			MailNotificationManager.getInstance().dismissSendMail(account.getAccountId(), String.valueOf(attachment.getUid()));
		}catch (Exception e) {
		}
		// Placed outside the try, so a text result is reported as failure even when the dismiss
		// throws.
		owner.notifyFailure();
	}
	FetchCallback(AttachmentFetcher owner){
		this.owner = owner;
	}
	final AttachmentFetcher owner;
}
