/*
 * Provides shared status handling for asynchronous operations: each instance holds a status,
 * starting at waitting, and a result, and guard methods ask McsStateManager whether an action such
 * as start, cancel, pause or init is allowed from the current status before moving to running,
 * canceled, paused or waitting. When an action is refused, the conflict is sent through the
 * abstract callback as a stateError event only if ConfigUtil says conflicts should be reported;
 * otherwise most guards just return false. Subclasses supply exec, cancel, pause and callback, and
 * execWait and hangup build blocking and pending behaviour on top of them.
 */
package com.huawei.mcs.base.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsResult;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.config.ConfigUtil;
import com.huawei.mcs.base.constant.Constant;
import com.huawei.mcs.base.state.McsStateManager;
import com.huawei.tep.utils.Logger;

import java.util.Map;

public abstract class McsBaseOperation implements McsOperation, McsResponse {
    public static final String TAG = "McsOperation";

    public enum Type {
        trans, file, sms, share
    }

    public String name;

    public Type type;

    /**
     * Shared by the guard methods and by execWait's polling loop, which waits for it to leave
     * running.
     */
    public McsStatus status = McsStatus.waitting;

    /**
     * Holds the last error code and description; doError and hangup forward them through callback.
     */
    public McsResult result = new McsResult();

    public Object mInvoker;

    public McsBaseOperation() {
    }

    @Override
    public abstract void cancel();

    protected abstract void callback(McsEvent event, McsError mcsError, String desc, McsParam param);

    /**
     * Turns the error already stored in result into an error event and failed status, unless the
     * stored error is a state conflict, which is only logged, or the operation is canceled or
     * paused, in which case status is kept so the error does not overwrite that outcome.
     */
    public void doError() {
        if (result.mcsError == McsError.stateError) {
            Logger.e(TAG, "doError, event = error, mcsError = stateError");

            return;
        }

        if (status == McsStatus.canceled || status == McsStatus.paused) {
            Logger.e(TAG, "doError, event = error, curStatus = " + status);
        } else {
            status = McsStatus.failed;
            callback(McsEvent.error, result.mcsError, result.mcsDesc, null);
        }
    }

    @Override
    public abstract void exec();

    /**
     * Runs exec and then blocks the calling thread, checking status every 200 ms, until it leaves
     * running or timeout milliseconds pass. Because the first check follows a sleep, a status that
     * never reached running still costs one 200 ms wait. Example: with timeout 1000 and status
     * staying running, about five checks pass, then cancel is called and a Timeout error is
     * reported.
     */
    public void execWait(int timeout) {
        Logger.d(TAG, "execWait begin");
        exec();

        long tmpTime = System.currentTimeMillis();

        while (System.currentTimeMillis() <= tmpTime + timeout) {
            try {
                Thread.sleep(200);

                if (status == McsStatus.running) {
                    continue;
                } else {
                    return;
                }
            } catch (InterruptedException e) {
                callback(McsEvent.error, McsError.McsError, e.getMessage(), null);
            }
        }

        // Reached only at the deadline; cancel runs before the Timeout event, so the operation is
        // already stopped when listeners receive it.
        cancel();
        Logger.e(TAG, "exec timeout, cancel the request.");
        callback(McsEvent.error, McsError.Timeout, "exec timeout, cancel the request.", null);
    }

    @Override
    public void hangup() {
        if (!McsStateManager.matchState(Constant.McsOperation.hungup, status)) {
            if (ConfigUtil.isNeedReportConflictStatus()) {
                String tmpStr = "current state is " + status + ", can't hangup()";
                Logger.e(TAG, tmpStr);
                callback(McsEvent.error, McsError.stateError, tmpStr, null);
            }
        } else {
            status = McsStatus.pendding;
            callback(McsEvent.pendding, result.mcsError, result.mcsDesc, null);
        }
    }

    /**
     * Accepts and ignores options by default; a subclass that takes options overrides it.
     */
    @Override
    public void option(Map<String, String> param) {

    }

    @Override
    public abstract void pause();

    /**
     * Returns true and marks the operation canceled when cancel is allowed from the current
     * status; false means the caller must not go on cancelling.
     */
    protected boolean preCancel() {
        Logger.i(TAG, "preCancel, curStates is " + status);
        if (!McsStateManager.matchState(Constant.McsOperation.cancel, status)) {
            if (ConfigUtil.isNeedReportConflictStatus()) {
                String tmpStr = "current state is " + status + ", can't cancel()";
                Logger.e(TAG, tmpStr);
                callback(McsEvent.error, McsError.stateError, tmpStr, null);
            }
            return false;
        }

        status = McsStatus.canceled;
        return true;
    }

    /**
     * Same check for start; on success status becomes running, which is the state execWait waits
     * on.
     */
    protected boolean preExec() {
        Logger.i(TAG, "preExec, curStates is " + status);
        if (!McsStateManager.matchState(Constant.McsOperation.start, status)) {
            if (ConfigUtil.isNeedReportConflictStatus()) {
                String tmpStr = "current state is " + status + ", can't exec()";
                Logger.e(TAG, tmpStr);
                callback(McsEvent.error, McsError.stateError, tmpStr, null);
            }
            return false;
        }

        status = McsStatus.running;
        return true;

    }

    /**
     * Unlike the other guards, a null status always passes, and when conflicts are not reported a
     * refused init still succeeds: cancel is called first, then status is reset to waitting, so
     * init can restart an operation from any state.
     */
    protected boolean preInit() {
        Logger.i(TAG, "preInit, curStates is " + status);
        if (status == null || McsStateManager.matchState(Constant.McsOperation.init, status)) {
            status = McsStatus.waitting;
            return true;
        } else {
            if (ConfigUtil.isNeedReportConflictStatus()) {
                String tmpStr = "current state is " + status + ", can't init()";
                Logger.e(TAG, tmpStr);
                callback(McsEvent.error, McsError.stateError, tmpStr, null);
                return false;
            } else {
                cancel();
                status = McsStatus.waitting;
                return true;
            }

        }

    }

    /**
     * A waitting operation passes the state check yet is still refused, with only a warning and no
     * callback, so pausing something that has not started leaves it waitting.
     */
    protected boolean prePause() {
        Logger.i(TAG, "prePause, curStates is " + status);
        if (!McsStateManager.matchState(Constant.McsOperation.pause, status)) {
            if (ConfigUtil.isNeedReportConflictStatus()) {
                String tmpStr = "current state is " + status + ", can't stop()";
                Logger.e(TAG, tmpStr);
                callback(McsEvent.error, McsError.stateError, tmpStr, null);
            }
            return false;
        }
        if (status == McsStatus.waitting) {
            Logger.w(TAG, "current state is " + status + ", ignore stop()");
            return false;
        }

        status = McsStatus.paused;
        return true;
    }

    @Override
    public McsResult result() {
        return result;
    }

    @Override
    public McsStatus status() {
        return status;
    }

}
