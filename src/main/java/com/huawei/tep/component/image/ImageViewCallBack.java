/*
 * Paints placeholders and loaded bitmaps into the attachment, which is cast to ImageView.
 */
package com.huawei.tep.component.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.huawei.tep.utils.ImageUtil;

public class ImageViewCallBack implements IImageCallBack {

	@Override
	public void showDefaultImage(Object attachment, IImageInfo imageInfo) {
		// Resource ID 0 means no placeholder, so the view keeps whatever it showed before.
		if (imageInfo.getDefaultResourceID() != 0) {
			((ImageView) attachment).setImageResource(imageInfo.getDefaultResourceID());
		}
	}

	@Override
	public void showImage(Object attachment, IImageInfo imageInfo, Bitmap bitmap) {
		// A null bitmap from a failed load leaves the placeholder in place.
		if (bitmap != null) {
			ImageDecorator decorator = imageInfo.getDecorator();
			if (decorator != null) {
				bitmap = ImageUtil.decorateBitmap(bitmap, decorator);
			}
			((ImageView) attachment).setImageBitmap(bitmap);
		}
	}

}
