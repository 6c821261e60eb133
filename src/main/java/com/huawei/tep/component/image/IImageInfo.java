package com.huawei.tep.component.image;

import android.graphics.Bitmap;

/**
 * An image that ImageLoader can show: where it comes from, how it is cached and who draws it.
 */
public interface IImageInfo {

    IImageCallBack getCallback();

    ImageDecorator getDecorator();

    int getDefaultResourceID();

    String getFileName();

    String getImageID();

    String getUrl();

    Bitmap loadBitmap();

    Bitmap readFromCache();

    void writeToCache(Bitmap bitmap);
}
