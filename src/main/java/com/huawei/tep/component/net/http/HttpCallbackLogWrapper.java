/*
 * Logs each callback event with its request ID, then hands the same arguments to the wrapped
 * callback, so it can sit in front of any IHttpCallback without changing behavior. Logging always
 * happens first, so an event is logged even if the wrapped callback then throws.
 */
package com.huawei.tep.component.net.http;

import com.huawei.tep.utils.Logger;

public class HttpCallbackLogWrapper implements IHttpCallback {

    /**
     * Log tag for this instance, supplied by the caller.
     */
    private String TAG;
    private IHttpCallback mWrappedHttpCallback;

    public HttpCallbackLogWrapper(String tag, IHttpCallback wrappedHttpCallback) {
        this.TAG = tag;
        this.mWrappedHttpCallback = wrappedHttpCallback;
    }

    @Override
    public void onCancel(IHttpRequest request) {
        Logger.i(TAG, "onCancel, requestID = " + request.getRequestID());

        this.mWrappedHttpCallback.onCancel(request);
    }

    @Override
    public void onError(IHttpRequest request, Throwable exception) {
        // Errors are logged at error level with the exception attached; every other event logs at
        // info.
        Logger.e(TAG, "onError, requestID = " + request.getRequestID(), exception);

        this.mWrappedHttpCallback.onError(request, exception);
    }

    @Override
    public void onFinish(IHttpRequest request) {
        Logger.i(TAG, "onFinish, requestID = " + request.getRequestID());

        this.mWrappedHttpCallback.onFinish(request);
    }

    @Override
    public void onPause(IHttpRequest request) {
        Logger.i(TAG, "onPause, requestID = " + request.getRequestID());

        this.mWrappedHttpCallback.onPause(request);
    }

    @Override
    public void onProcess(IHttpRequest request, long total, long current) {
        // Logs progress as current/total, for example 2048/10240, on every progress event.
        Logger.i(TAG, "onProcess, requestID = " + request.getRequestID() + ", " + current + "/" + total);

        this.mWrappedHttpCallback.onProcess(request, total, current);
    }

    @Override
    public void onResponseCode(IHttpRequest request, IResponse response) throws UnsupportedHttpCodeException {
        // This is logged before delegating, so rejected codes still appear in the log. The
        // UnsupportedHttpCodeException thrown by the wrapped callback propagates unchanged.
        Logger.i(TAG, "onResponseCode, requestID = " + request.getRequestID() + ", responseCode = " + response.getResponseCode());

        this.mWrappedHttpCallback.onResponseCode(request, response);
    }

    @Override
    public void onResult(IHttpRequest request, IResponse response) {
        Logger.i(TAG, "onResult, requestID = " + request.getRequestID());

        this.mWrappedHttpCallback.onResult(request, response);
    }

    @Override
    public void onStart(IHttpRequest request) {
        Logger.i(TAG, "onStart, requestID = " + request.getRequestID());

        this.mWrappedHttpCallback.onStart(request);
    }
}
