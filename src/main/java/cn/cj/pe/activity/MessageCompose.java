/*
 * Builds and sends one outgoing message from a screen that other code opens through the static
 * helpers. Each helper puts an action, the account uuid and sometimes a MessageReference into the
 * intent. onCreate reads them back, fills the fields from the intent extras, then loads the
 * referenced original from the local store and fills a reply, forward or draft from it.
 * getBodyText and quoteOriginal turn the original into HTML, which is kept in quotedHtml apart
 * from the editable text. buildMessage joins the fields, the quote and the attachments into a
 * MimeMessage. send hands that message to ListenerRegistry, while leave stores it as a draft only
 * when written() differs from the snapshot taken at the end of onCreate.
 */
package cn.cj.pe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.PrefixMode;
import cn.cj.recipient.R;
import cn.cj.recipient.SenderAddress;
import cn.cj.pe.attachment.AttachmentInfo2;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.f.store.FileBackedPart;
import cn.cj.pe.f.store.LoadedMessage;
import cn.cj.pe.mail.Address;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.MailListener;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.mail.RecipientType;
import cn.cj.pe.mail.mime.AttachmentNameUtils;
import cn.cj.pe.mail.mime.MimeBodyPart;
import cn.cj.pe.mail.mime.MimeMessage;
import cn.cj.pe.mail.mime.Multipart;
import cn.cj.pe.mail.mime.TextBody;
import cn.cj.pe.sync.ListenerRegistry;

import cn.cj.recipient.helper.ContactAppHelper;

import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.model.ContactInfo;
import com.melteza.dropbox.session.DropboxManager;
import com.melteza.filepicker.AttachmentDisplayLayout;
import com.melteza.filepicker.AttachmentItem;
import com.melteza.filepicker.FilePickerParcelObject;
import com.melteza.util.MailSender;
import com.melteza.view.ContactAddCallback;
import com.melteza.view.ContactAddView;

import org.apache.commons.io.IOUtils;

/**
 * The compose screen: a new message, a reply (to the sender or to all), a forward, or a draft
 * opened again. The original is named by a MessageReference in the intent and read from the
 * local store; the message written is handed to the controller to be sent. Left with changes, it
 * is kept in the account's drafts folder; a draft opened again replaces its stored copy.
 */
public class MessageCompose extends M9Activity implements View.OnClickListener, ContactAddCallback {
    /**
     * The action decides what onCreate fills in from the referenced message; only
     * ACTION_EDIT_DRAFT skips the signature, makes send delete the original and makes leave reuse
     * its uid.
     */
    public static final String ACTION_COMPOSE = "cn.cj.pe.intent.action.COMPOSE";
    public static final String ACTION_REPLY = "cn.cj.pe.intent.action.REPLY";
    public static final String ACTION_REPLY_ALL = "cn.cj.pe.intent.action.REPLY_ALL";
    public static final String ACTION_FORWARD = "cn.cj.pe.intent.action.FORWARD";
    public static final String ACTION_EDIT_DRAFT = "cn.cj.pe.intent.action.EDIT_DRAFT";
    /**
     * Extra keys read by onCreate: the account uuid, the parcelled MessageReference, a To address,
     * an array of attachment uri strings, and the one attachment name that limits a forward.
     */
    static final String EXTRA_ACCOUNT = "account";
    static final String EXTRA_MESSAGE_REFERENCE = "message_reference";
    static final String EXTRA_TO = "to";
    static final String EXTRA_ATTACHMENTS = "attachments";
    static final String EXTRA_ATTACHMENT_NAME = "attachment_name";
    static final Account2[] EMPTY_ACCOUNT_ARRAY = new Account2[0];

