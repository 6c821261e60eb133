package unnamed;

/**
 * The original message of a reply or forward: its body file, and whether its text and its
 * attachments go along with the new message.
 */
public class BodyPart {
    public long messageId;
    public String contentPath;
    public String charset = "utf-8";
    public String mimeType = "text/plain";
    public boolean includeBody = true;
    public boolean includeAttachments;
    public boolean hasAttachments;
    /** The lines put above the quoted text (sender, time, subject of the original). */
    public String quoteHeader = "\n\n";
    /** The original's attachments were added to the new message. */
    public boolean attachmentsAdded;
}
