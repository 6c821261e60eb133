/*
 * Restores a mail row to its default colours when run.
 */
package unnamed;

import cn.cj.pe.activity.PeMailListActivity;

/** Gives a tapped search result row its normal colours back. */
public class HighlightRunnable implements Runnable {
    private final MailItemHolder holder;

    public HighlightRunnable(PeMailListActivity activity, MailItemHolder holder, String keyword) {
        this.holder = holder;
    }

    public void run() {
        // Sets an opaque white background, black sender and subject text, and grey summary and
        // date text.
        holder.rootView.setBackgroundColor(0xFFFFFFFF);
        holder.senderText.setTextColor(0xFF000000);
        holder.subjectText.setTextColor(0xFF000000);
        holder.summaryText.setTextColor(0xFF666666);
        holder.dateText.setTextColor(0xFF666666);
    }
}
