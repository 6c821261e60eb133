package unnamed;

/** A stored message loaded to be answered or sent: the same fields as a message being written. */
public class MailMessage extends MessageDraft {
    /** Where answers go, when the sender named an address for them. */
    public String replyTo;
}
