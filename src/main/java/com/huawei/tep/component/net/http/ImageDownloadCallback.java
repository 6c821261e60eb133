/*
 * Turns a finished download into a Bitmap: with no save path it decodes the response bytes,
 * otherwise it loads the file at that path.
 */
package com.huawei.tep.component.net.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.tep.utils.ImageUtil;

/**
 * <p>图片下载Callback。下载后返回直接为BitMamp对象</p>
 */
public class ImageDownloadCallback extends SimpleHttpCallback
{
    //Bitmap文件路径
    protected String mPath;
    //图片下载结果
    protected Bitmap mBitmap;
    
    public ImageDownloadCallback(String saveImagePath)
    {
        super();
        this.mPath = saveImagePath;
    }
    
    /**
     * Null until onResult has run, or if BitmapFactory cannot decode the bytes.
     */
    public Bitmap getBitmap()
    {
        return mBitmap;
    }
    
    @Override
    public void onResult(IHttpRequest request, IResponse response)
    {
        if (this.mPath == null)
        {
            byte[] imageData = response.getBytes();
            mBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        }
        else
        {
            mBitmap = ImageUtil.getBitmapFromFile(mPath);
        }
    }
}
