/*
 * Moves mail between the pe provider and JavaMail. Fetched messages are walked part by part and
 * stored as a message row, body files and attachment files, with each file recorded as a part row.
 * Written messages are stored with their text in editbody, read back into MailMessage objects and
 * turned into MIME messages for sending. refetchAttachment reopens the server folder to restore a
 * part's file. pushUserActions replays queued flag, delete and move changes on the servers,
 * removing each queue row only after it was applied.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.cj.pe.mail.LocalAddress;
import cn.cj.recipient.helper.CursorUtils;

import com.synolor.email.mail.Store;
import com.synolor.emailcommon.mail.Flag;
import com.synolor.emailcommon.mail.Flags;
import com.synolor.emailcommon.mail.Folder;
import com.synolor.emailcommon.mail.MessagingException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * Messages in the pe provider: received ones are stored with their body and attachments as files
 * (parts with part_type 0 for the body, 1 for attachments); written ones keep their text in
 * editbody and go out as MIME messages.
 */
public class MessageStore {

    // ---- received mail

    public static boolean exists(ContentResolver cr, long accountId, long folderId, String uid) {
        // Matches on account, folder and server uid together, so the same uid in another folder
        // does not count.
        Cursor c = cr.query(MailUris.messagesAllUri(), new String[] { "_id" }, "account=? AND folder=? AND uidl=?",
                new String[] { String.valueOf(accountId), String.valueOf(folderId), uid }, null);
        if (c == null) {
            return false;
        }
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    static String addressList(Address[] addresses) {
        // Null or empty address arrays store null rather than an empty string.
        if (addresses == null || addresses.length == 0) {
            return null;
        }
        LocalAddress[] list = new LocalAddress[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            // Each address is cast to InternetAddress, so any other Address type fails here.
            InternetAddress address = (InternetAddress) addresses[i];
            list[i] = new LocalAddress(address.getAddress(), address.getPersonal());
        }
        return LocalAddress.toString(list);
    }

    static String firstName(Address[] addresses) {
        if (addresses == null || addresses.length == 0) {
            return null;
        }
        InternetAddress address = (InternetAddress) addresses[0];
        // Prefers the personal name, falling back to the bare address when the name is null or
        // empty.
        return TextUtils.isEmpty(address.getPersonal()) ? address.getAddress() : address.getPersonal();
    }

    /** Text of the message (html or plain) and its attachments, collected while walking the parts. */
    private static class Content {
        /**
         * text and html each keep the first part of their kind; attachments keeps every part
         * found.
         */
        String text;
        String html;
        final java.util.List<Part> attachments = new java.util.ArrayList<Part>();
    }

    private static void walk(Part part, Content content) throws javax.mail.MessagingException, IOException {
        String disposition = part.getDisposition();
        // Depth first: nested multiparts are walked in order, so attachments keep the message's
        // part order.
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                walk(multipart.getBodyPart(i), content);
            }
        } else if (Part.ATTACHMENT.equalsIgnoreCase(disposition) || part.getFileName() != null) {
            // This test comes before the text types, so a text part with a file name counts as an
            // attachment, not as the body.
            content.attachments.add(part);
        } else if (part.isMimeType("text/html") && content.html == null) {
            content.html = String.valueOf(part.getContent());
        } else if (part.isMimeType("text/*") && content.text == null) {
            content.text = String.valueOf(part.getContent());
        }
    }

    /** Stores a fetched message with its body and attachments; returns its id. */
    public static long insertMessage(Context context, long accountId, long folderId, int folderType, String uid,
            MimeMessage message) throws MessagingException {
        ContentResolver cr = context.getContentResolver();
        try {
            Content content = new Content();
            walk(message, content);
            Flags flags = new Flags();
            // Only seen and answered carry over from the server flags; the attachment flag is set
            // from what walk found.
            if (message.isSet(javax.mail.Flags.Flag.SEEN)) {
                flags.add(Flag.SEEN);
            }
            if (message.isSet(javax.mail.Flags.Flag.ANSWERED)) {
                flags.add(Flag.ANSWERED);
            }
            if (!content.attachments.isEmpty()) {
                flags.add(Flag.ATTACHMENT);
            }
            // The snippet and plain body come from the plain text, else from the html with its
            // markup dropped, else they are empty.
            String text = content.text != null ? content.text
                    : content.html != null ? android.text.Html.fromHtml(content.html).toString() : "";
            // Uses the sent date first, then the received date; with neither, the row gets the
            // current time below.
            Date date = message.getSentDate() != null ? message.getSentDate() : message.getReceivedDate();
            ContentValues cv = new ContentValues();
            cv.put("uidl", uid);
            cv.put("mimeMessageId", message.getMessageID());
            cv.put("fromAddress", addressList(message.getFrom()));
            cv.put("fromName", firstName(message.getFrom()));
            cv.put("toAddress", addressList(message.getRecipients(Message.RecipientType.TO)));
            cv.put("toName", firstName(message.getRecipients(Message.RecipientType.TO)));
            cv.put("ccAddress", addressList(message.getRecipients(Message.RecipientType.CC)));
            cv.put("bccAddress", addressList(message.getRecipients(Message.RecipientType.BCC)));
            cv.put("replyTo", addressList(message.getReplyTo()));
            cv.put("date", date == null ? System.currentTimeMillis() : date.getTime());
            cv.put("subject", message.getSubject());
            cv.put("sort_subject", EmailValidator.getSortSubject(message.getSubject()));
            cv.put("flags", flags.toInt());
            cv.put("star", message.isSet(javax.mail.Flags.Flag.FLAGGED) ? 1 : 0);
            cv.put("totalSize", message.getSize());
            // Cut to 100 characters, e.g. a 250-character text keeps characters 0 to 99.
            cv.put("bodySnippet", text.length() > 100 ? text.substring(0, 100) : text);
            cv.put("folderType", folderType);
            // The provider's insert uri ends with the new row id, which also names the directory
            // the files go into.
            Uri uri = cr.insert(MailUris.folderMessagesUri(accountId, folderId), cv);
            long messageId = Long.parseLong(uri.getLastPathSegment());
            String dir = AttachmentFiles.getMessageDirPath(context, messageId, false);
            // A message with both kinds keeps two body parts, body.html and body.txt.
            if (content.html != null) {
                addPart(cr, accountId, messageId, 0, "text/html", "body.html", saveText(dir, "body.html", content.html));
            }
            // The plain part is also written when neither kind was found, so every stored message
            // has a body file, possibly empty.
            if (content.text != null || content.html == null) {
                addPart(cr, accountId, messageId, 0, "text/plain", "body.txt", saveText(dir, "body.txt", text));
            }
            for (Part part : content.attachments) {
                // The file name is RFC 2047 decoded. A part that got here by its disposition alone
                // has no name and is called attachment.
                String name = part.getFileName() == null ? "attachment" : MimeUtility.decodeText(part.getFileName());
                // A unique name avoids overwriting an earlier attachment of the same name in the
                // message directory.
                File file = CursorUtils.createUniqueFile(new File(dir), CursorUtils.sanitizeFileName(name));
                DownloadManager.copy(part.getInputStream(), file);
                // Parameters are cut from the content type and the rest is lowercased, e.g.
                // Application/PDF; name=a.pdf becomes application/pdf.
                addPart(cr, accountId, messageId, 1, part.getContentType().split(";")[0].toLowerCase(), name, file);
            }
            return messageId;
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        } catch (IOException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    private static File saveText(String dir, String name, String text) throws IOException {
        File file = new File(dir, name);
        // Always written as UTF-8, matching the charSet that addPart records.
        DownloadManager.copy(new ByteArrayInputStream(text.getBytes("UTF-8")), file);
        return file;
    }

    /**
     * Fetches an attachment's file again from the message on the server (found by its uid in its
     * folder); false when the server has the message or the attachment no more.
     */
    static boolean refetchAttachment(Context context, Store store, long partId) throws MessagingException {
        ContentResolver cr = context.getContentResolver();
        // The part row gives the account, the message, the stored file name and the current file
        // path.
        Cursor c = cr.query(MailUris.partUri(partId), new String[] { "account", "message", "fileName", "_data" }, null,
                null, null);
        if (c == null) {
            return false;
        }
        long accountId;
        long messageId;
        String name;
        String path;
        try {
            if (!c.moveToFirst()) {
                return false;
            }
            accountId = c.getLong(0);
            messageId = c.getLong(1);
            name = c.getString(2);
            path = c.getString(3);
        } finally {
            c.close();
        }
        Cursor m = cr.query(MailUris.messagesAllUri(), new String[] { "folder", "uidl" }, "_id=?",
                new String[] { String.valueOf(messageId) }, null);
        String key;
        String uid;
        try {
            // A null cursor or a deleted message row ends with false.
            if (m == null || !m.moveToFirst()) {
                return false;
            }
            key = MailQueries.folderKey(accountId, m.getLong(0));
            uid = m.getString(1);
        } finally {
            if (m != null) {
                m.close();
            }
        }
        // Returns false when the folder is unknown or the message has no server uid.
        if (key == null || uid == null) {
            return false;
        }
        // The folder is opened here and closed in the finally below without expunging.
        Folder folder = store.getFolder(key);
        folder.open();
        try {
            Message message = folder.getMessageByUid(uid);
            if (message == null) {
                return false;
            }
            Content content = new Content();
            walk(message, content);
            for (Part part : content.attachments) {
                String partName = part.getFileName() == null ? "attachment" : MimeUtility.decodeText(part.getFileName());
                // The first attachment whose decoded name equals the stored name is taken, so when
                // two attachments share a name, the first is always the one restored.
                if (partName.equals(name)) {
                    // The old path is overwritten when it is known; otherwise a fresh unique file
                    // is made in the message directory.
                    File file = path != null ? new File(path)
                            : CursorUtils.createUniqueFile(new File(AttachmentFiles.getMessageDirPath(context, messageId, false)),
                                    CursorUtils.sanitizeFileName(name));
                    DownloadManager.copy(part.getInputStream(), file);
                    ContentValues cv = new ContentValues();
                    cv.put("_data", file.getAbsolutePath());
                    cv.put("size", file.length());
                    // Marks the part downloaded again, with its new size and path.
                    cv.put("download_status", 1);
                    cr.update(MailUris.partUri(partId), cv, null, null);
                    return true;
                }
            }
            // No attachment of that name was found, so nothing is written.
            return false;
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        } catch (IOException e) {
            throw new MessagingException(e.getMessage(), e);
        } finally {
            folder.close(false);
        }
    }

    static void addPart(ContentResolver cr, long accountId, long messageId, int partType, String mimeType,
            String fileName, File file) {
        ContentValues cv = new ContentValues();
        cv.put("mimeType", mimeType);
        // Every part is recorded as utf-8 and downloaded, since its file already exists when this
        // runs.
        cv.put("charSet", "utf-8");
        cv.put("fileName", fileName);
        cv.put("size", file.length());
        cv.put("_data", file.getAbsolutePath());
        cv.put("part_type", partType);
        cv.put("download_status", 1);
        cr.insert(MailUris.partsUri(accountId, messageId), cv);
    }

    /** The text of the message's body file, plain text preferred. */
    static String readBody(ContentResolver cr, long accountId, long messageId) {
        // Sorting mimeType descending puts text/plain before text/html, because p sorts after h,
        // so the plain body is read first.
        Cursor c = cr.query(MailUris.partsUri(accountId, messageId), new String[] { "_data", "mimeType" },
                "part_type=0", null, "mimeType DESC");
        String text = null;
        if (c != null) {
            // Stops at the first body file that reads; a file that fails to read makes the loop
            // try the next row.
            while (c.moveToNext() && text == null) {
                try {
                    byte[] bytes = org.apache.commons.io.FileUtils.readFileToByteArray(new File(c.getString(0)));
                    text = new String(bytes, "UTF-8");
                    // An html body is returned with its markup dropped.
                    if (c.getString(1).contains("html")) {
                        text = android.text.Html.fromHtml(text).toString();
                    }
                } catch (IOException e) {
                    text = null;
                }
            }
            c.close();
        }
        // null when no body part exists or none could be read.
        return text;
    }

    // ---- written mail

    /**
     * A new reply to a stored message, not yet stored: from the account, to the message's sender
     * (its reply-to address when it has one), with the subject marked "Re:". Saving it gives it an id.
     */
    public static MailMessage loadMessage(Context context, long accountId, long messageId, boolean withAttachments,
            boolean unused) throws MessagingException {
        // The original is read without attachments, and the reply is drafted from the original's
        // account.
        MailMessage original = readMessage(context, accountId, messageId, false);
        MailMessage reply = loadDraft(context, original.accountId);
        // A null or empty reply-to falls back to the sender list.
        reply.to = original.replyTo != null && original.replyTo.length() > 0 ? original.replyTo : original.from;
        String subject = original.subject == null ? "" : original.subject;
        // Checks the first three characters ignoring case: RE: hi stays as it is, Hello becomes
        // Re: Hello, and a null subject becomes Re: with a trailing space.
        reply.subject = subject.regionMatches(true, 0, "Re:", 0, 3) ? subject : "Re: " + subject;
        return reply;
    }

    /** A stored message, to send. */
    static MailMessage readMessage(Context context, long accountId, long messageId, boolean withAttachments)
            throws MessagingException {
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(MailUris.messagesAllUri(), null, "_id=?", new String[] { String.valueOf(messageId) },
                null);
        if (c == null) {
            // A missing row throws instead of returning null, so callers always get either a
            // message or an exception.
            throw new MessagingException("No message " + messageId);
        }
        try {
            if (!c.moveToFirst()) {
                throw new MessagingException("No message " + messageId);
            }
            MailMessage message = new MailMessage();
            message.id = messageId;
            message.accountId = c.getLong(c.getColumnIndexOrThrow("account"));
            message.from = c.getString(c.getColumnIndexOrThrow("fromAddress"));
            message.to = c.getString(c.getColumnIndexOrThrow("toAddress"));
            message.cc = c.getString(c.getColumnIndexOrThrow("ccAddress"));
            message.bcc = c.getString(c.getColumnIndexOrThrow("bccAddress"));
            message.replyTo = c.getString(c.getColumnIndexOrThrow("replyTo"));
            message.subject = c.getString(c.getColumnIndexOrThrow("subject"));
            message.flags = c.getInt(c.getColumnIndexOrThrow("flags"));
            message.timestamp = c.getLong(c.getColumnIndexOrThrow("date"));
            String body = c.getString(c.getColumnIndexOrThrow("editbody"));
            // Written messages keep their text in editbody. Received ones have none there, so
            // their body file is read instead.
            message.body = body != null ? body : readBody(cr, message.accountId, messageId);
            if (withAttachments) {
                loadAttachments(cr, message);
            }
            return message;
        } finally {
            c.close();
        }
    }

    static void loadAttachments(ContentResolver cr, MessageDraft message) {
        // Only attachment parts (part_type 1) are loaded; body parts stay out of the list.
        Cursor c = cr.query(MailUris.partsUri(message.accountId, message.id), null, "part_type=1", null, null);
        if (c == null) {
            return;
        }
        while (c.moveToNext()) {
            DraftAttachment attachment = new DraftAttachment();
            // Each loaded attachment keeps its part id, so saveMessage does not store it a second
            // time.
            attachment.id = c.getLong(c.getColumnIndexOrThrow("_id"));
            attachment.path = c.getString(c.getColumnIndexOrThrow("_data"));
            attachment.mimeType = c.getString(c.getColumnIndexOrThrow("mimeType"));
            attachment.name = c.getString(c.getColumnIndexOrThrow("fileName"));
            attachment.size = c.getLong(c.getColumnIndexOrThrow("size"));
            message.attachments.add(attachment);
        }
        c.close();
    }

    /** A new, empty message from the account. */
    public static MailMessage loadDraft(Context context, long accountId) throws MessagingException {
        String address = AccountUtils.getAccountAddress(accountId);
        // An account without an address throws, so every returned draft has a from address.
        if (address == null) {
            throw new MessagingException("No account " + accountId);
        }
        MailMessage message = new MailMessage();
        message.accountId = accountId;
        message.from = address;
        return message;
    }

    /**
     * Stores a written message: in the drafts folder when asDraft, else in the outbox to be sent.
     * A new message gets its id here; its attachments are stored as parts.
     */
    public static void saveMessage(Context context, MessageDraft message, boolean asDraft) {
        ContentResolver cr = context.getContentResolver();
        // Folder type 2 is the drafts folder and 4 the outbox, both in the folder lookup and in
        // the folderType column.
        long folderId = MailQueries.getFolderIdByType(cr, message.accountId, asDraft ? 2 : 4);
        LocalAddress[] to = LocalAddress.parse(message.to);
        ContentValues cv = new ContentValues();
        cv.put("account", message.accountId);
        cv.put("folder", folderId);
        cv.put("folderType", asDraft ? 2 : 4);
        cv.put("fromAddress", message.from);
        cv.put("fromName", message.fromFriendly);
        cv.put("toAddress", message.to);
        // toName is the friendly form of the first parsed To address, or null when none parses.
        cv.put("toName", to.length > 0 ? to[0].toFriendly() : null);
        cv.put("ccAddress", message.cc);
        cv.put("bccAddress", message.bcc);
        cv.put("subject", message.subject);
        cv.put("sort_subject", EmailValidator.getSortSubject(message.subject));
        cv.put("editbody", message.body);
        String body = message.body == null ? "" : message.body;
        cv.put("bodySnippet", body.length() > 100 ? body.substring(0, 100) : body);
        cv.put("flags", message.flags);
        cv.put("date", message.timestamp > 0 ? message.timestamp : System.currentTimeMillis());
        // Saving resets the failed-send count, so the message counts as fresh for the sender.
        cv.put("failedcount", 0);
        // An existing message is updated in place, which also refiles it because the folder
        // columns are rewritten. A new one is inserted and its id is written back into the draft.
        if (message.id > 0) {
            cr.update(MailUris.messageUri(message.accountId, message.id), cv, null, null);
        } else {
            // Only new rows get star 0; updates keep their current star.
            cv.put("star", 0);
            Uri uri = cr.insert(MailUris.folderMessagesUri(message.accountId, folderId), cv);
            message.id = Long.parseLong(uri.getLastPathSegment());
        }
        for (DraftAttachment attachment : message.attachments) {
            // Parts already stored (positive id) or without a file are skipped. A failed insert
            // leaves the id at -1, so the next save tries it again.
            if (attachment.id <= 0 && attachment.path != null) {
                ContentValues part = new ContentValues();
                part.put("mimeType", attachment.mimeType);
                part.put("fileName", attachment.name);
                part.put("size", attachment.size);
                part.put("_data", attachment.path);
                part.put("part_type", 1);
                part.put("download_status", 1);
                Uri uri = cr.insert(MailUris.partsUri(message.accountId, message.id), part);
                attachment.id = uri == null ? -1L : Long.parseLong(uri.getLastPathSegment());
            }
        }
    }

    /** The MIME message of a stored written message, with its attachment files. */
    public static MimeMessage buildMimeMessage(Context context, Session session, long accountId, long messageId)
            throws MessagingException {
        MailMessage message = readMessage(context, accountId, messageId, true);
        try {
            MimeMessage mime = new MimeMessage(session);
            // An empty stored sender falls back to the account's address; only the first parsed
            // address becomes From.
            String from = TextUtils.isEmpty(message.from) ? AccountUtils.getAccountAddress(accountId) : message.from;
            mime.setFrom(headerAddresses(from)[0]);
            mime.setRecipients(Message.RecipientType.TO, headerAddresses(message.to));
            mime.setRecipients(Message.RecipientType.CC, headerAddresses(message.cc));
            mime.setRecipients(Message.RecipientType.BCC, headerAddresses(message.bcc));
            mime.setSubject(message.subject, "UTF-8");
            mime.setSentDate(new Date());
            // With no attachments the message is a single UTF-8 text body; otherwise it is a
            // multipart with the text first and one part per attachment file.
            if (message.attachments.isEmpty()) {
                mime.setText(nonNull(message.body), "UTF-8");
            } else {
                MimeMultipart multipart = new MimeMultipart();
                MimeBodyPart text = new MimeBodyPart();
                text.setText(nonNull(message.body), "UTF-8");
                multipart.addBodyPart(text);
                for (DraftAttachment attachment : message.attachments) {
                    MimeBodyPart part = new MimeBodyPart();
                    part.setDataHandler(new DataHandler(new FileDataSource(attachment.path)));
                    // Names are RFC 2047 encoded as UTF-8, so non-ASCII file names survive in the
                    // header.
                    part.setFileName(MimeUtility.encodeText(attachment.name, "UTF-8", null));
                    multipart.addBodyPart(part);
                }
                mime.setContent(multipart);
            }
            return mime;
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        } catch (UnsupportedEncodingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    /** The addresses of a stored list, with their names encoded for the header (RFC 2047). */
    private static InternetAddress[] headerAddresses(String list)
            throws javax.mail.MessagingException, UnsupportedEncodingException {
        // A null list is parsed as an empty string, giving no addresses.
        InternetAddress[] addresses = InternetAddress.parse(nonNull(list));
        for (InternetAddress address : addresses) {
            address.setPersonal(address.getPersonal(), "UTF-8");
        }
        return addresses;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    // ---- changes made here, handed to the servers

    /**
     * Applies the queued flag changes ("+S"/"-S" seen, "+P"/"-P" star, "+D" delete) to the messages
     * on their servers, then forgets them. Changes whose server cannot be reached stay queued.
     */
    static boolean pushUserActions(Context context, DownloadManager manager) {
        ContentResolver cr = context.getContentResolver();
        // Rows are read in _id order, so changes reach the server in the order they were queued.
        Cursor c = cr.query(MailProvider.USER_ACTION_URI, new String[] { "_id", "account", "folder", "uidls", "action", "dest_base_folderid" },
                null, null, "_id");
        if (c == null) {
            // No cursor counts as nothing to do and is reported as success.
            return true;
        }
        boolean all = true;
        try {
            while (c.moveToNext()) {
                long accountId = c.getLong(1);
                String key = MailQueries.folderKey(accountId, c.getLong(2));
                // A change whose folder no longer maps to a server folder is dropped, since it can
                // never be applied.
                if (key == null) {
                    cr.delete(MailProvider.USER_ACTION_URI, "_id=?", new String[] { c.getString(0) });
                    continue;
                }
                Store store = null;
                try {
                    // Each queued row opens its own store and folder; the store is closed again in
                    // finally.
                    store = manager.openStore(accountId);
                    Folder folder = store.getFolder(key);
                    folder.open();
                    Message message = folder.getMessageByUid(c.getString(3));
                    String action = c.getString(4);
                    // A move copies the message into the destination folder and marks the original
                    // deleted; the expunge on close then removes it.
                    if (message != null && "+M".equals(action) && c.getString(5) != null) {
                        Folder target = store.getFolder(c.getString(5));
                        folder.copyMessages(new Message[] { message }, target);
                        message.setFlag(javax.mail.Flags.Flag.DELETED, true);
                    } else if (message != null && action != null && action.length() == 2) {
                        // Two-character codes: the sign sets or clears the flag and the letter
                        // picks it, S for seen, P for flagged, any other letter for deleted. For
                        // example, -S clears SEEN, marking the message unread on the server.
                        boolean set = action.charAt(0) == '+';
                        char what = action.charAt(1);
                        javax.mail.Flags.Flag flag = what == 'S' ? javax.mail.Flags.Flag.SEEN
                                : what == 'P' ? javax.mail.Flags.Flag.FLAGGED : javax.mail.Flags.Flag.DELETED;
                        message.setFlag(flag, set);
                    }
                    // Closing with expunge true removes the messages marked deleted.
                    folder.close(true);
                    // The row is removed only after the server accepted the change. A row whose
                    // message is no longer on the server is removed too, since nothing is done for
                    // it.
                    cr.delete(MailProvider.USER_ACTION_URI, "_id=?", new String[] { c.getString(0) });
                } catch (Exception e) {
                    // Any failure keeps the row for a later run and makes the result false.
                    all = false;
                } finally {
                    if (store != null) {
                        store.close();
                    }
                }
            }
        } finally {
            c.close();
        }
        return all;
    }
}
