/*
 * Resolves drawable resources by name within the app's own package and decodes them into
 * BitmapDrawables.
 */
package com.melteza.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class DrawableUtil {

    /**
     * 获取图片资源的id
     * 
     * @param context -
     * @param drawableName 资源名
     * @return 资源id
     */
    public static int getDrawableId(Context context, final String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    public static Drawable loadDrawable(Context context, String drawableName) {
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeResource(context.getResources(),getDrawableId(context, drawableName));
        // Returns null when decoding yields no bitmap or when the bitmap has already been
        // recycled.
        return bitmap!=null && ! bitmap.isRecycled() ? new BitmapDrawable(bitmap) : null;
    }
}
