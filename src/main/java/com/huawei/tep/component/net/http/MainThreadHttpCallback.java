/*
 * Forwards each callback to a wrapped IHttpCallback by posting it to a Handler, so the wrapped
 * code runs on the Handler's thread in the order the events were posted. Arguments are captured as
 * final locals, so onProcess delivers the values from the time of the call.
 */
package com.huawei.tep.component.net.http;

import android.os.Handler;

/**
 * 组装Handler,让回调保证在主线程中执行
 */
class MainThreadHttpCallback implements IHttpCallback
{
    /**
     * Its looper decides the thread; posts are queued, so the caller returns before the wrapped
     * callback runs.
     */
    private Handler mHandler;
    
    /**
     * Package-private, so other code in this package can reach the wrapped callback.
     */
    IHttpCallback mCallback;
    
    public MainThreadHttpCallback(Handler handler, IHttpCallback callback)
    {
        mHandler = handler;
        mCallback = callback;
    }
    
    @Override
    public void onCancel(final IHttpRequest request)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mCallback.onCancel(request);
            }
        });
    }
    
    @Override
    public void onError(final IHttpRequest request, final Throwable e)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mCallback.onError(request, e);
            }
        });
    }
    
    @Override
    public void onFinish(final IHttpRequest request)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mCallback.onFinish(request);
            }
        });
    }
    
    @Override
    public void onPause(final IHttpRequest request)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mCallback.onPause(request);
            }
        });
    }
    
    @Override
    public void onProcess(final IHttpRequest request, final long total, final long current)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mCallback.onProcess(request, total, current);
            }
        });
    }
    
    /**
     * Must stay synchronous: it may throw UnsupportedHttpCodeException, which could not reach the
     * caller from a posted Runnable.
     */
    @Override
    public void onResponseCode(final IHttpRequest request, final IResponse response)
        throws UnsupportedHttpCodeException
    {
        //此回调直接在调用线程中执行，不经过Handler
        mCallback.onResponseCode(request, response);
    }
    
    @Override
    public void onResult(final IHttpRequest request, final IResponse response)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mCallback.onResult(request, response);
            }
        });
    }
    
    @Override
    public void onStart(final IHttpRequest request)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mCallback.onStart(request);
            }
        });
    }
    
}
