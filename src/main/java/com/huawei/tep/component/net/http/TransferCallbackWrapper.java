/*
 * Passes start, progress and finish callbacks on to the wrapped callback through
 * HttpCallbackWrapper, then reports each one to the WatchDog by request ID. In this way the
 * timeout timer starts, is extended and stops along with the transfer.
 */
package com.huawei.tep.component.net.http;

/**
 * <通用请求包装类，通知计时器>
 */
public class TransferCallbackWrapper extends HttpCallbackWrapper
{
    private WatchDog mWatchDog;
    
    /**
     * <请求超时包装类>
     * @param watchDog 计时器
     * @param callback 回调
     */
    TransferCallbackWrapper(WatchDog watchDog, IHttpCallback callback)
    {
        super(callback);
        mWatchDog = watchDog;
    }
    
    @Override
    public void onFinish(IHttpRequest request)
    {
        super.onFinish(request);
        mWatchDog.onFinish(request.getRequestID());
    }
    
    @Override
    public void onProcess(IHttpRequest request, long totalSize, long currentSize)
    {
        super.onProcess(request, totalSize, currentSize);
        // Each progress report gives the request more time in the WatchDog, up to its maximum.
        mWatchDog.onProcess(request.getRequestID());
    }
    
    @Override
    public void onStart(IHttpRequest request)
    {
        super.onStart(request);
        mWatchDog.onStart(request.getRequestID());
    }
}
