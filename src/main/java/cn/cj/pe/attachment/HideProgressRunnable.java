/*
 * Hides the upload activity's progress dialog, but only if one was created; it is posted with a
 * delay after the list is refreshed.
 */
package cn.cj.pe.attachment;

final class HideProgressRunnable implements Runnable {

	final UpdateListRunnable parent;

	HideProgressRunnable(UpdateListRunnable parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		if (parent.thread.activity.progressDialog != null) {
			parent.thread.activity.progressDialog.hide();
		}
	}
}
