/*
 * Binds the owning FilePickerActivity's fileList to list rows, one row per File. It reads
 * fileList, selectedNames and dateFormat from the activity on every call, so the adapter keeps no
 * copy of the data and always shows the activity's current state. Each row is inflated once, and
 * its child views are cached in a FileViewHolder stored as the view's tag so recycled rows skip
 * the lookups. Directories show only an icon and a name, while files also show date, size and a
 * check mark.
 */
package com.melteza.filepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cj.recipient.R;
import cn.cj.pe.attachment.AttachmentUtils;

import com.melteza.skin.SkinManager;

import java.io.File;
import java.util.Date;

final class FilePickerAdapter extends BaseAdapter {
	private Context context;
	final FilePickerActivity activity;

	public FilePickerAdapter(FilePickerActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return this.activity.fileList.size();
	}

	@Override
	public final Object getItem(int i) {
		return this.activity.fileList.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final int getItemViewType(int i) {
		// 1 marks a directory and 2 any other entry. getView branches on this value to choose
		// which parts of the row are shown.
		return this.activity.fileList.get(i).isDirectory() ? 1 : 2;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		FileViewHolder ViewHolder = null;
		int i = getItemViewType(position);
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// views are looked up once. Otherwise the holder is taken back from the view's tag.
		if (convertView == null) {
			ViewHolder = new FileViewHolder(this);
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.filepicker_item, parent, false);
			ViewHolder.icon = (ImageView) convertView.findViewById(R.id.file_icon);
			ViewHolder.name = (TextView) convertView.findViewById(R.id.file_name);
			ViewHolder.detail = (RelativeLayout) convertView.findViewById(R.id.file_detail);
			ViewHolder.date = (TextView) convertView.findViewById(R.id.file_date);
			ViewHolder.size = (TextView) convertView.findViewById(R.id.file_size);
			ViewHolder.selected = (ImageView) convertView.findViewById(R.id.file_selected);
			convertView.setTag(ViewHolder);
		} else {
			ViewHolder = (FileViewHolder) convertView.getTag();
		}
		File file = this.activity.fileList.get(position);
		ViewHolder.name.setText(file.getName());
		if (i == 1) {
			// Visibility is set in both branches because a recycled row may last have shown the
			// other kind of entry.
			ViewHolder.detail.setVisibility(View.GONE);
			ViewHolder.selected.setVisibility(View.GONE);
			ViewHolder.icon.setBackgroundResource(R.drawable.hjl_drop_icon_folder);
		} else {
			ViewHolder.detail.setVisibility(View.VISIBLE);
			ViewHolder.selected.setVisibility(View.VISIBLE);
			ViewHolder.icon.setBackgroundDrawable(AttachmentUtils.getFileIcon(context, file.getName()));
			ViewHolder.date.setText(this.activity.dateFormat.format(new Date(file.lastModified())));
			ViewHolder.size.setText(AttachmentUtils.formatFileSize(file.length()));
			// Selection is looked up by file name only. The checked image goes through SkinManager
			// so it follows the current skin, while the unchecked image is a fixed drawable.
			if (this.activity.selectedNames.contains(file.getName()))
				SkinManager.getInstance().applyImageResource(ViewHolder.selected,
						"hjl_contact_group_check_true");
			else
				ViewHolder.selected.setImageResource(R.drawable.hjl_contact_group_check_false);
		}
		return convertView;
	}
}
