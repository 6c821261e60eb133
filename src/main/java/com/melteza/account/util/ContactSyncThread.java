/*
 * Performs one contact sync HTTP exchange with a text/xml body and reports to the owner's
 * listener. A get request succeeds when parseName finds a name. An upload succeeds when the result
 * code is 000, and is reported with a fixed message. A non-OK status starts a fresh thread with
 * the same url and body while the owner's retryCount is below 3. After that, or on any exception,
 * onFailure is called.
 */
package com.melteza.account.util;

import java.io.InputStream;

import com.melteza.http.HttpRequest2;

final class ContactSyncThread extends Thread {

	final ContactSyncService owner;
	private final String url;
	private final String body;
	private final boolean isGet;

	ContactSyncThread(ContactSyncService owner, String url, String body,
			boolean isGet) {
		super();
		this.owner = owner;
		this.url = url;
		this.body = body;
		this.isGet = isGet;
	}

	@Override
	public final void run() {
		try {

			owner.client = HttpRequest2.get((CharSequence) url)
					.connectTimeout(15000)
					.readTimeout(15000)
					.contentType("text/xml").send((CharSequence) body);

			if (owner.client.ok()) {

				InputStream is = owner.client.stream();

				if (isGet) {
					String result = owner.parseName(is);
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
					String result = owner.parseResultCode(is);
					if (result.equals("000")) {
						if (owner.listener != null) {
							owner.listener.onSuccess("设置成功");
						}
					} else {
						if (owner.listener != null) {
							owner.listener.onFailure();
						}
					}
				}
			} else {
				if (owner.retryCount < 3) {
					
					// Counts 0, 1 and 2 each allow a re-send, so there are four attempts in all
					// before failure is reported.
					owner.startRequest(url, body, isGet);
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
