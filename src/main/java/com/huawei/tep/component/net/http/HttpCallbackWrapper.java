/*
 * Decorator that forwards every IHttpCallback event unchanged to a wrapped callback. Subclasses
 * such as ErrorNumberCallback override only the events they need and call the super method to
 * reach the wrapped callback. This lets several wrappers be stacked, each adding one behavior.
 * HttpClient, for example, puts ErrorNumberCallback in front of whatever callback it has built so
 * far, so error codes are converted before the event moves on.
 */
package com.huawei.tep.component.net.http;

/**
 * http回调类包装类
 * 
 * 
 */
class HttpCallbackWrapper implements IHttpCallback {
    
    /**
     * http回调接口
     */
    private IHttpCallback mWrappedHttpCallback;

    /**
     * Package-private, so only classes in this package build wrappers. The wrapped callback is not
     * checked, so a null one fails at the first forwarded event.
     */
    HttpCallbackWrapper(IHttpCallback iHttpCallback) {
        this.mWrappedHttpCallback = iHttpCallback;
    }

    /**
     * 请求已中断
     * 
     * (non-Javadoc)
     * @see com.huawei.tep.component.net.http.IHttpCallback#onCancel(com.huawei.tep.component
     * .net.http.IHttpRequest)
     */
    @Override
    public void onCancel(IHttpRequest request) {
        // Each forwarding method adds no state, so events reach the wrapped callback in the same
        // order they arrive here.
        this.mWrappedHttpCallback.onCancel(request);
    }

    /**
     * 请求操作中引发异常
     * 
     * (non-Javadoc)
     * @see com.huawei.tep.component.net.http.IHttpCallback#onError(com.huawei.tep.component
     * .net.http.IHttpRequest, java.lang.Throwable)
     */
    @Override
    public void onError(IHttpRequest request,
            Throwable exception) {
        // The exception is passed on exactly as given; converting it is left to subclasses.
        this.mWrappedHttpCallback.onError(request,
            exception);
    }

    /**
     * 请求已完成
     * 
     * (non-Javadoc)
     * @see com.huawei.tep.component.net.http.IHttpCallback#onFinish(com.huawei.tep.component
     * .net.http.IHttpRequest)
     */
    @Override
    public void onFinish(IHttpRequest request) {
        this.mWrappedHttpCallback.onFinish(request);
    }

    /**
     * 请求已暂停
     * 
     * (non-Javadoc)
     * @see com.huawei.tep.component.net.http.IHttpCallback#onPause(com.huawei.tep.component.
     * net.http.IHttpRequest)
     */
    @Override
    public void onPause(IHttpRequest request) {
        this.mWrappedHttpCallback.onPause(request);
    }

    /**
     * 传输进度更新时调用
     * 
     * (non-Javadoc)
     * @see com.huawei.tep.component.net.http.IHttpCallback#onProcess(com.huawei.tep.component
     * .net.http.IHttpRequest, long, long)
     */
    @Override
    public void onProcess(IHttpRequest request, long total,
            long current) {
        // Passes total and current through exactly as received.
        this.mWrappedHttpCallback.onProcess(request, total,
            current);
    }

    /**
     * 收到服务器返回msg时调用
     * 
     * (non-Javadoc)
     * @see com.huawei.tep.component.net.http.IHttpCallback#onResponseCode(com.huawei.tep.component
     * .net.http.IHttpRequest, com.huawei.tep.component.net.http.IResponse)
     */
    @Override
    public void onResponseCode(IHttpRequest request,
            IResponse response) throws UnsupportedHttpCodeException {
        // An UnsupportedHttpCodeException thrown by the wrapped callback is not caught here and
        // reaches whoever called this method.
        this.mWrappedHttpCallback.onResponseCode(request,
            response);
    }

    /**
     * 收到服务器返回msg时调用
     * 
     * (non-Javadoc)
     * @see com.huawei.tep.component.net.http.IHttpCallback#onResult(com.huawei.tep.component
     * .net.http.IHttpRequest, com.huawei.tep.component.net.http.IResponse)
     */
    @Override
    public void onResult(IHttpRequest request,
            IResponse response) {
        // Unlike onResponseCode, this event declares no checked exception.
        this.mWrappedHttpCallback.onResult(request, response);
    }

    /**
     * 请求已开始
     * 
     * (non-Javadoc)
     * @see com.huawei.tep.component.net.http.IHttpCallback#onStart(com.huawei.tep.component
     * .net.http.IHttpRequest)
     */
    @Override
    public void onStart(IHttpRequest request) {
        this.mWrappedHttpCallback.onStart(request);
    }
}
