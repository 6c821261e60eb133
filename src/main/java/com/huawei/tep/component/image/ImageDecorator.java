/*
 * Immutable target width, height and rote value that ImageViewCallBack passes to
 * ImageUtil.decorateBitmap before showing a bitmap.
 */
package com.huawei.tep.component.image;

public class ImageDecorator {
    private int width;

    private int height;

    private int rote;

    public ImageDecorator(int width, int height, int rote) {
        this.width = width;
        this.height = height;
        this.rote = rote;
    }

    public int getHeight() {
        return height;
    }

    public int getRote() {
        return rote;
    }

    public int getWidth() {
        return width;
    }
}
