package unnamed;

/** What the AttachmentManager tells its screen. */
public interface AttachmentCallback {
    /** The tabs' lists were loaded again. */
    void refreshTabAdapters();

    void notifyTabChanged(int tab);

    void onIdleTab(int tab);

    void showLoadingDialog(int tab);

    void dismissLoadingDialog(int tab);

    void onNoopCallback();
}
