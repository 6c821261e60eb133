/*
 * Fetches the attachments a message still lacks, taking them from locally stored source messages,
 * and then syncs that message. execute loads the pending list. If the list is empty, it starts the
 * sync at once; otherwise downloadNext handles the first entry. downloadNext works out the source
 * id and owning account, then registers a DownloadStarter on the source message's folder. Download
 * events come back through the FetchCallback in listener. It calls matchPendingAttachment to
 * record the file and drop the entry, then either downloads the next one or starts the sync once
 * the list is empty. Every failure path ends in notifyFailure.
 */
package cn.cj.pe.bind;

import android.text.TextUtils;

import cn.cj.recipient.AppGlobals;
import cn.cj.recipient.Account2;
import cn.cj.pe.attachment.AttachmentUtils;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.sync.SyncListener;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.f.store.FileBackedPart;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.mail.mime.AttachmentNameUtils;

import com.melteza.account.util.AccountSetup;
import com.melteza.notfication.MailNotificationManager;
import com.melteza.util.StringUtils;

import java.util.List;

/**
 * 下载附件的任务
 */
public final class AttachmentFetcher extends RunOnceTask {
	/**
	 * Handed to each DownloadTask2 as its secondary listener, so that download progress and
	 * results reach this fetcher.
	 */
	SyncListener listener = new FetchCallback(this);

	Account2 account;

	Message2 mail;

	/**
	 * Set by execute and shrunk one entry at a time as downloads are matched; entries are cast to
	 * AttachmentPart, so every entry must be one.
	 */
	List<MailItem> pendingAttachments;

	public AttachmentFetcher (Account2 account, Message2 inbox) {
		this.account = account;
		this.mail = inbox;
	}

	/**
	 * Returns true only when a pending entry whose source id equals the downloaded attachment's
	 * uid is found and removed; file path and size are stored under that entry's own uid, and any
	 * exception (for example a body that is not a FileBackedPart) yields false.
	 */
	final boolean matchPendingAttachment (MailItem attachment) {
		try{
			if (pendingAttachments != null){
				AttachmentPart found = null;
				for (MailItem item : pendingAttachments){
					AttachmentPart local = (AttachmentPart) item;
					int uid = (int) local.getUid();
					String disposition = local.getDisposition();
					String params = AttachmentNameUtils.decodeParams(disposition);
					String idStr = AttachmentNameUtils.getParam(params,"id");
					//有效的id参数优先作为源id
					int sourceId = uid;
					// Example: uid 12 with disposition id "57" gives sourceId 57; an id of "0"
					// keeps 12; if Integer.valueOf throws, the outer catch returns false.
					if(StringUtils.isNumeric(idStr) && Integer.valueOf(idStr) > 0)
						sourceId = Integer.valueOf(idStr);
					String filePath = ((FileBackedPart)attachment.getBody()).getFile().toString();
					String mailSizeStr = AttachmentNameUtils.getParam(params,"size");
					int mailSize = 0;
					try {
						// A missing or unparsable size parameter is stored as 0.
						mailSize = mailSizeStr!=null ? Integer.parseInt(mailSizeStr) : 0;
					}catch (NumberFormatException e) {
						mailSize = 0;
					}
					if (((AttachmentPart)attachment).getUid() == sourceId){
						account.getMailStore().updateAttachment(uid, filePath,mailSize);
						found = local;
						break;
					}
				}
				
				// Removal waits until after the loop so the list is not changed while it is being
				// iterated.
				if (found != null)
					return pendingAttachments.remove(found);
			}
		}catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Starts at most one download; the chosen entry stays in the list until matchPendingAttachment
	 * removes it, so a failed attempt leaves it pending.
	 */
	final void downloadNext () {
		if (pendingAttachments.isEmpty())
			return;

		MailItem attachment = pendingAttachments.iterator().next();
		try {
			String name = attachment.getContentType();
			String params = AttachmentNameUtils.decodeParams(name);
			String attachmentName = AttachmentNameUtils.getParam(params,"name");
			String disposition = attachment.getDisposition();
			params = AttachmentNameUtils.decodeParams(disposition);
			String sizeStr = AttachmentNameUtils.getParam(params,"size");
			int size = 0;
			try {
				size = sizeStr!=null ? Integer.parseInt(sizeStr) : 0;
			}catch (NumberFormatException e) {
				size = 0;
			}
			int sourceId= (int) ((AttachmentPart)attachment).getUid();
			String idStr = AttachmentNameUtils.getParam(params,"id");
			int id = sourceId;
			if(StringUtils.isNumeric(idStr) && Integer.valueOf(idStr) > 0)
				id = Integer.valueOf(idStr);

			// The uuid parameter names the account that holds the source message; empty or the
			// literal "null" falls back to this fetcher's account, which this local variable
			// otherwise shadows.
			String email = AttachmentNameUtils.getParam(params,"uuid");
			Account2 account = null;
			if(!"null".equals(email) && !TextUtils.isEmpty(email)){
				account = AccountSetup.getInstance().getAccountByName(AppGlobals.context, email);
			}
			else 
				account = this.account;
			// If no account is found, handle stays -1 and the failure path below is taken.
			int handle = -1;
			if(null != account)
				handle = account.getMailStore().findMessageId(id);
			String msg = "需要下载id:" + sourceId + "的附件,找到源id:" + id; 
			// A value of -1 means the message is not stored locally. Then nothing starts and the
			// failure is shown.
			if (handle != -1){
				msg = "找到源附件的邮件id:" +  handle + " 属于UUID:" +  account.getUuid();
				// The listener is keyed by the source message's server id and folder;
				// DownloadStarter gets the source id, not the handle, so it can match the part by
				// uid.
				ListenerRegistry.getInstance(AppGlobals.context).addListener(account,
						account.getMailStore().getServerId(String.valueOf(handle)),
						account.getMailStore().getFolderName(String.valueOf(handle)),
					new DownloadStarter(this, id, attachmentName, size));
			}
			else
				notifyFailure();
		}catch (MessagingException e) {
			e.printStackTrace();
			notifyFailure();
		}
	}

	/**
	 * The notification carries a ReloadTask, so a retry only syncs this message and does not
	 * restart the attachment downloads.
	 */
	final void notifyFailure () {
		MailNotificationManager.getInstance().showSendMailFailed(this.account.getAccountId(), 
				this.mail.getMessageKey(), new ReloadTask(this));
	}

	@Override
	public final void execute () {
		// The list must be loaded before downloadNext runs, because downloadNext reads it without
		// a null check.
		pendingAttachments = AttachmentUtils.getLocalAttachmentsToFetch(account, mail);
		//本地附件全部处理完才同步邮件
		if (pendingAttachments.isEmpty())
			ListenerRegistry.getInstance(AppGlobals.context).startSync(account, mail, true);
		else
			downloadNext();
	}

}
