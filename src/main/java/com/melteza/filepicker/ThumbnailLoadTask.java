/*
 * Background loader that produces a thumbnail for one video or image file and hands it to an
 * ImageView held weakly. Videos, and images indexed by MediaStore, get their MediaStore thumbnail
 * by looking up the file's row id through its absolute path. Images missing from MediaStore are
 * decoded from disk with a sample size derived from the target view's size. Any bitmap obtained is
 * cached in the layout under the absolute path, and onPostExecute shows it, or a placeholder, if
 * the view still exists.
 */
package com.melteza.filepicker;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;

final class ThumbnailLoadTask extends
		AsyncTask {
	final AttachmentDisplayLayout layout;
	/**
	 * Held weakly so a pending task does not keep a discarded row view alive.
	 */
	private final WeakReference<ImageView> imageRef;

	public ThumbnailLoadTask(AttachmentDisplayLayout attDisplayLayout,
			ImageView image) {
		super();
		layout = attDisplayLayout;
		imageRef = new WeakReference<ImageView>(image);
	}

	@TargetApi(5)
	private Bitmap loadThumbnail(File... params) {
		Bitmap thumbnail = null;
		Cursor cursor = null;
		// Only the first file of the varargs array is used.
		File file = params[0];
		try {
			if (file != null) {
				ContentResolver cr = layout.context
						.getContentResolver();
				if (Arrays.asList(layout.videoExtensions)
						.contains(AttachmentDisplayLayout.getExtension(file.getName()))) {
					cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							new String[] { "_id" }, "_data=?",
							new String[] { file.getAbsolutePath() }, null);
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							// Column 0 is the requested _id, found by matching the absolute path
							// against _data.
							int columnIndex = cursor.getInt(0);
							thumbnail = MediaStore.Video.Thumbnails.getThumbnail(cr, columnIndex,
									MediaStore.Video.Thumbnails.MICRO_KIND, null);
						}
						cursor.close();
					}
				} else if (Arrays.asList(layout.imageExtensions)
						.contains(AttachmentDisplayLayout.getExtension(file.getName()))) {
					cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { "_id" }, "_data=?",
							new String[] { file.getAbsolutePath() }, null);
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							int columnIndex2 = cursor.getInt(0);
							thumbnail = android.provider.MediaStore.Images.Thumbnails
									.getThumbnail(cr, columnIndex2,
											android.provider.MediaStore.Images.Thumbnails.MINI_KIND, null);
						} else {
							// 不在媒体库中的图片按控件尺寸缩放解码
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// The first pass reads only the dimensions: decodeFile returns null
							// here and just fills outWidth and outHeight.
							opts.inJustDecodeBounds = true;
							thumbnail = BitmapFactory.decodeFile(file
									.getAbsolutePath(), opts);

							int originWidth = opts.outWidth;
							int originHeight = opts.outHeight;
							// The target view must still be referenced and laid out. A null view
							// or zero width throws, the catch below absorbs it, and no thumbnail
							// results. For example, a 4000x3000 image in a 100x100 view gives
							// scales of 40 and 30.
							int widthScale = (int) Math.ceil(originWidth / imageRef.get().getWidth());
							int heightScale = (int) Math.ceil(originHeight / imageRef.get().getHeight());
							// Sampling applies only when both scales exceed 1, and the larger one
							// is used. In the 40/30 example, inSampleSize 40 yields about 100x75,
							// which fits the view in both directions.
							if ((widthScale > 1) && (heightScale > 1)) {
								if (widthScale > heightScale)
									opts.inSampleSize = widthScale;
								else {
									opts.inSampleSize = heightScale;
								}
							}
							opts.inJustDecodeBounds = false;
							thumbnail = BitmapFactory.decodeFile(file
									.getAbsolutePath(), opts);
						}
						cursor.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		// The cache write happens on the background thread. A null result is not cached, so the
		// next bind misses the cache and starts a new load.
		if (thumbnail != null) {
			AttachmentDisplayLayout.addBitmapToCache(
					layout, file.getAbsolutePath(), thumbnail);
		}
		return thumbnail;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return this.loadThumbnail((File[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap thumbnail = (Bitmap) result;
		if (imageRef != null) {
			ImageView image = imageRef
					.get();
			if (image != null)
				if (thumbnail == null) {
					image.setImageDrawable(M9.context
							.getResources().getDrawable(R.drawable.type_img));
				} else
					image.setImageBitmap(thumbnail);
		}
	}
}
