/*
 * Wraps one javax.mail Folder of a remote store and turns its messages into the program's
 * MimeMessage objects, keyed by uid. Subclasses say how a uid is read from a javax.mail message
 * and how one is looked up. Most operations go through opened(), which opens the folder read-write
 * on first use, so callers need not open it themselves. The folder field is the shared state: open
 * sets it, close clears it, and the other methods read it. javax.mail exceptions are rethrown
 * through RemoteStore.wrap.
 */
package cn.cj.pe.mail.store;

import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.mail.FetchItem;
import cn.cj.pe.mail.FetchProfile;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.mail.RemoteStore;
import cn.cj.pe.mail.mime.MimeMessage;
import cn.cj.pe.sync.MessageCallback;
import cn.cj.recipient.Account2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.UIDFolder;

/**
 * A folder on the server, through javax.mail. Messages are named by their uid; a fetch of the
 * envelope or body loads the whole message.
 */
public abstract class RemoteFolder extends DownloadRequest2 {
	protected final RemoteStore store;
	protected final String name;
	/**
	 * Null while closed.
	 */
	protected Folder folder;

	protected RemoteFolder(RemoteStore store, String name) {
		this.store = store;
		this.name = name;
	}

	protected abstract String uidOf(javax.mail.Message message) throws javax.mail.MessagingException;

	/** The message of that uid, or null. */
	protected abstract javax.mail.Message byUid(String uid) throws javax.mail.MessagingException;

	/** Whether messages marked deleted are removed when the folder closes. */
	protected boolean expungeOnClose() { return false; }

	@Override
	public String getName() { return name; }

	@Override
	public Account2 getAccount() { return store.getAccount(); }

	@Override
	public synchronized void open(int mode) throws MessagingException {
		// A second open does nothing, even with another mode, so a folder opened read-only stays
		// read-only.
		if (isOpen()) return;
		try {
			folder = store.connect().getFolder(name);
			folder.open(mode == OPEN_MODE_RO ? Folder.READ_ONLY : Folder.READ_WRITE);
		} catch (javax.mail.MessagingException e) {
			// Resetting the field on failure keeps isOpen false, so a later call tries to open
			// again.
			folder = null;
			throw RemoteStore.wrap(e);
		}
	}

	@Override
	public synchronized void close() {
		try {
			if (folder != null && folder.isOpen()) folder.close(expungeOnClose());
		} catch (javax.mail.MessagingException e) {
			// the folder is given up either way
		}
		// Cleared even when closing failed, so the next use opens afresh.
		folder = null;
	}

	@Override
	public boolean isOpen() { return folder != null && folder.isOpen(); }

	private Folder opened() throws MessagingException {
		// Opens read-write when needed, so these callers can also change flags.
		if (!isOpen()) open(OPEN_MODE_RW);
		return folder;
	}

	@Override
	public boolean exists() throws MessagingException {
		try {
			// Looks the folder up without opening it.
			return store.connect().getFolder(name).exists();
		} catch (javax.mail.MessagingException e) {
			throw RemoteStore.wrap(e);
		}
	}

	@Override
	public int getMessageCount() throws MessagingException {
		try {
			return opened().getMessageCount();
		} catch (javax.mail.MessagingException e) {
			throw RemoteStore.wrap(e);
		}
	}

	@Override
	public int getUnreadMessageCount() throws MessagingException {
		try {
			return opened().getUnreadMessageCount();
		} catch (javax.mail.MessagingException e) {
			throw RemoteStore.wrap(e);
		}
	}

	private MimeMessage newMessage(javax.mail.Message m) throws javax.mail.MessagingException {
		MimeMessage message = new MimeMessage();
		message.setUid(uidOf(m));
		message.setFolder(this);
		message.setNumber(String.valueOf(m.getMessageNumber()));
		// A size javax.mail cannot tell comes back as -1 and is stored as 0.
		message.setSize(Math.max(m.getSize(), 0));
		readFlags(m, message);
		return message;
	}

