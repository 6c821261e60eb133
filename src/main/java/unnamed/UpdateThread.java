package unnamed;

/** The thread the recommended apps are fetched on. */
public class UpdateThread extends Thread {
    public UpdateThread(Runnable task) {
        super(task, "pe-apps-update");
    }
}