    Context context;
    Account2 account;
    AttachmentDisplayLayout attachmentPicker;
    final AttachmentHandler handler = new AttachmentHandler(this);
    PopupWindow senderPopup;
    /**
     * The same list instance goes to SenderPopupClickListener, SenderListAdapter and
     * SenderPickerItemClickListener, so entries added to it are seen by all three.
     */
    private final List<SenderItem> senders = new ArrayList<SenderItem>();
    private View senderView;
    ContactAddView toView;
    ContactAddView ccView;
    EditText subjectView;
    EditText bodyView;
    private TextView quotedView;
    /** The message replied to or forwarded, or the draft opened again. */
    Message2 sourceMessage;
    /** The quoted original, in HTML, appended to the typed text when sending. */
    String quotedHtml = "";
    /** What the screen held when it opened, to tell whether leaving it should keep a draft. */
    private String opened;

    /**
     * Every helper goes through here. startActivity from a context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK, so the flag is added for any other context. A null account leaves
     * the extra out, and onCreate then falls back to the default account.
     */
    private static Intent intent(Context context, String action, Account2 account) {
        Intent i = new Intent(context, MessageCompose.class);
        i.setAction(action);
        if (account != null) {
            i.putExtra(EXTRA_ACCOUNT, account.getUuid());
        }
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return i;
    }

    /** An intent on the message: its reference goes with it. */
    private static Intent intent(Context context, String action, Account2 account, Message2 message) {
        // The reference is parcelled into the intent; onCreate reads it back and reloads the
        // message from the local store, so the message object itself is not passed along.
        return intent(context, action, account).putExtra(EXTRA_MESSAGE_REFERENCE, message.toReference());
    }

    public static void actionCompose(Context context, Account2 account) {
        context.startActivity(intent(context, ACTION_COMPOSE, account));
    }

    /** A new message that carries the attachments of the given message. */
    public static void actionCompose(Context context, Message2 message, Account2 account) {
        // The intent uses ACTION_FORWARD, so onCreate runs fillForward: the subject gets "Fwd: ",
        // the original is quoted under a header and every attachment part with a backing file is
        // carried over.
        context.startActivity(intent(context, ACTION_FORWARD, account, message));
    }

    public static void actionReply(Context context, Message2 message, boolean replyAll) {
        // The account is taken from the message itself. replyAll picks the action that makes
        // fillReply also copy the original's other To and Cc recipients.
        context.startActivity(intent(context, replyAll ? ACTION_REPLY_ALL : ACTION_REPLY, message.getAccount(), message));
    }

    public static void actionForward(Context context, Message2 message) {
        actionCompose(context, message, message.getAccount());
    }

    /** Forwards the message with only the one attachment shown on the detail screen. */
    public static void forwardAttachment(Context context, Message2 message, AttachmentInfo2 attachment) {
        // fillForward compares this name with each part's Content-Type name parameter, and only an
        // exact match is carried over. If no part matches, the forward carries no attachment.
        context.startActivity(intent(context, ACTION_FORWARD, message.getAccount(), message)
                .putExtra(EXTRA_ATTACHMENT_NAME, attachment.name));
    }

    public static void actionEditDraft(Context context, MessageReference reference) {
        // If the uuid is unknown, account is null and intent() leaves out the account extra, so
        // onCreate uses the default account. The reference is put in as given rather than built
        // from a message.
        Account2 account = AccountManager.getInstance(context).getAccount(reference.accountUuid);
        Intent i = intent(context, ACTION_EDIT_DRAFT, account);
        i.putExtra(EXTRA_MESSAGE_REFERENCE, reference);
        context.startActivity(i);
    }

    public static void actionEditOutbox(Context context, MessageReference reference) {
        // An outbox message opens with ACTION_EDIT_DRAFT, so send deletes it and leave saves over
        // it exactly as for a draft.
        actionEditDraft(context, reference);
    }

    public static void composeTo(Context context, Account2 account, String address) {
        Intent i = intent(context, ACTION_COMPOSE, account);
        // onCreate sets To from this extra after any mailto data, so this address wins when both
        // are given.
        i.putExtra(EXTRA_TO, address);
        context.startActivity(i);
    }

    public static void startCompose(Context context, Account2 account, String address) {
        composeTo(context, account, address);
    }

