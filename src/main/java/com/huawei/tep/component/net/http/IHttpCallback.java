package com.huawei.tep.component.net.http;

/**
 * Events of one HTTP request, in the order start, response code, progress, result or error,
 * finish; cancel and pause may come in between.
 */
public interface IHttpCallback {

    void onStart(IHttpRequest request);

    /**
     * Throws when the response code is not one the caller accepts; the request then ends in
     * onError with this exception.
     */
    void onResponseCode(IHttpRequest request, IResponse response) throws UnsupportedHttpCodeException;

    void onProcess(IHttpRequest request, long totalSize, long currentSize);

    void onResult(IHttpRequest request, IResponse response);

    void onError(IHttpRequest request, Throwable e);

    void onCancel(IHttpRequest request);

    void onPause(IHttpRequest request);

    void onFinish(IHttpRequest request);
}
