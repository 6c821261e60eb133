/*
 * Decodes a GIF stream on its own thread and then plays it. For each frame it stores the bitmap in
 * the owner's mTmpBitmap under owner.lock, posts mUpdateResults, and sleeps for the frame's delay.
 * stopPlayGif clears playSwitch: the rest of the current pass is skipped without sleeping, the
 * loop ends, and every frame except the one shown is recycled.
 */
package com.huawei.tep.widget;

import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * Thread for play GIF.
 */
class GifPlayThread extends Thread {

	final GifDecoderView owner;
	
	/* 播放开关 */
	private volatile boolean playSwitch = true;
	private InputStream stream = null;
	GifDecoder gifDecoder = null;

	/**
	 * 构造函数
	 * 
	 * @param gifPlayerView
	 * @param is
	 */
	public GifPlayThread(GifDecoderView gifPlayerView,
			InputStream is) {
		super();
		this.owner = gifPlayerView;
		this.stream = is;
	}

	/**
	 * <p>
	 * 回收gif图片
	 * </p>
	 */
	private void recycleBitmap() {
		if (gifDecoder != null) {
			int count = gifDecoder.getFrameCount();
			for (int i = 0; i < count; i++) {
				Bitmap btmp = gifDecoder.getFrame(i);
				if ((btmp != null) && !btmp.isRecycled()) {
					// The frame the view is showing is left unrecycled.
					if (owner.mTmpBitmap != btmp) {
						btmp.recycle();
					}
				}

			}
		}
	}

	/**
	 * <p>
	 * 依次解码每一帧图片
	 * </p>
	 */
	@Override
	public void run() {
		gifDecoder = new GifDecoder();
		int status = gifDecoder.read(stream);
		// A read status of 0 is taken as a readable GIF; any other status skips playback.
		owner.isGif = status == 0;
		if (owner.isGif) {
			int count = gifDecoder.getFrameCount(); // 帧数
			int repetitionCount = gifDecoder.getLoopCount(); // 循环次数
			int 循环次数 = 0;
			do {
				for (int i = 0; i < count; i++) {
					// Delay stays 0 when playSwitch is off, so the remaining frames pass at once.
					int delay = 0;
					synchronized (owner.lock) {
						if (playSwitch) {
							synchronized (owner.lock) {
								owner.mTmpBitmap = gifDecoder.getFrame(i);
								delay = gifDecoder.getDelay(i);
								owner.mHandler.post(owner.mUpdateResults);
							}
						}
					}
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// With a loop count of 2 the counter reaches 1, 2, then 3, giving three passes;
				// with 0 it never grows, so playback repeats until stopped.
				if (repetitionCount != 0) {
					循环次数++;
				}
			} while (playSwitch && 循环次数 <= repetitionCount);
		}
		recycleBitmap();
	}

	/**
	 * 关闭播放 播放开关置为false
	 */
	public void stopPlayGif() {
		playSwitch = false;
	}

}
