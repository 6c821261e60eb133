/*
 * Applies one download progress event to the detail screen's bar and size text.
 */
package cn.cj.pe.attachment;

final class UpdateProgressRunnable implements Runnable {
	
	final DetailCallback listener;

	private final int progress;
	private final int total;

	UpdateProgressRunnable(DetailCallback listener, int progress, int total) {
		this.listener = listener;
		this.progress = progress;
		this.total = total;
	}

	@Override
	public final void run() {
		// Only forward progress is applied, so late or repeated events never move the bar back.
		// With the bar at 500, an event at 400 is dropped, while one at 600 sets the max and shows
		// the formatted sizes as progress/total.
		if (this.progress > listener.activity.progressBar.getProgress()) {
			listener.activity.progressBar.setMax(this.total);
			listener.activity.progressBar.setProgress(this.progress);
			listener.activity.sizeView.setText(new StringBuilder()
					.append(AttachmentUtils.formatFileSize(this.progress)).append("/")
					.append(AttachmentUtils.formatFileSize(this.total)).toString());
		}
	}
}
