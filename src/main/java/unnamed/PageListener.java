package unnamed;

/** Told when a search suggestion was picked or typed. */
public interface PageListener {
    void onSearchSuggestion(String keyword, boolean clicked);
}
