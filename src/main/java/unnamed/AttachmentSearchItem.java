package unnamed;

/** A search result of the attachment manager; shows its name. */
public class AttachmentSearchItem {
    public final Attachment attachment;

    public AttachmentSearchItem(Attachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public String toString() {
        return attachment.name;
    }
}
