/*
 * Shows a GIF resource in an ImageView. The resource first appears as a static drawable.
 * startAnimation then passes a raw stream of it to a GifPlayThread, which decodes the frames off
 * the UI thread and posts mUpdateResults through mHandler to show each one. The thread and the
 * view share mTmpBitmap, lock, playState and isGif. Callers set the source by XML attribute or
 * setDrawable, then call startAnimation, and call recycleResources to stop the thread and clear
 * the cached size.
 */
package com.huawei.tep.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class GifDecoderView extends ImageView {
	private static final String TAG = "GifDecoderView";
	
	/* 同步锁 */
	byte[] lock = new byte[0];
	boolean isGif = false;
	/**
	 * Read by mUpdateResults; false only stops frames from being shown, while GifPlayThread keeps
	 * advancing through them.
	 */
	volatile boolean playState = true;
	GifPlayThread gifPlayThread;
	
	/**
	 * 存放gif当前帧图片的bitmap
	 */
	Bitmap mTmpBitmap;
	/**
	 * 0 means no source and -1 means recycled; onMeasure treats both as no GIF and defers to
	 * ImageView.
	 */
	private volatile int gifSource = 0;
	/**
	 * Stays -1 until onMeasure reads the resource's bitmap size; recycleResources resets it.
	 */
	private int gifWidth = -1;
	private int gifHeight = -1;

	/**
	 * Bound to the constructing thread's looper, so posted frame updates run on that thread.
	 */
	final Handler mHandler = new Handler();
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			// Skips frames that GifPlayThread has already recycled, and skips showing while
			// paused.
			if (mTmpBitmap != null && !mTmpBitmap.isRecycled() && playState) {
				setImageBitmap(mTmpBitmap);
			}
		}
	};
	
	private volatile boolean hasDecoded = false;

	public GifDecoderView(Context context) {
		super(context);
	}

	public GifDecoderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The styleable array and its index are looked up by name in the hosting app's R class.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, 
				getArrayByReflection(getContext(), "styleable", "GIF"),0, 0);
		int count = typedArray.getResourceId(
				getIdByReflection(getContext(), "styleable", "GIF_image"), 0);
		// Holds the GIF_image resource ID rather than a count; 0 means the attribute is absent or
		// the index lookup failed.
		gifSource = count;

		// 显示默认GIF图标
		if (count > 0) {
			showDefaultGIF();
		}
		typedArray.recycle();
	}
	
	/**
	 * 通过反射读取应用R类中的资源数组，失败时返回null
	 */
	private int[] getArrayByReflection(Context context, String resType, 
			String resName) {
		int[] i = null;
		try {
			// Builds the nested class name, for example the app package followed by R$styleable.
			Class cls = Class.forName(context.getPackageName() + ".R$"+resType);
			Field rField = cls.getField(resName);
			// R fields are static, so the argument passed to get is ignored.
			i = (int[]) rField.get(rField.getName());
		} catch (Exception e) {
			String message = "getIdByReflection Exception:" + e.toString();
		}
		return i;
	}

	/**
	 * 通过反射读取应用R类中的资源ID，失败时返回0
	 */
	private int getIdByReflection(Context context, String resType, 
			String resName) {
		int i = 0;
		try {
			Class cls = Class.forName(context.getPackageName() + ".R$"+resType);
			Field rField = cls.getField(resName);
			// The boxed Integer is turned into an int by way of its string form.
			i = Integer.parseInt(rField.get(rField.getName()).toString());
		} catch (Exception e) {
			String message = "getIdByReflection Exception:" + e.toString();
		}
		return i;
	}

	/**
	 * 测量View的高度
	 * 
	 * @param heightMeasureSpec
	 *            布局文件中指定的View高度
	 * @return
	 */
	private int measureHeight(int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int size = MeasureSpec.getSize(heightMeasureSpec);
		if (mode == MeasureSpec.EXACTLY) { // mode=1073741824
			return size;
		} else {
			// For AT_MOST and UNSPECIFIED the spec size is ignored; with AT_MOST 300 and a GIF 120
			// pixels high, this returns 120.
			return gifHeight;
		}
	}

	/**
	 * 测量View的宽度
	 * 
	 * @param widthMeasureSpec
	 *            布局文件中指定的View宽度
	 * @return
	 */
	private int measureWidth(int widthMeasureSpec) {
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int size = MeasureSpec.getSize(widthMeasureSpec);
		if (mode == MeasureSpec.EXACTLY) {
			return size;
		} else {
			return gifWidth;
		}
	}

	/**
	 * 先显示GIF资源的默认图像
	 */
	private void showDefaultGIF() {
		Drawable defaultIcon = getContext().getResources().getDrawable(gifSource);
		if (defaultIcon != null) {
			setImageDrawable(defaultIcon);
		}
	}

	/**
	 * 获得当前的GIF图片资源的ID
	 * 
	 * @return 返回当前的GIF资源ID
	 */
	public int getDrawableId() {
		return gifSource;
	}

	/**
	 * <ul>
	 * <b>作用：判断GIF是否完成解码</b>
	 * <li>若已解码，则返回true;若未解码，则返回false</li>
	 * <li>若已解码，则下次设置GIF时需要先将之前的GIF回收</li>
	 * </ul>
	 */
	public boolean isNewGifSourceDecoded() {
		return hasDecoded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (gifSource <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// The size is read once per source, and the cast assumes the resource decodes to a
			// BitmapDrawable.
			if (gifWidth == -1 && gifHeight == -1) {
				BitmapDrawable bd = (BitmapDrawable) getResources()
						.getDrawable(gifSource);
				if (bd != null) {
					gifWidth = bd.getBitmap().getWidth();
					gifHeight = bd.getBitmap().getHeight();
				}
			}
			setMeasuredDimension(measureWidth(widthMeasureSpec),
					measureHeight(heightMeasureSpec));
		}
	}

	/**
	 * 暂停播放GIF
	 */
	public void pause() {
		// The play thread keeps running and sleeping, so play resumes at whatever frame it has
		// reached.
		playState = false;
	}

	/**
	 * 播放GIF
	 */
	public void play() {
		playState = true;
	}

	/**
	 * 回收资源
	 */
	public void recycleResources() {
		if (gifPlayThread != null) {
			gifPlayThread.stopPlayGif();
		}

		gifHeight = -1;
		gifWidth = -1;
		// -1 differs from any real ID, so the next setDrawable always takes effect and onMeasure
		// falls back to ImageView.
		gifSource = -1;
		hasDecoded = false;

	}

	/**
	 * 设置新的drawable，重置解码标志并移除待执行的帧更新
	 * 
	 * @param gifResource 新的GIF
	 */
	public void setDrawable(int gifResource) {
		// Passing the current ID does nothing.
		if (gifResource != gifSource) {
			// Holding lock stops the play thread from publishing an old frame between removing the
			// pending post and showing the new default image.
			synchronized (lock) {
				hasDecoded = false;
				mHandler.removeCallbacks(mUpdateResults);
				gifSource = gifResource;
				showDefaultGIF();
			}
		}
	}

	/**
	 * 解码并显示GIF动画
	 */
	public void startAnimation() {
		gifPlayThread = new GifPlayThread(this, getContext().getResources()
				.openRawResource(gifSource));
		gifPlayThread.start();
		// Set as soon as the thread starts, before it has decoded anything.
		hasDecoded = true;
	}

}