    /** A new message from the default account with this text and subject, e.g. what a web page hands on. */
    public static void startCompose(Context context, String text, String subject) {
        // The text lands in the body before onCreate appends the signature. With no default
        // account the extra is left out, and onCreate finds no account and finishes.
        Intent i = intent(context, ACTION_COMPOSE, AccountManager.getInstance(context).getDefaultAccount());
        i.putExtra(Intent.EXTRA_TEXT, text);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(i);
    }

    /** A new message with these attachments ("cloud:/id", "dropbox:/path" or file uris). */
    public static void compose(Context context, Account2 account, String[] attachmentUris) {
        Intent i = intent(context, ACTION_COMPOSE, account);
        // onCreate turns each string into an attachment and sets its source from the prefix:
        // "cloud:" or "dropbox"; any other uri gets a null source.
        i.putExtra(EXTRA_ATTACHMENTS, attachmentUris);
        context.startActivity(i);
    }

    /** An attachment for a picked file or content uri, named after its last path segment. */
    public static MessageAttachment createAttachment(Context context, Uri uri, String contentType) {
        MessageAttachment attachment = new MessageAttachment();
        attachment.uri = uri;
        String name = uri.getLastPathSegment();
        attachment.name = name == null ? "attachment" : name;
        // Only file uris get a size from the file system. Content, cloud and dropbox uris keep
        // size 0, and File.length() also gives 0 for a missing file.
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            attachment.size = new java.io.File(uri.getPath()).length();
        }
        // The caller's MIME type wins; otherwise it is guessed from the name, and
        // application/octet-stream is the last resort.
        attachment.contentType = contentType != null ? contentType
                : cn.cj.pe.attachment.AttachmentUtils.getMimeType(attachment.name, null);
        if (attachment.contentType == null) {
            attachment.contentType = "application/octet-stream";
        }
        attachment.sizeText = cn.cj.pe.attachment.AttachmentUtils.formatFileSize(attachment.size);
        return attachment;
    }

    /** The body of a message: its HTML part, or its text part (escaped) when HTML is asked for. */
    public static String getBodyText(Message2 message, ContentFormat format) {
        String html = null;
        String text = null;
        // Attachment parts are skipped, and only the first HTML part and the first plain part are
        // kept. A part with no MIME type counts as plain text. A part that reads as null leaves
        // its slot empty, so a later part of the same kind is tried.
        for (MailItem part : AttachmentNameUtils.findParts(message)) {
            if (part instanceof AttachmentPart) {
                continue;
            }
            if (html == null && part.isMimeType("text/html")) {
                html = readText(part);
            } else if (text == null && (part.isMimeType("text/plain") || part.getMimeType() == null)) {
                text = readText(part);
            }
        }
        if (format == ContentFormat.HTML) {
            if (html != null) {
                return html;
            }
            // Without an HTML part, the text is escaped and its line breaks become <br>, so
            // "a<b\r\nc" gives "a&lt;b<br>c". CRLF is replaced first so that no stray carriage
            // return is left in front of a <br>.
            return text == null ? null : TextUtils.htmlEncode(text).replace("\r\n", "<br>").replace("\n", "<br>");
        }
        if (text != null) {
            return text;
        }
        // For plain text, an HTML-only body is flattened through Html.fromHtml. The result is null
        // only when neither kind of part was found.
        return html == null ? null : Html.fromHtml(html).toString();
    }

    /** The body of a message being sent. */
    public static String buildContent(Message2 message, ContentFormat format) {
        return getBodyText(message, format);
    }

    private static String readText(MailItem part) {
        MailListener body = part.getBody();
        if (body == null) {
            return null;
        }
        // A TextBody already holds its decoded text. Any other body is read as a stream in the
        // charset named in the part's Content-Type, and UTF-8 is used when none is named.
        if (body instanceof TextBody) {
            return ((TextBody) body).getText();
        }
        try {
            InputStream in = body.getInputStream();
            try {
                String charset = AttachmentNameUtils.getParameter(part.getContentType(), "charset");
                return IOUtils.toString(in, charset == null ? "UTF-8" : charset);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // An unknown charset or a read error gives null, which getBodyText treats as if the
            // part were missing.
            return null;
        }
    }

    /**
     * The original under a header block (HEADER) or as a quote (PREFIX), in HTML: sender, date,
     * recipients and subject of the original, then its body.
     */
    public static CharSequence quoteOriginal(Context context, Message2 original, String content, PrefixMode mode)
            throws MessagingException {
        StringBuilder sb = new StringBuilder();
        Date sent = original.getSentDate();
        // A missing sent date prints as an empty string. The date uses the fixed pattern
        // yyyy-MM-dd HH:mm whatever the device locale.
        String date = sent == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(sent);
        sb.append("<div>------------------ 原始邮件 ------------------</div>");
        // Sender, recipients and subject are HTML-escaped because they go into markup. The body
        // content is appended as it is, since callers pass HTML.
        sb.append("<div>发件人: ").append(TextUtils.htmlEncode(Address.toString(original.getFrom()))).append("</div>");
        sb.append("<div>发送时间: ").append(date).append("</div>");
        sb.append("<div>收件人: ").append(TextUtils.htmlEncode(Address.toString(original.getRecipients(RecipientType.TO)))).append("</div>");
        String subject = original.getSubject();
        sb.append("<div>主题: ").append(TextUtils.htmlEncode(subject == null ? "" : subject)).append("</div><br>");
        // PREFIX, used for replies, wraps the body in a blockquote. HEADER, used for forwards,
        // leaves it unindented below the header block.
        if (mode == PrefixMode.PREFIX) {
            sb.append("<blockquote>").append(content == null ? "" : content).append("</blockquote>");
        } else {
            sb.append(content == null ? "" : content);
        }
        return sb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_compose);
        context = this;
        toView = (ContactAddView) findViewById(R.id.compose_to);
        ccView = (ContactAddView) findViewById(R.id.compose_cc);
        toView.setLabel(getString(R.string.pe_to_label));
        ccView.setLabel(getString(R.string.pe_cc_label));
        toView.setOnCheckListener(this);
        ccView.setOnCheckListener(this);
        subjectView = (EditText) findViewById(R.id.compose_subject);
        bodyView = (EditText) findViewById(R.id.compose_body);
        quotedView = (TextView) findViewById(R.id.compose_quoted);
        attachmentPicker = (AttachmentDisplayLayout) findViewById(R.id.compose_attachments);
        attachmentPicker.setActivity(this);
        senderView = findViewById(R.id.compose_action_bar);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.compose_send).setOnClickListener(this);
        findViewById(R.id.compose_to_contacts).setOnClickListener(this);
        findViewById(R.id.compose_dropbox).setOnClickListener(this);
        // The sender list and the bar view given here are the same instances that
        // prepareSenderPopup later hands to the popup list.
        findViewById(R.id.compose_sender).setOnClickListener(
                new SenderPopupClickListener(this, senders, senderView, getResources().getDisplayMetrics().widthPixels));

        Intent intent = getIntent();
        String accountUuid = intent.getStringExtra(EXTRA_ACCOUNT);
        AccountManager accounts = AccountManager.getInstance(this);
        // A missing or unknown uuid falls back to the default account. With no account at all the
        // screen closes before any field is filled.
        account = accountUuid == null ? null : accounts.getAccount(accountUuid);
        if (account == null) {
            account = accounts.getDefaultAccount();
        }
        if (account == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.actionbar_title_sub)).setText(account.getEmail());

        String action = intent.getAction();
        Uri data = intent.getData();
        if (data != null && "mailto".equals(data.getScheme())) {
            toView.setText(data.getSchemeSpecificPart());
        }
        if (intent.getStringExtra(EXTRA_TO) != null) {
            toView.setText(intent.getStringExtra(EXTRA_TO));
        }
        if (intent.getStringExtra(Intent.EXTRA_SUBJECT) != null) {
            subjectView.setText(intent.getStringExtra(Intent.EXTRA_SUBJECT));
        }
        if (intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
            bodyView.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
        }
        String[] uris = intent.getStringArrayExtra(EXTRA_ATTACHMENTS);
        if (uris != null) {
            for (String uri : uris) {
                // The string is parsed as a uri, so a "cloud:/id" or "dropbox:/path" entry gets
                // its name from the last path segment and has size 0.
                MessageAttachment attachment = createAttachment(this, Uri.parse(uri), null);
                attachment.source = uri.startsWith("cloud:") ? "cloud:" : uri.startsWith("dropbox:") ? "dropbox" : null;
                // onCreate runs on the UI thread, so runOnUiThread adds the attachment at once,
                // and the snapshot taken at the end of onCreate counts it.
                runOnUiThread(new AttachmentPickerAddRunnable(this, attachment));
            }
        }
        String signature = account.getSignature();
        // For other actions the signature follows any EXTRA_TEXT already in the body. For a draft,
        // fillDraft replaces the body text anyway.
        if (!ACTION_EDIT_DRAFT.equals(action) && !TextUtils.isEmpty(signature)) {
            // the account's signature goes below what is written
            bodyView.append("\n\n" + signature);
        }
        MessageReference reference = intent.getParcelableExtra(EXTRA_MESSAGE_REFERENCE);
        if (reference != null) {
            // A reference that cannot be loaded gives null and a toast, but the screen stays open
            // as an empty compose.
            sourceMessage = loadOriginal(reference);
            try {
                if (sourceMessage == null) {
                    Toast.makeText(this, R.string.message_view_not_exit, Toast.LENGTH_SHORT).show();
                } else if (ACTION_REPLY.equals(action) || ACTION_REPLY_ALL.equals(action)) {
                    fillReply(sourceMessage, ACTION_REPLY_ALL.equals(action));
                } else if (ACTION_FORWARD.equals(action)) {
                    fillForward(sourceMessage, intent.getStringExtra(EXTRA_ATTACHMENT_NAME));
                } else if (ACTION_EDIT_DRAFT.equals(action)) {
                    fillDraft(sourceMessage);
                }
            } catch (MessagingException e) {
                // A MessagingException partway through filling keeps the fields set so far and
                // only shows a toast.
                Toast.makeText(this, R.string.message_view_not_exit, Toast.LENGTH_SHORT).show();
            }
        }
        // The snapshot is taken after all prefilling, so leave() saves only when the user changed
        // something; a reply closed untouched is not kept as a draft.
        opened = written();
    }

    private Message2 loadOriginal(MessageReference reference) {
        try {
            // The cast and loadBody make the parts readable for getBodyText and fillForward. Any
            // failure, including a message that is not a LoadedMessage, gives null.
            LoadedMessage message = (LoadedMessage) reference.loadMessage(this);
            if (message != null) {
                message.loadBody();
            }
            return message;
        } catch (Exception e) {
            return null;
        }
    }

    private static String prefixed(String prefix, String subject) {
        if (subject == null) {
            return prefix;
        }
        // The prefix test ignores case, so prefixed("Re: ", "RE: hi") stays "RE: hi" and
        // prefixed("Re: ", "hi") gives "Re: hi". A null subject gives the bare prefix.
        return subject.regionMatches(true, 0, prefix, 0, prefix.length()) ? subject : prefix + subject;
    }

    /** To the reply-to (else the sender); to all adds the other recipients, never this account. */
    void fillReply(Message2 original, boolean replyAll) throws MessagingException {
        Address[] replyTo = original.getReplyTo();
        // A non-empty Reply-To replaces the sender entirely instead of being added to it.
        Address[] to = replyTo.length > 0 ? replyTo : original.getFrom();
        List<Address> toList = new ArrayList<Address>();
        for (Address address : to) {
            toList.add(address);
        }
        List<Address> ccList = new ArrayList<Address>();
        if (replyAll) {
            // Original To recipients are checked against toList while it grows, so an address
            // listed twice is added once. Cc recipients are checked only against To, and the
            // account's own address is dropped by a case-insensitive compare.
            addOthers(original.getRecipients(RecipientType.TO), toList, toList);
            addOthers(original.getRecipients(RecipientType.CC), toList, ccList);
        }
        toView.setText(Address.toString(toList.toArray(new Address[0])));
        ccView.setText(Address.toString(ccList.toArray(new Address[0])));
        subjectView.setText(prefixed("Re: ", original.getSubject()));
        // The quote is kept as HTML in quotedHtml for buildMessage, and the field shows its
        // rendered form.
        setQuoted(quoteOriginal(this, original, getBodyText(original, ContentFormat.HTML), PrefixMode.PREFIX).toString());
    }

    /** Adds to the list the addresses that are neither in "to" nor this account's own. */
    private void addOthers(Address[] addresses, List<Address> to, List<Address> list) {
        for (Address address : addresses) {
            if (!to.contains(address) && !address.getAddress().equalsIgnoreCase(account.getEmail())) {
                list.add(address);
            }
        }
    }

    /** Subject "Fwd: ", the original below, its attachments (or only the named one) carried over. */
    void fillForward(Message2 original, String onlyAttachment) throws MessagingException {
        subjectView.setText(prefixed("Fwd: ", original.getSubject()));
        setQuoted(quoteOriginal(this, original, getBodyText(original, ContentFormat.HTML), PrefixMode.HEADER).toString());
        for (MailItem part : AttachmentNameUtils.findParts(original)) {
            // Only attachment parts backed by a stored file can be carried over, because the new
            // attachment reads from that file's uri.
            if (!(part instanceof AttachmentPart) || part.getAttachment() == null) {
                continue;
            }
            FileBackedPart file = part.getAttachment();
            String name = AttachmentNameUtils.getParameter(part.getContentType(), "name");
            // With a name requested, a part without a name parameter is also skipped.
            if (onlyAttachment != null && !onlyAttachment.equals(name)) {
                continue;
            }
            // The part's MIME type is passed in, so it is not guessed from the name, and the name
            // parameter replaces the uri-derived name.
            MessageAttachment attachment = createAttachment(this, file.getUri(), part.getMimeType());
            if (name != null) {
                attachment.name = name;
            }
            runOnUiThread(new AttachmentPickerUpdateRunnable(this, attachment));
        }
    }

    void fillDraft(Message2 draft) throws MessagingException {
        toView.setText(Address.toString(draft.getRecipients(RecipientType.TO)));
        ccView.setText(Address.toString(draft.getRecipients(RecipientType.CC)));
        subjectView.setText(draft.getSubject());
        // The plain form is used, so a saved reply whose single HTML part holds typed text plus
        // quote comes back flattened into the editable body. quotedHtml stays empty, so the quote
        // is not appended twice.
        String text = getBodyText(draft, ContentFormat.TEXT);
        bodyView.setText(text == null ? "" : text);
    }

    private void setQuoted(String html) {
        quotedHtml = html;
        // The raw HTML is kept for sending, while the view shows only its rendered form.
        quotedView.setText(Html.fromHtml(html));
        quotedView.setVisibility(View.VISIBLE);
    }

    /** Shows the other accounts' sending addresses under the title. */
    void prepareSenderPopup() {
        ListView list = new ListView(this);
        list.setAdapter(new SenderListAdapter(this, senders));
        list.setOnItemClickListener(new SenderPickerItemClickListener(this, senders, senderView));
        // The width is 240 density-independent pixels, so at density 2.0 the popup is 480 pixels
        // wide.
        senderPopup = new PopupWindow(list, (int) (240 * getResources().getDisplayMetrics().density),
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        senderPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder_pop_background));
    }

    void switchSender(Account2 account, SenderAddress address) {
        // Only the account is replaced; buildMessage then takes the sender address and name from
        // it, and send and leave use its stores.
        this.account = account;
    }

    /** The message as written: sender, recipients, subject, HTML body and attachments. */
    MimeMessage buildMessage() throws Exception {
        MimeMessage message = new MimeMessage();
        message.setSentDate(new Date());
        message.setFrom(new Address(account.getEmail(), account.getName()));
        // Address.parse turns each field's text into addresses; an empty Cc gives no Cc
        // recipients.
        message.setRecipients(RecipientType.TO, Address.parse(toView.getText()));
        message.setRecipients(RecipientType.CC, Address.parse(ccView.getText()));
        message.setSubject(subjectView.getText().toString());
        String action = getIntent().getAction();
        // The threading headers are set only for replies whose original has a Message-ID; forwards
        // and drafts get none.
        if (sourceMessage != null && sourceMessage.getMessageId() != null
                && (ACTION_REPLY.equals(action) || ACTION_REPLY_ALL.equals(action))) {
            message.setHeader("In-Reply-To", sourceMessage.getMessageId());
            message.setHeader("References", sourceMessage.getMessageId());
        }
        // Dropbox files go as links after the typed text
        String typed = TextUtils.htmlEncode(bodyView.getText().toString()).replace("\n", "<br>")
                + MailSender.attachmentLinks(this, attachmentPicker.getAttachments());
        // The typed text is escaped with newlines as <br>, and any quote follows after two line
        // breaks. The whole body goes out as one text/html part, added first.
        String html = quotedHtml.length() == 0 ? typed : typed + "<br><br>" + quotedHtml;
        Multipart multipart = new Multipart();
        multipart.addBodyPart(new MimeBodyPart(new TextBody(html), "text/html"));
        for (AttachmentItem item : attachmentPicker.getAttachments()) {
            MessageAttachment attachment = item.attachment;
            // Attachments whose source is "dropbox", or which lack a uri, get no MIME part. Every
            // other one is read from its uri as base64, with its name in Content-Type and
            // Content-Disposition.
            if (attachment == null || attachment.uri == null || "dropbox".equals(attachment.source)) {
                continue;
            }
            MimeBodyPart part = new MimeBodyPart(new FileBackedPart(attachment.uri, M9.app));
            part.setHeader("Content-Type", attachment.contentType + ";\n name=\"" + attachment.name + "\"");
            part.setHeader("Content-Transfer-Encoding", "base64");
            // The size comes from createAttachment, so it is 0 for anything other than an existing
            // local file.
            part.setHeader("Content-Disposition", "attachment;\n filename=\"" + attachment.name + "\";\n size=" + attachment.size);
            multipart.addBodyPart(part);
        }
        message.setBody(multipart);
        return message;
    }

    /** Sent, a draft opened again leaves the drafts folder. */
    void send() {
        // At least one To address is needed; Cc addresses alone are refused with a fixed-text
        // toast.
        if (Address.parse(toView.getText()).length == 0) {
            Toast.makeText(this, "请填写收件人", Toast.LENGTH_SHORT).show();
            return;
        }
        if (toView.hasInvalidAddress() || ccView.hasInvalidAddress()) {
            Toast.makeText(this, R.string.input_email_format_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The reopened draft is deleted, and the screen closed, only after sendMessage returns
            // without throwing. On any failure a toast shows and the screen keeps what was
            // written.
            ListenerRegistry.getInstance(M9.app).sendMessage(account, buildMessage(), true);
            if (ACTION_EDIT_DRAFT.equals(getIntent().getAction()) && sourceMessage != null) {
                ListenerRegistry.getInstance(M9.app).deleteMessages(Collections.singletonList(sourceMessage));
            }
            finish();
        } catch (Exception e) {
            Toast.makeText(this, R.string.service_error2, Toast.LENGTH_SHORT).show();
        }
    }

    /** Recipients, subject, text and attachments: what leaving the screen would lose. */
    private String written() {
        // Attachments count only by number, so swapping one file for another gives an equal
        // snapshot and leave() stores nothing.
        return toView.getText() + "\n" + ccView.getText() + "\n" + subjectView.getText() + "\n" + bodyView.getText()
                + "\n" + attachmentPicker.getAttachments().size();
    }

    /** Leaving with changes keeps the message in the drafts folder, in place of the draft opened. */
    void leave() {
        if (!written().equals(opened)) {
            try {
                MimeMessage draft = buildMessage();
                if (ACTION_EDIT_DRAFT.equals(getIntent().getAction()) && sourceMessage != null) {
                    // Reusing the opened draft's uid makes storeMessage write over that stored
                    // copy instead of adding a second draft.
                    draft.setUid(sourceMessage.getUid());
                }
                // The draft is stored marked as read.
                draft.setFlag(MessageFlag.SEEN, true);
                account.getLocalStore().getFolder(account.getDraftsFolderName()).storeMessage(draft);
            } catch (Exception e) {
                // The screen closes even when storing the draft fails; the toast is the only sign
                // of it.
                Toast.makeText(this, R.string.service_error2, Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same draft check as the action bar's back button.
        leave();
    }

    /**
     * Files picked by the attachment bar's pickers (request codes 0 and 1, in a FilePickerParcelObject)
     * or a photo taken by the camera (2, under the bar's camera name) join the message; so do a
     * file picked in Dropbox (3) and the contacts picked on the contacts screen (4, as recipients).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick adds nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        List<File> files = new ArrayList<File>();
        if ((requestCode == 0 || requestCode == 1) && data != null) {
            FilePickerParcelObject picked = data.getParcelableExtra(FilePickerParcelObject.class.getCanonicalName());
            // Names are taken for as many entries as picked.count gives. Each path is joined as
            // plain text, so the path must end with a separator.
            for (int i = 0; picked != null && i < picked.count; i++) {
                // each name follows the path, which ends with a separator
                files.add(new File(picked.path + picked.names.get(i)));
            }
        } else if (requestCode == 2) {
            // The camera result carries no uri; the photo is looked for under a fixed folder of
            // external storage, with the file name the attachment bar chose.
            files.add(new File(Environment.getExternalStorageDirectory() + "/pushemail/pic/" + attachmentPicker.getCameraName()));
        } else if (requestCode == 3 && data != null) {
            // The Dropbox file is fetched by DropboxDownloadTask; this method adds nothing for it.
            new DropboxDownloadTask(this, data.getData()).execute();
        } else if (requestCode == 4 && data != null) {
            // The extra names the picked contacts for ContactCache. The strings from getPhones are
            // added to To as addresses, each with the contact's full name.
            List<ContactInfo> picked = ContactCache.getInstance().getContactsForAccount(data.getStringExtra("resultContactList"));
            for (int i = 0; picked != null && i < picked.size(); i++) {
                // the picked addresses of each contact
                for (String email : picked.get(i).getPhones()) {
                    toView.addAddress(new Address(email, picked.get(i).getFullName()).toString());
                }
            }
        }
        for (File file : files) {
            // Each file becomes an attachment with its type guessed from the name; a missing file
            // still joins, with size 0.
            runOnUiThread(new AttachmentPickerAddRunnable(this, createAttachment(this, Uri.fromFile(file), null)));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.compose_send) {
            send();
        } else if (id == R.id.actionbar_back) {
            leave();
        } else if (id == R.id.compose_to_contacts) {
            // Request code 4 is what onActivityResult reads back as picked contacts.
            startActivityForResult(ContactAppHelper.create(this).createAppSelectIntent(), 4);
        } else if (id == R.id.compose_dropbox) {
            // Request code 3 is what onActivityResult hands to DropboxDownloadTask.
            DropboxManager.openSelector(this, 3);
        }
    }

    @Override
    public void onContactsChanged() {
    }

    /** The recipient field in use shows its indicator. */
    @Override
    public void onChildFocusChange(View view) {
        toView.updateIndicator(view);
        ccView.updateIndicator(view);
    }
}
