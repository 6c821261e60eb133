/*
 * Resolves a bitmap for an image described by an ID, URL and file name. loadBitmap first reads the
 * local file at getFilePath() plus the file name, and falls back to fetching the URL.
 * readFromCache and writeToCache key the shared MemoryCache by image ID. Subclasses supply only
 * the directory. equals matches instances on the first non-null of ID, URL and file name, which
 * ImageLoader relies on to tell whether a view was reused for another image.
 */
package com.huawei.tep.component.image;

import android.graphics.Bitmap;

import com.huawei.tep.component.net.http.DownloadRequest;
import com.huawei.tep.component.net.http.HttpDownloadTask;
import com.huawei.tep.component.net.http.HttpRequestTask;
import com.huawei.tep.component.net.http.ImageDownloadCallback;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.utils.ImageUtil;

import java.io.File;

public abstract class BaseImageInfo extends ImageInfoAdapter {

	protected String mImageID;

	protected String mUrl;

	protected String mFileName;

	protected ImageDownloadCallback mDownloadCallback;

	public BaseImageInfo() {
		super();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		BaseImageInfo info = (BaseImageInfo) obj;
		// The first field set on this instance decides the result. For example, two infos with ID
		// "a" are equal even if their URLs differ, while a null ID here against a non-null one
		// there is unequal.
		if (mImageID != null) {
			return mImageID.equals(info.mImageID);
		} else if (info.mImageID != null) {
			return false;
		}

		if (mUrl != null) {
			return mUrl.equals(info.mUrl);
		} else if (info.mUrl != null) {
			return false;
		}

		if (mFileName != null) {
			return mFileName.equals(info.mFileName);
		}

		// Infos without any identifying field never match another instance.
		return false;
	}

	@Override
	public String getFileName() {
		return mFileName;
	}

	/**
	 * Directory that loadBitmap joins with "/" and the file name.
	 */
	protected abstract String getFilePath();

	@Override
	public String getImageID() {
		return mImageID;
	}

	@Override
	public String getUrl() {
		return mUrl;
	}

	@Override
	public Bitmap loadBitmap() {
		// With no file name the path is null, so nothing is read from disk and loadFromUrl falls
		// back to a plain GET. For example, directory "/sdcard/img" and name "a.png" give
		// "/sdcard/img/a.png".
		String filepath = (getFileName() == null ? null : getFilePath() + "/" + getFileName());
		Bitmap bitmap = null;

		if (filepath != null) {
			// Try to load from file.
			bitmap = loadFromFile(filepath);
		}

		// Try to download.
		if (bitmap == null && getUrl() != null) {
			// Reached only when the file gave no bitmap and a URL exists; otherwise null is
			// returned.
			bitmap = loadFromUrl(getUrl(), filepath);
		}

		return bitmap;
	}

	protected Bitmap loadFromFile(String filepath) {
		return ImageUtil.getBitmapFromFile(filepath);
	}

	protected Bitmap loadFromUrl(final String url, final String filepath) {
		// The callback is built with the path of the first call and then kept for later calls.
		if (mDownloadCallback == null) {
			mDownloadCallback = new ImageDownloadCallback(filepath);
		}

		ITask task = null;

		// If filepath equals null we use simple http get task instead.
		if (filepath != null) {
			DownloadRequest request = new DownloadRequest();
			request.setRequestUrl(url);
			request.setRequestMethod("GET");
			request.setFileName(filepath);
			request.setSupportBreakpoint(false);
			task = new HttpDownloadTask(request, mDownloadCallback);
		} else {
			Request request = new Request();
			request.setRequestUrl(url);
			request.setRequestMethod("GET");
			task = new HttpRequestTask(request, mDownloadCallback);
		}

		// The bitmap is read from the callback right after run() returns, so the task must have
		// finished within this call; ImageLoadTask calls loadBitmap from its background method.
		task.run();

		Bitmap bitmap = mDownloadCallback.getBitmap();

		// Removing a file that produced no bitmap stops the next loadBitmap from reading the same
		// bad file instead of downloading again.
		if (bitmap == null && filepath != null) {
			new File(filepath).delete();
		}
		return bitmap;
	}

	@Override
	public Bitmap readFromCache() {
		// Without an ID there is no cache key, so reads miss and writes are skipped.
		if (mImageID == null) {
			return null;
		}
		return MemoryCache.DEFAULT_CACHE.get(mImageID);
	}

	public void setDownloadCallback(ImageDownloadCallback downloadCallback) {
		this.mDownloadCallback = downloadCallback;
	}

	public void setFileName(String filename) {
		this.mFileName = filename;
	}

	public void setImageID(String id) {
		this.mImageID = id;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(64);
		sb.append('{');
		sb.append("ID:").append(mImageID);
		sb.append(", URL:").append(mUrl);
		sb.append(", FileName:").append(mFileName);
		sb.append('}');

		return sb.toString();
	}

	@Override
	public void writeToCache(Bitmap bitmap) {
		if (mImageID == null) {
			return;
		}
		MemoryCache.DEFAULT_CACHE.put(mImageID, bitmap);
	}
}
