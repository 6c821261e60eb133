/*
 * Lays out one row per attachment in a vertical list and keeps the AttachmentInfo objects in a
 * list in the same order as the rows. Each row's two buttons carry the attachment as tag and share
 * one click listener, so the listener tells them apart by view id. refresh rebinds row i to
 * attachment i. That pairing holds only while the rows are the view's sole children and were all
 * added through addAttachment.
 */
package unnamed;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.cj.pe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments of a message in the reader, a row each: the name (tag: the attachment) opens
 * the preview, the button downloads or opens the file.
 */
public class ReaderAttachmentView extends LinearLayout {
    private final List<AttachmentInfo> attachments = new ArrayList<AttachmentInfo>();
    /**
     * Read when a row is bound, so set it before addAttachment or call refresh afterwards.
     */
    private View.OnClickListener buttonListener;

    public ReaderAttachmentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ReaderAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Told of clicks on the rows' buttons. */
    public void setButtonClickListener(View.OnClickListener listener) {
        buttonListener = listener;
    }

    public void addAttachment(AttachmentInfo attachment) {
        attachments.add(attachment);
        // Inflated with attachToRoot false and added by hand, so the row takes the next child
        // index, matching its list index.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.pe_reader_attachment_item, this, false);
        addView(row);
        bindRow(row, attachment);
    }

    private void bindRow(View row, AttachmentInfo attachment) {
        Button left = (Button) row.findViewById(R.id.btnAttLeft);
        Button right = (Button) row.findViewById(R.id.btnAttRight);
        left.setText(attachment.name + " (" + Formatter.formatFileSize(getContext(), attachment.size) + ")");
        left.setTag(attachment);
        right.setTag(attachment);
        int label;
        // The right button's label follows the state: done offers open, downloading shows the
        // downloading text, failed or missing offers retry, and any other state offers download.
        switch (attachment.state) {
        case AttachmentInfo.STATE_DONE:
            label = R.string.pe_attachment_open;
            break;
        case AttachmentInfo.STATE_DOWNLOADING:
            label = R.string.pe_attachment_downloading;
            break;
        case AttachmentInfo.STATE_FAILED:
        case AttachmentInfo.STATE_MISSING:
            label = R.string.pe_attachment_retry;
            break;
        default:
            label = R.string.pe_attachment_download;
            break;
        }
        right.setText(label);
        left.setOnClickListener(buttonListener);
        right.setOnClickListener(buttonListener);
    }

    /** Shows the attachments' states again. */
    public void refresh() {
        for (int i = 0; i < attachments.size(); i++) {
            bindRow(getChildAt(i), attachments.get(i));
        }
    }

    public int getAttachmentCount() {
        return attachments.size();
    }

    public AttachmentInfo getAttachmentByPos(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < attachments.size() ? attachments.get(position) : null;
    }

    public void clearAllAttachments() {
        attachments.clear();
        removeAllViews();
    }
}
