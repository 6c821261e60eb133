package unnamed;

/** The thread the service parameters are fetched on. */
public class FetchParametersThread extends Thread {
    public FetchParametersThread(Runnable task) {
        super(task, "pe-fetch-parameters");
    }
}
