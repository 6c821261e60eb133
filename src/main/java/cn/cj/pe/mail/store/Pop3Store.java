/*
 * Reaches a POP3 server through javax.mail's "pop3" protocol and exposes its single inbox.
 */
package cn.cj.pe.mail.store;

import cn.cj.pe.mail.RemoteStore;
import cn.cj.pe.mail.ServerSettings;
import cn.cj.recipient.Account2;

import java.util.Collections;
import java.util.List;

/**
 * A POP3 server: it holds one folder, the inbox.
 */
public class Pop3Store extends RemoteStore {

	public Pop3Store(Account2 account, ServerSettings settings) {
		super(account, settings);
	}

	@Override
	protected String getProtocol() { return "pop3"; }

	@Override
	public boolean isMoveCapable() { return false; }

	@Override
	public Pop3Folder getFolder(String name) {
		// The name is ignored; every call returns a new inbox folder.
		return new Pop3Folder(this);
	}

	@Override
	public List<Pop3Folder> getPersonalNamespaces(boolean forceListAll) {
		return Collections.singletonList(getFolder("INBOX"));
	}
}
