/*
 * Looks up messages by IMAP UID through javax.mail's UIDFolder, and adds two fetch helpers on top
 * of RemoteFolder. fetchBodies loads whole messages. fetchPart loads one message afresh by uid,
 * then gives the caller's part the body of the first leaf that carries the same decoded name.
 * Aborting simply closes the folder.
 */
package cn.cj.pe.mail.store;

import cn.cj.pe.mail.FetchItem;
import cn.cj.pe.mail.FetchProfile;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.mail.mime.AttachmentNameUtils;
import cn.cj.pe.mail.mime.MimeMessage;
import cn.cj.pe.sync.SyncListener;
import cn.cj.recipient.Account2;

import javax.mail.UIDFolder;

/**
 * A folder on an IMAP server; uids are IMAP UIDs.
 */
public class ImapFolder extends RemoteFolder implements AbortableRequest {

	ImapFolder(ImapStore store, String name) {
		super(store, name);
	}

	@Override
	protected String uidOf(javax.mail.Message message) throws javax.mail.MessagingException {
		// The UID is a long, kept as its decimal string.
		return String.valueOf(((UIDFolder) folder).getUID(message));
	}

	@Override
	protected javax.mail.Message byUid(String uid) throws javax.mail.MessagingException {
		try {
			// A uid that is not a number finds no message instead of throwing.
			return ((UIDFolder) folder).getMessageByUID(Long.parseLong(uid));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Loads the whole messages; todo is how many are left to load in all.
	 */
	public void fetchBodies(Message2[] messages, int todo) throws MessagingException {
		FetchProfile fp = new FetchProfile();
		fp.add(FetchItem.BODY);
		fetch(messages, fp, null);
	}

	/**
	 * Loads the message and gives the part the body of the part of the same name in it.
	 */
	@Override
	public void fetchPart(Account2 account, Message2 message, MailItem part, int progressMax, SyncListener listener) throws MessagingException {
		MimeMessage loaded = new MimeMessage();
		loaded.setUid(message.getUid());
		FetchProfile fp = new FetchProfile();
		fp.add(FetchItem.BODY);
		fetch(new Message2[] { loaded }, fp, null);
		// The name is the Content-Type name parameter, or the Content-Disposition filename when
		// there is no such parameter.
		String wanted = AttachmentNameUtils.decodeParam(part.getContentType(), AttachmentNameUtils.getParameter(part.getContentDisposition(), "filename"));
		for (MailItem candidate : AttachmentNameUtils.findParts(loaded)) {
			String found = AttachmentNameUtils.decodeParam(candidate.getContentType(), AttachmentNameUtils.getParameter(candidate.getContentDisposition(), "filename"));
			// Leaves are compared in order and the first equal name wins; a part with no name
			// never matches and ends in the exception below.
			if (wanted != null && wanted.equals(found)) {
				part.setBody(candidate.getBody());
				return;
			}
		}
		throw new MessagingException("Part " + wanted + " not found in message " + message.getUid());
	}

	@Override
	public void abort() {
		close();
	}
}
