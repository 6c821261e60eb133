package com.huawei.tep.component.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton that shows cached bitmaps at once and queues the rest. No more than mMaxThreadCount
 * load tasks run at the same time.
 */
public class ImageLoader {

	/**
	 * Debug tag.
	 */
	private static final String TAG = "ImageLoader";

	private static ImageLoader instance = new ImageLoader();

	/**
	 * Map between image view and image info.
	 */
	Map<View, IImageInfo> imageViews = new WeakHashMap<View, IImageInfo>();

	/**
	 * Requests waiting to be started.
	 */
	private Queue<ImageRequest> mRequests = new LinkedList<ImageRequest>();

	/**
	 * Max thread count working on the runnable at the same time.
	 */
	private int mMaxThreadCount = 5;

	/**
	 * Task count running at the moment.
	 */
	int mActiveThreadCount = 0;

	/**
	 * Requests waiting on a URL that another task is already loading, keyed by URL. Worker threads
	 * touch it, so access is synchronized on this map.
	 */
	Map<String, List<ImageRequest>> urlMap = new HashMap<String, List<ImageRequest>>();

	private Method executorMethod = null;

	private Executor mExecutor = null;

	private ImageLoader() {
		try {
			// When executeOnExecutor cannot be found, flushRequests falls back to plain execute().
			executorMethod = AsyncTask.class.getMethod("executeOnExecutor", Executor.class,
					Object[].class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void assertUiThread() {
		Looper l = Looper.getMainLooper();
		long i1 = l.getThread().getId();
		long i2 = Thread.currentThread().getId();

		assert (i1 == i2);
	}

	final void drawBitmap(View view, IImageInfo info, Bitmap bitmap) {
		info.getCallback().showImage(view, info, bitmap);
	}

	/**
	 * Add a new request into waiting queue.
	 * 
	 * @param request
	 *            Imageinfo to be loaded and displayed.
	 */
	private void enqueueRequest(ImageRequest request) {
		mRequests.add(request);
		flushRequests();
	}

	/**
	 * Dequeue all requests and start tasks.
	 * Start no more than mMaxThreadCount threads.
	 */
	final void flushRequests() {
		// AsyncTask runs onPreExecute inside execute(), which raises mActiveThreadCount before the
		// next check. That is what stops this loop after mMaxThreadCount starts.
		while (mActiveThreadCount < mMaxThreadCount && !mRequests.isEmpty()) {

			ImageRequest request = mRequests.remove();
			if (executorMethod == null) {
				new ImageLoadTask(this).execute(request);
			} else {
				ImageLoadTask task = new ImageLoadTask(this);
				try {
					executorMethod.invoke(task, getExecutor(), new ImageRequest[] { request });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private Executor getExecutor() {
		if (mExecutor == null) {
			ThreadFactory threadFactory = new ThreadFactory() {
				private final AtomicInteger mCount = new AtomicInteger(1);

				@Override
				public Thread newThread(Runnable r) {
					return new Thread(r, "Image #" + mCount.getAndIncrement());
				}
			};
			// The pool size is fixed when the pool is first created. Later setMaxThreadCount calls
			// only change how many tasks flushRequests starts.
			mExecutor = Executors.newFixedThreadPool(mMaxThreadCount, threadFactory);
		}

		return mExecutor;
	}

	public static ImageLoader getInstance() {
		return instance;
	}

	/**
	 * Check if the view was reused by different info. This method is necessary
	 * to solve image disordered problem in listview adapter.
	 * 
	 * @param view
	 *            View used to display an image.
	 * @param info
	 *            ImageInfo asked to display in the view.
	 * @return true if the view has been used for display other image.
	 */
	final boolean isViewReused(View view, IImageInfo info) {
		if (view == null) {
			// View is released, return true to cancel showing image.
			return true;
		}
		// A view counts as reused when its mapping is gone or now holds an unequal info. This
		// drops stale results aimed at a recycled list row.
		IImageInfo mappedInfo = imageViews.get(view);
		if (mappedInfo == null || !mappedInfo.equals(info)) {
			return true;
		}
		return false;
	}

	/**
	 * Cancel all waiting request.
	 */
	public void cancelRequest() {
		assertUiThread();
		mRequests.clear();
	}

	/**
	 * Display image, downloading it if not cached.
	 * 
	 * @param view
	 *            View to show the image.
	 * @param info
	 *            Image info.
	 */
	public void displayImage(View view, IImageInfo info) {
		displayImage(view, info, false);
	}

	/**
	 * Display image in a target view.
	 * 
	 * @param view
	 *            View in which the image will be displayed.
	 * @param info
	 *            Image info.
	 * @param cacheOnly
	 *            True to display cache image only, false to download new if
	 *            missed.
	 */
	public void displayImage(View view, IImageInfo info, boolean cacheOnly) {
		// Dropping the old mapping first keeps a pending load for the view's previous info from
		// being drawn over the new one.
		imageViews.remove(view);

		Bitmap bitmap = info.readFromCache();
		if (bitmap != null) {
			// Show user cache bitmap.
			drawBitmap(view, info, bitmap);
		} else {
			// Show user default image.
			info.getCallback().showDefaultImage(view, info);

			// In cache-only mode the view stays unmapped, so no earlier task draws into it.
			if (cacheOnly) {
				return;
			}
			imageViews.put(view, info);
			enqueueRequest(new ImageRequest(this, view, info));
		}
	}

	/**
	 * Set max download threads.
	 * 
	 * @param count
	 *            Max threads count.
	 */
	public void setMaxThreadCount(int count) {
		// Counts outside 1 to 50 are ignored.
		if (count > 0 && count <= 50) {
			mMaxThreadCount = count;
		}
	}
}
