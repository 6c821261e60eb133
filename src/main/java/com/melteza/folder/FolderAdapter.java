/*
 * Supplies the folder list rows from FolderListController's data. viewMode 1 shows visibleFolders;
 * any other value shows allFolders, the short list that ends with the "folder_more" entry. That
 * entry is drawn as a plain centered TextView. Folder items are inflated from folder_list_item,
 * with their views cached in a FolderViewHolder stored in the row tag.
 */
package com.melteza.folder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.recipient.R;
import cn.cj.pe.activity.MailboxItem;

import com.melteza.util.NetworkUtil;
import com.melteza.util.ThemeHelper;

final class FolderAdapter extends BaseAdapter {

	final FolderListController controller;

	FolderAdapter(FolderListController controller) {
		this.controller = controller;
	}

	@Override
	public final int getCount() {
		return this.controller.viewMode == 1 ? this.controller.visibleFolders.size() : this.controller.allFolders.size();
	}

	@Override
	public final Object getItem(int location) {
		return this.controller.viewMode == 1 ? this.controller.visibleFolders.get(location) : this.controller.allFolders.get(location);
	}

	@Override
	public final long getItemId(int position) {
		MailboxItem box = (MailboxItem) getItem(position);
		return box.name.hashCode();
	}

	@Override
	public final int getViewTypeCount() {
		// With two view types, ListView hands a recycled TextView only to the "folder_more" row
		// and an inflated row only to folders, so the casts and tag lookup below hold.
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		MailboxItem box = (MailboxItem) getItem(position);
		return "folder_more".equals(box.name) ? 1 : 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		if (getItemViewType(position) == 1) {
			if (convertView == null) {
				TextView foot = new TextView(this.controller.context);
				rowView = foot;
				// MATCH_PARENT width with a 50dp height.
				foot.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, NetworkUtil.dipToPx(this.controller.context, 50.0F)));
				foot.setTextSize(16.0F);
				foot.setGravity(Gravity.CENTER);
				foot.setTextColor(Color.parseColor("#2d3134"));
				foot.setText(R.string.show_all_box);
			} else {
				rowView = convertView;
			}
		} else {
			MailboxItem folder_info = (MailboxItem) getItem(position);
			if (convertView == null) {
				rowView = this.controller.inflater.inflate(R.layout.folder_list_item, parent, false);
			} else {
				rowView = convertView;
			}

			FolderViewHolder viewHolder = (FolderViewHolder) rowView.getTag();
			if (viewHolder == null) {
				viewHolder = new FolderViewHolder(this.controller);
				viewHolder.chipView = (ImageView) rowView.findViewById(R.id.chip);
				viewHolder.nameView = ((TextView) rowView.findViewById(R.id.folder_name));
				viewHolder.countView = ((TextView) rowView.findViewById(R.id.folder_message_count));

				rowView.setTag(viewHolder);
			}

			viewHolder.nameView.setText(folder_info.displayName);
			// The selected folder gets a plain background; other rows get a state drawable that
			// ThemeHelper.createStateDrawable builds from three drawables.
			if (folder_info.name.equals(this.controller.currentFolder)) {
				rowView.setBackgroundResource(R.drawable.app_general_background);
			} else {
				Drawable[] bgs = new Drawable[] { 
					this.controller.context.getResources().getDrawable(R.drawable.half_transparent_gary),
					this.controller.context.getResources().getDrawable(R.drawable.app_general_background),
					this.controller.context.getResources().getDrawable(R.drawable.app_general_background) };
				rowView.setBackgroundDrawable(ThemeHelper.createStateDrawable(bgs));
			}
			// The count shows only for non-zero values on rows whose displayName, rewritten by
			// sortFolders, equals the outbox, drafts or unread name; e.g. drafts with position 3
			// shows "3". The icon below is the drawable id sortFolders stored in unreadCount.
			if ((folder_info.position != 0) && ((FolderListController.outboxName.equals(folder_info.displayName)) || (FolderListController.draftsName.equals(folder_info.displayName)) || (FolderListController.unreadName.equals(folder_info.displayName)))) {
				viewHolder.countView.setVisibility(View.VISIBLE);
				viewHolder.countView.setText(new StringBuilder(String.valueOf(folder_info.position)).toString());
			} else {
				viewHolder.countView.setVisibility(View.GONE);
				viewHolder.countView.setVisibility(View.GONE);
			}
			
			
			
			// 设置图标
			viewHolder.chipView.setImageResource(folder_info.unreadCount);
			
			// Label folders such as "xrm_12" get the color of label id 12; the text left after
			// removing "xrm_" must parse as an int, or Integer.parseInt throws.
			if (folder_info.name.indexOf("xrm_") >= 0) {
				String labelid = folder_info.name.replace("xrm_", "");
				int tlabelid = Integer.parseInt(labelid.trim());
				
				String colorValue = XrmLabelStore.getInstance(this.controller.context).getLabelColor(this.controller.account, tlabelid);
				viewHolder.chipView.setBackgroundColor(Color.parseColor(colorValue));
			} else {
				// A recycled row may still carry a previous label's color, so non-label rows clear
				// the chip background.
				viewHolder.chipView.setBackgroundDrawable(null);
			}

		}

		return rowView;
	}

}
