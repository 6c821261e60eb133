package cn.cj.pe.mail.store;

import android.app.Application;

import cn.cj.pe.f.store.AttachmentStore;
import cn.cj.pe.mail.MessagingException;
import cn.cj.recipient.Account2;

import java.util.HashMap;
import java.util.Map;

/**
 * The local store of an account, one per account, as Account2.getLocalStore() hands it out.
 */
public class LocalStore extends AttachmentStore {
	private static final Map<String, LocalStore> STORES = new HashMap<String, LocalStore>();

	private LocalStore(Account2 account, Application context) {
		super(account, context);
	}

	public static synchronized LocalStore getInstance(Account2 account, Application context) {
		LocalStore store = STORES.get(account.getUuid());
		if (store == null) {
			store = new LocalStore(account, context);
			STORES.put(account.getUuid(), store);
		}
		return store;
	}

	/** Closes the account's store and deletes its database and attachment files. */
	public static synchronized void delete(Account2 account, Application context) {
		LocalStore store = STORES.remove(account.getUuid());
		if (store == null) store = new LocalStore(account, context);
		store.delete();
	}

	/** The row id of the message holding the attachment of that id, -1 when there is none. */
	public int mapId(int attachmentId) throws MessagingException {
		return findMessageId(attachmentId);
	}

	/** The server's id, the uid, of the message of that row id. */
	public String mapName(String messageId) throws MessagingException {
		return getMessageUid(messageId);
	}
}
