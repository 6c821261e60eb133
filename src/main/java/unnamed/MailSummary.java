/*
 * Holds one mail-list row's values as plain public fields, with no logic of its own.
 */
package unnamed;

/** One row of the mail list. */
public class MailSummary {
    public long id;
    public long accountId;
    public long folderId;
    public String from;
    public String to;
    public String subject;
    public String snippet;
    public long date;
    public int flags;
    public boolean starred;
    public boolean hasAttachment;
    public boolean read;
}
