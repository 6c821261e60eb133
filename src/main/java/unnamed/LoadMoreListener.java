package unnamed;

/** What a pull-to-refresh list asks its owner. */
public interface LoadMoreListener {
    /** The list was pulled down: fetch new mail. */
    void onRefresh();

    /** The end of the list was reached: fetch older mail. */
    void onLoadMore(boolean shown);

    /** A touch below the rows. */
    void onEmptyTouch();

    /** While true the list ignores touches. */
    boolean isIntercepting();
}
