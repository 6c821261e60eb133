/*
 * Feeds the photo grid of one folder and reads the photo paths and the current selection straight
 * from the gallery activity's lists, so it holds no data of its own. Each cell is a square
 * thumbnail with a selection mask on top. Cells are recycled through a GalleryViewHolder kept in
 * the view tag, and thumbnails go through the activity's image loader with a
 * GalleryImageLoadListener. The mask's visibility is worked out again from selectedPhotos on every
 * bind.
 */
package com.melteza.filepicker;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.cj.recipient.R;

import com.melteza.util.NetworkUtil;

final class GalleryAdapter extends BaseAdapter {
	final PictureGalleryActivity activity;

	private Context context;

	public GalleryAdapter(PictureGalleryActivity pictureGalleryActivity,
			Context context) {
		activity = pictureGalleryActivity;

		this.context = context;
	}

	public final int getCount() {
		return this.activity.photos.size();
	}

	public final Object getItem(int position) {
		return this.activity.photos.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		GalleryViewHolder holder;

		DisplayMetrics dm = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A third of the width left after 40dp. For example, 1080px with 120px from dipToPx gives
		// (1080 - 120) / 3 = 320px squares.
		int itemWidth = (dm.widthPixels - NetworkUtil.dipToPx(this.context,
				40.0F)) / 3;

		if (convertView == null) {
			holder = new GalleryViewHolder(this);

			convertView = View.inflate(this.context,
					R.layout.picturepicker_gallery_item, null);

			holder.imageView = ((ImageView) convertView
					.findViewById(R.id.pic_picture));
			ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
			params.width = itemWidth;
			params.height = itemWidth;
			holder.imageView.setLayoutParams(params);

			holder.selectedMask = ((RelativeLayout) convertView
					.findViewById(R.id.pic_selected));
			// The mask gets the same square size so it covers exactly the thumbnail.
			params = holder.selectedMask.getLayoutParams();
			params.width = itemWidth;
			params.height = itemWidth;
			holder.selectedMask.setLayoutParams(params);

			convertView.setTag(holder);
		} else {
			holder = (GalleryViewHolder) convertView.getTag();
		}

		String path = this.activity.photos.get(position);
		this.activity.imageLoader.displayImage("file://" + path,
				holder.imageView, new GalleryImageLoadListener(this, holder));

		// Visibility is set both ways on each bind, because a recycled cell may still carry the
		// mask state of the photo it showed before.
		if (this.activity.selectedPhotos.contains(path))
			holder.selectedMask.setVisibility(View.VISIBLE);
		else {
			holder.selectedMask.setVisibility(View.GONE);
		}

		return convertView;
	}
}
