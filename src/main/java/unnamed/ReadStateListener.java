package unnamed;

/** Told by MailDataManager when the list changed and when an operation on mail starts and ends. */
public interface ReadStateListener {
    /** States: 1 download, 2 delete, 3 read mark, 4 star mark, 5 move. */
    void onOperationStarted(int state);

    void onOperationFinished(int state);

    void onMailListChanged();
}
