/*
 * Lists the user's message conversations, one entry per contact, in windows of up to 200 and
 * reports them to a listener. init sets the range and first window, clearing ListMsgSessionCache
 * when the listing starts at 1 or is unbounded, and exec sends GetMsgContacts. Each response
 * returns through mcsCallback to parseGetMsgContact. It turns every contact into a node, records
 * the contact's message count in the cache for ListMsg to use as its total, and lets nextRequest
 * finish or fetch the next window. Unlike ListMsg, nodes build up across pages instead of being
 * replaced.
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
import com.huawei.mcs.cloud.msg.data.MsgContact;
import com.huawei.mcs.cloud.msg.data.getmsgcontacts.GetMsgContactsReq;
import com.huawei.mcs.cloud.msg.request.GetMsgContacts;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ListMsgSession extends McsBaseOperation {

    /**
     * 日志栈的类的标识
     */
    private static final String TAG = "ListMsgSession";

    /**
     * Sent as msgType when MMS is included; MSG_TYPE_SMS is sent when MMS is ignored.
     */
    private static final String MSG_TYPE_SMS_MMS = "10100000000000000000000000000000";

    private static final String MSG_TYPE_SMS = "10000000000000000000000000000000";

    /**
     * Window size; a page shorter than the current window ends the listing.
     */
    private int requestNum = 200;

    /**
     * 回调接口信息
     */
    private McsMsgListener msgCallback = null;

    /**
     * Cleared only in init, so each callback delivers every contact collected since then, not just
     * the latest page.
     */
    private List<McsMsgNode> callbackMsgNode = new ArrayList<McsMsgNode>();

    /**
     * Single shared instance, so a new init resets the state of any listing still running.
     */
    private static ListMsgSession listMsgSession = null;

    /**
     * 本次请求总数
     */
    private int callbackTotalNum = 0;

    /**
     * 回调的完成总数
     */
    private int callbackFinishNum = 0;

    /**
     * 请求起始位置
     */
    private int requestStartPos = 0;

    /**
     * 请求结束位置
     */
    private int requestEndPos = 0;

    /**
     * 开始请求序列号
     */
    private int beginIndex = 0;

    /**
     * 结束请求序列号
     */
    private int endIndex = 0;

    /**
     * Keeps its previous value when the config key is absent, because the singleton is reused;
     * false on a fresh instance.
     */
    private boolean isIgnoreMMS;


    /**
     * 获取联系人列表
     */
    private GetMsgContacts getMsgContacts;

    @Override
    public void pause() {

    }

    public static synchronized ListMsgSession getInstance() {
        if (listMsgSession != null) {
            return listMsgSession;
        }
        listMsgSession = new ListMsgSession();
        return listMsgSession;
    }

    /**
     * Returns without resetting anything if preInit refuses. Bounded example: preFlag 1, endFlag
     * 50 clears the cache and gives total 50 and window 1..50. Unbounded: the total stays 0 and
     * windows run 1..200, 201..400 and so on, with preFlag ignored.
     */
    public void init(Object invoker, int preFlag,
                     int endFlag, McsMsgListener callback) {
        if (!preInit()) {
            return;
        }

        this.mInvoker = invoker;
        this.beginIndex = preFlag;
        this.endIndex = endFlag;
        this.msgCallback = callback;
        callbackFinishNum = 0;
        callbackMsgNode.clear();
        this.getMsgContacts = new GetMsgContacts(mInvoker, this);

        // 从头开始获取或获取全部信息列表时清除缓存
        if (beginIndex == 1 || endFlag <= 0) {
            // A listing from the start, or of everything, fills the cache again, so old contact
            // counts are dropped first; a listing that starts later keeps them and adds to them.
            ListMsgSessionCache.clearMap();
        }

        if (endFlag <= 0) {
            Logger.d(TAG, TAG + " get all of msg");
            this.callbackTotalNum = 0;
            this.requestStartPos = 1;
            this.requestEndPos = this.requestStartPos + requestNum - 1;
        } else {
            this.callbackTotalNum = endFlag - beginIndex + 1;
            this.requestStartPos = beginIndex;
            if ((this.requestStartPos + requestNum - 1) > endFlag) {
                this.requestEndPos = endFlag;
            } else {
                this.requestEndPos = this.requestStartPos + requestNum - 1;
            }
        }

        if (McsConfig.get("HiCloud_Msg_IgnorMMS") != null) {
            String ignoreMMS = McsConfig.get("HiCloud_Msg_IgnorMMS");
            if (ignoreMMS == null) {
                ignoreMMS = "false";
            }
            isIgnoreMMS = Boolean.valueOf(ignoreMMS);
        }
        Logger.d(TAG, TAG + " isIgnoreMMS :" + isIgnoreMMS);
    }

    /**
     * Same paging rule as in ListMsg, counting contacts. Unbounded example: 200 back gives
     * progress and window 201..400; 35 back is short, so finish is 235 and success is reported.
     */
    private void nextRequest(int descList) {

        callbackFinishNum += descList;
        if (descList < (requestEndPos - requestStartPos + 1)) {
            //STATE:all done
            callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
        } else if (this.endIndex > 0) {
            int number = endIndex - beginIndex + 1;
            if (callbackFinishNum == number) {
                //STATE:all done
                callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
            } else {
                callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
                requestStartPos = requestEndPos + 1;
                requestEndPos = requestStartPos + requestNum - 1;
                if (requestEndPos > endIndex) {
                    requestEndPos = endIndex;
                }
                this.getMsgContacts();
            }
        } else {
            callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());

            requestStartPos = requestEndPos + 1;
            requestEndPos = requestStartPos + requestNum - 1;
            // No clamp in unbounded mode; only a short or empty page stops it.
            this.getMsgContacts();
        }
    }

    private void parseGetMsgContact(Object invoker, McsBaseRequest request,
                                    McsEvent event, McsParam param) {
        switch (event) {
            case success:
                //获取所有信息
                MsgContact[] msgContacts = ((GetMsgContacts) request).output.msgContacts;

                // A null or empty list ends the listing with success, and that callback still
                // carries the nodes from earlier pages.
                if (msgContacts != null && msgContacts.length > 0) {
                    for (MsgContact msgContact : msgContacts) {
                        McsMsgNode msgNode = new McsMsgNode();
                        // msisdn becomes the receiver, msgNum the node size and unReadMsgNum its
                        // number.
                        msgNode.receiver = msgContact.msisdn;
                        //信息内容
                        msgNode.content = getContent(msgContact);
                        msgNode.time = msgContact.maxTime;
                        msgNode.msgType = this.getMstType(msgContact);
                        //联系人信息数量
                        msgNode.size = msgContact.msgNum;
                        //NOTE:串号未读数量
                        msgNode.number = msgContact.unReadMsgNum;

                        callbackMsgNode.add(msgNode);

                        // A later entry for the same msisdn overwrites the earlier count.
                        ListMsgSessionCache.addMap(msgContact.msisdn, msgContact.msgNum);
                    }
                    nextRequest(msgContacts.length);
                } else {
                    this.callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
                }

                break;
            case error:
                Logger.d(TAG, TAG + " parseGetMsgContact error: invoker = "
                        + invoker + " mcsError = " + result.mcsError + " , mcsDec = " + result.mcsDesc);
                //回调
                callback(McsEvent.error, result.mcsError, result.mcsDesc, getMcsParam());
                // callback resets status only on success, so the error path sets it here.
                status = McsStatus.waitting;
                break;
            default:
                callback(event, result.mcsError, result.httpCode, getMcsParam());
                Logger.e(TAG, TAG + " NO care sate: invoker = " + invoker + " mcsError = "
                        + result.mcsError + " , mcsDec = " + result.mcsDesc);
                break;
        }
    }

    /**
     * 获取信息类型
     */
    private McsMsgNode.MsgType getMstType(MsgContact msgContact) {
        McsMsgNode.MsgType msgType;
        // Only 0 maps to sms; any other value is treated as mms.
        if (msgContact.msgType == 0){
            msgType = McsMsgNode.MsgType.sms;
        } else {
            msgType = McsMsgNode.MsgType.mms;
        }
        return msgType;
    }

    /**
     * 获取信息内容
     */
    private String getContent(MsgContact msgContact) {
        String content;
        // Content type 4 arrives Base64-encoded and is decoded through DBHandler; other types are
        // used as sent.
        if (msgContact.msgCtntType == 4) {
            content = DBHandler.getInstance().decodeBase64(msgContact.msgCtnt);
        } else {
            content = msgContact.msgCtnt;
        }
        return content;
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        if (msgCallback != null) {
            // The listener gets a new array of all nodes collected so far, plus the counts param.
            msgCallback.onMcsMsgEvent(mInvoker, this, event, param,
                    callbackMsgNode.toArray(new McsMsgNode[callbackMsgNode.size()]));
            if (event == McsEvent.success) {
                this.status = McsStatus.waitting;
            }
        } else {
            Logger.d(TAG, TAG + " callback is null.");
        }
    }

    @Override
    public void exec() {
        // Status is forced to waitting before the preExec check; ListMsg.exec runs its check
        // without doing this.
        this.status = McsStatus.waitting;
        if (!super.preExec()) {
            return;
        }

        getMsgContacts();
    }

    /**
     * Rebuilt from the current window on every call, so nextRequest only moves the window first.
     */
    private void getMsgContacts() {
        GetMsgContactsReq contactsReq = new GetMsgContactsReq();
        contactsReq.msisdn = McsConfig.get("user_account");

        contactsReq.operation = 1;
        contactsReq.startNum = requestStartPos;
        contactsReq.endNum = requestEndPos;
        //请求之前检查config：是请求混串还是短信串
        contactsReq.msgType = isIgnoreMMS ? MSG_TYPE_SMS : MSG_TYPE_SMS_MMS;

        getMsgContacts.input = contactsReq;

        this.getMsgContacts.send();
    }

    public void cancel() {
        if (!super.preCancel()) {
            return;
        }
        // getMsgContacts stays null until init has got past preInit.
        if (getMsgContacts != null) {
            getMsgContacts.cancel();
        }
        //回调
        callback(McsEvent.canceled, result.mcsError, result.mcsDesc, getMcsParam());
    }

    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        // Stored first because the parse and callback paths read the error, description and HTTP
        // code from result.
        result = ((McsBaseRequest) request).result;
        if (request instanceof GetMsgContacts) {
            parseGetMsgContact(invoker, (McsBaseRequest) request, event, param);
        }
        return 0;
    }

    private McsParam getMcsParam() {
        McsParam param = new McsParam();
        // The total is 0 in unbounded mode, so there listeners only get the running count.
        param.paramInt = new int[]{callbackTotalNum, callbackFinishNum};
        return param;
    }
}
