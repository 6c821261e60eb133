package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.cj.pe.mail.LocalAddress;
import cn.cj.recipient.helper.CursorUtils;

import com.synolor.emailcommon.mail.MessagingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Makes the message a composer edits: new, a reply, a forward, a draft opened again or a sent
 * message edited again; and stores it.
 */
public class DraftFactory {
    /** A new message from the account, with the signature of the mail settings when that is on. */
    public static MessageDraft createNewDraft(Context context, long accountId) {
        MessageDraft draft = new MessageDraft();
        draft.accountId = accountId;
        draft.from = AccountUtils.getAccountAddress(accountId);
        ContentResolver cr = context.getContentResolver();
        String sign = AccountFlags.getSignature(cr, -1L);
        if (AccountFlags.isSignatureEnabled(cr, -1L) && !TextUtils.isEmpty(sign)) {
            draft.body = "\n\n" + sign;
        }
        return draft;
    }

    private static MailMessage original(Context context, long accountId, long messageId)
            throws MessagingException {
        return MessageStore.readMessage(context, accountId, messageId, true);
    }

    /** The original message's text, for the composer to show and send along. */
    private static BodyPart originalPart(Context context, MailMessage original, boolean includeBody) {
        BodyPart part = new BodyPart();
        part.messageId = original.id;
        part.includeBody = includeBody;
        part.hasAttachments = !original.attachments.isEmpty();
        Cursor c = context.getContentResolver().query(MailUris.partsUri(original.accountId, original.id),
                new String[] { "_data", "mimeType", "charSet" }, "part_type=0", null, "mimeType ASC");
        if (c != null) {
            // text/html sorts before text/plain: the HTML body is shown when there is one
            if (c.moveToFirst()) {
                part.contentPath = c.getString(0);
                part.mimeType = c.getString(1);
                part.charset = c.getString(2) == null ? "utf-8" : c.getString(2);
            }
            c.close();
        }
        if (part.contentPath == null) {
            // a message written here: its text is in the row
            try {
                File file = File.createTempFile("original", ".txt", context.getCacheDir());
                DownloadManager.copy(new java.io.ByteArrayInputStream(
                        (original.body == null ? "" : original.body).getBytes("UTF-8")), file);
                part.contentPath = file.getAbsolutePath();
            } catch (IOException e) {
                part.includeBody = false;
            }
        }
        part.quoteHeader = quoteHeader(original);
        return part;
    }

    private static String quoteHeader(MailMessage original) {
        StringBuilder sb = new StringBuilder("\n\n------------------ 原始邮件 ------------------\n");
        sb.append("发件人: ").append(LocalAddress.toFriendly(original.from)).append('\n');
        sb.append("发送时间: ").append(new java.util.Date(original.timestamp)).append('\n');
        sb.append("收件人: ").append(LocalAddress.toFriendly(original.to)).append('\n');
        if (!TextUtils.isEmpty(original.cc)) {
            sb.append("抄送: ").append(LocalAddress.toFriendly(original.cc)).append('\n');
        }
        sb.append("主题: ").append(original.subject == null ? "" : original.subject).append("\n\n");
        return sb.toString();
    }

    private static String prefixed(String prefix, String subject) {
        String s = subject == null ? "" : subject;
        return s.regionMatches(true, 0, prefix, 0, prefix.length()) ? s : prefix + " " + s;
    }

    /** A reply to the sender (and with replyAll the other recipients), quoting the text when addQuote. */
    public static MessageDraft createReplyDraft(Context context, long accountId, long messageId, boolean replyAll,
            boolean addQuote) throws MessagingException {
        MailMessage original = original(context, accountId, messageId);
        MessageDraft draft = createNewDraft(context, original.accountId);
        draft.to = !TextUtils.isEmpty(original.replyTo) ? original.replyTo : original.from;
        if (replyAll) {
            List<LocalAddress> others = new ArrayList<LocalAddress>();
            addAll(others, original.to);
            addAll(others, original.cc);
            String own = draft.from == null ? "" : draft.from;
            for (Iterator<LocalAddress> it = others.iterator(); it.hasNext();) {
                LocalAddress a = it.next();
                if (a.getAddress().equalsIgnoreCase(own) || contains(draft.to, a.getAddress())) {
                    it.remove();
                }
            }
            draft.cc = LocalAddress.toString(others);
        }
        boolean chinese = AccountFlags.getReplyPrefix(context.getContentResolver(), -1L) == 0;
        draft.subject = prefixed(chinese ? "回复:" : "Re:", original.subject);
        draft.originalPart = originalPart(context, original, addQuote);
        return draft;
    }

    /** A forward, with the original text and (unless unticked) its attachments. */
    public static MessageDraft createForwardDraft(Context context, long accountId, long messageId, boolean addQuote,
            int quoteMode) throws MessagingException {
        MailMessage original = original(context, accountId, messageId);
        MessageDraft draft = createNewDraft(context, original.accountId);
        boolean chinese = AccountFlags.getReplyPrefix(context.getContentResolver(), -1L) == 0;
        draft.subject = prefixed(chinese ? "转发:" : "Fw:", original.subject);
        draft.originalPart = originalPart(context, original, quoteMode != 0 || addQuote);
        draft.originalPart.includeAttachments = draft.originalPart.hasAttachments;
        return draft;
    }

