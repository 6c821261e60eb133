/*
 * Passes a tap on a row of the composer's attachment list to that list, which opens the tapped
 * item.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cn.cj.pe.activity.PeComposerActivity;

/** A file of the composer's list opens. */
public class AttachmentItemClickListener implements AdapterView.OnItemClickListener {
    private final PeComposerActivity activity;

    public AttachmentItemClickListener(PeComposerActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the position is used; the view and row id are ignored.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PeComposerActivity.getAttachmentList(activity).openAttachment(position);
    }
}
