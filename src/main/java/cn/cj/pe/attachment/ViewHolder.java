/*
 * Caches one list row's views and the attachment bound to that row. AttachmentAdapter fills it and
 * stores it as the row's tag, and ItemClickListener reads the attachment back from it.
 */
package cn.cj.pe.attachment;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	public CheckBox checkBox;
	public AttachmentInfo2 attachment;
	public ImageView icon;
	public TextView dateView;
	public TextView nameView;
	public TextView sizeView;
	
	final AttachmentUploadActivity activity;

	ViewHolder(AttachmentUploadActivity activity) {
		this.activity = activity;
	}
}
