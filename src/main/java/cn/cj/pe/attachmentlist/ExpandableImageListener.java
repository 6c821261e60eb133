/*
 * Swaps the image on an attachment row's button: the three-argument a sets the select drawable and
 * the two-argument a the noselect drawable.
 */
package cn.cj.pe.attachmentlist;

import android.view.View;
import android.widget.ImageView;

import cn.cj.recipient.R;
import com.tjerkw.slideexpandable.library.d;

final class ExpandableImageListener implements d {
    final AttachmentListFragment owner;

    ExpandableImageListener(AttachmentListFragment owner) {
        this.owner = owner;
    }

    /**
     * buttonView must be an ImageView, or the cast throws.
     */
    @Override
    public final void a(View buttonView, View itemView, int position) {
        ((ImageView) buttonView).setImageResource(R.drawable.attachment_expandable_select);
    }

    @Override
    public final void a(View buttonView, View itemView) {
        ((ImageView) buttonView).setImageResource(R.drawable.attachment_expandable_noselect);
    }
}
