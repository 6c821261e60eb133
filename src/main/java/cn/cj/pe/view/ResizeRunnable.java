package cn.cj.pe.view;

/**
 * Run by the web view's back-off scheduler: hands on the size that was held back.
 */
final class ResizeRunnable implements Runnable {
    final ThrottledWebView view;

    ResizeRunnable(ThrottledWebView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        ThrottledWebView.access$3400(view);
    }
}
