/*
 * One stored account's credentials, servers, ports and SSL flags, filled by loadAccounts, consumed
 * by importAccounts.
 */
package cn.cj.pe.cursor;

public final class AccountInfo {
	public String mailAddress;
	public String password;
	public String inUri;
	public String outUri;

	public String inServer;
	public int inPort;
	public boolean inSsl;

	public String outServer;
	public int outPort;
	public boolean outSsl;

}
