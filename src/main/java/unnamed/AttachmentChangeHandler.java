/*
 * Connects the composer's attachment list to its draft. Adding first runs the availability check
 * and then attaches the file. Removing drops the part from the draft and marks the message as
 * changed.
 */
package unnamed;

import cn.cj.pe.activity.PeComposerActivity;

/** Files added to or taken from the composer's list go into or out of the message. */
public class AttachmentChangeHandler implements AttachmentChangeListener {
    private final PeComposerActivity activity;

    public AttachmentChangeHandler(PeComposerActivity activity) {
        this.activity = activity;
    }

    public boolean onAttachmentAdd(Attachment attachment) {
        // When checkAvailability returns true, the file is refused and false is returned.
        if (PeComposerActivity.checkAvailability(activity, activity)) {
            return false;
        }
        if (attachment.uri == null && attachment.path != null) {
            // A file picked by path gets a file uri, so the attachment carries a uri as well as
            // its path.
            attachment.uri = android.net.Uri.fromFile(new java.io.File(attachment.path));
        }
        return PeComposerActivity.attachFile(activity, attachment);
    }

    public boolean onAttachmentRemove(long id) {
        DraftFactory.removeAttachment(activity, PeComposerActivity.getDraft(activity), id);
        PeComposerActivity.setModified(activity, true);
        // Removal always reports success.
        return true;
    }
}
