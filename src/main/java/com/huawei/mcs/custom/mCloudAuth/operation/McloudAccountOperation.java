/*
 * Base for auth operations that send one McsBaseRequest and relay its outcome to an
 * McsAuthListener. A subclass builds the request in exec and stores it in request. The reply
 * arrives in mcsCallback, which on success runs the subclass hook onSucceed before telling the
 * listener, and on error hands off to doError. cancel and pause stop the stored request, if there
 * is one, and report the event.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;

/**
 * An account change that takes one request to the authentication server: the request's outcome
 * is the operation's.
 */
abstract class McloudAccountOperation extends McsBaseOperation {

    private final McsAuthListener mCallback;

    /**
     * Created once per operation and passed unchanged to the listener with every event; nothing in
     * these operations fills it.
     */
    private final McsAuthNode authNode = new McsAuthNode();

    McsBaseRequest request;

    McloudAccountOperation(Object invoker, McsAuthListener callback) {
        preInit();
        this.mInvoker = invoker;
        this.mCallback = callback;
    }

    /**
     * Runs once the server accepted the change, before the listener hears of it.
     */
    abstract void onSucceed();

    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param) {
        // Taken first so that onSucceed, callback and doError all work on the reply's result;
        // events other than success and error change nothing else.
        result = ((McsBaseRequest) req).result;
        if (event == McsEvent.success) {
            status = McsStatus.succeed;
            // Runs before callback, so the listener already finds whatever state onSucceed stores.
            onSucceed();
            callback(event, null, null, param);
        } else if (event == McsEvent.error) {
            doError();
        }
        return 0;
    }

    @Override
    protected void callback(McsEvent event, McsError mcsError, String desc, McsParam param) {
        if (event == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = desc;
        }
        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
        }
    }

    @Override
    public void cancel() {
        if (preCancel()) {
            if (request != null) {
                request.cancel();
            }
            callback(McsEvent.canceled, null, null, null);
        }
    }

    @Override
    public void pause() {
        if (prePause()) {
            if (request != null) {
                request.cancel();
            }
            callback(McsEvent.paused, null, null, null);
        }
    }
}
