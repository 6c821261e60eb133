/*
 * Starts selection mode on a long press of an attachment row: edit mode is turned on, then the
 * pressed attachment is picked on the current tab.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

/** A long press starts the picking, with the row picked. */
public class TabItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final PeAttachmentManagerActivity activity;

    public TabItemLongClickListener(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Attachment a = (Attachment) parent.getItemAtPosition(position);
        // Returning false leaves the long press unconsumed when there is no item or picking is
        // already on.
        if (a == null || PeAttachmentManagerActivity.selectionMode) {
            return false;
        }
        PeAttachmentManagerActivity.applyEditModeFor(activity, true);
        activity.onAttachmentSelected(PeAttachmentManagerActivity.getCurrentTab(activity), a.id, true);
        return true;
    }
}
