/*
 * Relays the HTTP component's callbacks for one request onto the McsBaseRequest it wraps, so that
 * request is the state all handlers share. onStart marks the request running, onProcess forwards
 * progress, onResult decodes the body and chooses success or error from the server result code,
 * and onError maps the throwable to an McsError. Each outcome sets the request status before it
 * reaches the application through the request's callback and invoker. A cancel sets the status to
 * canceled, and that status makes any later onError stay silent.
 */
package com.huawei.mcs.base.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.SimpleHttpCallback;
import com.huawei.tep.component.net.http.UnsupportedHttpCodeException;
import com.huawei.tep.exception.TepParamErrorException;
import com.huawei.tep.utils.Logger;

public class TepCallback extends SimpleHttpCallback {
    private static final String TAG = "TepCallback";

    /**
     * The request this callback drives; every handler reads or writes its status, byteData, result
     * and mcsResponse fields.
     */
    private McsBaseRequest mcsReqest;

    public TepCallback(McsBaseRequest mcsReqest) {
        this.mcsReqest = mcsReqest;
    }

    @Override
    public void onStart(IHttpRequest req) {
        Logger.d(TAG, "onStart, requestID = " + req.getRequestID());
        // The base class runs first, and only then is the status set to running.
        super.onStart(req);
        // 设置传输任务状态为执行中
        mcsReqest.status = McsStatus.running;
    }

    @Override
    public void onResult(IHttpRequest req, IResponse response) {
        Logger.d(TAG, "onResult, requestID = " + req.getRequestID());
        // byteData holds the raw body and decides between the stream path below and the
        // decoded-text path.
        mcsReqest.byteData =  response.getBytes();
        //如果是下载返回的是流，若下载不需要进行服务器交互了则这里为null
        if (mcsReqest.byteData == null) {
            Logger.d(TAG, "onResult(), response.getBytes() = null");
            //如果下载不需要进行服务器交互了，则需要给界面返回HttpHeader
            mcsReqest.parseHttpReqHead(req);
            // 子类请求实现时，都需要实现onSuccess处理
            mcsReqest.onSuccess();
            // 设置传输任务状态为成功
            mcsReqest.status = McsStatus.succeed;
            // This path never calls parseResult, so result.serverCode is left as it was, and the
            // status is set to succeed before the event is sent.
            mcsReqest.callback.mcsCallback(mcsReqest.invoker, this.mcsReqest, McsEvent.success, null);
            return;
        }
        // The body is decoded with the platform default charset, once for the log and once for
        // mcsResponse.
        Logger.d(TAG, "onResult(), response = " + new String(mcsReqest.byteData));
        mcsReqest.mcsResponse = new String(mcsReqest.byteData);

        // 首先解析返回body中result字段（serverCode, serverInfo)
        mcsReqest.parseResult();
        // Three outcomes: no serverCode means success, "0" means success, and any other value, for
        // example "1", means error with McsError.McsError.
        if (mcsReqest.result.serverCode == null) {
            //解析HttpReqHead
            mcsReqest.parseHttpReqHead(req);
            // onSuccess runs after parseHttpReqHead, so header values are already on the request
            // when it runs.
            mcsReqest.onSuccess();
            //若为null，则设置为默认的成功状态
            if (null != this.mcsReqest.callback) {
                // The status changes only when a callback is present; without one the request
                // keeps its running status.
                mcsReqest.status = McsStatus.succeed;
                mcsReqest.callback.mcsCallback(mcsReqest.invoker, this.mcsReqest, McsEvent.success, null);
            }
        } else if (mcsReqest.result.serverCode.equals("0")) {
            //解析HttpReqHead
            mcsReqest.parseHttpReqHead(req);
            mcsReqest.onSuccess();
            //serverCode为0，设置为成功状态
            if (null != this.mcsReqest.callback) {
                mcsReqest.status = McsStatus.succeed;
                mcsReqest.callback.mcsCallback(mcsReqest.invoker, this.mcsReqest, McsEvent.success, null);
            }
        } else {
            // Here onError runs before mcsError is assigned, while in the exception path mcsError
            // is set first.
            mcsReqest.onError();
            mcsReqest.result.mcsError = McsError.McsError;
            if (null != this.mcsReqest.callback) {
                mcsReqest.status = McsStatus.failed;
                mcsReqest.callback.mcsCallback(mcsReqest.invoker, this.mcsReqest, McsEvent.error, null);
            }
        }
    }

    @Override
    public void onProcess(IHttpRequest req, long total, long current) {
        Logger.d(TAG, "onProcess, requestID = " + req.getRequestID() + ", currLen = " + current + ", totalLen = " + total);
        // A fresh param is built for each progress tick; the request status does not change.
        McsParam mcsParam = new McsParam();
        //将进度值（当前值、总值）放到数组中返回
        mcsParam.paramLong = new long[] { current, total };
        // paramLong is {current, total}; for example, 512 of 2048 bytes gives {512, 2048}.
        mcsReqest.callback.mcsCallback(mcsReqest.invoker, this.mcsReqest, McsEvent.progress, mcsParam);
        Logger.d(TAG, "onProcess finish, " + " requestID = " + req.getRequestID() + ", currLen = " + current + ", totalLen = "
                + total);
    }

