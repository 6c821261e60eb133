/*
 * Shows one toast on the handler's thread through ToastUtil's static calls. makeText must come
 * before show, which displays what makeText set up.
 */
package cn.cj.pe.activity;

import com.melteza.util.ToastUtil;

final class ShowToastRunnable implements Runnable {

	final MessageViewHandler handler;
	private final String text;
	private final int duration;

	ShowToastRunnable(MessageViewHandler handler,
			String text, int duration) {
		this.handler = handler;
		this.text = text;
		this.duration = duration;
	}

	@Override
	public final void run() {
		ToastUtil.makeText(this.handler.activity.context, text, duration);
		ToastUtil.show();
	}
}
