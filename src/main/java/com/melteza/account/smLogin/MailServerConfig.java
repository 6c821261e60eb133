/*
 * Mutable set of mail account settings that WapPushMessage fills from a settings push. Each push
 * form fills a different subset. The segmented form sets cid, the proxy and apnName. The single
 * form sets maxSize, smsNumber, apnName and extraInfo. toString joins every field except extraInfo
 * into one diagnostic line.
 */
package com.melteza.account.smLogin;

public final class MailServerConfig {

	/**
	 * -1 marks an SSL mode that has not been set.
	 */
	public int sslMode = -1;
	public int stmpSslMode = -1;
	public int maxSize;
	public String inHost;
	public String outHost;
	public int inPort;
	public int outPort;
	public String account;
	public String smsNumber;
	public String apnName;
	public String cid;
	public String proxyHost;
	public int proxyPort;
	public String extraInfo;
	public String phoneNumber;
	public String fee;
	public String mailboxName;
	public String displayName;
	public String signature;
	public int accountType;

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		// No separator comes before "ssl=", so the output reads like "stmpssl=-1ssl=3".
		sb.append("stmpssl=").append(stmpSslMode).append("ssl=").append(sslMode)
				.append(", max=").append(maxSize).append(", out=")
				.append(outHost).append(":").append(outPort).append(", in=")
				.append(inHost).append(":").append(inPort).append(", account=")
				.append(account).append(", sms=").append(smsNumber)
				.append(", apn=").append(apnName).append(", cid=").append(cid)
				.append(", proxy=").append(proxyHost).append(":")
				.append(proxyPort).append(", phoneNumber=").append(phoneNumber)
				.append(", fee=").append(fee).append(", mailboxName=")
				.append(mailboxName).append(", displayName=")
				.append(displayName).append(", signaTure=").append(signature)
				.append(", accountType=").append(accountType);
		return sb.toString();
	}
}
