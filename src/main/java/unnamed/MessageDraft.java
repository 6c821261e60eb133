package unnamed;

import java.util.ArrayList;

/**
 * A message as it is written or edited: addresses as "Name <a@x.com>" lists, text body, flags and
 * attachments. id is -1 until it was saved.
 */
public class MessageDraft {
    public long id = -1L;
    public long accountId;
    public String from;
    public String to;
    public String cc;
    public String bcc;
    public String fromFriendly;
    public String toFriendly;
    public String subject;
    public String body;
    public int flags;
    public long timestamp;
    public BodyPart originalPart;
    final ArrayList<DraftAttachment> attachments = new ArrayList<DraftAttachment>();

    public ArrayList<DraftAttachment> getAttachments() {
        return attachments;
    }
}
