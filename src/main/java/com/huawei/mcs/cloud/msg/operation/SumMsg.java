/*
 * Counts messages either in the cloud or in the local database, depending on the type given to the
 * constructor, and reports the totals to an McsMsgListener. exec picks the path: type 0 builds a
 * GetUniMsgInput and sends a GetUniMsg request whose reply arrives in mcsCallback, while type 1
 * counts local rows at once. Both paths end in callback, which records status and the error result
 * and then forwards the event to the listener. On success the listener's param holds paramInt as a
 * two-element array, total count first and unread count second.
 */
package com.huawei.mcs.cloud.msg.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgOutput;
import com.huawei.mcs.cloud.msg.request.GetUniMsg;
import com.huawei.tep.utils.Logger;

public class SumMsg extends McsBaseOperation {

    private static final String TAG = "SumMsg";

    private GetUniMsg mGetUniMsgReq;

    /**
     * 0 asks for the cloud total and 1 for the local total; any other value makes exec only log a
     * warning, so the listener never hears back.
     */
    private int msgType;

    private McsMsgListener msgCallback;

    public SumMsg(Object invoker, McsMsgListener msgCallback, int type) {
        init(invoker, msgCallback, type);
    }

    /**
     * When preInit fails every field stays null, including the request, so cancel and pause check
     * mGetUniMsgReq for null and callback skips a null listener.
     */
    private void init(Object invoker, McsMsgListener callBack, int type) {
        if (!preInit()) {
            return;
        }
        this.mInvoker = invoker;
        this.msgCallback = callBack;
        this.msgType = type;

        mGetUniMsgReq = new GetUniMsg(invoker, this);

    }

    // 向云端请求统一消息总数
    private void sendGetUniMsgReq() {

        Logger.d(TAG, "sendGetUniMsgReq begin");
        // Only a running operation sends; in any other status the method logs and returns without
        // reaching the listener.
        if (status != McsStatus.running) {
            Logger.i(TAG, "sendGetUniMsgReq, curStatus is " + status);
            return;
        }

        int eNum = 0;// 请求的结束位置
        int bNum = -1;// 请求的起始位置

        GetUniMsgInput uniMsgDefInput = new GetUniMsgInput();
        String account = McsConfig.get("user_account");
        uniMsgDefInput.account = account;
        uniMsgDefInput.bNum = bNum;
        uniMsgDefInput.eNum = eNum;
        // 获取配置参数，判断是否忽略草稿
        String strIgnorDraft = McsConfig.get("HiCloud_Msg_IgnorDraft");
        // A missing setting counts as true, so drafts are left out by default; Boolean.valueOf is
        // true only for the text true in any letter case, so a value such as yes brings drafts in
        // and ctlg becomes 1,2,3.
        if (strIgnorDraft == null) {
            strIgnorDraft = "true";
        }
        boolean ignorDraft = Boolean.valueOf(strIgnorDraft);

        StringBuilder sb = new StringBuilder();
        // 默认取文件夹类型为收件箱（1） 和 发件箱（2）的短信
        sb.append("1,2");
        if (!ignorDraft) {
            // 如果配置不忽略草稿，则增加去文件夹类型为草稿箱（3）
            sb.append(",3");
        }
        uniMsgDefInput.ctlg = sb.toString();

        uniMsgDefInput.lType = "0";
        // 默认statusBitmap为2， 获取消息总数和未读消息数
        uniMsgDefInput.numFlg = 2;
        // 默认不排序
        uniMsgDefInput.srt = 0;
        uniMsgDefInput.dFlg = 0;
        uniMsgDefInput.rcv = "";
        uniMsgDefInput.threadFlag = 0;
        // 获取配置参数 判断是否忽略 彩信
        String strIgnorMMS = McsConfig.get("HiCloud_Msg_IgnorMMS");
        // A missing setting counts as false, so MMS are counted by default; sumLocalMsg reads the
        // same key with the same default, so the cloud and local paths agree.
        if (strIgnorMMS == null) {
            strIgnorMMS = "false";
        }
        boolean ignorMMS = Boolean.valueOf(strIgnorMMS);

        // 若忽略请求彩信，则仅请求短信总数
        uniMsgDefInput.mType = ignorMMS ? 1 : 5;

        uniMsgDefInput.impt = -1;

        mGetUniMsgReq.input = uniMsgDefInput;
        mGetUniMsgReq.init(mInvoker, this);
        // Reply events come back through mcsCallback, because this operation is passed to the
        // request as its handler.
        mGetUniMsgReq.send();

    }

