package unnamed;

/** Told the result of an account or version update. */
public interface UpdateListener {
    void onUpdateResult(int resultCode, String message);
}
