/*
 * Disables the message view's attachment controls on every run. When enabled is true, it also
 * shows the fetching-attachment toast.
 */
package cn.cj.pe.activity;

final class SetAttachmentsEnabledRunnable implements Runnable {

	final MessageViewListener listener;
	private final boolean enabled;

	SetAttachmentsEnabledRunnable(MessageViewListener listener, boolean enabled) {
		this.listener = listener;
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		this.listener.activity.messageView.setAttachmentsEnabled(false);
		if (this.enabled) {
			this.listener.activity.remoteListener.showFetchingAttachment();
		}
	}
}
