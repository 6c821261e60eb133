/*
 * Per-row view cache for the attachment list. It keeps the bound attachment and the row's
 * thumbnail, text, progress and action views so they are found only once.
 * AttachmentDownloadListener hides saveRow and clears its click listener after it queues a
 * download.
 */
package cn.cj.pe.attachmentlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cj.pe.attachment.AttachmentInfo2;

final class AttachmentViewHolder {

    final AttachmentListFragment fragment;

    AttachmentViewHolder(AttachmentListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The attachment whose details this row's views are showing.
     */
    public AttachmentInfo2 attachment;


    public ImageView thumbnail;
    public TextView nameView;
    public TextView sizeView;
    public TextView statusText;
    public TextView dateView;

    public ProgressBar progressBar;
    public ImageView retryIcon;

    public ImageView actionIcon;

    public LinearLayout previewRow;

    public LinearLayout openRow;
    public LinearLayout saveRow;
    public LinearLayout downloadRow;
    public LinearLayout shareRow;

    public View itemView;
}
