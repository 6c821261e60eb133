package cn.cj.pe.mail.store;

import com.sun.mail.pop3.POP3Folder;

/**
 * The inbox of a POP3 server; uids are UIDL values. Deleted messages go when it closes.
 */
public class Pop3Folder extends RemoteFolder implements CancelableRequest {

	Pop3Folder(Pop3Store store) {
		super(store, "INBOX");
	}

	@Override
	protected String uidOf(javax.mail.Message message) throws javax.mail.MessagingException {
		return ((POP3Folder) folder).getUID(message);
	}

	@Override
	protected javax.mail.Message byUid(String uid) throws javax.mail.MessagingException {
		for (javax.mail.Message m : folder.getMessages()) {
			if (uid.equals(uidOf(m))) return m;
		}
		return null;
	}

	@Override
	protected boolean expungeOnClose() { return true; }

	/** POP3 removes the messages marked deleted when the session ends, so this closes it. */
	@Override
	public void expunge() {
		close();
	}

	@Override
	public void cancel() {
		close();
	}
}
