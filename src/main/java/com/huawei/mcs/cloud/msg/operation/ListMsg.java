/*
 * Pages through one user's cloud messages, optionally for a single contact, in windows of up to
 * 200 and hands each page to a listener. init fixes the index range, reads the draft and MMS
 * config flags and sets the first window, and exec sends the first GetUniMsg request. Each
 * response comes back through mcsCallback, which stores the result. parseGetUniMsg then turns the
 * messages into nodes, and nextRequest either reports success or reports progress and sends the
 * next window. Every callback carries the counts pair built by getMcsParam.
 */
package com.huawei.mcs.cloud.msg.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgOutput;
import com.huawei.mcs.cloud.msg.request.GetUniMsg;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ListMsg extends McsBaseOperation {

    /**
     * 日志栈的类的标识
     */
    private static final String TAG = "ListMsg";

    /**
     * Largest window per request; a page shorter than the current window is taken as the end of
     * the data.
     */
    private final static int REQUEST_NUM = 200;

    /**
     * 回调接口信息
     */
    private McsMsgListener msgCallback = null;

    /**
     * Holds the current page only: parseGetUniMsg clears it before handling each response, so
     * listeners get one page per callback and an error callback gets an empty array.
     */
    private List<McsMsgNode> callbackMsgNode = new ArrayList<McsMsgNode>();

    /**
     * Single shared instance, so a second init overwrites the range and counters of any listing
     * still running.
     */
    private static ListMsg listMsg = null;

    /**
     * 总数
     */
    private int callbackTotal = 0;

    /**
     * 回调的完成总数
     */
    private int callbackFinish = 0;

    /**
     * 请求起始位置与结束位置
     */
    private int requestStartPos = 0;
    private int requestEndPos = 0;

    /**
     * endIndex of zero or less selects the unbounded mode in both init and nextRequest.
     */
    private int beginIndex = 0;

    private int endIndex = 0;

    private String msgContact;

    private boolean isIgnoreDraft;

    private boolean isIgnoreMMS;

    private McsMsgNode.Order order;

    private GetUniMsg getUniMsg;

    @Override
    public void pause() {

    }

    /**
     * Lazily creates the instance; synchronized so concurrent first calls get the same object.
     */
    public static synchronized ListMsg getInstance() {
        if (listMsg != null) {
            return listMsg;
        }
        listMsg = new ListMsg();
        return listMsg;
    }

    /**
     * Must run before exec; if preInit refuses, nothing is reset and the old state stays. In
     * unbounded mode the total is the count ListMsgSession cached for the contact, 0 if there is
     * none or no contact, and the first window is 1..200 whatever preFlag is. Bounded example:
     * preFlag 150, endFlag 500 gives total 351 and first window 150..349, since 150 + 199 does not
     * pass 500.
     */
    public void init(Object invoker, int preFlag, int endFlag, McsMsgNode.Order order, String msgContact, McsMsgListener callback) {
        if (!preInit()) {
            return;
        }

        this.mInvoker = invoker;

        this.beginIndex = preFlag;

        this.endIndex = endFlag;
        this.order = order;

        this.msgContact = msgContact;
        this.msgCallback = callback;
        callbackFinish = 0;
        callbackMsgNode.clear();

        this.getUniMsg = new GetUniMsg(mInvoker, this);

        // A missing key means drafts are skipped; Boolean.valueOf gives true only for "true" in
        // any letter case.
        String ignoreDraft = McsConfig.get("HiCloud_Msg_IgnorDraft");
        if (ignoreDraft == null) {
            ignoreDraft = "true";
        }

        isIgnoreDraft = Boolean.valueOf(ignoreDraft);
        Logger.d(TAG, TAG + " isIgnoreDraft :" + this.isIgnoreDraft);

        // A missing key means MMS is kept.
        String ignoreMMS = McsConfig.get("HiCloud_Msg_IgnorMMS");

        if (ignoreMMS == null) {
            ignoreMMS = "false";
        }

        isIgnoreMMS = Boolean.valueOf(ignoreMMS);
        Logger.d(TAG, TAG + " isIgnoreMMS :" + this.isIgnoreMMS);

        if (endFlag <= 0) {
            if (StringUtil.isNullOrEmpty(msgContact)) {
                callbackTotal = 0;
            } else {
                callbackTotal = ListMsgSessionCache.map.get(msgContact) == null ? 0 : ListMsgSessionCache.map.get(msgContact);
            }
            this.requestStartPos = 1;
            this.requestEndPos = REQUEST_NUM;
        } else {
            this.callbackTotal = endFlag - beginIndex + 1;
            this.requestStartPos = beginIndex;
            if ((this.requestStartPos + REQUEST_NUM - 1) > endFlag) {
                this.requestEndPos = endFlag;
            } else {
                this.requestEndPos = this.requestStartPos + REQUEST_NUM - 1;
            }
        }
    }

    /**
     * 根据排列顺序和联系人号码获取消息列表
     *
     * @param receiver 联系人号码
     */
    private void getUniMsg(String receiver) {
        // Rebuilds the whole input from the current window and flags on every call, so nextRequest
        // only has to move the window before calling it again.
        GetUniMsgInput input = new GetUniMsgInput();
        input.account = McsConfig.get("user_account");

        input.bNum = requestStartPos;
        input.eNum = requestEndPos;

        // Skipping drafts drops "3" from the catalog list; skipping MMS switches the message type
        // from 5 to 1.
        input.ctlg = isIgnoreDraft ? "1,2" : "1,2,3";
        input.numFlg = 0;
        input.mType = isIgnoreMMS ? 1 : 5;
        
        input.srt = getSrt();
        input.dFlg = 0;
        input.srtDr = getSrtDr();

        input.rcv = receiver;
        // Only a null receiver clears the thread flag; an empty string still sets it to 1.
        input.threadFlag = (receiver == null ? 0 : 1);

        input.impt = -1;

        getUniMsg.input = input;
        this.getUniMsg.send();

    }

    /**
     * 根据排列顺序获取排序字段
     */
    private int getSrt() {
        // Sender orders map to 1 and receiver orders to 4 in either direction; date, thread and
        // any other order keep 0.
        int type = 0;
        switch (order) {
            case date:
                break;
            case sender:
            case sender_Reverse:
                type = 1;
                break;
            case receiver:
            case receiver_Reverse:
                type = 4;
                break;
            case thread:
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * 根据排列顺序获取排序方向
     */
    private int getSrtDr() {
        // Only the four forward orders give 1; the _Reverse orders and any other value fall to
        // default and give 0.
        int type = 0;
        switch (order) {
            case date:
            case sender:
            case receiver:
            case thread:
                type = 1;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * descList is the size of the page just received. A page shorter than the window ends the
     * listing. In bounded mode, success also comes once the finished count equals the range size;
     * otherwise progress is reported and the next window, clamped to endIndex, is requested. Trace
     * for 150..500: 200 back, finish 200 of 351, next window 350..549 clamped to 500; 151 back
     * fills that window, finish 351, success.
     */
    private void nextRequest(int descList) {
        callbackFinish += descList;
        if (descList < (requestEndPos - requestStartPos + 1)) {
            //STATE:all done
            callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
        } else if (this.endIndex > 0) {
            int number = endIndex - beginIndex + 1;
            if (callbackFinish == number) {
                //STATE:all done
                callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
            } else {
                callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
                requestStartPos = requestEndPos + 1;
                requestEndPos = requestStartPos + REQUEST_NUM - 1;
                if (requestEndPos > endIndex) {
                    requestEndPos = endIndex;
                }
                this.getUniMsg(this.msgContact);
            }
        } else {
            callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
            //NOTE:继续请求
            requestStartPos = requestEndPos + 1;
            // Unbounded mode never clamps; it stops only on a short or empty page.
            requestEndPos = requestStartPos + REQUEST_NUM - 1;
            this.getUniMsg(this.msgContact);
        }
    }

    private void parseGetUniMsg(Object invoker, McsBaseRequest request,
                                McsEvent event, McsParam param) {
        // Cleared before the switch so the error and default callbacks carry no nodes from an
        // earlier page.
        callbackMsgNode.clear();
        switch (event) {
            case success:
                //获取输出
                GetUniMsgOutput output = ((GetUniMsg) request).output;
                // A missing set or list counts as a finished listing and reports success.
                if (output.uniMsgSet == null || output.uniMsgSet.msgLst == null) {
                    callback(McsEvent.success, result.mcsError, this.msgContact, getMcsParam());
                    break;
                }
                //获取所有信息
                UniMsg[] uniMsgList = output.uniMsgSet.msgLst;

                if (uniMsgList.length > 0) {

                    for (UniMsg uniMsg : uniMsgList) {
                        McsMsgNode msgNode = new McsMsgNode();
                        // DBHandler fills each fresh node from the server record.
                        DBHandler.getInstance().uniMsg2MsgNode(uniMsg, msgNode);
                        callbackMsgNode.add(msgNode);
                    }
                    nextRequest(uniMsgList.length);
                } else {
                    // An empty page after a full one ends the listing here, without going through
                    // nextRequest.
                    callback(McsEvent.success, result.mcsError, this.msgContact, getMcsParam());
                }
                break;
            case error:
                Logger.d(TAG, TAG + " parseGetUniMsg error: invoker = " + invoker + " mcsError = "
                        + result.mcsError + " , mcsDec = " + result.mcsDesc);
                //回调
                callback(McsEvent.error, result.mcsError, this.msgContact, getMcsParam());
                // callback resets status only on success, so the error path does it itself.
                status = McsStatus.waitting;
                break;
            default:
                // Other events pass straight through, with the HTTP code given as the description.
                callback(event, result.mcsError, result.httpCode, getMcsParam());
                Logger.e(TAG, TAG + " NO care sate: invoker = " + invoker + " mcsError = "
                        + result.mcsError + " , mcsDec = " + result.mcsDesc);
                break;
        }
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {

        if (msgCallback != null) {
            // The listener gets a new array built from the current page, plus the counts param.
            msgCallback.onMcsMsgEvent(mInvoker, this, event, param, callbackMsgNode.toArray(new McsMsgNode[callbackMsgNode.size()]));
            if (event == McsEvent.success) {
                this.status = McsStatus.waitting;
            }
        } else {
            Logger.d(TAG, TAG + " callback is null.");
        }
    }

    @Override
    public void exec() {

        // Sends only the first window; later windows are chained from nextRequest.
        if (!super.preExec()) {
            return;
        }

        getUniMsg(this.msgContact);
    }

    @Override
    public void cancel() {
        if (!super.preCancel()) {
            return;
        }
        // getUniMsg stays null until init has got past preInit.
        if (getUniMsg != null) {
            getUniMsg.cancel();
        }
        //回调
        callback(McsEvent.canceled, result.mcsError, result.mcsDesc, getMcsParam());
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {

        // Stored first because parseGetUniMsg and callback read the error and description from
        // result.
        result = ((McsBaseRequest) request).result;

        // Responses from any other request type are ignored.
        if (request instanceof GetUniMsg) {
            parseGetUniMsg(invoker, (McsBaseRequest) request, event, param);
        }
        return 0;
    }

    /**
     * 回调参数
     */
    private McsParam getMcsParam() {
        McsParam param = new McsParam();
        // Index 0 is the expected total and index 1 the messages received so far; in unbounded
        // mode the total is 0 when no count is cached.
        param.paramInt = new int[]{callbackTotal, callbackFinish};
        return param;
    }
}
