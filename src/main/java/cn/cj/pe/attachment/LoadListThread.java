/*
 * Runs queryAttachments off the UI thread, then posts the result to the UI thread as an
 * UpdateListRunnable, which replaces the list.
 */
package cn.cj.pe.attachment;

import java.util.List;

final class LoadListThread extends Thread {

	final AttachmentUploadActivity activity;

	LoadListThread(AttachmentUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		List<AttachmentInfo2> list = activity.queryAttachments();
		activity.runOnUiThread(new UpdateListRunnable(this, list));
	}
}
