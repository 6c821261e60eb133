/*
 * Handles a tap on a row of the attachment manager's lists. In selection mode it flips the row's
 * attachment between picked and unpicked on the current tab and redraws that tab; otherwise it
 * opens the attachment's preview by id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

/** A row of a tab: picked while picking; else its preview opens. */
public class TabItemClickListener implements AdapterView.OnItemClickListener {
    private final PeAttachmentManagerActivity activity;

    public TabItemClickListener(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Attachment a = (Attachment) parent.getItemAtPosition(position);
        // A null item leaves the tap without any effect.
        if (a == null) {
            return;
        }
        if (PeAttachmentManagerActivity.selectionMode) {
            int tab = PeAttachmentManagerActivity.getCurrentTab(activity);
            // The new pick state is the opposite of whether the attachment is already among the
            // tab's selected items.
            boolean picked = activity.attachmentManager.getSelectedItems(tab).contains(a);
            activity.onAttachmentSelected(tab, a.id, !picked);
            activity.notifyTabChanged(tab);
        } else {
            activity.openPreview(a.id);
        }
    }
}
