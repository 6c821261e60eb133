package cn.cj.pe.mail;

import cn.cj.pe.sync.MessageCallback;
import cn.cj.pe.sync.SyncListener;
import cn.cj.recipient.Account2;

/**
 * A mail folder of a store, local or remote. It is opened before use and closed after.
 */
public abstract class DownloadRequest2 {
	public static final int OPEN_MODE_RW = 0;
	public static final int OPEN_MODE_RO = 1;

	public abstract String getName();

	public abstract Account2 getAccount();

	public abstract void open(int mode) throws MessagingException;

	public abstract void close();

	public abstract boolean isOpen();

	public abstract boolean exists() throws MessagingException;

	public abstract int getMessageCount() throws MessagingException;

	public abstract int getUnreadMessageCount() throws MessagingException;

	/** The message of that uid, or null; only what fetch asks for is loaded. */
	public abstract Message2 getMessage(String uid) throws MessagingException;

	/** All messages with uid and flags, each also handed to the callback when one is given. */
	public abstract Message2[] getMessages(MessageCallback callback) throws MessagingException;

	/** Loads the profile's items into the messages, then hands each to the callback. */
	public abstract void fetch(Message2[] messages, FetchProfile profile, MessageCallback callback) throws MessagingException;

	public abstract void setFlags(Message2[] messages, MessageFlag[] flags, boolean value) throws MessagingException;

	public abstract void appendMessages(Message2[] messages) throws MessagingException;

	/** Moves the messages to the folder of that name in the same store. */
	public abstract void moveMessages(Message2[] messages, String folderName) throws MessagingException;

	/** Copies the messages to the folder of that name in the same store. */
	public abstract void copyMessages(Message2[] messages, String folderName) throws MessagingException;

	/** Removes the messages marked deleted. */
	public abstract void expunge() throws MessagingException;

	/** Deletes the folder itself. */
	public abstract void delete() throws MessagingException;

	public long getLastChecked() { return 0; }

	public long getLastUpdate() { return 0; }

	public String getPreview() { return null; }

	public FolderClass getDisplayClass() { return FolderClass.NO_CLASS; }

	/**
	 * The sync state to keep after this message arrived, or null to keep the current one.
	 */
	public String getNewSyncState(String syncState, Message2 message) { return null; }

	/**
	 * Loads the body of one part of the message from the server into the part.
	 */
	public void fetchPart(Account2 account, Message2 message, MailItem part, int progressMax, SyncListener listener) throws MessagingException {
		throw new MessagingException("Parts cannot be loaded from " + getName());
	}

	@Override
	public String toString() { return getName(); }
}
