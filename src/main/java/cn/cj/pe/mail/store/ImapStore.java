/*
 * Reaches an IMAP server through javax.mail's "imap" protocol, and lists folders by asking the
 * server for every name below the default folder.
 */
package cn.cj.pe.mail.store;

import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.mail.RemoteStore;
import cn.cj.pe.mail.ServerSettings;
import cn.cj.recipient.Account2;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Folder;

/**
 * An IMAP server.
 */
public class ImapStore extends RemoteStore {

	public ImapStore(Account2 account, ServerSettings settings) {
		super(account, settings);
	}

	@Override
	protected String getProtocol() { return "imap"; }

	@Override
	public boolean isMoveCapable() { return true; }

	@Override
	public ImapFolder getFolder(String name) {
		// Each call returns a new, unopened folder object.
		return new ImapFolder(this, name);
	}

	/**
	 * Every folder on the server that can hold messages.
	 */
	@Override
	public List<ImapFolder> getPersonalNamespaces(boolean forceListAll) throws MessagingException {
		List<ImapFolder> folders = new ArrayList<ImapFolder>();
		try {
			for (Folder f : connect().getDefaultFolder().list("*")) {
				// Folders that can only hold other folders fail this bit test and are left out.
				if ((f.getType() & Folder.HOLDS_MESSAGES) != 0) folders.add(getFolder(f.getFullName()));
			}
		} catch (javax.mail.MessagingException e) {
			throw wrap(e);
		}
		return folders;
	}
}
