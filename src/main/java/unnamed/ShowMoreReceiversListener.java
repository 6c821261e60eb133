/*
 * Click handler for the reader's "more recipients" mark. It has the reader rebuild the recipient
 * views of one page from that page's message detail.
 */
package unnamed;

import android.view.View;

import cn.cj.pe.activity.PeReaderActivity;

/** The "...." after the first 20 recipients: shows them all. */
public class ShowMoreReceiversListener implements View.OnClickListener {
    private final PeReaderActivity activity;
    private final ReaderPageViews views;
    private final MessageDetail detail;

    public ShowMoreReceiversListener(PeReaderActivity activity, int hiddenCount, ReaderPageViews views,
            MessageDetail detail) {
        this.activity = activity;
        this.views = views;
        this.detail = detail;
    }

    public void onClick(View v) {
        // Hands this page's views and message detail back to the reader's loadContacts, with its
        // flag false. Which recipients appear is decided there.
        activity.loadContacts(views, detail, false);
    }
}
