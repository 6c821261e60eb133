package com.huawei.tep.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.huawei.tep.component.image.ImageDecorator;

import java.io.File;

public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Decodes a picture file; null when it is missing or not a picture.
     */
    public static Bitmap getBitmapFromFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Scales the bitmap to the decorator's width and height (a size of 0 or less keeps the
     * bitmap's own) and turns it by its rote in degrees.
     */
    public static Bitmap decorateBitmap(Bitmap bitmap, ImageDecorator decorator) {
        int width = decorator.getWidth() > 0 ? decorator.getWidth() : bitmap.getWidth();
        int height = decorator.getHeight() > 0 ? decorator.getHeight() : bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (decorator.getRote() != 0) {
            matrix.postRotate(decorator.getRote());
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
