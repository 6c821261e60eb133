/*
 * Default IImageInfo whose getters return null or 0 and whose cache write does nothing, so
 * subclasses override only what they use. Each instance starts with the shared ImageViewCallBack
 * for display.
 */
package com.huawei.tep.component.image;

import android.graphics.Bitmap;

class ImageInfoAdapter implements IImageInfo {

	/**
	 * One instance shared by all infos; setCallBack replaces it per instance.
	 */
	static ImageViewCallBack DEFAULT_CALLBACK = new ImageViewCallBack();

	protected IImageCallBack mCallBack = DEFAULT_CALLBACK;

	public ImageInfoAdapter() {
	}

	public void setCallBack(IImageCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	@Override
	public IImageCallBack getCallback() {
		return mCallBack;
	}

	@Override
	public ImageDecorator getDecorator() {
		return null;
	}

	@Override
	public int getDefaultResourceID() {
		return 0;
	}

	@Override
	public String getFileName() {
		return null;
	}

	@Override
	public String getImageID() {
		return null;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public Bitmap loadBitmap() {
		return null;
	}

	@Override
	public Bitmap readFromCache() {
		return null;
	}

	@Override
	public void writeToCache(Bitmap bitmap) {
	}

}
