/*
 * Shows the group activity's groups list as rows, each with a name and a checkbox. Inflated rows
 * are reused through a view holder stored as the row's tag, and a row is checked when its group's
 * clicked flag is "1".
 */
package com.melteza.contacts.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.contacts.dbmodel.ContactsGroupList;
import com.melteza.skin.SkinManager;

final class ContactAppGroupAdapter extends BaseAdapter {
	final ContactAppGroupActivity activity;

	public ContactAppGroupAdapter(ContactAppGroupActivity activity) {
		this.activity = activity;
	}

	public final int getCount() {
		return activity.groups.size();
	}

	public final Object getItem(int position) {
		return activity.groups.get(position);
	}

	/**
	 * The id is only the position, so ids shift whenever the groups list changes.
	 */
	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		ContactsGroupList group = (ContactsGroupList) getItem(position);
		ContactAppGroupViewHolder holder = null;
		// Only a new row is inflated and has its views looked up; a recycled row reuses the holder
		// kept in its tag.
		if (convertView == null) {
			holder = new ContactAppGroupViewHolder(this);
			convertView = View.inflate(activity.context, R.layout.hjl_contact_group_item, null);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.contact_group_checkbox);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.contact_group_name);
			convertView.setTag(holder);
		} else {
			holder = (ContactAppGroupViewHolder) convertView.getTag();
		}
		holder.nameView.setText(group
				.getName());
		// Both branches set the box, so a recycled row never keeps the check of the group it
		// showed before. Any value other than "1", null included, leaves the box unchecked.
		if ("1".equals(group.getIsClicked())) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		SkinManager.getInstance().applyCheckBoxSkin(
				holder.checkBox);
		return convertView;
	}
}
