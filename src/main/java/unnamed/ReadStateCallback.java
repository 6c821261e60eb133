package unnamed;

/** Told when queued read and star changes were handed to the servers. */
public interface ReadStateCallback extends DownloadManager.Listener {
}
