package unnamed;

/** Told when a refresh or a load of older mail ends. */
public interface FooterListener {
    void onLoadStarted();

    void onRefreshFinished();

    void onLoadMoreFinished();
}
