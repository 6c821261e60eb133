package unnamed;

/** Asked before an attachment list adds or removes an item; false keeps the list as it is. */
public interface AttachmentChangeListener {
    boolean onAttachmentAdd(Attachment attachment);

    boolean onAttachmentRemove(long id);
}
