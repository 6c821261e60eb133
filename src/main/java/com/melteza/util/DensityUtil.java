/*
 * Returns an unrounded float: 10 dp at density 1.5 gives 15.0.
 */
package com.melteza.util;

import android.content.Context;

/**
 * dp 与像素的换算
 */
public final class DensityUtil {

	private DensityUtil() {}

	public static float dpToPixel(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
