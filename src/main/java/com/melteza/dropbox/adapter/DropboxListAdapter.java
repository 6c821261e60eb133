/*
 * Binds each Dropbox entry to a filepicker_item row. Entries whose d flag is set get a folder icon
 * and no detail area. Every other entry gets an icon chosen from its name by AttachmentUtils, with
 * entry.i in the size field and a blank date.
 */
package com.melteza.dropbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.recipient.R;
import cn.cj.pe.attachment.AttachmentUtils;

import com.dropbox.client2.d;

import java.util.List;

/**
 * Rows of a Dropbox folder: the name, and for a file its size.
 */
public class DropboxListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Kept as passed, not copied, so changes the caller makes to the list show once the view
	 * redraws.
	 */
	private final List<d> entries;

	public DropboxListAdapter(Context context, List<d> entries) {
		this.context = context;
		this.entries = entries;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow the order of the list rather than the
		// entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so each branch below sets both the icon and the detail visibility,
		// and a reused folder row never keeps a file's size.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.filepicker_item, parent, false);
		}
		d entry = entries.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.file_icon);
		((TextView) convertView.findViewById(R.id.file_name)).setText(entry.a());
		// Hidden on every row, because picking a file happens on click.
		convertView.findViewById(R.id.file_selected).setVisibility(View.GONE);
		if (entry.d) {
			icon.setBackgroundResource(R.drawable.hjl_drop_icon_folder);
			convertView.findViewById(R.id.file_detail).setVisibility(View.GONE);
		} else {
			icon.setBackgroundDrawable(AttachmentUtils.getFileIcon(context, entry.a()));
			convertView.findViewById(R.id.file_detail).setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.file_size)).setText(entry.i);
			((TextView) convertView.findViewById(R.id.file_date)).setText("");
		}
		return convertView;
	}
}
