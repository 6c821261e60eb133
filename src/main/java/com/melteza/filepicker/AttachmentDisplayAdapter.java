/*
 * Renders the layout's shared attachment list as rows, reading its items, select mode and
 * extension lists. Type-3 items whose extension is a known video or image extension show a
 * thumbnail, taken from the layout's bitmap cache or loaded by a ThumbnailLoadTask. Every other
 * item shows a 40dp file-type icon. Each bind attaches a new delete listener carrying that row's
 * position.
 */
package com.melteza.filepicker;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.recipient.R;
import cn.cj.pe.attachment.AttachmentUtils;
import com.melteza.util.NetworkUtil;

import java.io.File;
import java.util.Arrays;

final class AttachmentDisplayAdapter extends BaseAdapter {
	final AttachmentDisplayLayout layout;

	AttachmentDisplayAdapter(AttachmentDisplayLayout attDisplayLayout) {
		layout = attDisplayLayout;
	}

	@Override
	public final int getCount() {
		return layout.attachments.size();
	}

	@Override
	public final Object getItem(int position) {
		return layout.attachments.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		AttachmentItem item = layout.attachments.get(position);
		// convertView is not reused, so every bind inflates a new row and holder. A thumbnail task
		// or listener is therefore never tied to a view showing a different item.
		view = View.inflate(layout.context, R.layout.attachment_dispaly_item, null);
		AttachmentItemHolder holder = new AttachmentItemHolder(layout);
		holder.deleteButton = ((ImageView) view
				.findViewById(R.id.attach_item_del));
		holder.thumbnail = ((ImageView) view
				.findViewById(R.id.attach_item_thumbnail));
		holder.nameView = ((TextView) view
				.findViewById(R.id.attach_item_name));
		holder.sizeView = ((TextView) view
				.findViewById(R.id.attach_item_size));
		view.setTag(holder);

		// Delete buttons show only in select mode, which AttachmentLongClickListener toggles
		// before asking for a rebind.
		if (layout.selectMode)
			holder.deleteButton.setVisibility(View.VISIBLE);
		else {
			holder.deleteButton.setVisibility(View.GONE);
		}

		// 视频和图片显示缩略图，其他类型显示文件图标
		boolean isIcon = false;
		// Only type 3, the value AttachmentItem's constructor sets, is checked for media
		// extensions; any other type goes straight to the icon branch.
		if (item.type == 3) {
			if ((Arrays.asList(layout.videoExtensions)
					.contains(AttachmentDisplayLayout.getExtension(item.name)))
					|| (Arrays
							.asList(layout.imageExtensions)
							.contains(AttachmentDisplayLayout.getExtension(item.name)))) {
				File file = new File(item.path);
				// On a cache hit the bitmap is set at once. On a miss the task decodes off the UI
				// thread, fills this ImageView when done and also stores the result in the cache.
				Bitmap bitmap = layout.getCachedBitmap(file.getAbsolutePath());
				if (bitmap == null) {
					new ThumbnailLoadTask(
							layout, holder.thumbnail).execute(new File[] { file });
				} else {
					holder.thumbnail.setImageBitmap(bitmap);
				}
			} else {
				isIcon = true;
			}
		} else {
			isIcon = true;
		}
		if (isIcon == true) {
			// Icon rows resize the thumbnail view to 40dp square before setting the file-type
			// drawable, so an icon is not stretched to thumbnail size.
			ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
			params.width = NetworkUtil.dipToPx(layout.context, 40.0F);
			params.height = NetworkUtil.dipToPx(layout.context, 40.0F);
			holder.thumbnail.setLayoutParams(params);
			Drawable drawable = AttachmentUtils.getFileIcon(
					layout.context, item.name);
			holder.thumbnail.setImageDrawable(drawable);
		}
		holder.nameView.setText(item.name);
		holder.sizeView.setText(item.sizeText);
		// The listener captures this position, so it removes the item shown here as long as the
		// list has not changed since this bind.
		holder.deleteButton.setOnClickListener(new AttachmentDeleteListener(this, position));
		return view;
	}
}
