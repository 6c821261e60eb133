/*
 * Fills the message screen in steps: bindMessage or loadMessage binds the title, then the header
 * or body, then rebuilds the attachment rows. Each row is tagged with its part, so later progress,
 * loaded and cancel calls are routed to that row by reference identity. A static reference to the
 * last view that was inflated, resumed or given a fragment lets other code post status text
 * without holding the view. The enabled state of the rows is the only state saved across
 * recreation, and it is also applied to rows added later.
 */
package cn.cj.pe.view;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cj.recipient.Account2;
import cn.cj.recipient.helper.ClipboardHelper;
import cn.cj.recipient.R;
import cn.cj.pe.activity.ContentFormat;
import cn.cj.pe.activity.MessageCompose;
import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.f.store.LoadedMessage;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.mail.mime.AttachmentNameUtils;
import cn.cj.pe.sync.SyncListener;

/**
 * The body of the message screen: title, header, the HTML body in a web view, a status line, the
 * attachment rows and the button that fetches the rest of a partly downloaded message. It is laid
 * out by the "message" layout. The status calls are static: they reach the view shown last.
 */
public class SingleMessageView extends LinearLayout implements View.OnCreateContextMenuListener {
    /** Columns asked of a content uri of an inline image: id, display name, size. */
    static final String[] PROJECTION = {"_id", "_display_name", "_size"};

    /**
     * Set in onFinishInflate, initialize, setFragment and resume; read only by the two static
     * status methods, which do nothing while it is null.
     */
    private static SingleMessageView current;

    /**
     * Package-visible so that other classes of this package can reach them.
     */
    View progressView;
    ClipboardHelper clipboard;
    Fragment fragment;
    private MessageTitleView titleView;
    private MessageHeader header;
    private TextView statusView;
    private MessageWebView webView;
    private LinearLayout attachmentsLayout;
    private Button downloadRemainder;
    /**
     * Starts true and is applied to each row as it is added, so disabling before a message loads
     * still disables the new rows.
     */
    private boolean attachmentsEnabled = true;
    /**
     * HTML last handed to the web view, compared in showBody to skip reloading the same body; null
     * after resetView, so the next body always loads.
     */
    private String bodyHtml;

