/*
 * Opens AttachmentDetailActivity for a tapped row. The attachment is taken from the row's
 * ViewHolder tag rather than from position, so it is the item the row was last bound to.
 */
package cn.cj.pe.attachment;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {

	final AttachmentUploadActivity activity;

	ItemClickListener(AttachmentUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ViewHolder holder = (ViewHolder) view.getTag();
		AttachmentInfo2 attachment = holder.attachment;
		AttachmentDetailActivity
				.start(this.activity, attachment);
	}
}