    @Override
    public void onFinish(IHttpRequest req) {
        Logger.d(TAG, "onFinish, requestID = " + req.getRequestID());
        // Only logs and delegates; neither status nor callback is touched here.
        super.onFinish(req);
    }

    @Override
    public void onResponseCode(IHttpRequest req, IResponse response) throws UnsupportedHttpCodeException {
        // Delegates entirely; onError maps an UnsupportedHttpCodeException to HttpError and keeps
        // its code.
        super.onResponseCode(req, response);
    }

    @Override
    public void onPause(IHttpRequest req) {
        // Only logs: super is not called and the status stays as it was.
        Logger.d(TAG, "onPause, requestID = " + req.getRequestID());
    }

    @Override
    public void onCancel(IHttpRequest req) {
        Logger.d(TAG, "onCancel, requestID = " + req.getRequestID());
        super.onCancel(req);
        // Set after super.onCancel; onError checks this value to hold back the error callback.
        mcsReqest.status = McsStatus.canceled;
    }

    @Override
    public void onError(IHttpRequest req, Throwable e) {
        Logger.e(TAG, "onError, requestID = " + req.getRequestID(), e);
        // Once a request is canceled, an error is only logged: no onError, no status change and no
        // callback.
        if (mcsReqest.status == McsStatus.canceled) {
            Logger.e(TAG, "onError, event = error, curStatus = canceled");
        } else {
            // SDK错误的情况下返回值
            if (e == null) {
                // A null throwable is reported as sdkInnerError.
                mcsReqest.onError();
                mcsReqest.result.mcsError = McsError.sdkInnerError;
                mcsReqest.status = McsStatus.failed;
                // 回调应用层错误
                mcsReqest.callback.mcsCallback(mcsReqest.invoker, this.mcsReqest, McsEvent.error, null);
            } else {
                // 根据异常类型设置McsError错误
                if (e instanceof UnsupportedHttpCodeException) {
                    UnsupportedHttpCodeException ue = (UnsupportedHttpCodeException) e;
                    // The numeric code is kept as text; for example, 404 becomes "404".
                    mcsReqest.result.httpCode = String.valueOf(ue.getHttpCode());
                    mcsReqest.result.mcsError = McsError.HttpError;
                } else if (isSocketError(e)) {
                    mcsReqest.result.mcsError = McsError.SocketError;
                } else if (e instanceof TepParamErrorException) {
                    mcsReqest.result.mcsError = McsError.IllegalInputParam;
                } else {
                    mcsReqest.result.mcsError = McsError.sdkInnerError;
                }

                // When onError runs, mcsError already holds the mapped value.
                mcsReqest.onError();

                mcsReqest.status = McsStatus.failed;
                // 回调应用层错误
                mcsReqest.callback.mcsCallback(mcsReqest.invoker, this.mcsReqest, McsEvent.error, null);
            }
        }
    }

    /**
     * Matches exact class names instead of using instanceof, so subclasses such as
     * FileNotFoundException fall through to sdkInnerError; comparing names also needs none of the
     * listed library classes to be loadable.
     */
    private boolean isSocketError(Throwable e) {
        String className = e.getClass().getName();
        return CONNECT_EXCEPTION.equals(className)
                || SOCKET_EXCEPTION.equals(className)
                || SOCKET_TIME_OUT_EXCEPTION.equals(className)
                || ApacheHttpClient_ConnectTimeoutException.equals(className)
                || Boye_HttpHostConnectException.equals(className)
                || Boye_ConnectionPoolTimeoutException.equals(className)
                || Boye_ConnectTimeoutException.equals(className)
                || EOF_IO_EXCEPTION.equals(className)
                || IO_EXCEPTION.equals(className);
    }

    /**
     * Fully qualified names compared against getClass().getName().
     */
    private static final String CONNECT_EXCEPTION = "java.net.ConnectException";
    private static final String SOCKET_EXCEPTION = "java.net.SocketException";
    private static final String SOCKET_TIME_OUT_EXCEPTION = "java.net.SocketTimeoutException";
    private static final String ApacheHttpClient_ConnectTimeoutException = "org.apache.http.conn.ConnectTimeoutException";
    private static final String Boye_HttpHostConnectException = "ch.boye.httpclientandroidlib.conn.HttpHostConnectException";
    private static final String Boye_ConnectionPoolTimeoutException = "ch.boye.httpclientandroidlib.conn.ConnectionPoolTimeoutException";
    private static final String Boye_ConnectTimeoutException = "ch.boye.httpclientandroidlib.conn.ConnectTimeoutException";
    private static final String EOF_IO_EXCEPTION = "java.io.EOFException";
    private static final String IO_EXCEPTION = "java.io.IOException";
}
