/*
 * Routes a tap on an attachment list row to one of that row's own controls, taken from the
 * AttachmentViewHolder stored in the view's tag.
 */
package cn.cj.pe.attachmentlist;

import android.view.View;
import android.widget.AdapterView;

import cn.cj.pe.attachment.AttachmentInfo2;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final AttachmentListFragment owner;

    ItemClickListener(AttachmentListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AttachmentInfo2 attachment = ((AttachmentViewHolder) view.getTag()).attachment;
        // When hasLocation is true the tap acts as a click on the preview row, otherwise as a
        // click on the action icon, so the row reuses the handlers those views already have.
        if (AttachmentListFragment.hasLocation(attachment)) {
            ((AttachmentViewHolder) view.getTag()).previewRow.performClick();
        } else {
            ((AttachmentViewHolder) view.getTag()).actionIcon.performClick();
        }
    }
}
