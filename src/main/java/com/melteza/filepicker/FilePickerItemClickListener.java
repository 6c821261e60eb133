/*
 * Row tap handler for the file picker. Tapping a directory enters it and reloads the list scrolled
 * to the top. Tapping a file toggles its name in the activity's selected set, flips the check mark
 * and updates the count. Adding is refused with a toast when ten would be exceeded or when the
 * file fails the size check.
 */
package com.melteza.filepicker;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import com.melteza.skin.SkinManager;
import com.melteza.util.ToastUtil;

import java.io.File;

final class FilePickerItemClickListener implements AdapterView.OnItemClickListener {
	final FilePickerActivity activity;

	FilePickerItemClickListener(FilePickerActivity activity2) {
		this.activity = activity2;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Positions at or past the end of fileList are ignored.
		if (position >= this.activity.fileList.size()) {
			return;
		}
		File file = this.activity.fileList.get(position);
		if (file.isDirectory()) {
			this.activity.enterDirectory(file);
			this.activity.refreshList();
			this.activity.getListView().setSelection(0);
		} else {
			ImageView selected = (ImageView) view
					.findViewById(R.id.file_selected);
			// Selection is keyed by file name, so two files with the same name in different
			// folders share one entry.
			if (this.activity.selectedNames.contains(file.getName())) {
				selected.setImageResource(R.drawable.hjl_contact_group_check_false);
				activity.selectedNames
						.remove(file.getName());
			} else {
				// attachedCount plus the current selection must stay under ten. With 3 attached
				// and 6 selected, 9 < 10 allows one more; at 3 + 7 the next add is refused.
				if (this.activity.attachedCount
						+ this.activity.selectedNames.size() < 10) {
					if (this.activity.limitFileSize) {
						if (FilePickerActivity.isOverSizeLimit(file)) {
							ToastUtil.show(M9.context,
									"添加失败，最大添加50M的附件", Toast.LENGTH_SHORT);
							ToastUtil.cancel();
							return;
						}
					}
					SkinManager.getInstance().applyImageResource(selected,
							"hjl_contact_group_check_true");
					this.activity.selectedNames.add(file
							.getName());
				} else {
					ToastUtil.show(M9.context,
							"最多添加10个附件", Toast.LENGTH_SHORT);
					ToastUtil.cancel();
					return;
				}
			}
			// Reached only after an add or a remove; refused taps return before updating the
			// count.
			FilePickerActivity.updateSelectedCount(
					this.activity, this.activity.selectedNames.size());
		}
	}
}
