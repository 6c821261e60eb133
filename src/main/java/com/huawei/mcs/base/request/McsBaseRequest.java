/*
 * Carries one HTTP request through its lifecycle: init sets status to waitting, and send checks
 * with McsStateManager that start is allowed, moves to running, asks the subclass for client, URL,
 * method, headers and body, builds a Request and hands it to the HttpClient with a TepCallback
 * wrapping this object. Failures before the request is queued set status to failed, copy the error
 * into result and raise an error event to the McsResponse callback with invoker and this request.
 * cancel and sendWait's waiting loop share curReqestID and the count field.
 */
package com.huawei.mcs.base.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsResult;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.config.ConfigUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.Constant;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.state.McsStateManager;
import com.huawei.mcs.util.McsResponseResultParser;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.component.net.http.SimpleHttpCallback;
import com.huawei.tep.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class McsBaseRequest extends SimpleHttpCallback implements McsRequest {

    private static final String TAG = "McsRequest";

    public String eventID;

    /**
     * Id returned by addRequest for the last send; cancel uses it to stop that request.
     */
    public int curReqestID;

    public Object invoker;

    public McsResponse callback;

    public McsResult result = new McsResult();

    /**
     * Raw response text that parseResult reads.
     */
    public String mcsResponse;

    public McsStatus status;

    /**
     * Headers for the next send; cleared after every send attempt, so headers added with
     * addRequestHead apply to one request only.
     */
    public Map<String, String> mRequestHeadMap = new HashMap<String, String>();

    public HttpClient mHttpClient;

    public String mRequestURL;

    public String mRequestMethod;

    public Request mHttpRequest;

    public String mRequestBody;

    public byte[] byteData;

    /**
     * waitForResult keeps waiting while this is nonzero; cancel sets it to zero, which ends such a
     * wait.
     */
    public AtomicInteger count = new AtomicInteger();

    public McsBaseRequest(Object invoker, McsResponse callback) {
        init(invoker, callback);
    }

    /**
     * Merges header into the pending map, later values replacing earlier ones for the same key; a
     * null map is ignored.
     */
    public void addRequestHead(Map<String, String> header) {
        if (header != null) {
            mRequestHeadMap.putAll(header);
        }
    }

    @Override
    public void cancel() {
        if (!McsStateManager.matchState(Constant.McsOperation.cancel, status)) {
            if (ConfigUtil.isNeedReportConflictStatus()) {
                result.mcsError = McsError.stateError;
                result.mcsDesc = "current state is " + status + ", can't cancel()";
                Logger.e(TAG, result.mcsDesc);
                callback.mcsCallback(invoker, this, McsEvent.error, null);
            }
            return;
        }

        // Status is set before the network call, so the request counts as canceled even when no
        // client has been obtained yet.
        status = McsStatus.canceled;

        if (mHttpClient != null) {
            Logger.d(TAG, "MCSRequestID, cancel, requestID = " + curReqestID);
            mHttpClient.cancelRequest(curReqestID);
            count.set(0);
        }
    }

    /**
     * Builds the Request from the fields filled by preSend; a null URL raises IllegalInputParam,
     * which send turns into an error event.
     */
    protected Request createHttpRequest() throws McsException {
        if (mRequestURL == null) {
            throw new McsException(McsError.IllegalInputParam, "requestURL is null", 0);
        }
        Request httpRequest = new Request();
        httpRequest.setRequestUrl(mRequestURL);
        httpRequest.setRequestMethod(mRequestMethod);

        for (Map.Entry<String, String> entry : mRequestHeadMap.entrySet()) {
            httpRequest.addRequestProperty(entry.getKey(), entry.getValue());
        }

        if (this.mRequestBody != null) {
            // The body is encoded with the platform default charset. Gzip is used only when the
            // Mcs_GZip_Request config holds true and the encoded body exceeds 2048 bytes, so a
            // 3000-byte body is compressed and a 2048-byte body is not.
            httpRequest.setBody(this.mRequestBody.getBytes());
            if ((Boolean) McsConfig.getObject("Mcs_GZip_Request") && httpRequest.getBody().length > 2048)
                httpRequest.setWriteWithGzip(true);
        }

        // Mcs_Request_SocketBuffer is stored as a string and must parse as a decimal integer.
        String bufferSize = McsConfig.get("Mcs_Request_SocketBuffer");
        httpRequest.setSocketBufferSize(Integer.valueOf(bufferSize));
        return httpRequest;
    }

    protected abstract HttpClient getHttpClient() throws McsException;

    protected abstract String getRequestBody() throws McsException;

    protected String getRequestMethod() {
        return "POST";
    }

    protected abstract String getRequestUrl() throws McsException;

    /**
     * On a fresh object status is null and the state check is skipped. On re-init from a
     * disallowed state, a reported conflict uses the old invoker and callback and leaves them in
     * place; with reporting off, cancel is tried first and the new invoker and callback are
     * installed anyway.
     */
    public void init(Object invoker, McsResponse callback) {
        if (status != null && !McsStateManager.matchState(Constant.McsOperation.init, status)) {
            if (ConfigUtil.isNeedReportConflictStatus()) {
                result.mcsError = McsError.stateError;
                result.mcsDesc = "current state is " + status + ", can't init()";
                Logger.e(TAG, result.mcsDesc);
                this.callback.mcsCallback(this.invoker, this, McsEvent.error, null);
                return;
            } else {
                this.cancel();
            }
        }

        this.invoker = invoker;
        this.callback = callback;
        this.status = McsStatus.waitting;
    }

    protected abstract int onError();

    protected abstract int onSuccess();

    protected int parseHttpReqHead(IHttpRequest iReq) {
        return 0;
    }

    /**
     * The parser returns the server code at index 0 and a description at index 1; a null entry
     * keeps the value already in result.
     */
    public void parseResult() {
        String[] result = new McsResponseResultParser().doParse(mcsResponse);

        if (result[0] != null) {
            this.result.serverCode = result[0];
        }

        if (result[1] != null) {
            this.result.mcsDesc = result[1];
        }
    }

    @Override
    public McsResult result() {
        return result;
    }

    /**
     * Order matters: the client and URL come first, setRequestHead runs before getRequestBody, and
     * any McsException thrown by a hook stops the send before a request is built.
     */
    private void preSend() throws McsException {
        //get http client
        this.mHttpClient = getHttpClient();

        //url
        this.mRequestURL = getRequestUrl();

        //method
        this.mRequestMethod = getRequestMethod();

        //header
        this.setRequestHead();

        // body
        this.mRequestBody = getRequestBody();
    }

    @Override
    public void send() {
        // Only a status that allows start may send; otherwise the conflict is reported if
        // configured and nothing is queued.
        if (!McsStateManager.matchState(Constant.McsOperation.start, status)) {
            if (ConfigUtil.isNeedReportConflictStatus()) {
                result.mcsError = McsError.stateError;
                result.mcsDesc = "current state is " + status + ", can't send()";
                Logger.e(TAG, result.mcsDesc);
                callback.mcsCallback(invoker, this, McsEvent.error, null);
            }
            return;
        }

        this.status = McsStatus.running;

        try {
            preSend();

            this.mHttpRequest = createHttpRequest();

            // This check follows createHttpRequest, so a null URL is reported ahead of a missing
            // client.
            if (this.mHttpClient == null) {
                throw new McsException(McsError.McsError, "httpClient is null", 0);
            }

            this.curReqestID = mHttpClient.addRequest(this.mHttpRequest, new TepCallback(this));
            // Headers are dropped once queued, so the next send starts from only what
            // setRequestHead and new addRequestHead calls supply.
            this.mRequestHeadMap.clear();
            Logger.d(TAG, "MCSRequestID, send, requestID = " + this.curReqestID + "; url = " + this.mRequestURL + "; body = "
                    + this.mRequestBody);
        } catch (McsException e) {
            status = McsStatus.failed;
            result.mcsError = e.mcsError;
            result.mcsDesc = e.getMessage();
            this.mRequestHeadMap.clear();
            Logger.e(TAG, "McsException occurs, e = " + e.getMessage());
            callback.mcsCallback(invoker, this, McsEvent.error, null);
            return;
        }
    }

    /**
     * Sends and then blocks for up to timeout milliseconds via waitForResult; an interrupt marks
     * the request failed with a Timeout error. It passes false, so an expired wait cancels rather
     * than pauses the request.
     */
    public void sendWait(int timeout) {
        send();

        try {
            waitForResult(timeout, this.mHttpRequest, false);
        } catch (InterruptedException e) {
            status = McsStatus.failed;
            result.mcsError = McsError.Timeout;
            result.mcsDesc = e.getMessage();
            Logger.e(TAG, "McsException occurs, e = " + e.getMessage());
            callback.mcsCallback(invoker, this, McsEvent.error, null);
            return;
        }
    }

    /**
     * Asks for gzip or deflate responses when Mcs_GZip_Response is true; the config value must be
     * a Boolean for the cast and unboxing to succeed.
     */
    protected void setRequestHead() throws McsException {
        if ((Boolean) McsConfig.getObject("Mcs_GZip_Response"))
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");

    }

    @Override
    public McsStatus status() {
        return status;
    }

    /**
     * Sleeps in 100 ms steps while count is nonzero and returns true once it reaches zero. After
     * timeout milliseconds it cancels the request, or pauses it when isNeedPause is set, and
     * returns false; with timeout 500 about five steps pass before that happens.
     */
    private boolean waitForResult(int timeout, IHttpRequest req, boolean isNeedPause) throws InterruptedException {
        long tmpTime = System.currentTimeMillis();

        while (count.get() != 0) {
            Thread.sleep(100);
            if (System.currentTimeMillis() <= tmpTime + timeout) {
                continue;
            } else {

                if (!isNeedPause) {
                    mHttpClient.cancelRequest(req.getRequestID());
                } else {
                    mHttpClient.pauseRequest(req.getRequestID());
                }

                return false;
            }

        }
        return true;
    }

}
