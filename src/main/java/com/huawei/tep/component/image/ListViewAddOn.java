package com.huawei.tep.component.image;

import android.view.View;

/**
 * Lets a list adapter show its images through ImageLoader, from the cache only while
 * ImageOnScrollListener reports the list scrolling.
 */
public class ListViewAddOn {

    private boolean mCacheOnly;

    public void setCacheOnly(boolean cacheOnly) {
        mCacheOnly = cacheOnly;
    }

    public void displayImage(View view, IImageInfo info) {
        ImageLoader.getInstance().displayImage(view, info, mCacheOnly);
    }
}
