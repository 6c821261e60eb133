/*
 * Default IHttpCallback whose hooks do nothing, with two exceptions. onError logs the throwable
 * when HttpConfig allows error-level logging, and onResponseCode rejects status codes outside the
 * 2xx range. Subclasses override only the hooks they need.
 */
package com.huawei.tep.component.net.http;

import android.util.Log;

import com.huawei.tep.utils.Logger;

import java.net.HttpURLConnection;

/**
 * <Http回调默认的空实现，提供给用户继承使用>
 */
public class SimpleHttpCallback implements IHttpCallback
{
    /** LOG TAG */
    private static final String TAG = "SimpleHttpCallback";
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCancel(IHttpRequest request)
    {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(IHttpRequest request, Throwable e)
    {
        // Error logging here is governed by the global level in HttpConfig.
        if (HttpConfig.needWriteLog(Log.ERROR))
        {
            Logger.e(TAG, e);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onFinish(IHttpRequest request)
    {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause(IHttpRequest request)
    {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onProcess(IHttpRequest request, long totalSize, long currentSize)
    {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onResponseCode(IHttpRequest request, IResponse response) throws UnsupportedHttpCodeException
    {
        int code = response.getResponseCode();
        
        // Accepts only codes 200 through 299. For example 204 passes, while 199, 301 or 404 throw
        // UnsupportedHttpCodeException carrying that code.
        if (code < HttpURLConnection.HTTP_OK || code >= HttpURLConnection.HTTP_MULT_CHOICE)
        {
            throw new UnsupportedHttpCodeException(response.getResponseCode());
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onResult(IHttpRequest request, IResponse response)
    {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart(IHttpRequest request)
    {
    }
}
