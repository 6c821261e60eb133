package unnamed;

import cn.cj.pe.activity.PeReaderActivity;

/** Shows a page's plain text body, made HTML. */
public class ShowTextBodyRunnable extends ShowHtmlBodyRunnable {
    public ShowTextBodyRunnable(PeReaderActivity activity, String html, ReaderPageViews views, MessageDetail detail,
            int position) {
        super(activity, html, views, detail, position);
    }
}
