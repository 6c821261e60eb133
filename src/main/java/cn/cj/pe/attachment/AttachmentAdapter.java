/*
 * Backs the attachment list of AttachmentUploadActivity. Rows are read straight from the
 * activity's attachments list, and each row's check box mirrors the activity's selectedItems map.
 * Each row reuses a ViewHolder stored as the view's tag. getView fills in a missing size from
 * ListenerRegistry the first time the row is shown. notifyDataSetChanged also updates the
 * activity's empty view, so refreshing through it keeps the empty state in step with the list.
 */
package cn.cj.pe.attachment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.sync.ListenerRegistry;

import com.melteza.util.ImageLoaderHelper;

import java.util.Date;

final class AttachmentAdapter extends BaseAdapter {

	final AttachmentUploadActivity activity;

	AttachmentAdapter(AttachmentUploadActivity activity) {
		this.activity = activity;
	}

	private AttachmentInfo2 getAttachment(int position) {
		return activity.attachments.get(position);
	}

	public final void updateEmptyView() {
		// The empty view is shown only when the activity's list has zero entries, and
		// notifyDataSetChanged calls this after every data change.
		if (getCount() == 0)
			this.activity.emptyView.setVisibility(View.VISIBLE);
		else
			this.activity.emptyView.setVisibility(View.GONE);
	}

	@Override
	public final int getCount() {
		return this.activity.attachments.size();
	}

	@Override
	public final Object getItem(int position) {
		return getAttachment(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new holder is built only for a freshly inflated row; recycled rows find their
			// holder again through the tag.
			convertView = LayoutInflater.from(this.activity).inflate(R.layout.attachment_upload_list_item,
					null);
			ViewHolder holder = new ViewHolder(activity);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.dateView = (TextView) convertView.findViewById(R.id.datetime);
			holder.sizeView = (TextView) convertView.findViewById(R.id.size);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			// New boxes start with the unchecked drawable, and CheckedChangeListener swaps the
			// look as the state changes.
			holder.checkBox.setButtonDrawable(R.drawable.hjl_contact_group_check_false);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		AttachmentInfo2 info = getAttachment(position);
		// The holder keeps the bound item so ItemClickListener can read it back from the clicked
		// view.
		holder.attachment = info;
		holder.nameView.setText(info.name);

		ImageLoaderHelper.getInstance().displayImage(
				"drawable://" + AttachmentUtils.getFileIconResId(this.activity, info.name, false),
				holder.icon, activity.mailConfig);
		// A size of zero is treated as unknown. It is fetched here and stored on the item, so
		// later binds of the same item skip the lookup.
		if (info.size == 0L) {
			ListenerRegistry.getInstance(M9.context);
			Account2 account = info.resolveAccount(activity);
			info.size = ListenerRegistry.getAttachmentSize(account, info.status);
		}
		// The listener is set before setChecked below, so any change fired while restoring the
		// state acts on this row's item rather than the item the recycled view showed before.
		holder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, info));
		// The selection key is accountName joined with type. CheckedChangeListener builds the same
		// key, so the two must change together.
		String key = info.accountName + info.type;
		if (activity.selectedItems.containsKey(key))
			holder.checkBox.setChecked(true);
		else
			holder.checkBox.setChecked(false);
		holder.dateView.setText(activity.dateFormat.format(new Date(info.downloaded)));
		// Items without a path show position scaled by 0.73077 and truncated, so position 1000
		// shows as 730. Items with a path show position unchanged.
		if (!AttachmentUploadActivity.hasPath(info))
			holder.sizeView.setText(AttachmentUtils.formatFileSize((int) (info.position * 0.73077f)));
		else
			holder.sizeView.setText(AttachmentUtils.formatFileSize(info.position));
		return convertView;
	}

	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Runs after super, so the empty view is updated as soon as observers have been told of
		// the change.
		updateEmptyView();
	}
}
