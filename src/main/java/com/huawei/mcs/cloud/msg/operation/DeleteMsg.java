/*
 * Deletes messages on the server as a chain of mgtMessageInfo requests, sent one at a time through
 * a single MgtMessageInfo object. init stores the nodes and contacts, resets the counters and
 * packs contacts into groups; exec then calls deleteContacts, which builds the next request from
 * whatever work remains. Each success arriving in mcsCallback reports progress, removes the
 * finished batch or group and calls deleteContacts again, until nothing remains and success is
 * reported. One server code causes the same request to be resent while a retry budget lasts, and
 * other errors end the chain. Outcomes reach the McsMsgListener through callback.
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
import com.huawei.mcs.cloud.msg.data.mgtmessageinfo.MgtMessageInfoReq;
import com.huawei.mcs.cloud.msg.request.MgtMessageInfo;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DeleteMsg extends McsBaseOperation
{
    /**
     * One request object is reused for every batch: deleteContacts replaces its input and calls
     * init and send again, and cancel stops it.
     */
    private MgtMessageInfo      mgtMessageInfoReq;

    /**
     * Nodes not yet confirmed deleted. The head of the array, up to mgtMsgNodeNum entries, is the
     * batch in flight, and cutMgtMsgNodeArray shrinks the array after each success.
     */
    private McsMsgNode[]        msgNodes;

    private String[]            msgContacts;

    /**
     * Nodes already handled, each with its result set, kept in handling order for getprogressNode.
     */
    private List<McsMsgNode>    msgNodesProges;

    /**
     * Selects operate 1 when true and 2 when false, in every request this operation builds.
     */
    private boolean             mRecyFlag;

    private McsMsgListener      msgCallback;

    /**
     * Maximum number of contacts joined into one group, and also the amount sessionSuccNum grows
     * by after each contact request succeeds.
     */
    private int                 mgtMessageNum;

    /**
     * Maximum number of message IDs per request. getArray and cutMgtMsgNodeArray both use it, so
     * the IDs sent match the nodes later marked.
     */
    private int                 mgtMsgNodeNum;

    
    /**
     * Pending contact groups from initContactGroup. Index 0 is the group in flight and is removed
     * after it succeeds; the list stays null when no contacts were given.
     */
    private List<String>        msgContactGroup;

    private int                 msgTotalNum;
    private int                 msgSuccNum;
    private int                 sessionTotalNum;
    private int                 sessionSuccNum;

   
    /**
     * Limit on the summed message count of a joined contact group. The 500 set in the constructor
     * is replaced in init by the HiCloud_Msg_DelSessionMsgs setting.
     */
    private int                 sessionMsgNumOnce;

    /**
     * Retry budget for the resend path in doDeleteMsgErr, restored from configuration by
     * initRetryTimes. It starts at 0, so no resends happen unless the setting exists.
     */
    private AtomicInteger       deleteSessionMax;

    public DeleteMsg(Object invoker, McsMsgNode[] msgNodes,
            String[] msgContacts, boolean recyFlag, McsMsgListener callback)
    {
        msgNodesProges = new ArrayList<McsMsgNode>();

        mgtMessageNum = 20;
        mgtMsgNodeNum = 200;
        
        msgTotalNum = 0;
        msgSuccNum = 0;
        sessionTotalNum = 0;
        sessionSuccNum = 0;

        sessionMsgNumOnce = 500;
        deleteSessionMax = new AtomicInteger();
        
        // init runs last, so it overwrites the defaults above with configured values.
        init(invoker, msgNodes, msgContacts, recyFlag, callback);
    }

    private void cutMgtContactsArray()
    {
        if (msgContactGroup != null && msgContactGroup.size() > 0)
        {            
            msgContactGroup.remove(0);
        }
    }

    /**
     * With 450 nodes, the first call marks and moves nodes 0 to 199 and keeps 250, and the second
     * moves 200 more and keeps 50. The third moves the last 50 and leaves an empty array, which
     * makes deleteContacts move on to contacts.
     */
    private void cutMgtMsgNodeArray(boolean sucFlag)
    {  
        
        if (msgNodes.length <= mgtMsgNodeNum)
        {
            if (sucFlag)
            {
                for (int i = 0; i < msgNodes.length; i++)
                {
                    msgNodes[i].result = McsMsgNode.Result.success;
                    msgNodesProges.add(msgNodes[i]);
                }
            }
            else
            {
                for (int i = 0; i < msgNodes.length; i++)
                {
                    msgNodes[i].result = McsMsgNode.Result.fail;
                    msgNodesProges.add(msgNodes[i]);
                }
            }
            
            msgNodes = new McsMsgNode[0];
            
        }
        else
        {
            
            if (sucFlag)
            {
                for (int i = 0; i < mgtMsgNodeNum; i++)
                {
                    msgNodes[i].result = McsMsgNode.Result.success;
                    msgNodesProges.add(msgNodes[i]);
                }
            }
            else
            {
                for (int i = 0; i < mgtMsgNodeNum; i++)
                {
                    msgNodes[i].result = McsMsgNode.Result.fail;
                    msgNodesProges.add(msgNodes[i]);
                }
            }
            
            // subList keeps the entries from mgtMsgNodeNum onward, and toArray copies them into a
            // new, shorter array.
            List<McsMsgNode> msgNodeList = Arrays.asList(msgNodes).subList(
                    mgtMsgNodeNum, msgNodes.length);
            msgNodes = msgNodeList.toArray(new McsMsgNode[msgNodeList.size()]);
            
        }       
        
    }

    /**
     * Builds and sends the next request from the remaining work, or reports success when none is
     * left; it is called from exec and after each successful request. Targets are tried in order:
     * whole catalogs when both msgNodes and msgContacts are null, then the next batch of node IDs,
     * then the next contact group, so all nodes are handled before any contact.
     */
    private void deleteContacts(Object invoker)
    {
        MgtMessageInfoReq mgtMessageInfoInput = new MgtMessageInfoReq();

        mgtMessageInfoInput.ownerMSISDN = McsConfig.get("user_account");

        mgtMessageInfoInput.logType = 0;
        mgtMessageInfoInput.msgIdType = 0;
        mgtMessageInfoInput.msgType = "0";

        if (mRecyFlag)
        {
            mgtMessageInfoInput.operate = 1;
        }
        else
        {
            mgtMessageInfoInput.operate = 2;
        }

        // set catalogID, no need to set messageID and contact
        if (null == msgNodes && null == msgContacts)
        {
            // The three catalog IDs are the user_sysid setting followed by fixed suffixes.
            String userSysID = McsConfig.get("user_sysid");
            String draftID = userSysID + "00019700101000000033";
            String sendID = userSysID + "00019700101000000009";
            String recvID = userSysID + "00019700101000000014";

            mgtMessageInfoInput.catalogID = new String[] { draftID, sendID,
                    recvID };
        }
        else
        {
            if (msgNodes != null && msgNodes.length > 0)
            {
                mgtMessageInfoInput.messageID = getArray();
            }
            else if (msgContactGroup != null && msgContactGroup.size() > 0)
            {
                mgtMessageInfoInput.contact = msgContactGroup.get(0);

                Logger.d(TAG, "deleteContacts, msgContactGroup, "
                        + mgtMessageInfoInput.contact);
            }
            else
            {
                // Both nodes and groups are exhausted, so the chain ends here without sending a
                // request.
                callback(McsEvent.success, null, null, null);
                return;
            }
        }

        mgtMessageInfoInput.numCtrlFlag = 1; 

        // Each send reuses the one request object, giving it the new input and passing this
        // operation again through init.
        mgtMessageInfoReq.input = mgtMessageInfoInput;
        mgtMessageInfoReq.init(invoker, this);
        mgtMessageInfoReq.send();
    }

    private void doDeleteMsgErr(McsBaseRequest mcsRequest)
    {

        Logger.d(TAG, "DeleteMsg error: invoker = " + mInvoker + " result = "
                + mcsRequest.result);

        if (mcsRequest.result != null && mcsRequest.result.serverCode != null)
        {

            // Only this server code is resent. With a budget of 3, getAndDecrement returns 3, 2
            // and 1 for three resends, then returns 0, so the fourth such error is reported; each
            // success restores the budget through initRetryTimes.
            if (mcsRequest.result.serverCode.equals("200000206")
                    && (deleteSessionMax.getAndDecrement() > 0))
            {
                Logger.d(TAG, "DeleteMsg, doDeleteMsgErr, error 200000206, "
                        + "resend request, deleteSessionMax = "
                        + deleteSessionMax);
                // The same request goes out with unchanged input, so the same batch or group is
                // attempted again.
                mcsRequest.send();

            }
            else
            {
                // The error is reported with the stored result and the current counts, and the
                // chain stops because deleteContacts is not called again.
                callback(McsEvent.error, result.mcsError, result.mcsDesc,
                        getMcsParam());
            }
        }
        else
        {
            callback(McsEvent.error, result.mcsError, result.mcsDesc,
                    getMcsParam());
        }

    }

    private void doDeleteMsgSuc(McsBaseRequest mcsRequest)
    {

        // Progress is reported before the counters and node array are updated, so it reflects the
        // batches finished before this one.
        callback(McsEvent.progress, result.mcsError, result.mcsDesc,
                getMcsParam());

        // A success restores the full retry budget for the next request.
        initRetryTimes();

        // delete whole catalogs
        if (((MgtMessageInfo) mcsRequest).input.catalogID != null)
        {
            callback(McsEvent.success, null, null, null);
        }
        // delete nodes
        else if (((MgtMessageInfo) mcsRequest).input.messageID != null)
        {
            // msgSuccNum grows by mgtMsgNodeNum for each successful batch, before that batch is
            // removed from msgNodes.
            msgSuccNum += mgtMsgNodeNum;

            cutMgtMsgNodeArray(true);

            deleteContacts(mInvoker);
        }
        // delete contacts
        else if (((MgtMessageInfo) mcsRequest).input.contact != null)
        {
            sessionSuccNum += mgtMessageNum;
            cutMgtContactsArray();

            deleteContacts(mInvoker);
        }
    }

    /**
     * Returns the IDs of the first min(mgtMsgNodeNum, remaining) nodes, for example 50 IDs when 50
     * nodes remain. deleteContacts calls it only while msgNodes is non-empty.
     */
    private String[] getArray()
    {
        int arraySize = mgtMsgNodeNum;

        if (msgNodes.length < mgtMsgNodeNum)
        {
            arraySize = msgNodes.length;
        }

        String[] msgArray = new String[arraySize];
        for (int i = 0; i < arraySize; i++)
        {
            msgArray[i] = msgNodes[i].id;
        }
        return msgArray;
    }

    private McsParam getMcsParam()
    {
        McsParam mcsParam = new McsParam();

        // The listener receives the counts in this order: total messages, messages succeeded,
        // total contacts, contacts succeeded.
        mcsParam.paramInt = new int[4];
        mcsParam.paramInt[0] = msgTotalNum;
        mcsParam.paramInt[1] = msgSuccNum;
        mcsParam.paramInt[2] = sessionTotalNum;
        mcsParam.paramInt[3] = sessionSuccNum;

        return mcsParam;
    }

    /**
     * Lists finished nodes followed by those still pending, and returns null when both are empty.
     */
    private McsMsgNode[] getprogressNode()
    {
        McsMsgNode[] mcsMsgNodes = null;

        if (msgNodesProges.size() > 0 || (msgNodes != null && msgNodes.length > 0))
        {
            List<McsMsgNode> msgNodeList = new ArrayList<McsMsgNode>();

            msgNodeList.addAll(msgNodesProges);
            msgNodeList.addAll(Arrays.asList(msgNodes));

            mcsMsgNodes = msgNodeList.toArray(new McsMsgNode[msgNodeList.size()]);
        }

        return mcsMsgNodes;
    }

    // groups contacts so that each request stays under the per-session message limit
    private void initContactGroup()
    {
        int curMsgContactNum = 0;

        if (!CommonUtil.isStrArrayNullOrEmpty(msgContacts))
        {

            List<ContactNumBean> contactsList = new ArrayList<ContactNumBean>();
            msgContactGroup = new ArrayList<String>();

            for (String msgContact : msgContacts)
            {
                ContactNumBean contactNum = new ContactNumBean();

                contactNum.contactID = msgContact;
                // Counts come from ListMsgSessionCache. A negative count is replaced by
                // sessionMsgNumOnce, so such a contact later goes into a group of its own.
                contactNum.msgNum = ListMsgSessionCache.getValue(msgContact);

                if (contactNum.msgNum < 0)
                {
                    contactNum.msgNum = sessionMsgNumOnce;
                }

                contactsList.add(contactNum);
            }

            // Sorting uses the natural ordering of ContactNumBean, and the grouping below depends
            // on that order.
            Collections.sort(contactsList);

            StringBuffer braConcontacts = new StringBuffer();
            curMsgContactNum = 0;
            int num = 0;
            for (ContactNumBean contacsNum : contactsList)
            {
                Logger.d(TAG, "initContactGroup, <" + contacsNum.contactID
                        + ", " + contacsNum.msgNum
                        + ">, curMsgContactNum = " + curMsgContactNum
                        + ", sessionMsgNumOnce = " + sessionMsgNumOnce);

                // A contact at or above the limit is sent alone and leaves the open group
                // untouched.
                if (contacsNum.msgNum >= sessionMsgNumOnce)
                {
                    msgContactGroup.add(contacsNum.contactID);
                    continue;
                }

                // With a limit of 500 and counts 100, 300 and 150 in sorted order, the first two
                // are joined by two newline characters (sum 400). Adding 150 would reach 550, so
                // that group is closed and the third contact starts a new one; a group also closes
                // once it holds mgtMessageNum contacts.
                if (((curMsgContactNum + contacsNum.msgNum) < sessionMsgNumOnce)
                        && (num < mgtMessageNum))
                {
                    if (braConcontacts.length() > 0)
                    {
                        braConcontacts.append("\n\n").append(
                                contacsNum.contactID);
                        num++;
                    }
                    else
                    {
                        braConcontacts.append(contacsNum.contactID);
                        num++;
                    }

                    curMsgContactNum += contacsNum.msgNum;
                }
                else
                {
                    msgContactGroup.add(braConcontacts.toString());
                    braConcontacts = new StringBuffer(contacsNum.contactID);
                    curMsgContactNum = contacsNum.msgNum;
                    num = 1;
                }

            }

            // Adds the last open group, which the loop itself never closes.
            if (braConcontacts.length() > 0)
            {
                msgContactGroup.add(braConcontacts.toString());
            }

            for(String strTmp: msgContactGroup)
            {
                Logger.d(TAG, "initContactGroup, msgContactGroup: "+strTmp);
            }
           
        }
        else
        {
            Logger.d(TAG, "initContactGroup, no msgContacts");
        }
    }

    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError,
            String mcsDesc, McsParam mcsParam)
    {
        Logger.d(TAG, "mcsEvent = " + mcsEvent + " mcsError = " + mcsError);

        if (mcsEvent == McsEvent.error)
        {
            // A stateError is dropped entirely: no result update, no status change and no listener
            // call.
            if (McsError.stateError == mcsError)
            {
                Logger.d(TAG, "mcsError = stateError, no need to callback");
                return;
            }
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
            // Other errors store their code and description in result and mark the operation
            // failed before the listener is told.
            status = McsStatus.failed;
        }
        
       
        
        if (null != msgCallback)
        {
            msgCallback.onMcsMsgEvent(mInvoker, this, mcsEvent, mcsParam,
                    getprogressNode());
        }
        
        // Status becomes succeed only after the listener returns, so it is not yet succeed during
        // the listener's success call.
        if (mcsEvent == McsEvent.success)
        {
            status = McsStatus.succeed;
        }
    }

    @Override
    public void cancel()
    {
        // Stops the request in flight and reports canceled with the current counts; nothing
        // happens when preCancel returns false.
        if (preCancel())
        {
            mgtMessageInfoReq.cancel();
            callback(McsEvent.canceled, result.mcsError, result.mcsDesc,
                    getMcsParam());
        }
    }

    @Override
    public void exec()
    {
        if (!preExec())
        {
            Logger.d(TAG, "DeleteMsg preExec : false");
            return;
        }

        // Starts the chain; each later request is triggered from doDeleteMsgSuc.
        deleteContacts(mInvoker);
    }

    public void init(Object invoker, McsMsgNode[] msgNodes,
            String[] msgContacts, boolean recyFlag, McsMsgListener callback)
    {
        if (!preInit())
        {
            return;
        }

        mInvoker = invoker;

        this.msgNodes = msgNodes;
        this.msgContacts = msgContacts;
        mRecyFlag = recyFlag;
        msgCallback = callback;

        // Replaces the constructor's per-group limit with the configured value before
        // initContactGroup uses it.
        sessionMsgNumOnce = (Integer) McsConfig
                .getObject("HiCloud_Msg_DelSessionMsgs");

        // get retry times
        initRetryTimes();
        initContactGroup();

        // Clears the results of an earlier run. The totals count the given arrays, and a null
        // array counts as 0.
        msgNodesProges.clear();
        
        msgTotalNum = (msgNodes == null) ? 0 : msgNodes.length;
        msgSuccNum = 0;
        sessionTotalNum = (msgContacts == null) ? 0 : msgContacts.length;
        sessionSuccNum = 0;

        // Each init creates a fresh request object, which later batches then reuse.
        this.mgtMessageInfoReq = new MgtMessageInfo(invoker, this);
    }

    /**
     * get and set retry times
     */
    public void initRetryTimes()
    {
        Logger.d(TAG, "transTask, initRetryTimes, cur retryTimes = "
                + deleteSessionMax);

        // When the setting is absent, the budget keeps its current value, which is 0 before any
        // successful read.
        if (McsConfig.get("HiCloud_Msg_DelSessionMax") != null)
        {
            deleteSessionMax.set(Integer.valueOf(McsConfig
                    .get("HiCloud_Msg_DelSessionMax")));
        }
    }

    @Override
    public void pause()
    {
    }

    /*
     * use for callback (non-Javadoc)
     * 
     * @see com.huawei.mcs.base.request.McsRequestCallback#mcsCallback(java.lang.Object,
     * com.huawei.mcs.api.base.McsRequest, com.huawei.mcs.api.base.McsEvent,
     * com.huawei.mcs.api.base.McsParam)
     */
    @Override
    public int mcsCallback(Object invoker, McsRequest request,
            McsEvent mcsEvent, McsParam mcsParam)
    {
        // Stores the request's result so that the success, error and other-event paths report the
        // server's outcome.
        result = ((McsBaseRequest) request).result;

        if (request instanceof MgtMessageInfo)
        {
            switch (mcsEvent)
            {
            case success:

                doDeleteMsgSuc((McsBaseRequest) request);

                break;

            case error:

                doDeleteMsgErr((McsBaseRequest) request);

                break;

            default:

                // Other events from the request go straight to the listener, with result.httpCode
                // passed as the description.
                callback(mcsEvent, result.mcsError, result.httpCode,
                        getMcsParam());
                Logger.e(TAG, "DeleteMsg NO care sate: invoker = " + invoker
                        + " mcsError = " + result.mcsError + " , mcsDec = "
                        + result.mcsDesc);

                break;
            }
        }

        // Returns 0 for every request and event.
        return 0;
    }

    private static final String TAG = "DeleteMsg";
}
