/*
 * Waits for the source message of one pending attachment. When onMessageSkipped delivers that
 * message, it parses the message's parts and starts a download for each attachment part whose uid
 * equals the stored source id. Progress and results are routed to the fetcher's FetchCallback. A
 * folder error or any exception reports failure through the fetcher.
 */
package cn.cj.pe.bind;

import cn.cj.recipient.Account2;
import cn.cj.pe.attachment.DownloadState;
import cn.cj.pe.attachment.DownloadTask2;
import cn.cj.pe.attachment.AttachmentService;
import cn.cj.pe.sync.SyncListener;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.mime.AttachmentNameUtils;

final class DownloadStarter extends SyncListener {
	final AttachmentFetcher attachmentFetcher;
	private final String fileName;
	private final int fileSize;
	/**
	 * Holds the source id chosen in downloadNext, compared against part uids rather than message
	 * ids.
	 */
	private final int messageId;

	DownloadStarter (AttachmentFetcher attachmentFetcher,
		int sourceId, String fileName, int fileSize) {
		this.attachmentFetcher = attachmentFetcher;
		this.messageId = sourceId;
		this.fileName = fileName;
		this.fileSize = fileSize;
	}

	@Override
	public final void onMessageSkipped (Account2 account, String folder,
		Message2 message) {
		try{
			// The loop has no break, so each part with a matching uid starts its own download.
			for (MailItem part : AttachmentNameUtils.parseMessage(message).parts){
				if (part instanceof AttachmentPart
						&& ((AttachmentPart) part).getUid() == messageId){
					String attachmentName = AttachmentNameUtils.decodeParam(
							part.getSourceName(), fileName);
					DownloadTask2 dd = new DownloadTask2(account,message,
							(AttachmentPart) part,fileName,attachmentName,fileSize,null,
							DownloadState.Waitting);
					String msg = "开始下载 key:" + dd.getKey();
					// Without this secondary listener the result would never reach FetchCallback,
					// and the pending list would stop advancing.
					dd.setSecondaryListener(attachmentFetcher.listener);
					AttachmentService.instance.startDownload(dd, false);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			attachmentFetcher.notifyFailure();
		}
	}

	@Override
	public final void onFolderException (Account2 account, String folder,
		String uid, Throwable t) {
		attachmentFetcher.notifyFailure();
	}
}
