/*
 * Serializable holder for one account's name, secret, endpoint and callback URIs, and display
 * details, bound to an AccountSetup owner.
 */
package com.melteza.account.util;

import java.io.Serializable;
import java.net.URI;

public final class AccountInfo implements Serializable {

	final AccountSetup owner;
	public AccountInfo(AccountSetup owner) {
		this.owner = owner;
	}
	
	public String accountName;
	public String secret;
	public URI endpointUri;
	public URI callbackUri;

	public String displayName;
	public String endpointHost;
	public String region;
	public String level;
}
