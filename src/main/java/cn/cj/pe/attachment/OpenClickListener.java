/*
 * Opens an attachment that has already been downloaded. A tap marks it as accessed in the local
 * store, then asks ListenerRegistry to load its message with a ShowFileCallback. showAttachment
 * posts a ServiceOpenTask to the UI thread to show the file.
 */
package cn.cj.pe.attachment;

import android.view.View;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.sync.ListenerRegistry;

final class OpenClickListener implements View.OnClickListener {
	
	final AttachmentDetailActivity activity;

	OpenClickListener(AttachmentDetailActivity activity) {
		this.activity = activity;
	}

	// Opens the attachment on the UI thread
	static void showAttachment(OpenClickListener listener, Account2 account, AttachmentPart part,
			String fileName, String filePath) {
		// Lets code running off the UI thread hand the open step over to the UI thread.
		listener.activity.runOnUiThread(new ServiceOpenTask(listener, account, part, fileName, filePath));
	}

	@Override
	public final void onClick(View view) {
		try {
			this.activity.attachmentInfo
					.resolveAccount(this.activity)
					.getLocalStore()
					.markAttachmentAccessed(String.valueOf(this.activity.attachmentInfo.type));
			// uid and folderName are used as the two ids, the same pair that DownloadClickListener
			// passes to loadMessage.
			String messageId = this.activity.messageReference.uid;
			String messagePartId = this.activity.messageReference.folderName;
			String fileName = this.activity.attachmentInfo.name;
			int fileSize = this.activity.attachmentInfo.position;
			int fileType = this.activity.attachmentInfo.type;
			ListenerRegistry.getInstance(M9.context).loadMessage(
					this.activity.account,
					messageId,
					messagePartId,
					new ShowFileCallback(this, fileType, fileName));
		} catch (Exception mex) {
			// Failures in the lookup or the load request are only printed; the user sees no
			// message.
			mex.printStackTrace();
		}
	}
}
