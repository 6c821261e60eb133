/*
 * Cancels the download of the detail screen's attachment and puts the controls back into their
 * ready-to-download state. A new DownloadClickListener is set, so the next tap starts the download
 * again.
 */
package cn.cj.pe.attachment;

import android.view.View;

import cn.cj.recipient.R;

final class CancelDownloadClickListener implements View.OnClickListener {
	
	final AttachmentDetailActivity activity;

	CancelDownloadClickListener(AttachmentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		AttachmentService service = AttachmentService.instance;
		DownloadTask2 task = service.getTask(this.activity.attachmentInfo.accountName,
				this.activity.attachmentInfo.type);
		// Only waiting or running tasks are cancelled. With no task, or a task in any other state,
		// the tap does nothing and the UI stays as it is.
		if ((task != null) && ((task.getState() == DownloadState.Downloading) || (task.getState() == DownloadState.Waitting))) {
			// The task is looked up by accountName and type, but cancelled by the id of the task's
			// own attachment.
			AttachmentService.instance.cancelTask(this.activity.attachmentInfo.accountName,
					task.getAttachment().getId());
			this.activity.downloadButton.setVisibility(View.VISIBLE);
			this.activity.progressBar.setVisibility(View.GONE);
			this.activity.updateSizeText();
			this.activity.downloadButton.setImageResource(R.drawable.attachment_detail_download);
			this.activity.downloadButton.setOnClickListener(new DownloadClickListener(this.activity));
		}
	}
}
