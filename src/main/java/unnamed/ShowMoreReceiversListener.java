package unnamed;

import android.view.View;

import cn.cj.pe.activity.PeReaderActivity;

/** The "...." after the first 20 recipients: shows them all. */
public class ShowMoreReceiversListener implements View.OnClickListener {
    private final PeReaderActivity activity;
    private final int hiddenCount;
    private final ReaderPageViews views;
    private final MessageDetail detail;

    public ShowMoreReceiversListener(PeReaderActivity activity, int hiddenCount, ReaderPageViews views,
            MessageDetail detail) {
        this.activity = activity;
        this.hiddenCount = hiddenCount;
        this.views = views;
        this.detail = detail;
    }

    public void onClick(View v) {
        activity.loadContacts(views, detail, false);
    }
}
