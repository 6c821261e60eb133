/*
 * Deletes a caller-supplied list of share link IDs on the server in batches of at most 50, one
 * DelOutLink request at a time, and reports each finished batch to the McsShareListener. exec
 * checks the IDs and sends the first batch. mcsCallback then takes each response, records that
 * batch's result, and either reports final success or reports progress and sends the next batch
 * itself. mDealNum and mNeedNum carry the position and the remaining count from batch to batch,
 * and pauseNum keeps the remaining count so that exec after a pause can continue. cancel and pause
 * stop the in-flight request and stop the chaining of batches.
 */
package com.huawei.mcs.cloud.share.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.share.McsShareListener;
import com.huawei.mcs.api.share.McsShareNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.share.data.deloutlink.DelOutLinkOutput;
import com.huawei.mcs.cloud.share.data.deloutlink.DelOutLinkReq;
import com.huawei.mcs.cloud.share.request.DelOutLink;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

public class DelLink extends McsBaseOperation {
    private static final String TAG = "DelLink";

    private static final int RESULT_CODE_SUCCESS = 0;

    /**
     * Largest number of IDs placed in one DelOutLink request; a list of 120 IDs goes out as 50, 50
     * and 20.
     */
    private static final int DEL_NUM_AT_ONCE = 50;

    private McsShareListener mShareCallback;

    private DelOutLink delOutLink;

    private McsShareNode[] mShareNodes;

    private String[] mShareIDs;

    /**
     * Index of the first ID not yet placed in a request; after the last batch it equals
     * mShareIDs.length.
     */
    private int mDealNum = 0;

    /**
     * IDs still to send, reduced by 50 per batch even when the last batch is smaller, so it ends
     * at zero or below; the operation finishes once it is no longer positive.
     */
    private int mNeedNum = 0;

    /**
     * Set true only after a successful batch that is not the last, letting sendMoreReq chain the
     * next request; pause, cancel and resume clear it.
     */
    private boolean isSendMore;

    /**
     * Remaining count saved when exec starts and after each successful batch; exec in paused state
     * restarts at mShareIDs.length minus this value, and treats zero as already complete.
     */
    private int pauseNum;

    public DelLink(Object invoker, McsShareListener callback, String[] shareIDs) {
        init(invoker, callback, shareIDs);
    }

    private McsParam getMcsParam() {
        McsParam mcsParam = new McsParam();
        // paramInt is {IDs sent so far, total IDs}, e.g. {50, 120} after the first of three
        // batches.
        mcsParam.paramInt = new int[] { mDealNum, (null == mShareIDs ? 0 : mShareIDs.length) };
        return mcsParam;
    }

    private void parseResponseToShareNode(DelOutLinkOutput output) {
        // Replaces rather than appends, so listeners only see the latest batch's outcome, as a
        // single node.
        mShareNodes = new McsShareNode[1];
        mShareNodes[0] = new McsShareNode();
        mShareNodes[0].isSuccess = (output.resultCode == RESULT_CODE_SUCCESS) ? true : false;
    }

    private void sendMoreReq() {
        Logger.i(TAG, "isSendMore---->" + isSendMore);
        if (isSendMore) {
            sendRequest();
        }
    }

    private void sendRequest() {
        // A response arriving after pause or cancel must not start another batch.
        if (status == McsStatus.paused || status == McsStatus.canceled) {
            return;
        }
        DelOutLinkReq outputReq = setRequest();
        delOutLink.input = outputReq;
        // The same DelOutLink instance is re-initialised and reused for every batch.
        delOutLink.init(mInvoker, this);
        delOutLink.send();
    }

    private DelOutLinkReq setRequest() {
        DelOutLinkReq outputReq = new DelOutLinkReq();
        String[] delShareIDs;
        int startIndex = mDealNum;
        int endIndex = mShareIDs.length;

        // With 120 IDs: mNeedNum 120 takes indices 0 to 49, then 70 takes 50 to 99, then 20 is not
        // above 50 so the slice runs from 100 to the end of the array.
        if (mNeedNum > DEL_NUM_AT_ONCE) {
            delShareIDs = new String[DEL_NUM_AT_ONCE];
            endIndex = startIndex + DEL_NUM_AT_ONCE;
        } else {
            delShareIDs = new String[endIndex - startIndex];
        }

        int index = 0;
        while (startIndex < endIndex) {
            delShareIDs[index] = mShareIDs[startIndex];
            index++;
            startIndex++;
        }
        outputReq.linkIDs = delShareIDs;
        outputReq.account = McsConfig.get("user_account");

        // The full batch size is subtracted even for a short last batch, leaving 20 - 50 = -30 in
        // the example, which mcsCallback treats as done.
        mNeedNum -= DEL_NUM_AT_ONCE;
        mDealNum = endIndex;
        return outputReq;
    }

