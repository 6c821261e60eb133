package unnamed;

/** The result of a mail job: status 1 done, 0 failed; type 2 error, 3 new mail, 5 nothing new. */
public class SyncResult {
    public int status;
    public int type;
    /** For type 12 (account state): 2 receiving disabled, 3 sending disabled. */
    public int code;
    public String message;

    public SyncResult(int status, int type, String message) {
        this.status = status;
        this.type = type;
        this.message = message;
    }
}
