package unnamed;

/** Told which message page the reader's pager shows now. */
public interface PageLoadCallback {
    void onPageShown(ReaderPageViews views, MessageSummary summary, MessageDetail detail, int position);
}
