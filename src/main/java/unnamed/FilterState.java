package unnamed;

/** Which marks the selected mail can take. */
public class FilterState {
    public boolean canMarkRead;
    public boolean canMarkUnread;
    public boolean canStar;
    public boolean canUnstar;
}
