package unnamed;

/** Told the result of an operation on a message, such as a move. */
public interface CursorLoaderCallback {
    void onLoadFinished(long messageId, boolean success);
}
