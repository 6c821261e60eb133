/*
 * Runs on the UI thread after a download result. It reloads the attachment record from the local
 * store by type, turns the download button and the icon into open controls, and refreshes the size
 * text.
 */
package cn.cj.pe.attachment;

import android.view.View;

import cn.cj.recipient.R;

final class RefreshAttachmentRunnable implements Runnable {
	
	final DetailCallback listener;

	RefreshAttachmentRunnable(DetailCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			// Saved first because the query returns a whole new object, and accountName is copied
			// back onto that object afterwards.
			String accountName = listener.activity.attachmentInfo.accountName;
			listener.activity.attachmentInfo = 
					listener.activity.account.getLocalStore()
					.queryAttachment(String.valueOf(listener.activity.attachmentInfo.type), null, null);
			listener.activity.attachmentInfo.accountName = accountName;
			listener.activity.progressBar.setVisibility(View.GONE);
			listener.activity.downloadButton
			.setImageResource(R.drawable.attachment_detail_open);
			// The button and the icon each get their own OpenClickListener, so tapping either one
			// opens the file.
			listener.activity.downloadButton.setOnClickListener(new OpenClickListener(listener.activity));
			listener.activity.iconView.setOnClickListener(new OpenClickListener(listener.activity));
			listener.activity.updateSizeText();
		} catch (Exception e) {
			// Any error, including a null query result hitting the accountName assignment, is
			// printed, and the remaining UI steps are skipped.
			e.printStackTrace();
		}
	}
}
