package unnamed;

/** A folder a message can be moved to. */
public class FolderInfo {
    public long id;
    public long accountId;
    public int type;
    /** The name shown. */
    public String displayName;
    /** The folder's name on the server. */
    public String serverName;

    public FolderInfo(long id, long accountId, int type, String displayName, String serverName) {
        this.id = id;
        this.accountId = accountId;
        this.type = type;
        this.displayName = displayName;
        this.serverName = serverName;
    }
}
