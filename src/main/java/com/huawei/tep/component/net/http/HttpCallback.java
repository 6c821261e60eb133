/*
 * Relays each request event to an Android Handler as a Message, so the handler's thread receives
 * the events in the order they were posted. onResponseCode is the exception: it checks the status
 * on the calling thread and accepts only 200 and 206.
 */
package com.huawei.tep.component.net.http;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import java.net.HttpURLConnection;

public class HttpCallback implements IHttpCallback {

    private Handler handler;

    public HttpCallback(Handler handler) {
        // Every event except onResponseCode is posted to this handler, so a null handler fails
        // with NullPointerException at the first such event.
        this.handler = handler;
    }

    @Override
    public void onCancel(IHttpRequest request) {
        Message msg = handler.obtainMessage(65527, request);
        handler.sendMessage(msg);
    }

    @Override
    public void onError(IHttpRequest request, Throwable exception) {
        Message msg = handler.obtainMessage(65528);
        // The request and the exception travel together as a Pair in msg.obj.
        msg.obj = new Pair<IHttpRequest, Throwable>(request, exception);
        handler.sendMessage(msg);
    }

    @Override
    public void onFinish(IHttpRequest request) {
        Message msg = handler.obtainMessage(65525, request);
        handler.sendMessage(msg);
    }

    @Override
    public void onPause(IHttpRequest request) {
        Message msg = handler.obtainMessage(65526, request);
        handler.sendMessage(msg);
    }

    @Override
    public void onProcess(IHttpRequest request, long total, long current) {
        Message msg = handler.obtainMessage(65522);
        // Only total and current are sent; the request is not part of this message.
        msg.obj = new Pair<Long, Long>(total, current);
        handler.sendMessage(msg);
    }

    @Override
    public void onResponseCode(IHttpRequest request, IResponse response) throws UnsupportedHttpCodeException {
        // Any code other than HTTP_OK or HTTP_PARTIAL, for example 404, raises
        // UnsupportedHttpCodeException back to the caller.
        switch (response.getResponseCode()) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_PARTIAL:
                break;
            default:
                throw new UnsupportedHttpCodeException(response.getResponseCode());
        }
    }

    @Override
    public void onResult(IHttpRequest request, IResponse response) {
        Message msg = handler.obtainMessage(65524);
        // The request and the response are packed into a Pair for the handler.
        msg.obj = new Pair<IHttpRequest, IResponse>(request, response);
        handler.sendMessage(msg);
    }

    @Override
    public void onStart(IHttpRequest request) {
        Message msg = handler.obtainMessage(65521, request);
        handler.sendMessage(msg);
    }
}