	@Override
	public Message2 getMessage(String uid) throws MessagingException {
		try {
			opened();
			javax.mail.Message m = byUid(uid);
			// A uid with no message gives null.
			return m == null ? null : newMessage(m);
		} catch (javax.mail.MessagingException e) {
			throw RemoteStore.wrap(e);
		}
	}

	@Override
	public Message2[] getMessages(MessageCallback callback) throws MessagingException {
		try {
			javax.mail.Message[] all = opened().getMessages();
			javax.mail.FetchProfile fp = new javax.mail.FetchProfile();
			// Uids, flags and sizes for all messages are fetched in one request before newMessage
			// reads them one by one.
			fp.add(UIDFolder.FetchProfileItem.UID);
			fp.add(javax.mail.FetchProfile.Item.FLAGS);
			fp.add(javax.mail.FetchProfile.Item.SIZE);
			folder.fetch(all, fp);
			List<Message2> messages = new ArrayList<Message2>(all.length);
			for (javax.mail.Message m : all) {
				MimeMessage message = newMessage(m);
				messages.add(message);
				// The callback hears about each message as it is built, before the array is
				// returned.
				if (callback != null) callback.onMessage(message);
			}
			return messages.toArray(new Message2[0]);
		} catch (javax.mail.MessagingException e) {
			throw RemoteStore.wrap(e);
		}
	}

