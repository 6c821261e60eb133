package unnamed;

/** Told when a sync of the mail server finished. */
public interface SyncCallback {
    void onSyncFinished(boolean success);
}
