/*
 * Performs one mail notification HTTP exchange and reports through the owner's listener. It calls
 * onSuccess with the parsed action message, and onFailure when no message is returned or on any
 * exception. A non-OK status starts a new thread with the same url and body while retryCount is
 * below 3.
 */
package com.melteza.account.util;

import java.io.InputStream;

import com.melteza.http.HttpRequest2;

final class MailNotifyThread extends Thread {

	final MailNotifyService owner;
	private final String url;
	private final String body;

	MailNotifyThread(MailNotifyService owner, String url, String body) {
		super();
		this.owner = owner;
		this.url = url;
		this.body = body;
	}

	@Override
	public final void run() {
		try {

			owner.client = HttpRequest2.get((CharSequence) url)
					.connectTimeout(15000).readTimeout(15000)
					.send((CharSequence) body);

			if (owner.client.ok()) {

				InputStream is = owner.client.stream();

				String result = owner.parseActionMsg(is);
				if (result != null) {
					if (owner.listener != null) {
						owner.listener.onSuccess(result);
					}
				} else {
					if (owner.listener != null) {
						owner.listener.onFailure();
					}
				}

			} else {
				if (owner.retryCount < 3) {
					// Counts 0 to 2 allow re-sends, so there are at most four attempts.
					owner.startRequest(url, body);
					owner.retryCount++;
				} else {
					if (owner.listener != null) {
						owner.listener.onFailure();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (owner.listener != null) {
				owner.listener.onFailure();
			}
		}
	}
}
