package cn.cj.pe.mail;

import cn.cj.pe.activity.MessageReference;
import cn.cj.pe.mail.mime.AttachmentNameUtils;
import cn.cj.pe.mail.mime.MimeBodyPart;
import cn.cj.recipient.Account2;

import java.io.InputStream;
import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

import javax.mail.internet.MailDateFormat;

/**
 * A message: a part whose headers carry the envelope, plus what a store knows of it (uid, flags,
 * folder, dates, size).
 */
public abstract class Message2 extends MimeBodyPart implements MailListener {
	protected String uid;
	protected final Set<MessageFlag> flags = EnumSet.noneOf(MessageFlag.class);
	protected DownloadRequest2 folder;
	protected Date internalDate;
	protected String number;
	protected int size;
	protected String labelIds;

	public String getUid() { return uid; }

	public void setUid(String uid) { this.uid = uid; }

	public DownloadRequest2 getFolder() { return folder; }

	public void setFolder(DownloadRequest2 folder) { this.folder = folder; }

	public Account2 getAccount() { return folder == null ? null : folder.getAccount(); }

	/** The local store's row id; 0 for a message that is not stored. */
	public long getId() { return 0; }

	/** The message number on the server, when the store reported one. */
	public String getNumber() { return number; }

	public void setNumber(String number) { this.number = number; }

	/** The id of the mail on its server, which is its uid. */
	public String getMailId() { return uid; }

	public String getMessageKey() { return uid; }

	/** The custom labels set on the message, as stored, or null. */
	public String getLabelIds() { return labelIds; }

	@Override
	public int getSize() { return size; }

	public void setSize(int size) { this.size = size; }

	public boolean isSet(MessageFlag flag) { return flags.contains(flag); }

	public boolean hasFlag(MessageFlag flag) { return isSet(flag); }

	public MessageFlag[] getFlags() { return flags.toArray(new MessageFlag[0]); }

	public void setFlag(MessageFlag flag, boolean set) throws MessagingException {
		if (set) flags.add(flag);
		else flags.remove(flag);
	}

	public void setFlags(MessageFlag[] flags, boolean set) throws MessagingException {
		for (MessageFlag flag : flags) setFlag(flag, set);
	}

	public Date getInternalDate() { return internalDate; }

	public void setInternalDate(Date internalDate) { this.internalDate = internalDate; }

	/**
	 * Whether the message's date (received, else sent) lies before the given date; never when
	 * either is unknown.
	 */
	public boolean olderThan(Date earliest) {
		Date date = internalDate != null ? internalDate : getSentDate();
		return earliest != null && date != null && date.before(earliest);
	}

	public String getSubject() {
		return AttachmentNameUtils.decodeValue(getFirstHeader("Subject"));
	}

	public Address[] getFrom() { return Address.parse(getFirstHeader("From")); }

	public Address[] getReplyTo() { return Address.parse(getFirstHeader("Reply-To")); }

	public Address[] getRecipients(RecipientType type) throws MessagingException {
		return Address.parse(getFirstHeader(recipientHeader(type)));
	}

	protected static String recipientHeader(RecipientType type) {
		return type == RecipientType.TO ? "To" : type == RecipientType.CC ? "Cc" : "Bcc";
	}

	public Date getSentDate() {
		String date = getFirstHeader("Date");
		if (date == null) return null;
		try {
			return new MailDateFormat().parse(date);
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	public long getSentTime() {
		Date date = getSentDate();
		return date == null ? 0 : date.getTime();
	}

	public String getMessageId() { return getFirstHeader("Message-ID"); }

	public String[] getReferences() { return getHeaders("References"); }

	public MessageReference toReference() {
		MessageReference reference = new MessageReference();
		reference.uid = uid;
		reference.folderName = folder == null ? null : folder.getName();
		Account2 account = getAccount();
		reference.accountUuid = account == null ? null : account.getUuid();
		return reference;
	}

	/** The whole message in MIME form. */
	@Override
	public InputStream getInputStream() throws MessagingException {
		return written(this);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + (folder == null ? "" : folder.getName() + ":") + uid + "]";
	}
}
