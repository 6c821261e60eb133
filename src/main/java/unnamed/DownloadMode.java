package unnamed;

/** Where an attachment is fetched from. */
public class DownloadMode {
    /** The message in its folder (IMAP, or the operator's server). */
    public static final int DEFAULT = 0;
    /** The POP3 inbox. */
    public static final int POP3 = 1;
}
