/*
 * Holds the views of one reader page, built by create from two layouts and a web view made in
 * code. The page layout gives the content view the pager shows, its web container, loading view
 * and quick reply bar. The header layout is inflated without a parent and set as the web view's
 * embedded title bar, so it scrolls with the body. create also wires the header and bar buttons
 * and the attachment rows to one click listener. Static getters, each taking the instance, hand
 * the views out; getTitleBar and getHeaderView return the same view.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.widget.ContactButton;
import cn.cj.pe.widget.ExtendedWebView;

/**
 * The views of one reader page. The message's header (the title bar) rides at the top of the
 * page's web view and scrolls with the body.
 */
public class ReaderPageViews {
    /**
     * The root added to and removed from the pager; page identity is checked against it.
     */
    private View contentView;
    /**
     * Looked up for callers; create does not add the web view to it.
     */
    private LinearLayout webContainer;
    /**
     * Hidden by the chrome client once progress reaches 100.
     */
    private View loading;
    /**
     * Built in code rather than from a layout, and destroyed when the page is released.
     */
    private ExtendedWebView webView;
    private View toolbar;
    /**
     * Quick reply text; the send button beside it is wired to the listener.
     */
    private EditText quickReply;
    private Button quickSend;
    private Button speechButton;

    /**
     * Root of the header layout; every field below up to loadImagesButton is found inside it, not
     * in contentView.
     */
    private View titleBar;
    private TextView subject;
    private Button starButton;
    private ImageView importantIcon;
    private ContactButton sender;
    private TextView shortDate;
    private ImageView attachmentIcon;
    private Button toggleButton;
    private View detailPanel;
    private View toRow;
    private ViewGroup toContainer;
    private View ccRow;
    private View ccDivider;
    private ViewGroup ccContainer;
    private TextView date;
    private View attachmentDivider;
    /**
     * Its rows' buttons get the same listener through setButtonClickListener, before any
     * attachment is added.
     */
    private ReaderAttachmentView attachmentView;
    private View detailFooter;
    private ImageView extraArrow;
    private View extraPanel;
    private View loadImagesBar;
    private Button loadImagesButton;

    /** Inflates a page for the pager; its clicks go to the listener. */
    public static ReaderPageViews create(Activity activity, ViewGroup parent, View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        ReaderPageViews v = new ReaderPageViews();
        // Inflated against the parent for layout parameters but not attached; the pager adapter
        // adds it.
        v.contentView = inflater.inflate(R.layout.pe_reader_page, parent, false);
        v.webContainer = (LinearLayout) v.contentView.findViewById(R.id.pe_reader_web_container);
        v.loading = v.contentView.findViewById(R.id.pe_reader_loading);
        v.toolbar = v.contentView.findViewById(R.id.pe_reader_toolbar);
        v.quickReply = (EditText) v.contentView.findViewById(R.id.pe_reader_quick_reply);
        v.quickSend = (Button) v.contentView.findViewById(R.id.pe_reader_quick_send);
        // speechButton and quickSend sit in the page layout, not in the header.
        v.speechButton = (Button) v.contentView.findViewById(R.id.pe_reader_speech);

        // No parent: the header must stay free so the web view can take it as its title bar.
        v.titleBar = inflater.inflate(R.layout.pe_reader_header, null, false);
        v.subject = (TextView) v.titleBar.findViewById(R.id.pe_reader_subject);
        v.starButton = (Button) v.titleBar.findViewById(R.id.pe_reader_star);
        v.importantIcon = (ImageView) v.titleBar.findViewById(R.id.pe_reader_important);
        v.sender = (ContactButton) v.titleBar.findViewById(R.id.pe_reader_sender);
        v.shortDate = (TextView) v.titleBar.findViewById(R.id.pe_reader_short_date);
        v.attachmentIcon = (ImageView) v.titleBar.findViewById(R.id.pe_reader_attachment_icon);
        v.toggleButton = (Button) v.titleBar.findViewById(R.id.pe_reader_toggle);
        v.detailPanel = v.titleBar.findViewById(R.id.pe_reader_detail);
        v.toRow = v.titleBar.findViewById(R.id.pe_reader_to_row);
        v.toContainer = (ViewGroup) v.titleBar.findViewById(R.id.pe_reader_to);
        v.ccRow = v.titleBar.findViewById(R.id.pe_reader_cc_row);
        v.ccDivider = v.titleBar.findViewById(R.id.pe_reader_cc_divider);
        v.ccContainer = (ViewGroup) v.titleBar.findViewById(R.id.pe_reader_cc);
        v.date = (TextView) v.titleBar.findViewById(R.id.pe_reader_date);
        v.attachmentDivider = v.titleBar.findViewById(R.id.pe_reader_attachment_divider);
        v.attachmentView = (ReaderAttachmentView) v.titleBar.findViewById(R.id.pe_reader_attachments);
        v.detailFooter = v.titleBar.findViewById(R.id.pe_reader_detail_footer);
        v.extraArrow = (ImageView) v.titleBar.findViewById(R.id.pe_reader_extra_arrow);
        v.extraPanel = v.titleBar.findViewById(R.id.pe_reader_extra);
        v.loadImagesBar = v.titleBar.findViewById(R.id.pe_reader_load_images_bar);
        v.loadImagesButton = (Button) v.titleBar.findViewById(R.id.pe_reader_load_images);

        v.webView = new ExtendedWebView(activity);
        // Hands the free-standing header to the web view, which then shows it above the body and
        // scrolls it along.
        v.webView.setEmbeddedTitleBarCompat(v.titleBar);

        // These are the ids ReaderClickListener checks after its readerViews test, so they act
        // only when the activity has a bound page.
        v.starButton.setOnClickListener(listener);
        v.toggleButton.setOnClickListener(listener);
        v.extraArrow.setOnClickListener(listener);
        v.loadImagesButton.setOnClickListener(listener);
        v.quickSend.setOnClickListener(listener);
        v.speechButton.setOnClickListener(listener);
        // Set before the caller adds attachments, since each row reads the listener when it is
        // bound.
        v.attachmentView.setButtonClickListener(listener);
        return v;
    }

