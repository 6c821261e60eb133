package unnamed;

/** What a row of the attachment manager reports: picked, its action button, its delete. */
public interface AttachmentActionListener {
    void onAttachmentSelected(int tab, long attachmentId, boolean selected);

    void onAttachmentAction(int tab, Attachment attachment);

    void onAttachmentDelete(int tab, Attachment attachment);
}
