/*
 * Row tap handler for the upload picker. It toggles an attachment in the activity's selection,
 * flips the row's check mark and refreshes the selected count. An add beyond ten selections is
 * refused with a toast and leaves the count untouched.
 */
package com.melteza.filepicker;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.cj.recipient.R;
import cn.cj.pe.attachment.AttachmentInfo2;
import com.melteza.skin.SkinManager;
import com.melteza.util.ToastUtil;

final class UploadItemClickListener implements AdapterView.OnItemClickListener {
	final AttachmentUploadActivity activity;

	UploadItemClickListener(AttachmentUploadActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Positions at or past the end of the attachment list are ignored.
		if (position >= activity.attachments.size()) {
			return;
		}
		AttachmentInfo2 info = (AttachmentInfo2) activity.attachments
				.get(position);
		ImageView selected = (ImageView) view
				.findViewById(R.id.file_selected);
		if (this.activity.selectedAttachments.contains(info)) {
			selected.setImageResource(R.drawable.hjl_contact_group_check_false);
			activity.selectedAttachments.remove(info);
		} else {
			// With ten already selected, a further add is refused; removing always succeeds. The
			// duration 0 passed below is Toast.LENGTH_SHORT's value.
			if (this.activity.selectedAttachments.size() < 10) {
				SkinManager.getInstance().applyImageResource(selected,
						"hjl_contact_group_check_true");
				activity.selectedAttachments.add(info);
			} else {
				ToastUtil.show(activity, "最多添加10个附件", 0);
				ToastUtil.cancel();
				return;
			}
		}
		activity.updateSelectedCount(activity.selectedAttachments.size());
	}
}
