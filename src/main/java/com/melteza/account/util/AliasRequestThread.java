/*
 * Runs one alias HTTP exchange off the caller's thread, with 15-second connect and read timeouts,
 * and reports through the owning AliasService's callback. The reply is parsed with parseAlias when
 * the query flag is set and with parseRespCode otherwise. A non-OK status or any exception leads
 * to onFailure, with no retry.
 */
package com.melteza.account.util;

import java.io.InputStream;

import com.melteza.http.HttpRequest2;

final class AliasRequestThread extends Thread {

	final AliasService owner;
	
	/**
	 * Holds the request URL, because AliasService.startRequest passes the URL in this slot.
	 */
	private final String userNumber;
	private final String body;

	private final boolean isQuery;
	
	AliasRequestThread(AliasService owner, String userNumber, String body,
			boolean isQuery) {
		super();
		this.owner = owner;
		this.userNumber = userNumber;
		this.body = body;
		this.isQuery = isQuery;
	}

	@Override
	public final void run() {

		try {

			owner.client = HttpRequest2
					.get((CharSequence)userNumber)
					.connectTimeout(15000)
					.readTimeout(15000).send((CharSequence)body);
			
			if (owner.client.ok()) {
				
				InputStream is = owner.client.stream();
				
				if (isQuery) {
					String alias = owner.parseAlias(is);
					owner.callback.onQueryResult(alias);
				} else {
					String resp = owner.parseRespCode(is);
					owner.callback.onSuccess(resp);
				}
			} else {
				owner.callback.onFailure();
			}

		} catch (Exception e) {
			e.printStackTrace();
			owner.callback.onFailure();
		}

	}

}
