/*
 * Adapter over the activity's visibleNodes list, using the shared file picker row layout. Rows are
 * recycled through PreviewNodeHolder tags. The date and check mark are hidden once, when a row is
 * first inflated, so recycled rows keep them hidden. Directories show a folder icon with no detail
 * area; files show a type icon and a formatted size.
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
import cn.cj.pe.attachment.AttachmentUtils;

/**
 * 预览附件节点适配器
 */
final class PreviewNodeAdapter extends BaseAdapter {
	final PreviewAttFileActivity activity;

	public PreviewNodeAdapter(PreviewAttFileActivity activity2, Context context) {
		activity = activity2;
		this.context = context;
	}

	/**
	 * Used to inflate rows and to resolve file icons by name.
	 */
	private Context context;

	@Override
	public final int getCount() {
		return this.activity.visibleNodes.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.activity.visibleNodes.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final android.view.View getView(int position, View convertView,
			ViewGroup parent) {
		PreviewNodeHolder holder = null;
		// Inflating with the parent but attachToRoot false lets the list's layout params apply
		// while the ListView attaches the row itself.
		if (convertView == null) {
			holder = new PreviewNodeHolder(this, (byte) 0);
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
			holder.date.setVisibility(View.GONE);
			holder.size = ((TextView) convertView
					.findViewById(R.id.file_size));
			holder.selected = ((ImageView) convertView
					.findViewById(R.id.file_selected));
			holder.selected.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = ((PreviewNodeHolder) convertView.getTag());
		}
		PreviewAttNode fileEntry = this.activity.visibleNodes
				.get(position);
		holder.name.setText(fileEntry.getNodeName());
		// Both branches set the detail visibility and the icon, so a recycled row that switches
		// between directory and file shows no stale state. The size text is left untouched for
		// directories because their detail area is hidden.
		if (fileEntry.getNodeType() == PreviewNodeType.DIR) {
			holder.detail.setVisibility(View.GONE);
			holder.icon.setBackgroundResource(R.drawable.hjl_drop_icon_folder);
		} else {
			holder.detail.setVisibility(View.VISIBLE);
			Drawable drawable = AttachmentUtils.getFileIcon(
					this.context, fileEntry.getNodeName());
			holder.icon.setBackgroundDrawable(drawable);
			holder.size.setText(AttachmentUtils.formatFileSize(fileEntry.getSize()));
		}
		return convertView;
	}
}
