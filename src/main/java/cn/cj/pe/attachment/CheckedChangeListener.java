/*
 * Keeps the upload activity's selectedItems map in step with one row's check box, and shows the
 * header's right icon only while something is selected.
 */
package cn.cj.pe.attachment;

import android.view.View;
import android.widget.CompoundButton;

import cn.cj.recipient.R;

import com.melteza.skin.SkinManager;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final AttachmentAdapter adapter;
	private final AttachmentInfo2 attachment;

	CheckedChangeListener(AttachmentAdapter adapter, AttachmentInfo2 attachment) {
		this.adapter = adapter;
		this.attachment = attachment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Keyed by accountName plus type, the same key AttachmentAdapter checks. Putting a key
			// that is already selected just replaces the entry.
			adapter.activity.selectedItems.put(this.attachment.accountName + this.attachment.type,
					this.attachment);
			SkinManager.getInstance().applyButtonSkin(buttonView);
		} else {
			adapter.activity.selectedItems.remove(this.attachment.accountName + this.attachment.type);
			buttonView.setButtonDrawable(R.drawable.hjl_contact_group_check_false);
		}
		// Visibility is worked out from the map after every change, so the icon turns invisible
		// when the last item is unchecked.
		if (adapter.activity.selectedItems.isEmpty()) {
			adapter.activity.rightIcon.setVisibility(View.INVISIBLE);
		} else {
			adapter.activity.rightIcon.setVisibility(View.VISIBLE);
		}
	}

}