    /**
     * Counts only SMS rows when MMS are ignored, otherwise calls getTotalCount with 0; the result
     * goes out synchronously through callback as success, so exec returns only after the listener
     * has run.
     */
    private void sumLocalMsg() {

        // 获取配置参数 判断是否忽略 彩信
        String strIgnorMMS = McsConfig.get("HiCloud_Msg_IgnorMMS");
        if (strIgnorMMS == null) {
            strIgnorMMS = "false";
        }
        boolean ignorMMS = Boolean.valueOf(strIgnorMMS);
        int count;
        if (ignorMMS) {
            count = DBHandler.getInstance().getTotalCount(DBHandler.MSG_SMS);
        } else {
            count = DBHandler.getInstance().getTotalCount(0);
        }

        // 本地获取消息 不做 unreadCount的计数，设置为 0
        int unreadCount = 0;

        // Same layout as the cloud result: index 0 holds the total and index 1 the unread count,
        // which is always 0 on this path.
        int[] resultArray = new int[2];
        resultArray[0] = count;
        resultArray[1] = unreadCount;
        McsParam p = new McsParam();
        p.paramInt = resultArray;

        callback(McsEvent.success, null, null, p);
    }

    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError,
                            String mcsDesc, McsParam p) {
        Logger.d(TAG, "mcsEvent = " + mcsEvent + " mcsError = " + mcsError);
        // 设置错误结果码
        if (mcsEvent == McsEvent.error) {
            // stateError is dropped silently: status and result stay as they were and the listener
            // is not told.
            if (McsError.stateError == mcsError) {
                Logger.d(TAG,
                        "mcsError = stateError, no need to callback");
                return;
            }
            // Any other error is stored in result and marks the operation failed before the
            // listener is called; events other than error and success, such as paused or canceled,
            // leave status untouched here.
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
            status = McsStatus.failed;
        }

        // 判断结果码
        if (mcsEvent == McsEvent.success) {
            status = McsStatus.succeed;
        }

        // 回调调用方
        if (msgCallback != null) {
            msgCallback.onMcsMsgEvent(mInvoker, this, mcsEvent, p, null);
        }
    }

    @Override
    public void cancel() {
        Logger.i(TAG, "cancel begin");
        // When preCancel returns false nothing is cancelled and no event is sent.
        if (preCancel()) {
            if (mGetUniMsgReq != null) {
                mGetUniMsgReq.cancel();
            }
            // The listener gets canceled with the last stored error and description and no param.
            callback(McsEvent.canceled, result.mcsError, result.mcsDesc,
                    null);
        }

    }

    @Override
    public void exec() {
        Logger.i(TAG, "exec begin");
        if (!preExec()) {
            Logger.d(TAG, "SumMsg preExec : false");
            return;
        }

        // 0：统计云端消息，1：统计本地消息
        if (msgType == 0) {
            sendGetUniMsgReq();
        } else if (msgType == 1) {
            sumLocalMsg();
        } else {
            Logger.w(TAG, "SumMsg: the type param is invalid.");
        }

    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event,
                           McsParam param) {
        Logger.i(TAG, "mcsCallback, event = " + event);
        // result is replaced by the request's result before any event is handled, so the error and
        // description passed on below are the request's own.
        result = ((McsBaseRequest) request).result;

        if (event == McsEvent.pendding) {
            callback(event, result.mcsError, result.mcsDesc, null);
            return 0;
        }

        switch (event) {
            case success:

                GetUniMsg req = (GetUniMsg) request;
                GetUniMsgOutput output = req.output;
                if (output != null) {
                    // For example a reply with count 120 and unrdMsgSum 7 reaches the listener as
                    // paramInt [120, 7].
                    int count = output.uniMsgSet.count;
                    int unreadCount = output.uniMsgSet.unrdMsgSum;
                    int[] resultArray = new int[2];
                    resultArray[0] = count;
                    resultArray[1] = unreadCount;
                    McsParam p = new McsParam();
                    p.paramInt = resultArray;

                    callback(event, result.mcsError, result.mcsDesc, p);

                } else {
                    // A success with no output is turned into an IllegalOutputParam error, which
                    // callback records and which sets status to failed.
                    callback(McsEvent.error, McsError.IllegalOutputParam,
                            "Request.output is null", null);
                }

                break;
            case error:
                callback(event, result.mcsError, result.mcsDesc, null);
                break;
            case pendding:
                callback(event, result.mcsError, result.mcsDesc, null);
                break;

            // Other events from the request, such as canceled, are not forwarded; the method
            // returns 0 in every case.
            default:
                break;

        }

        return 0;
    }

    @Override
    public void pause() {
        Logger.i(TAG, "pause begin");
        // Pause cancels the request in flight instead of holding it, then reports paused with the
        // stored error fields.
        if (prePause()) {
            if (mGetUniMsgReq != null) {
                mGetUniMsgReq.cancel();
            }
            callback(McsEvent.paused, result.mcsError, result.mcsDesc, null);
        }
    }
}