    public SingleMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (MessageTitleView) findViewById(R.id.message_title);
        header = (MessageHeader) findViewById(R.id.message_header);
        progressView = findViewById(R.id.progress);
        statusView = (TextView) findViewById(R.id.message_status);
        webView = (MessageWebView) findViewById(R.id.message_content);
        attachmentsLayout = (LinearLayout) findViewById(R.id.attachments);
        downloadRemainder = (Button) findViewById(R.id.download_remainder);
        clipboard = ClipboardHelper.getInstance(getContext());
        // Long presses on the body come to onCreateContextMenu below.
        webView.setOnCreateContextMenuListener(this);
        current = this;
    }

    /** A long press on an image, a phone number or a mail address in the body offers what can be done with it. */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        WebView.HitTestResult result = webView.getHitTestResult();
        String extra = result == null ? null : result.getExtra();
        // A null extra forces UNKNOWN_TYPE, so both branches below may use extra without a null
        // check.
        int type = extra == null ? WebView.HitTestResult.UNKNOWN_TYPE : result.getType();
        MenuItem.OnMenuItemClickListener listener;
        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // a stored image (not one from the web) is opened with leave to read it
            listener = new ImageMenuClickListener(this, extra, extra.startsWith("http"));
            menu.add(0, 1, 0, R.string.pe_attachment_open).setOnMenuItemClickListener(listener);
            menu.add(0, 2, 1, R.string.pe_save).setOnMenuItemClickListener(listener);
        } else if (type == WebView.HitTestResult.PHONE_TYPE || type == WebView.HitTestResult.EMAIL_TYPE) {
            boolean phone = type == WebView.HitTestResult.PHONE_TYPE;
            listener = phone ? new PhoneMenuClickListener(this, extra) : new EmailMenuClickListener(this, extra);
            menu.add(0, 1, 0, phone ? R.string.pe_call : R.string.pe_write_mail).setOnMenuItemClickListener(listener);
        } else {
            // No menu for links or other hits, so the header title and copy item are never added
            // on their own.
            return;
        }
        menu.setHeaderTitle(extra);
        // Added for both kinds of hit as item 3, after the open, save, call or write item, and
        // handled by the same listener.
        menu.add(0, 3, 2, R.string.hjl_contacts_copy).setOnMenuItemClickListener(listener);
    }

    public void initialize(Activity activity) {
        current = this;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
        current = this;
    }

    public Button getDownloadRemainderButton() {
        return downloadRemainder;
    }

    public static void showStatusText(String text) {
        if (current != null) {
            // Also shows the line if resetView or showBody had hidden it.
            current.statusView.setText(text);
            current.statusView.setVisibility(VISIBLE);
        }
    }

    public static void showEmptyText(String text) {
        if (current != null) {
            // The body is hidden first, so the text stands in place of the message.
            current.webView.setVisibility(GONE);
            showStatusText(text);
        }
    }

    public void resetView() {
        statusView.setVisibility(GONE);
        attachmentsLayout.removeAllViews();
        downloadRemainder.setVisibility(GONE);
        // Clearing the cache makes the next showBody reload even an identical body.
        bodyHtml = null;
        // Loading an empty page blanks the web view without hiding it.
        webView.loadDataWithBaseURL("http://", "", "text/html", "utf-8", null);
    }

    public void resume() {
        current = this;
        webView.onResume();
    }

    public void release() {
        // The header popup is dismissed before the web view pauses.
        header.dismissPopup();
        webView.onPause();
    }

    /** Everything of the message: title, header, body and attachments. */
    public void bindMessage(Message2 message, Account2 account) {
        // A null message leaves the screen as it was.
        if (message == null) {
            return;
        }
        titleView.bind(message, account);
        setHeaders(message);
        showBody(message);
        // With a null listener the rows get no download callbacks.
        showAttachments(message, account, null);
    }

    public void setHeaders(Message2 message) {
        try {
            // A MessagingException from the header becomes status text and the rest of binding
            // goes on.
            header.bindMail(message);
        } catch (MessagingException e) {
            showStatusText(e.getMessage());
        }
    }

    /** After a flag or the alarm changed: the title's marks and the header. */
    public void updateHeader(Message2 message, Account2 account) {
        // Unlike bindMessage, body and attachments are not touched.
        if (message != null) {
            titleView.bind(message, account);
            setHeaders(message);
        }
    }

    public void setOnFlagListener(View.OnClickListener listener) {
        titleView.setOnFlagListener(listener);
    }

    /** A message read from the local store, with its body and attachments. */
    public void setMessage(Account2 account, LoadedMessage message, SyncListener listener) throws MessagingException {
        loadMessage(account, message, listener);
    }

    public void loadMessage(Account2 account, LoadedMessage message, SyncListener listener) throws MessagingException {
        // The body must be loaded before showBody reads it; nothing here catches the declared
        // MessagingException.
        message.loadBody();
        titleView.bind(message, account);
        showBody(message);
        showAttachments(message, account, listener);
        // The button is shown unless the message carries the fully downloaded flag.
        downloadRemainder.setVisibility(message.isSet(MessageFlag.X_DOWNLOADED_FULL) ? GONE : VISIBLE);
    }

    /** Title and body of a message whose header is shown separately. */
    public void showMessage(Message2 message, Account2 account) {
        titleView.bind(message, account);
        showBody(message);
    }

    private void showBody(Message2 message) {
        String html = MessageCompose.getBodyText(message, ContentFormat.HTML);
        // Null and empty body both count as an empty message.
        if (html == null || html.length() == 0) {
            webView.setVisibility(GONE);
            showStatusText(getContext().getString(R.string.webview_empty_message));
            return;
        }
        statusView.setVisibility(GONE);
        webView.setVisibility(VISIBLE);
        // For example, binding the same message twice loads the web view once; the status line and
        // visibility are still reset each time.
        if (!html.equals(bodyHtml)) {
            bodyHtml = html;
            webView.loadContent(html, false);
        }
    }

    private void showAttachments(Message2 message, Account2 account, SyncListener listener) {
        // Rows of the previous message are dropped, so their tags no longer match.
        attachmentsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (MailItem part : AttachmentNameUtils.findParts(message)) {
            // Only AttachmentPart items become rows.
            if (!(part instanceof AttachmentPart)) {
                continue;
            }
            AttachmentView view = (AttachmentView) inflater.inflate(R.layout.message_view_attachment, attachmentsLayout, false);
            // A part for which bind returns false gets no row and is counted by neither
            // hasAttachments nor findAttachmentView.
            if (view.bind((AttachmentPart) part, message, account, listener)) {
                // The tag is the key used by findAttachmentView.
                view.setTag(part);
                view.setEnabled(attachmentsEnabled);
                attachmentsLayout.addView(view);
            }
        }
        // With no rows the whole block is hidden.
        attachmentsLayout.setVisibility(attachmentsLayout.getChildCount() > 0 ? VISIBLE : GONE);
    }

    public boolean hasAttachments() {
        // Counts rows, not parts, so parts that failed to bind do not count.
        return attachmentsLayout.getChildCount() > 0;
    }

    public void setAttachmentsEnabled(boolean enabled) {
        // Stored as well, for rows added by a later showAttachments and for onSaveInstanceState.
        attachmentsEnabled = enabled;
        for (int i = 0; i < attachmentsLayout.getChildCount(); i++) {
            attachmentsLayout.getChildAt(i).setEnabled(enabled);
        }
    }

    private AttachmentView findAttachmentView(MailItem part) {
        for (int i = 0; i < attachmentsLayout.getChildCount(); i++) {
            View child = attachmentsLayout.getChildAt(i);
            // Reference comparison: an equal but distinct part object is not found.
            if (child.getTag() == part) {
                return (AttachmentView) child;
            }
        }
        // Null for a part whose row was never added or has been cleared.
        return null;
    }

    public void updateAttachmentProgress(MailItem part, int progress) {
        AttachmentView view = findAttachmentView(part);
        // Progress for a part with no row is dropped.
        if (view != null) {
            view.onDownloadProgress(part, progress);
        }
    }

    public void updateProgress(MailItem part, int progress) {
        // Same as updateAttachmentProgress.
        updateAttachmentProgress(part, progress);
    }

    /** The attachment is downloaded: its row shows it can be opened. */
    public void onAttachmentLoaded(MailItem part) {
        AttachmentView view = findAttachmentView(part);
        if (view != null) {
            view.refresh();
        }
    }

    public void showMailItem(MailItem part) {
        // Same as onAttachmentLoaded.
        onAttachmentLoaded(part);
    }

    /** A download was stopped: every row goes back to its idle state. */
    public void onAttachmentInterrupted() {
        // Each child is cast to AttachmentView and handed its tag, which holds only while
        // showAttachments is the only code adding children.
        for (int i = 0; i < attachmentsLayout.getChildCount(); i++) {
            View child = attachmentsLayout.getChildAt(i);
            ((AttachmentView) child).onDownloadCancelled((MailItem) child.getTag());
        }
    }

    public void clearAttachmentState() {
        // Same as onAttachmentInterrupted.
        onAttachmentInterrupted();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        // Only the enabled flag is saved; message, body and rows are rebuilt by the caller.
        state.attachmentsEnabled = attachmentsEnabled;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state not made here goes to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // Applies to the rows present now and to those added later.
        setAttachmentsEnabled(saved.attachmentsEnabled);
    }

    static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
        boolean attachmentsEnabled;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the superclass part first, then the flag written by writeToParcel; the byte
         * parameter is not read.
         */
        SavedState(Parcel in, byte unused) {
            super(in);
            attachmentsEnabled = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The flag is written as an int, 1 for true and 0 for false, and read back as true
            // only for 1.
            out.writeInt(attachmentsEnabled ? 1 : 0);
        }
    }
}
