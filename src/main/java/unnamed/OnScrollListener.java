package unnamed;

/** Told when a web view scrolled: new and old left and top. */
public interface OnScrollListener {
    void onScroll(int left, int top, int oldLeft, int oldTop);
}
