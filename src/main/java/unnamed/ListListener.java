package unnamed;

/** Told by the mail list's rows what the user did with them. */
public interface ListListener {
    void onMailClicked(long messageId, int flags, String keyword, Object holder);

    void onMailChecked(long messageId, boolean checked, int flags, int position);

    void onMailStarred(long messageId, boolean starred, int flags, int position);

    void onGroupExpand(int groupPosition);

    void onGroupCollapse(int groupPosition);
}
