/*
 * Toggles a photo in or out of the gallery activity's selection when its cell is tapped. It shows
 * or hides that cell's mask directly, then refreshes the submit button's count.
 */
package com.melteza.filepicker;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.util.ToastUtil;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	
	final PictureGalleryActivity activity;

	GalleryItemClickListener(PictureGalleryActivity pictureGalleryActivity) {
		this.activity = pictureGalleryActivity;
	}

	/**
	 * 点击图片切换选中状态
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Taps on positions past the end of the photo list are ignored.
		if (activity.photos.size() > position) {
			String key = activity.photos.get(position);
			RelativeLayout selectedMask = (RelativeLayout) view
					.findViewById(R.id.pic_selected);
			if (activity.selectedPhotos.contains(key)) {
				selectedMask.setVisibility(View.GONE);
				activity.selectedPhotos.remove(key);
			} else {
				// Attachments the caller already has plus those picked here are capped at 10. With
				// alreadyCount 7 and three selected the sum is 10, so the tap only shows a toast
				// and changes nothing.
				if ((activity.alreadyCount + activity.selectedPhotos.size()) >= 10) {
					ToastUtil.makeText(M9.appContext, "最多添加10个附件",
							Toast.LENGTH_SHORT);
					ToastUtil.show();
					return;
				}
				selectedMask.setVisibility(View.VISIBLE);
				activity.selectedPhotos.add(key);
			}

			activity.updateCheckButton(activity.selectedPhotos.size());
		}
	}
}
