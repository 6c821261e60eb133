/*
 * Runnable that writes a download's progress into an attachment row's date text and progress bar.
 */
package cn.cj.pe.attachmentlist;

import android.view.View;

import cn.cj.pe.attachment.AttachmentUtils;

final class ProgressTextUpdater implements Runnable {
    private final int progress;
    private final int total;
    final ProgressCallback owner;

    ProgressTextUpdater(ProgressCallback owner, int progress, int total) {
        this.owner = owner;
        this.progress = progress;
        this.total = total;
    }

    @Override
    public final void run() {
        // Progress only moves forward: a value not above the bar's current one is ignored. When
        // the bar is visible, both the read size and the total are shown and the bar is set to
        // them; when it is hidden, only the total size is shown.
        if (this.progress > this.owner.holder.progressBar.getProgress()) {
            if (this.owner.holder.progressBar.getVisibility() == View.VISIBLE) {
                this.owner.holder.dateView.setText(AttachmentUtils.formatFileSize(this.progress) + "/" + AttachmentUtils.formatFileSize(this.total));
                this.owner.holder.progressBar.setMax(this.total);
                this.owner.holder.progressBar.setProgress(this.progress);
                return;
            }
            this.owner.holder.dateView.setText(AttachmentUtils.formatFileSize(this.total));
        }
    }
}