    /**
     * Compared by ReaderPagerAdapter.isViewFromObject to match pager views to pages.
     */
    public static View getContentView(ReaderPageViews v) {
        return v.contentView;
    }

    public static LinearLayout getWebContainer(ReaderPageViews v) {
        return v.webContainer;
    }

    public static View getLoadingView(ReaderPageViews v) {
        return v.loading;
    }

    /**
     * Its destroy call ends the page, so do not use the view after the adapter releases the page.
     */
    public static ExtendedWebView getWebView(ReaderPageViews v) {
        return v.webView;
    }

    /** The quick reply bar. */
    public static View getToolbar(ReaderPageViews v) {
        return v.toolbar;
    }

    public static EditText getQuickReply(ReaderPageViews v) {
        return v.quickReply;
    }

    public static Button getSpeechButton(ReaderPageViews v) {
        return v.speechButton;
    }

    /** The message's header, shown above its body. */
    public static View getTitleBar(ReaderPageViews v) {
        return v.titleBar;
    }

    /**
     * Same view as getTitleBar; either name may be used.
     */
    public static View getHeaderView(ReaderPageViews v) {
        return v.titleBar;
    }

    public static TextView getSubject(ReaderPageViews v) {
        return v.subject;
    }

    public static Button getStarButton(ReaderPageViews v) {
        return v.starButton;
    }

    public static ImageView getImportantIcon(ReaderPageViews v) {
        return v.importantIcon;
    }

    public static ContactButton getSender(ReaderPageViews v) {
        return v.sender;
    }

    public static TextView getShortDate(ReaderPageViews v) {
        return v.shortDate;
    }

    public static ImageView getAttachmentIcon(ReaderPageViews v) {
        return v.attachmentIcon;
    }

    public static Button getToggleButton(ReaderPageViews v) {
        return v.toggleButton;
    }

    public static View getDetailPanel(ReaderPageViews v) {
        return v.detailPanel;
    }

    public static View getToRow(ReaderPageViews v) {
        return v.toRow;
    }

    /** The recipients; the first child is the label. */
    public static ViewGroup getToContainer(ReaderPageViews v) {
        return v.toContainer;
    }

    public static View getCcRow(ReaderPageViews v) {
        return v.ccRow;
    }

    public static View getCcDivider(ReaderPageViews v) {
        return v.ccDivider;
    }

    public static ViewGroup getCcContainer(ReaderPageViews v) {
        return v.ccContainer;
    }

    public static TextView getDate(ReaderPageViews v) {
        return v.date;
    }

    public static View getAttachmentDivider(ReaderPageViews v) {
        return v.attachmentDivider;
    }

    public static ReaderAttachmentView getAttachmentView(ReaderPageViews v) {
        return v.attachmentView;
    }

    public static View getDetailFooter(ReaderPageViews v) {
        return v.detailFooter;
    }

    public static ImageView getExtraArrow(ReaderPageViews v) {
        return v.extraArrow;
    }

    public static View getExtraPanel(ReaderPageViews v) {
        return v.extraPanel;
    }

    public static View getLoadImagesBar(ReaderPageViews v) {
        return v.loadImagesBar;
    }

    public static Button getLoadImagesButton(ReaderPageViews v) {
        return v.loadImagesButton;
    }
}