    /** A draft opened again: saving it updates it. */
    public static MessageDraft loadDraft(Context context, long messageId) throws MessagingException {
        long accountId = MailQueries.accountIdOfMessage(context.getContentResolver(), messageId);
        return MessageStore.readMessage(context, accountId, messageId, true);
    }

    /** A sent (or any) message edited again, as a new message with copies of its attachments. */
    public static MessageDraft createFromMessage(Context context, long accountId, long messageId)
            throws MessagingException {
        MailMessage original = original(context, accountId, messageId);
        MessageDraft draft = new MessageDraft();
        draft.accountId = original.accountId;
        draft.from = AccountUtils.getAccountAddress(original.accountId);
        draft.to = original.to;
        draft.cc = original.cc;
        draft.bcc = original.bcc;
        draft.subject = original.subject;
        draft.body = original.body;
        for (DraftAttachment a : original.attachments) {
            addCopy(context, draft, a);
        }
        return draft;
    }

    /**
     * Adds a copy of another message's attachment: deleting a message deletes its files, so the
     * new message gets files of its own.
     */
    private static void addCopy(Context context, MessageDraft draft, DraftAttachment a) {
        File dir = new File(context.getFilesDir(), "attachments/written/" + System.nanoTime());
        File copy = new File(dir, a.name == null ? "attachment" : CursorUtils.sanitizeFileName(a.name));
        try {
            DownloadManager.copy(new FileInputStream(a.path), copy);
            addAttachment(draft, copy.getAbsolutePath(), a.mimeType, a.name, copy.length());
        } catch (IOException e) {
            // the original's file is gone: it can't go along
        }
    }

    private static void addAll(List<LocalAddress> list, String addresses) {
        for (LocalAddress a : LocalAddress.parse(addresses)) {
            list.add(a);
        }
    }

    private static boolean contains(String addresses, String address) {
        for (LocalAddress a : LocalAddress.parse(addresses)) {
            if (a.getAddress().equalsIgnoreCase(address)) {
                return true;
            }
        }
        return false;
    }

    public static void setTimestamp(MessageDraft draft, long timestamp) {
        draft.timestamp = timestamp;
    }

    private static long nextKey = -2L;

    /** Adds a file to the message; it is stored with the message. Returns the key it is known by. */
    public static synchronized long addAttachment(MessageDraft draft, String path, String mimeType, String name,
            long size) {
        DraftAttachment a = new DraftAttachment();
        a.id = nextKey--;
        a.path = path;
        a.mimeType = mimeType;
        a.name = name;
        a.size = size;
        draft.attachments.add(a);
        return a.id;
    }

    /** Takes an attachment (by its key) off the message; a stored one is deleted. */
    public static void removeAttachment(Context context, MessageDraft draft, long key) {
        for (Iterator<DraftAttachment> it = draft.attachments.iterator(); it.hasNext();) {
            DraftAttachment a = it.next();
            if (a.id == key) {
                it.remove();
                if (a.id > 0) {
                    context.getContentResolver().delete(MailUris.partUri(a.id), null, null);
                }
                return;
            }
        }
    }

    public static int getAttachmentCount(MessageDraft draft) {
        return draft.attachments.size();
    }

    /**
     * Stores the message: in the drafts folder, or with outbox in the outbox. The original of a
     * reply or forward goes along as chosen: its text quoted under the new text, its attachments
     * copied.
     */
    public static void save(Context context, MessageDraft draft, boolean outbox) {
        String typed = draft.body;
        BodyPart original = draft.originalPart;
        if (original != null) {
            if (original.includeBody && original.contentPath != null) {
                draft.body = (typed == null ? "" : typed) + original.quoteHeader + readText(original);
            }
            if (original.includeAttachments && !original.attachmentsAdded) {
                try {
                    MailMessage message = MessageStore.readMessage(context,
                            MailQueries.accountIdOfMessage(context.getContentResolver(), original.messageId),
                            original.messageId, true);
                    for (DraftAttachment a : message.attachments) {
                        addCopy(context, draft, a);
                    }
                    original.attachmentsAdded = true;
                } catch (MessagingException e) {
                    // the original is gone: its attachments can't go along
                }
            }
        }
        MessageStore.saveMessage(context, draft, !outbox);
        if (original != null && original.includeBody) {
            // the draft was stored with the quote; the composer keeps editing the typed text
            draft.body = typed;
        }
    }

    private static String readText(BodyPart part) {
        try {
            FileInputStream in = new FileInputStream(part.contentPath);
            try {
                String text = org.apache.commons.io.IOUtils.toString(in, part.charset);
                return "text/html".equalsIgnoreCase(part.mimeType) ? HtmlUtils.toPlainText(text) : text;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }
}
