/*
 * Adapter over the upload activity's attachment list, casting each entry to AttachmentInfo2. Each
 * entry is drawn in the shared file picker row with icon, name, formatted date, size and check
 * mark. Rows are recycled through UploadItemHolder tags, and every visible field is reset on each
 * bind, so a recycled row carries none of the previous entry's state. Checked state comes from the
 * activity's selectedAttachments, which UploadItemClickListener changes.
 */
package com.melteza.filepicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cj.recipient.R;
import cn.cj.pe.attachment.AttachmentInfo2;
import cn.cj.pe.attachment.AttachmentUtils;
import com.melteza.skin.SkinManager;

import java.util.Date;

final class UploadAttachmentAdapter extends BaseAdapter {
	final AttachmentUploadActivity activity;

	public UploadAttachmentAdapter(AttachmentUploadActivity activity2,
			Context context) {
		activity = activity2;
		this.context = context;
	}

	/**
	 * Used to inflate rows and to resolve file icons by name.
	 */
	private Context context;

	@Override
	public final int getCount() {
		return this.activity.attachments.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.activity.attachments.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		UploadItemHolder holder = null;
		AttachmentInfo2 info = (AttachmentInfo2) this.activity.attachments
				.get(position);
		if (convertView == null) {
			holder = new UploadItemHolder(this, (byte) 0);
			LayoutInflater inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(R.layout.filepicker_item, parent,
					false);
			holder.icon = ((ImageView) convertView
					.findViewById(R.id.file_icon));
			holder.name = ((TextView) convertView
					.findViewById(R.id.file_name));
			holder.detail = ((RelativeLayout) convertView
					.findViewById(R.id.file_detail));
			holder.date = ((TextView) convertView
					.findViewById(R.id.file_date));
			holder.size = ((TextView) convertView
					.findViewById(R.id.file_size));
			holder.selected = ((ImageView) convertView
					.findViewById(R.id.file_selected));
			convertView.setTag(holder);
		} else {
			holder = ((UploadItemHolder) convertView.getTag());
		}
		holder.name.setText(info.name);
		// Detail and check mark are made visible on every bind, so the same layout can be shared
		// with adapters that hide them.
		holder.detail.setVisibility(View.VISIBLE);
		holder.selected.setVisibility(View.VISIBLE);
		Drawable drawable = AttachmentUtils.getFileIcon(
				this.context, info.name);
		holder.icon.setBackgroundDrawable(drawable);
		// downloaded is treated as milliseconds since the epoch and formatted with the activity's
		// date format.
		holder.date.setText(this.activity.dateFormat
				.format(new Date(info.downloaded)));
		// The size text is formatFileSize applied to the info's position field.
		holder.size.setText(AttachmentUtils.formatFileSize(
				info.position));
		// Both branches set the image, so a recycled row never keeps another entry's check mark.
		if (this.activity.selectedAttachments.contains(info)) {
			SkinManager.getInstance().applyImageResource(holder.selected,
					"hjl_contact_group_check_true");
		} else {
			holder.selected.setImageResource(R.drawable.hjl_contact_group_check_false);
		}
		return convertView;
	}
}
