/*
 * Turns the HTTP library's callbacks into status changes and callbacks on one McsBaseOperation.
 * onStart marks the operation running, and onProcess forwards progress. onResponseCode and
 * onResult decide between success and failure: they write the HTTP code, server code, error and
 * description into the operation's result, then call mcsCallback with the operation's invoker.
 * HTTP codes 200, 206 and 302 count as success throughout. A parsed server code other than "0"
 * still turns a response into an McsError failure. onError reports an SDK inner error carrying the
 * throwable's message.
 */
package com.huawei.mcs.cloud.trans.operation.callback;

import java.net.HttpURLConnection;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.util.McsResponseResultParser;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.SimpleHttpCallback;
import com.huawei.tep.utils.Logger;

public class TransTepCallback extends SimpleHttpCallback
{
    private static final String TAG = "TransTepCallback";

    /**
     * The operation whose status and result every callback writes and whose mcsCallback every
     * reported event goes through; it is the only instance field, so one callback serves one
     * operation.
     */
    private McsBaseOperation mcsOperation;

    public TransTepCallback(McsBaseOperation operation)
    {
        this.mcsOperation = operation;
    }

    @Override
    public void onCancel(IHttpRequest request)
    {
        Logger.d(TAG, "onCancel");
        super.onCancel(request);
    }

    @Override
    public void onError(IHttpRequest request, Throwable error)
    {
        Logger.i(TAG, "onError");
        super.onError(request, error);
        
        // Status and error are set before mcsCallback so the receiver already sees the failure. A
        // null throwable gives an empty description instead of a NullPointerException.
        mcsOperation.status = McsStatus.failed;
        mcsOperation.result.mcsError = McsError.sdkInnerError;
        mcsOperation.result.mcsDesc = (error == null) ? "" : error.getMessage();
        mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.error, null);
    }

    @Override
    public void onFinish(IHttpRequest request)
    {
        Logger.i(TAG, "onFinish");
        super.onFinish(request);
    }

    @Override
    public void onPause(IHttpRequest request)
    {
        // Only logs: unlike the other overrides it does not call the superclass method and leaves
        // the status as it was.
        Logger.i(TAG, "onPause");
    }

    @Override
    public void onProcess(IHttpRequest request, long total, long progress)
    {
        Logger.d(TAG, "onProcess");
        McsParam mcsParam = new McsParam();
        // paramLong holds progress first and total second, so 300 of 1000 bytes is sent as {300,
        // 1000}.
        mcsParam.paramLong = new long[] { progress, total };
        mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.progress, mcsParam);
    }

    @Override
    public void onResponseCode(IHttpRequest request, IResponse response)
    {
        // For 200, 206 and 302 the code is only stored. Any other code, such as 404, stores "404",
        // sets HttpError and the failed status, and fires the error event at once.
        switch (response.getResponseCode())
        {
        case HttpURLConnection.HTTP_OK:
        case 206:
        case 302:
            // succ
            mcsOperation.result.httpCode = String.valueOf(response.getResponseCode());
            break;
        default:
            // fail
            mcsOperation.result.httpCode = String.valueOf(response.getResponseCode());
            mcsOperation.result.mcsError = McsError.HttpError;
            mcsOperation.status = McsStatus.failed;
            mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.error, null);
            break;
        }
    }

    @Override
    public void onResult(IHttpRequest request, IResponse response)
    {
        // With no body, success depends on the HTTP code alone. For any other code this method
        // reports nothing.
        if (null == response.getBytes())
        {
            Logger.d(TAG, "onResult(), response.getBytes() = null");

            if (response.getResponseCode() == HttpURLConnection.HTTP_OK || response.getResponseCode() == 206 || response.getResponseCode() == 302)
            {
                // an empty body with a success code counts as success
                mcsOperation.status = McsStatus.succeed;
                mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.success, null);
            }
        }
        else
        {
            Logger.d(TAG, "onResult(), response = " + new String(response.getBytes()));

            McsResponseResultParser parseHelper = new McsResponseResultParser();
            // The parse result is read as index 0 for the server code and index 1 for the
            // description. A null entry leaves the earlier value of that result field in place.
            String[] result = parseHelper.doParse(new String(response.getBytes()));
            if (result[0] != null)
            {
                mcsOperation.result.serverCode = result[0];
            }
            if (result[1] != null)
            {
                mcsOperation.result.mcsDesc = result[1];
            }

            // A server code of "0" means success and any other code is an McsError failure. A body
            // with no server code counts as success only when the HTTP code was a success code.
            if (mcsOperation.result.serverCode != null)
            {
                // A server code such as "1" sets McsError and the failed status and fires the
                // error event. Exactly "0" sets succeed and fires the success event.
                if (!mcsOperation.result.serverCode.equals("0"))
                {
                    mcsOperation.result.mcsError = McsError.McsError;
                    mcsOperation.status = McsStatus.failed;
                    mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.error, null);
                }
                else
                {
                    mcsOperation.status = McsStatus.succeed;
                    mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.success, null);
                }
            }
            else if (response.getResponseCode() == HttpURLConnection.HTTP_OK || response.getResponseCode() == 206 || response.getResponseCode() == 302)
            {
                mcsOperation.status = McsStatus.succeed;
                mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.success, null);
            }
        }
    }

    @Override
    public void onStart(IHttpRequest request)
    {
        Logger.i(TAG, "onStart");
        super.onStart(request);
        
        // Set after super.onStart. The later success or failure paths overwrite it with succeed or
        // failed.
        mcsOperation.status = McsStatus.running;
    }
}