	@Override
	public void fetch(Message2[] messages, FetchProfile profile, MessageCallback callback) throws MessagingException {
		// Any of these items loads the whole message; a profile with only FLAGS downloads nothing
		// but flags.
		boolean whole = profile.contains(FetchItem.ENVELOPE) || profile.contains(FetchItem.BODY)
				|| profile.contains(FetchItem.BODY_SANE) || profile.contains(FetchItem.STRUCTURE);
		try {
			opened();
			for (Message2 message : messages) {
				javax.mail.Message m = byUid(message.getUid());
				// Messages no longer on the server are skipped, and the callback is not called for
				// them.
				if (m == null) continue;
				if (whole) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// The message is written into memory and parsed again, replacing its headers
					// and body; its size becomes the number of bytes written.
					m.writeTo(out);
					((MimeMessage) message).parse(new ByteArrayInputStream(out.toByteArray()));
					message.setSize(out.size());
					// The server's received date, when it has one, becomes the internal date.
					if (m.getReceivedDate() != null) message.setInternalDate(m.getReceivedDate());
					message.setFlag(MessageFlag.X_DOWNLOADED_FULL, true);
				}
				// Flags are read after any reparse.
				if (profile.contains(FetchItem.FLAGS)) readFlags(m, message);
				if (callback != null) callback.onMessage(message);
			}
		} catch (javax.mail.MessagingException e) {
			throw RemoteStore.wrap(e);
		} catch (IOException e) {
			throw new MessagingException("Cannot read message from " + name, e);
		}
	}

	@Override
	public void setFlags(Message2[] messages, MessageFlag[] flags, boolean value) throws MessagingException {
		// Flags this app keeps only locally are left out, so a set made up only of those changes
		// nothing on the server.
		Flags f = toJavaFlags(flags);
		try {
			opened();
			// Uids that are not found are skipped.
			for (javax.mail.Message m : javaMessages(messages)) m.setFlags(f, value);
		} catch (javax.mail.MessagingException e) {
			throw RemoteStore.wrap(e);
		}
	}

	@Override
	public void appendMessages(Message2[] messages) throws MessagingException {
		try {
			List<javax.mail.Message> list = new ArrayList<javax.mail.Message>();
			for (Message2 message : messages) {
				// Every message is converted, headers and body, before the folder is opened and
				// the append runs.
				list.add(message.toJavaMail());
			}
			opened().appendMessages(list.toArray(new javax.mail.Message[0]));
		} catch (javax.mail.MessagingException e) {
			throw RemoteStore.wrap(e);
		}
	}

	private javax.mail.Message[] javaMessages(Message2[] messages) throws javax.mail.MessagingException {
		List<javax.mail.Message> list = new ArrayList<javax.mail.Message>();
		for (Message2 message : messages) {
			javax.mail.Message m = byUid(message.getUid());
			// Missing messages are dropped, so the array can be shorter than the input.
			if (m != null) list.add(m);
		}
		return list.toArray(new javax.mail.Message[0]);
	}

	/**
	 * Copies the messages into the other folder, which is created when missing.
	 */
	@Override
	public void copyMessages(Message2[] messages, String folderName) throws MessagingException {
		copy(messages, folderName);
	}

	private javax.mail.Message[] copy(Message2[] messages, String folderName) throws MessagingException {
		try {
			opened();
			javax.mail.Message[] ms = javaMessages(messages);
			// When none are found, no destination folder is created.
			if (ms.length == 0) return ms;
			Folder dest = store.connect().getFolder(folderName);
			if (!dest.exists()) dest.create(Folder.HOLDS_MESSAGES);
			folder.copyMessages(ms, dest);
			return ms;
		} catch (javax.mail.MessagingException e) {
			throw RemoteStore.wrap(e);
		}
	}

	/** Copies the messages into the other folder, then deletes them here. */
	@Override
	public void moveMessages(Message2[] messages, String folderName) throws MessagingException {
		// copy returns the messages it found, and only these are marked deleted here.
		javax.mail.Message[] ms = copy(messages, folderName);
		if (ms.length == 0) return;
		try {
			// folder is already open, because copy called opened.
			folder.setFlags(ms, new Flags(Flags.Flag.DELETED), true);
		} catch (javax.mail.MessagingException e) {
			throw RemoteStore.wrap(e);
		}
		// Removes the marked messages; a subclass such as Pop3Folder closes the folder instead.
		expunge();
	}

	@Override
	public void expunge() throws MessagingException {
		try {
			opened().expunge();
		} catch (javax.mail.MessagingException e) {
			throw RemoteStore.wrap(e);
		}
	}

	/** Sets or clears a keyword, a flag of the server's own, on the messages. */
	public void setKeyword(Message2[] messages, String keyword, boolean value) throws MessagingException {
		try {
			opened();
			for (javax.mail.Message m : javaMessages(messages)) m.setFlags(new Flags(keyword), value);
		} catch (javax.mail.MessagingException e) {
			throw RemoteStore.wrap(e);
		}
	}

	@Override
	public void delete() throws MessagingException {
		// Closed first so the folder is not held open while the server deletes it; delete(true)
		// also removes its subfolders.
		close();
		try {
			store.connect().getFolder(name).delete(true);
		} catch (javax.mail.MessagingException e) {
			throw RemoteStore.wrap(e);
		}
	}

	private static void readFlags(javax.mail.Message m, Message2 message) throws javax.mail.MessagingException {
		Flags f = m.getFlags();
		try {
			// Each MessageFlag that has a server form is set or cleared to match the server; flags
			// kept only by this app are left as they were.
			for (MessageFlag flag : MessageFlag.values()) {
				Flags serverFlag = toJavaFlag(flag);
				if (serverFlag != null) message.setFlag(flag, f.contains(serverFlag));
			}
		} catch (MessagingException e) {
			// a message read from the server keeps its flags in memory only
		}
	}

	static Flags toJavaFlags(MessageFlag[] flags) {
		Flags f = new Flags();
		for (MessageFlag flag : flags) {
			// For example, SEEN together with a local-only flag gives a Flags holding only SEEN.
			if (toJavaFlag(flag) != null) f.add(toJavaFlag(flag));
		}
		return f;
	}

	/** The flag as the server keeps it, or null for the flags only this app keeps. */
	private static Flags toJavaFlag(MessageFlag flag) {
		switch (flag) {
			case SEEN: return new Flags(Flags.Flag.SEEN);
			case FLAGGED: return new Flags(Flags.Flag.FLAGGED);
			case ANSWERED: return new Flags(Flags.Flag.ANSWERED);
			case DELETED: return new Flags(Flags.Flag.DELETED);
			// Forwarded has no system flag, so it is kept as the $Forwarded keyword.
			case FORWARDED: return new Flags("$Forwarded");
			default: return null;
		}
	}
}