    @Override
    protected void callback(McsEvent event, McsError error, String msg, McsParam mcsParam) {
        if (event == McsEvent.error) {
            // result was taken from the request in mcsCallback, so the error is recorded on the
            // request's result object.
            result.mcsError = error;
            result.mcsDesc = msg;
        }

        // Only terminal events drop the request reference; progress and paused keep it for the
        // next batch or for resuming.
        if (McsEvent.progress != event && McsEvent.paused != event) {
            delOutLink = null;
        }
        if (mShareCallback != null) {
            mShareCallback.onMcsShareEvent(mInvoker, this, event, mcsParam, mShareNodes);
        }
    }

    @Override
    public void cancel() {
        if (preCancel()) {
            if (delOutLink != null) {
                delOutLink.cancel();
            }
            isSendMore = false;
            // Listeners receive canceled with a null McsParam and the nodes of the last finished
            // batch.
            callback(McsEvent.canceled, null, null, null);
        }

    }

    @Override
    public void exec() {
        // With nothing left, success is reported again with the last batch result; otherwise the
        // position is rebuilt from pauseNum, e.g. 70 remaining of 120 restarts at index 50.
        if (status == McsStatus.paused) {
            if (pauseNum == 0) {
                McsParam mcsParam = getMcsParam();
                mShareCallback.onMcsShareEvent(mInvoker, this, McsEvent.success, mcsParam, mShareNodes);

            } else {
                mNeedNum = pauseNum;
                mDealNum = mShareIDs.length - pauseNum;
                status = McsStatus.running;
                isSendMore = false;
                sendRequest();
            }
        } else if (preExec()) {
            // Null or empty input fails at once with one unsuccessful node and paramInt {0,
            // length}.
            if (CommonUtil.isStrArrayNullOrEmpty(mShareIDs)) {
                status = McsStatus.failed;
                mShareNodes = new McsShareNode[1];
                mShareNodes[0] = new McsShareNode();
                mShareNodes[0].isSuccess = false;
                McsParam mcsParam = getMcsParam();
                callback(McsEvent.error, McsError.IllegalInputParam, "shareIDs is null or empty", mcsParam);
                Logger.e(TAG, "shareIDs is null or empty");
                return;
            }
            mNeedNum = mShareIDs.length;
            // Saved before any response, so a pause before the first batch completes resumes from
            // index 0.
            pauseNum = mNeedNum;
            status = McsStatus.running;
            sendRequest();
        }
    }

    @Override
    public void execWait(int timeout) {
    }

    public void init(Object invoker, McsShareListener callback, String[] shareIDs) {
        if (preInit()) {
            delOutLink = new DelOutLink(invoker, this);
            mInvoker = invoker;
            mShareCallback = callback;
            mShareIDs = shareIDs;
            mDealNum = 0;
            mNeedNum = 0;
            mShareNodes = null;
            isSendMore = false;
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam mcsParam) {
        McsBaseRequest baseRequest = (McsBaseRequest) req;
        result = baseRequest.result;

        if (req instanceof DelOutLink) {
            switch (event) {
            case success:
                // mNeedNum already excludes the batch just confirmed, so a later resume skips it.
                pauseNum = mNeedNum;
                parseResponseToShareNode(((DelOutLink) req).output);
                McsParam mcsParam1 = getMcsParam();
                if (0 >= mNeedNum) {
                    status = McsStatus.succeed;
                    callback(event, null, null, mcsParam1);
                    Logger.i(TAG, "Finish this operation.");
                } else {
                    // More IDs remain: progress is reported for this batch, then the next one is
                    // sent from within this callback.
                    isSendMore = true;
                    callback(McsEvent.progress, null, null, mcsParam1);
                    sendMoreReq();
                }
                break;

            case error:
                doError();
                break;

            default:
                break;
            }
        }
        return 0;
    }

    @Override
    public void pause() {
        if (prePause()) {
            if (delOutLink != null) {
                // The in-flight batch is dropped; exec later resends from the position derived
                // from pauseNum, so that batch goes out again.
                delOutLink.status = McsStatus.paused;
                delOutLink.cancel();
            }
            isSendMore = false;
            callback(McsEvent.paused, null, null, null);
        }
    }
}
