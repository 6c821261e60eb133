package com.huawei.tep.component.image;

import android.graphics.Bitmap;

/**
 * Draws an image, or its placeholder, into the object it is attached to.
 */
public interface IImageCallBack {

    void showDefaultImage(Object attachment, IImageInfo imageInfo);

    void showImage(Object attachment, IImageInfo imageInfo, Bitmap bitmap);
}
