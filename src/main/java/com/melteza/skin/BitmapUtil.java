/*
 * Static helpers for skin images. loadBitmap decodes an asset, and readNinePatchPadding copies
 * padding from a nine-patch chunk into a Rect that the caller supplies.
 */
package com.melteza.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 皮肤图片的读取：从 assets 解码，读九宫格图的内边距
 */
final class BitmapUtil {

	private BitmapUtil() {}

	/** 解码 assets 中的图片，九宫格信息随图一同读出 */
	static Bitmap loadBitmap(Context context, String assetName) throws IOException {
		InputStream in = context.getAssets().open(assetName);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			// The stream is closed in finally, so the asset is released even when decoding throws.
			in.close();
		}
	}

	/**
	 * 从九宫格数据块读出内边距（左、右、上、下各一个 int，在第 12 字节之后）。
	 * 没有数据块时内边距为 0。
	 */
	static void readNinePatchPadding(byte[] chunk, Rect padding) {
		// 28 bytes is the 12-byte lead plus four 4-byte ints. A null or shorter chunk gives zero
		// padding.
		if (chunk == null || chunk.length < 28) {
			padding.set(0, 0, 0, 0);
			return;
		}
		ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
		padding.left = buffer.getInt(12);
		padding.right = buffer.getInt(16);
		padding.top = buffer.getInt(20);
		padding.bottom = buffer.getInt(24);
	}

	/** 图片交给 Drawable 之后，让系统尽早回收不再需要的像素副本 */
	static void releaseBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.prepareToDraw();
		}
	}
}
