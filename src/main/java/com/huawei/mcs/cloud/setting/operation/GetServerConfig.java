/*
 * Runs one fetch of common server configuration and stores the result in McsConfig. exec() builds
 * a GetCommConfigInput, optionally carrying the stored version, and sends a GetCommConfig request
 * with this object as its response handler. mcsCallback() receives the request's events, saves
 * each returned pair under a ComConf_ key on success, and reports to the McsConfListener through
 * callback(). cancel() and pause() stop the in-flight request and report their own events. The
 * request field is shared by these paths.
 */
package com.huawei.mcs.cloud.setting.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.setting.McsConfListener;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.setting.data.getCommConfig.ConfigInfo;
import com.huawei.mcs.cloud.setting.data.getCommConfig.GetCommConfigInput;
import com.huawei.mcs.cloud.setting.data.getCommConfig.GetCommConfigOutput;
import com.huawei.mcs.cloud.setting.request.GetCommConfig;
import com.huawei.tep.utils.Logger;

import java.util.Map;

/**
 * GetServerConfig
 * 
 */
public class GetServerConfig extends McsBaseOperation {

    private static final String TAG = "GetServerConfig";

    /**
     * When true, exec() leaves input.version unset instead of sending the stored ComConf_Version.
     */
    private boolean mReset;

    private McsConfListener mCallback;

    private GetCommConfig request;

    public GetServerConfig(Object invoker, McsConfListener callback, boolean reset) {
        init(invoker, callback, reset);
    }

    /**
     * A stateError that arrives while this operation is already canceled is only logged, so the
     * listener gets no error after a cancel. Any other failure sets status to failed and reports
     * McsEvent.error with errorMsg.
     */
    private void dealError(String errorMsg) {
        if (result.mcsError == McsError.stateError && this.status == McsStatus.canceled) {
            Logger.w(TAG, "event = error, mcsError = stateError and this.status == McsStatus.canceled");
        }
        else {
            status = McsStatus.failed;
            callback(McsEvent.error, McsError.McsError, errorMsg, null);
        }
    }

    /**
     * Stores the version under ComConf_Version and each pair under ComConf_ plus its key. For
     * example, key timeout becomes ComConf_timeout. A null pair map saves only the version.
     */
    private void saveConf(ConfigInfo config) {
        McsConfig.setString("ComConf_Version", config.version);
        if (config.pairsItemList != null) {
            for (Map.Entry<String, String> entry : config.pairsItemList.entrySet()) {
                McsConfig.setString("ComConf_" + entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam mcsParam) {
        // Only error events copy the code and description into result. The listener always
        // receives null as the parameter, so it must read details from this operation.
        if (event == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }

        if (null != mCallback) {
            mCallback.onMcsConfEvent(mInvoker, this, event, null);
        }

        Logger.d(TAG, "callback: this.mInvoker" + mInvoker + " mcsEvent: " + event);

    }

    @Override
    public void cancel() {
        // preCancel() gates the cancel, and the request is cancelled only if exec() has already
        // created one.
        if (preCancel()) {
            if (null != request) {
                request.cancel();
            }

            callback(McsEvent.canceled, null, null, null);
        }

    }

    @Override
    public void exec() {
        if (preExec()) {

            GetCommConfigInput input = new GetCommConfigInput();

            // The version sent is the one last stored by saveConf(). With reset true it is left
            // unset.
            if (!mReset)
                input.version = McsConfig.get("ComConf_Version");

            // Passing this as the response handler routes the request's events to mcsCallback().
            // Keeping the request lets mcsCallback match events and lets cancel() and pause() stop
            // it.
            request = new GetCommConfig(mInvoker, this);
            request.input = input;
            request.send();
        }
    }

    /**
     * Called by the constructor. It only stores the listener, invoker and reset flag, so exec()
     * must be called separately to start work.
     */
    public void init(Object invoker, McsConfListener callback, boolean reset) {
        mCallback = callback;
        mInvoker = invoker;
        mReset = reset;
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param) {
        // Events from any request other than the current one are ignored, and the method always
        // returns 0.
        if (req == request) {

            // result is replaced with the request's own result before handling. dealError() then
            // sees the request's error code, for example stateError after cancellation.
            result = request.result;
            switch (event) {
                case success:
                {
                    GetCommConfigOutput output = request.output;
                    // A success event with a non-zero resultCode is still treated as a failure,
                    // and configuration is saved only when the code is 0.
                    if (output.resultCode == 0) {

                        saveConf(output.configInfo);
                        callback(event, null, "success", null);
                    }
                    else {
                        dealError("GetServerConfig failed. resultCode = " + output.resultCode);
                    }
                }
                    break;

                case error:
                    dealError("GetServerConfig failed.");

                    break;

                default:
                    break;
            }
        }

        return 0;
    }

    @Override
    public void pause() {
        // pause stops the network request just as cancel does and differs only in the event
        // reported.
        if (prePause()) {
            if (null != request) {
                request.cancel();
            }

            callback(McsEvent.paused, null, null, null);
        }
    }

}
