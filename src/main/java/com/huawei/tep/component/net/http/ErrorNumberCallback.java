/*
 * Turns exceptions raised while a request runs into TepHttpException error codes before passing
 * them to the wrapped callback. Every other event is forwarded unchanged through
 * HttpCallbackWrapper. onResponseCode records the last response code it saw. onError reads that
 * code to tell a timeout before any response (code 2) from a timeout after a response code arrived
 * (code 3).
 */
package com.huawei.tep.component.net.http;

import com.huawei.tep.exception.TepParamErrorException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * 判断请求超时错误类型回调类，用于识别请求超时是连接超时还是读取超时，以替换成不同的请求超时错误码
 * 
 * 
 */
class ErrorNumberCallback extends HttpCallbackWrapper {
    
    /**
     * Stays 0 until onResponseCode runs. The client builds a new instance for each request, so it
     * never keeps a code from another request.
     */
    private int mResponseCode;

    public ErrorNumberCallback(IHttpCallback iHttpCallback) {
        super(iHttpCallback);
    }

    /**
     * 请求操作中引发异常
     * 
     * (non-Javadoc)
     * @see com.huawei.tep.component.net.http.HttpCallbackWrapper#onError(com.huawei.tep.component.net.http.IHttpRequest,
     * java.lang.Throwable)
     */
    @Override
    public void onError(IHttpRequest request, Throwable exception) {
        // 安全错误，例如权限访问失败
        if (exception instanceof SecurityException) {
            // The order of the branches matters. SocketTimeoutException, ConnectException,
            // MalformedURLException and FileNotFoundException are all IOException subclasses, so
            // they must be tested before the general IOException branch, or all of them would map
            // to code 5.
            super.onError(request,
                new TepHttpException(2, exception));
        }
        // 连接超时和读取超时，具体取决于是否发送成功
        else if (exception instanceof SocketTimeoutException) {
            // 连接超时，本地发送失败
            if (mResponseCode == 0) {
                // A zero mResponseCode means no response code has been received yet, so this
                // timeout gets code 2, the same as other connection failures.
                super.onError(request,
                    new TepHttpException(2, exception));
            }
            // 读取超时
            else {
                // Any nonzero recorded code, such as 200, means the server answered and the
                // timeout happened while reading, which gives code 3.
                super.onError(request,
                    new TepHttpException(3, exception));
            }
        }
        // 连接失败，前端服务器没有启动或超时失败
        else if (exception instanceof ConnectException) {
            super.onError(request,
                new TepHttpException(2, exception));
        }
        // 套接字错误
        else if (exception instanceof SocketException) {
            super.onError(request,
                new TepHttpException(2, exception));
        }
        // 不正确的请求（参数错误）
        else if (exception instanceof TepParamErrorException) {
            super.onError(request,
                new TepHttpException(1, exception));
        }
        // 不正确的请求（URL数据格式）
        else if (exception instanceof MalformedURLException) {
            super.onError(request,
                new TepHttpException(1, exception));
        }
        // 要求的文件不存在(url或下载地址不正确)
        else if (exception instanceof FileNotFoundException) {
            super.onError(request,
                new TepHttpException(4, exception));
        }
        // 一般类型IO错误:其他网络错误
        else if (exception instanceof IOException) {
            super.onError(request,
                new TepHttpException(5, exception));
        }
        // 数据传输中断,客户端主动取消，或其他线程对此线程的操作中断
        else if (exception instanceof InterruptedException) {
            super.onError(request,
                new TepHttpException(6, exception));
        }
        // 不支持的http响应返回码
        else if (exception instanceof UnsupportedHttpCodeException) {
            super.onError(request,
                new TepHttpException(7, exception));
        }
        // 默认的错误码(错误，暂不处理)
        else {
            // Anything not matched above falls through to code 99, including unchecked exceptions
            // other than SecurityException.
            super.onError(request,
                new TepHttpException(99, exception));
        }
    }

    /**
     * 当响应返回时
     * 
     * (non-Javadoc)
     * @see com.huawei.tep.component.net.http.HttpCallbackWrapper#onResponseCode(com.huawei.tep.component.net.http.IHttpRequest,
     * com.huawei.tep.component.net.http.IResponse)
     */
    @Override
    public void onResponseCode(IHttpRequest request, IResponse response)
            throws UnsupportedHttpCodeException {
        // The code is recorded before delegating, so it is kept even when the wrapped callback
        // rejects it by throwing UnsupportedHttpCodeException. That exception maps to code 7 if it
        // is passed to onError.
        this.mResponseCode = response.getResponseCode();
        super.onResponseCode(request, response);
    }
}
