package unnamed;

/** The thread the account list's sync runs on. */
public class SyncThread extends Thread {
    public SyncThread(Runnable task) {
        super(task, "pe-account-sync");
    }
}
