package com.huawei.tep.component.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one request in the background. The result holds every request to draw. It is empty when
 * another task already owns the same URL.
 */
class ImageLoadTask extends AsyncTask<ImageRequest, Void, List<ImageRequest>> {

	final ImageLoader loader;

	ImageLoadTask(ImageLoader imageLoader) {
		super();
		loader = imageLoader;
	}

	private Bitmap loadBitmap(IImageInfo imageInfo) {
		Bitmap bitmap = null;
		try {
			bitmap = imageInfo.loadBitmap();
		} catch (Throwable e) {
			// Any failure is treated as a missing bitmap.
		}
		return bitmap;
	}

	@Override
	protected List<ImageRequest> doInBackground(ImageRequest... params) {
		// Each task takes exactly one request.
		if (params.length > 1) {
			throw new RuntimeException("Too many request.");
		}
		ImageRequest request = params[0];
		IImageInfo imageInfo = request.imageInfo;
		String url = imageInfo.getUrl();

		List<ImageRequest> result = new ArrayList<ImageRequest>();
		if (url == null) {
			// There is no url for this imageInfo, simply load bitmap from local
			// disk.
			request.bitmap = loadBitmap(imageInfo);
			if (request.bitmap != null) {
				imageInfo.writeToCache(request.bitmap);
			}
			result.add(request);
		} else {
			// Check the corresponding thread, avoid repeatly
			// loading the image of same url.
			List<ImageRequest> requestQueue = null;
			// The first task for a URL registers a list and loads. Later tasks add their request
			// to that list and return empty, so each URL is loaded once at a time.
			synchronized (loader.urlMap) {
				requestQueue = loader.urlMap.get(url);
				if (requestQueue != null) {
					// Another thread downloading the image,
					// just add current request into the queue.
					requestQueue.add(request);
					return result;
				} else {
					// Create and place a new queue, with current
					// request in.
					requestQueue = new ArrayList<ImageRequest>();
					requestQueue.add(request);
					loader.urlMap.put(url, requestQueue);
				}
			}

			Bitmap bitmap = loadBitmap(imageInfo);
			// After the list is removed under the lock, new requests for this URL start a fresh
			// load instead of joining a finished one.
			synchronized (loader.urlMap) {
				// Remove the queue from urlMap, including the requests added
				// by other threads.
				requestQueue = loader.urlMap.remove(url);
			}
			// On failure the requests are still returned with a null bitmap, which
			// ImageViewCallBack leaves undrawn.
			if (bitmap != null) {
				for (ImageRequest r : requestQueue) {
					r.imageInfo.writeToCache(bitmap);
					r.bitmap = bitmap;
				}
			}
			result.addAll(requestQueue);
		}

		return result;
	}

	@Override
	protected void onPostExecute(List<ImageRequest> result) {
		for (ImageRequest request : result) {
			View view = request.viewRef.get();
			if (!loader.isViewReused(view, request.imageInfo)) {
				loader.drawBitmap(view, request.imageInfo, request.bitmap);
				loader.imageViews.remove(view);
			}
		}

		// Freeing the slot before flushing lets a waiting request start at once.
		loader.mActiveThreadCount--;
		loader.flushRequests();
	}

	@Override
	protected void onPreExecute() {
		loader.mActiveThreadCount++;
	}

}
