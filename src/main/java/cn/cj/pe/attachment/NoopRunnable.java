/*
 * Runnable with an empty body; DetailCallback posts it for text results.
 */
package cn.cj.pe.attachment;

final class NoopRunnable implements Runnable {
	
	final DetailCallback listener;
	
	NoopRunnable(DetailCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
	}

}
