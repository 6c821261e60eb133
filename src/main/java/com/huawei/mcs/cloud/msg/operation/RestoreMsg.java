/*
 * Restores messages from the cloud message service into the local store, as one shared operation
 * object. init records what to restore: chosen message nodes, contact numbers, or everything when
 * both are null. exec then starts or resumes the run. Message lists are fetched page by page with
 * GetUniMsg and handed to RestoreMsgManager, which queues SMS for saving and MMS IDs for fetching.
 * Each queued MMS is fetched by ID with GetUniMsgByID, and its attachment is downloaded with
 * DataTransfer when it is not inline. Responses return through mcsCallback, and progress reaches
 * the listener through callbackToApp only when status or counters change.
 */
package com.huawei.mcs.cloud.msg.operation;

import com.huawei.mcs.ability.net.NetMonitor;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.base.McsTask;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import android.util.Base64;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.base.mms.DataTransfer;
import com.huawei.mcs.cloud.msg.data.MsgCtn;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;
import com.huawei.mcs.cloud.msg.data.getunimsgbyid.GetUniMsgByIDInput;
import com.huawei.mcs.cloud.msg.operation.restoremsg.MsgRestoreResult.MsgValueType;
import com.huawei.mcs.cloud.msg.operation.restoremsg.RestoreMsgManager;
import com.huawei.mcs.cloud.msg.operation.restoremsg.RestoreMsgTask;
import com.huawei.mcs.cloud.msg.request.GetUniMsg;
import com.huawei.mcs.cloud.msg.request.GetUniMsgByID;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Only one instance exists, and it is also the response listener passed to every request it sends,
 * so all request outcomes are handled by its mcsCallback.
 */
public class RestoreMsg extends McsBaseOperation
{
    private static final String TAG = "RestoreMsg";
    /**
     * Reused for the count query and for every page query; each send replaces its input object.
     */
    private GetUniMsg mGetUniMsgReq;
    /**
     * Reused for each MMS lookup; its input is replaced per message ID.
     */
    private GetUniMsgByID mGetUniMsgByIDReq;
    
    /**
     * Created afresh for each attachment URL and kept so that pause can cancel it and resume can
     * resend it.
     */
    private DataTransfer mDataTransferReq;
    
    /**
     * Caller-chosen messages; if both this and mMsgContacts are null, init switches to restoring
     * everything.
     */
    private McsMsgNode[] mMsgNodes;
    /**
     * Contact numbers whose conversations are paged through one contact at a time via the
     * manager's contact queue.
     */
    private String[] mMsgContacts;
    private McsMsgListener msgCallback;
    
    private List<McsMsgNode> callbackMsgNodes=new ArrayList<McsMsgNode>();    
    
    /**
     * Created lazily by getInstance and never reset in this class.
     */
    private static RestoreMsg mRestoreMsgConstant = null;
    
    /**每次批量获取数据的条数，为了保证循环逻辑的正确性，这个值就是每次批量获取数据的条数-1，启动恢复前
     * 从配置文件中读取，默认为200*/
    private int getUniMsgNumMaxOnce = 200;

    /**
     * Selects paging over the whole mailbox instead of per contact; chosen in init and
     * initInputValues when no nodes and no contacts were given.
     */
    private boolean isRestoreAll = false;

    /**
     * True while an attachment download is outstanding; resumeRestoreMsg resends the download when
     * it is set, and getUniMsgByIDNext clears it.
     */
    private boolean isRestoreAttache = false;

    /**
     * One-based index of the next message to request; it grows by each received page length and
     * goes back to 1 for every new contact.
     */
    private int curMsgPos = 1;
    
    //消息总数
    private int totalMsgNum = -1;
    
    /**当前请求的重试次数，出现socket异常时不直接返回失败，而是先重试，重试次数用完后挂起*/
    private AtomicInteger retryTimes = new AtomicInteger(3);
    
    /**
     * The MMS whose attachment is being downloaded; it is saved together with the decoded bytes
     * when the download succeeds.
     */
    private UniMsg uniMsg;
    
    /**
     * ID of the MMS currently being fetched; getUniMsgByID ignores a request for the same ID until
     * this changes or resume clears it.
     */
    private String curRestoreMmsID;

    //上次回调给应用时的状态和计数，用于判断是否需要再次回调
    private McsStatus curMcsStatusTmp;
    /**
     * Finish count and local calculated count as of the last delivered callback, compared against
     * current values in isNeedCallbackToApp.
     */
    private int curFinishMsgNumTmp;
    private int curCalMsgNumTmp;
    
    /**
     * Cleared by init and set by startRestoreMsg; exec uses it to choose a fresh start or a
     * resume.
     */
    private boolean isStartRestoreMsg;
    
    //是否下载所有完成，因为考虑到如果最后一个片没下载完，而实际上回调了最后的结果，这个结果实际上已经是错误的
    private boolean isDownloadAllFinished;
    
    /**
     * When false, catalog 3 is appended to the catalog list of every page query.
     */
    private boolean isIgnoreDraftConfig;
    
    /**
     * Switches the message type of page queries between 1 and 5, and is passed to the local MD5
     * calculation.
     */
    private boolean isIgnoreMMSConfig;
    
    /**
     * Receives notifications from the manager; only calls whose source equals "SmsRestoreTask"
     * lead to a status callback to the listener.
     */
    private McsResponse restoreManagerCallback=new McsResponse(){
        
        @Override
        public int mcsCallback(Object source,McsRequest request,McsEvent event,McsParam param){
            if("SmsRestoreTask".equals(source))
            {
                callbackToApp(getCallbackEvent());
            }
    
            return 0;
        }
    };
    

    /**
     * Private so that getInstance is the only way to obtain the operation.
     */
    private RestoreMsg()
    {
        super();
    }

    /**
     * Flushes queued SMS to the database, then asks for the MMS at the head of the manager's
     * queue. Because getUniMsgByID skips an ID already in flight, this can run after every page
     * without duplicating a lookup.
     */
    private void autoSaveMsg2DB()
    {
        Logger.i(TAG,"RestoreMsg, autoSaveMsg2DB");
        RestoreMsgManager.saveSMSMsg2DB();
        getUniMsgByID(RestoreMsgManager.getCurMMSMsg());        
    }

    /**
     * 设置安全传送到app层所带的信息和CallbackEvent，
     * 修改变量时，避免多线程问题
     * @param event
     */
    synchronized final void callbackToApp(McsEvent event)
    {
        // Counter order is fixed: total, finished, failed, duplicate, succeeded, local total,
        // local calculated; the listener reads them by index.
        McsParam param = new McsParam();
        param.paramInt = new int[]{
                RestoreMsgManager.mMsgRestoreRes.getTotalMsgNum(),
                RestoreMsgManager.mMsgRestoreRes.getFinishMsgNum(),
                RestoreMsgManager.mMsgRestoreRes.getFailMsgNum(),
                RestoreMsgManager.mMsgRestoreRes.getDupMsgNum(),
                RestoreMsgManager.mMsgRestoreRes.getSucMsgNum(),
                RestoreMsgManager.mMsgRestoreRes.getLocalTotalMsgNum(),
                RestoreMsgManager.mMsgRestoreRes.getLocalCalMsgNum()};
        
                Logger.d(TAG,"RestoreMsg, callbackToApp, event = "+event+", result = "+result+", restoreInfo = "
                +RestoreMsgManager.mMsgRestoreRes);
        
        // Success and error both call the database handler's refreshThread before setting the
        // final status; pending only changes status, and other events leave status untouched.
        if (event == McsEvent.success)
        {
            DBHandler.getInstance().refreshThread();
            status = McsStatus.succeed;
        }
        else if (event == McsEvent.error)
        {
            DBHandler.getInstance().refreshThread();
            status = McsStatus.failed;
        }
        else if (event == McsEvent.pendding)
        {
            status = McsStatus.pendding;
        }
        // Drops repeats: a progress event with unchanged status, finish count and local calculated
        // count reaches the listener only once.
        if(isNeedCallbackToApp())
        {
            // The snapshot is taken before notifying, so the next call compares against what the
            // listener has just received.
            curMcsStatusTmp = status;
            curFinishMsgNumTmp = RestoreMsgManager.mMsgRestoreRes.getFinishMsgNum();
            curCalMsgNumTmp = RestoreMsgManager.mMsgRestoreRes.getLocalCalMsgNum();
            msgCallback.onMcsMsgEvent(mInvoker, this, event, param,callbackMsgNodes.toArray(new McsMsgNode[callbackMsgNodes.size()]));
        }
        
    }

    /**
     * After cancel clears these, an exec without a new init finds nothing selected and returns
     * early.
     */
    private void cleanParam()
    {
        mMsgNodes = null;
        mMsgContacts = null;
        isRestoreAll = false;
    }

    /**
     * Returns true when a failure is final. Only SocketError is retried: while getAndDecrement
     * yields a positive value, the same request is resent after one second. With a budget of 3 it
     * is resent on readings 3, 2 and 1, and the fourth socket error (reading 0) hangs the
     * operation up instead. Both socket branches return false, so callers leave the item
     * unresolved.
     */
    private boolean doNotRetry(McsBaseRequest request){
        boolean notRetry = false;
        Logger.d(TAG,"RestoreMsg, doNotRetry, retryTimes = "+retryTimes);
        if (result.mcsError == McsError.SocketError){
            if(retryTimes.getAndDecrement()>0)
            {
                try
                {
                    Thread.currentThread();
                    // The one-second pause blocks the thread that delivered the error callback.
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    Logger.e(TAG, "RestoreMsg, doNotRetry, InterruptedException occurs");
                }
                // The resent request reports again through mcsCallback, which re-enters the same
                // handler.
                request.send();

                Logger.d(TAG, "RestoreMsg, doNotRetry retry again.");
            }
            else
            {
                // Suspends instead of failing; the network monitor is refreshed and the retry
                // budget restored so that a later exec can resume from the saved position.
                hangup();
                NetMonitor.refresh(true);
                initRetryTimes();
                Logger.d(TAG, "RestoreMsg, doNotRetry hangup.");
            }
        }
        else
        {
            Logger.d(TAG, "RestoreMsg, doNotRetry is not socketError.");
            // Non-socket errors reset the budget so the next request starts with full retries.
            initRetryTimes();
            notRetry = true;
        }
        return notRetry;
    }

    /**
     * Handles one attachment download; on success and on final failure it reports and moves on to
     * the next queued MMS.
     */
    private void doParseDataTransferResult(McsBaseRequest request,McsEvent event)
    {
        switch (event)
        {
            case success:
                initRetryTimes();
                // The response body is Base64 text without line wraps; the decoded bytes are
                // stored with the UniMsg captured when the download began.
                byte[] bs = Base64.decode(request.byteData, Base64.NO_WRAP);
                RestoreMsgManager.saveMMSMsg2DB(uniMsg,bs);
                callbackToApp(getCallbackEvent());
                getUniMsgByIDNext();
                break;
            case error:
                //下载附件失败且不再重试时，当做恢复失败处理
                Logger.d(TAG, "RestoreMsg parseDataTransfer error: invoker = " + mInvoker + " mcsError = "
                        + result.mcsError + " , mcsDec = " + result.mcsDesc);
                // Only a final failure counts the MMS as both failed and finished, so the finish
                // count can still reach the total; while retrying or hung up, the MMS stays at the
                // head of the queue.
                if(doNotRetry(request))
                {
                    uniMsg = null;
                    RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgValueType.failMsgNumType, 1);
                    RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgValueType.finishMsgNumType, 1);
                    callbackToApp(getCallbackEvent());
                    getUniMsgByIDNext();
                }
                break;
            default:
                // Events other than success and error are forwarded unchanged through callback;
                // pending never arrives here because mcsCallback handles it first.
                callback(event, result.mcsError, result.httpCode, null);
                Logger.e(TAG, "RestoreMsg NO care sate: invoker = " + mInvoker + " mcsError = "
                        + result.mcsError + " , mcsDec = " + result.mcsDesc);
        }
    }

    /**
     * Handles the lookup of one MMS by ID; success restores the retry budget before parsing.
     */
    private void doParseGetUniMsgByIDResult(McsBaseRequest request,McsEvent event)
    {
        Logger.i(TAG,"RestoreMsg, doParseGetUniMsgByIDResult, event = "+event+", requestID = "+request.curReqestID+"");        
        switch (event)
        {
            case success:
                initRetryTimes();
                doParseGetUniMsgByIDSuc(request);
                break;
            case error:
                //不再重试时，当做该彩信恢复失败处理
                Logger.d(TAG, "RestoreMsg parseMmsResult error: invoker = " + mInvoker
                        + " mcsError = " + result.mcsError + " , mcsDec = " + result.mcsDesc);
                // Same final-failure accounting as the attachment path: one failed, one finished,
                // then the next MMS.
                if(doNotRetry(request))
                {
                    uniMsg = null;
                    RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgValueType.failMsgNumType, 1);
                    RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgValueType.finishMsgNumType, 1);
                    callbackToApp(getCallbackEvent());
                    getUniMsgByIDNext();
                }
                break;
            default:                
                callback(event, result.mcsError, result.httpCode, null);
                Logger.e(TAG, "RestoreMsg NO care sate: invoker = " + mInvoker + " mcsError = "
                        + result.mcsError + " , mcsDec = " + result.mcsDesc);
        }
    }

    /**
     * An attachment comes inline in the response, or through the URL of the first content entry,
     * which starts a separate download. Only the first entry's URL is used.
     */
    private void doParseGetUniMsgByIDSuc(McsBaseRequest request)
    {
        Logger.i(TAG,"RestoreMsg, doParseGetUniMsgByIDSuc, requestID = "+request.curReqestID);        

        if(((GetUniMsgByID) request).output.attachment != null)
        {
            // The message is taken from the response here, not from the lookup ID, before saving
            // it with its inline bytes.
            uniMsg = ((GetUniMsgByID) request).output.uniMsgDtlWithAtt.uniMsgDtl.uniMsg;            
            byte[] attachment = ((GetUniMsgByID) request).output.attachment;
            RestoreMsgManager.saveMMSMsg2DB(uniMsg,attachment);
            callbackToApp(getCallbackEvent());
            getUniMsgByIDNext();
            return;
        }
        else
        {
            MsgCtn[] ctns = ((GetUniMsgByID) request).output.uniMsgDtlWithAtt.uniMsgDtl.uniMsg.ctnLst;
            if (ctns != null && ctns.length > 0 && !StringUtil.isNullOrEmpty(ctns[0].url))
            {
                uniMsg = ((GetUniMsgByID) request).output.uniMsgDtlWithAtt.uniMsgDtl.uniMsg;
                // Saving is deferred to doParseDataTransferResult, which pairs the downloaded
                // bytes with this uniMsg.
                sendDataTransferReq(ctns[0].url);
                Logger.d(TAG, "RestoreMsg download attachment, uniMsg:" + uniMsg.toString());
            }
            else
            {
                Logger.e(TAG,"RestoreMsg download mms attach, but donot get the url from server by GetUniMsgByID"
                        +", the mms :"+((GetUniMsgByID) request).output.uniMsgDtlWithAtt.uniMsgDtl.uniMsg.toString());
                /*没有附件地址，当做恢复失败处理*/
                RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgValueType.failMsgNumType, 1);
                // No status callback is made here; the next completed MMS, or getUniMsgByID
                // finding the queue empty, reports the new counts.
                RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgValueType.finishMsgNumType, 1);
                getUniMsgByIDNext();                
            }
        }
    }

    /**
     * Routes page and count results by mode; events other than success and error are ignored.
     */
    private void doParseGetUniMsgResult(McsBaseRequest request,McsEvent event)
    {
        Logger.i(TAG,"doParseGetUniMsgResult, event = "+event+", requestID = "+request.curReqestID+
                ", isRestoreAll = "+isRestoreAll);        
        switch (event)
        {
            case success:
                if (isRestoreAll)
                {
                    doParseGetUniMsgResultAllSuc(request);
                }
                else
                {
                    doParseGetUniMsgResultContactSuc(request);
                }
                break;
            case error:
                doParseGetUniMsgResultFail(request);
                break;
            default:
        }
    }

    /**
     * Two phases share this handler: a response to the numFlg 2 query from getUniMsgAllCount
     * carries only the total, and any other response is a page of messages.
     */
    private void doParseGetUniMsgResultAllSuc(McsBaseRequest request)
    {
        Logger.i(TAG,"doParseGetUniMsgResultAllSuc, requestID = "+request.curReqestID);       
        
        if (((GetUniMsg) request).input.numFlg == 2)
        {
            // Once this leaves -1, resume and start skip the count query and continue paging from
            // curMsgPos.
            totalMsgNum = ((GetUniMsg) request).output.uniMsgSet.count;
            RestoreMsgManager.mMsgRestoreRes.setResultValue(MsgValueType.totalMsgNumType, totalMsgNum);
            // Example: with the batch setting at 200, getUniMsgNumMaxOnce is 199, so the first
            // page asks for 1 to 200.
            getUniMsgAll(curMsgPos, curMsgPos+ getUniMsgNumMaxOnce);
        }
        else
        // 查询消息内容
        {
            UniMsg[] uniMsgs = ((GetUniMsg) request).output.uniMsgSet.msgLst;
            // In all mode only an empty or missing page ends paging; a short page still leads to
            // one more request.
            if (uniMsgs == null || uniMsgs.length == 0)
            {
                autoSaveMsg2DB();
                // Marks paging finished, so getCallbackEvent can return success once the SMS and
                // MMS queues drain.
                isDownloadAllFinished = true;
                callbackToApp(getCallbackEvent());
            }
            else
            {
                RestoreMsgManager.addMsgNodes(uniMsgs);                

                autoSaveMsg2DB();
                callback(McsEvent.progress, result.mcsError, result.mcsDesc, null);
                // Example: 200 messages received from position 1 move curMsgPos to 201, and the
                // next request covers 201 to 400.
                curMsgPos+=uniMsgs.length;
                getUniMsgAll(curMsgPos, curMsgPos+ getUniMsgNumMaxOnce);
            }
        }
    }
    
    /**
     * Contact mode: a null list moves to the next contact. A page of exactly getUniMsgNumMaxOnce+1
     * messages is treated as full and the same contact is paged on. Anything shorter ends the
     * contact. Example: with 199 as the maximum, 200 messages ask for the next page, and 150 move
     * to the next contact.
     */
    private void doParseGetUniMsgResultContactSuc(McsBaseRequest request)
    {
        Logger.i(TAG,"doParseGetUniMsgResultContactSuc, requestID = "+request.curReqestID);       
        
        UniMsg[] uniMsgs = ((GetUniMsg) request).output.uniMsgSet.msgLst;
        if (uniMsgs == null)
        {
            getUniMsgContactNext();
        }
        else
        {
            RestoreMsgManager.addMsgNodes(uniMsgs);
            autoSaveMsg2DB();
            callback(McsEvent.progress, result.mcsError, result.mcsDesc, null);
            Logger.d(TAG, "doParseGetUniMsgResultContactSuc, uniMsgs.length  = "+uniMsgs.length);
            if((uniMsgs.length == (getUniMsgNumMaxOnce+1))){
                Logger.d(TAG, "doParseGetUniMsgResultContactSuc, uniMsgs.length == getUniMsgNumMaxOnce "+uniMsgs.length);
                curMsgPos+=uniMsgs.length;
                getUniMsgContact(curMsgPos,curMsgPos+getUniMsgNumMaxOnce,RestoreMsgManager.getCurContactSession());
            }
            else
            {
                getUniMsgContactNext();
            }
        }
    }

    /**
     * Acts only on a final failure: in all mode the whole restore reports error, while in contact
     * mode the failing contact is skipped.
     */
    private void doParseGetUniMsgResultFail(McsBaseRequest request)
    {
        Logger.i(TAG,"doParseGetUniMsgResultFail, requestID = "+request.curReqestID);               
        
        if(doNotRetry(request))
        {
            if (isRestoreAll)
            {
                callback(McsEvent.error, result.mcsError, result.mcsDesc, null);
            }
            else
            {
                getUniMsgContactNext();
            }
        }
    }
    
    /**
     * Never returns error. It returns progress while the total is negative (as init sets it),
     * while pages remain in all mode or contacts remain queued, while the SMS save task has work
     * or its loop is unfinished, or while MMS are queued. Otherwise it returns success.
     */
    final McsEvent getCallbackEvent()
    {
        McsEvent evt;
        if(RestoreMsgManager.mMsgRestoreRes.getTotalMsgNum()<0)
        {
            evt = McsEvent.progress;
        }
        else if(((!isDownloadAllFinished)
                &&(isRestoreAll || RestoreMsgManager.getContactQueueSize() != 0) )
                || (RestoreMsgTask.getSmsTaskQueueSize() != 0 
                    || !RestoreMsgTask.isLoopFinished())
                    || (RestoreMsgManager.getMmsQueueSize()!=0))
                {
            evt = McsEvent.progress;
        }
        else
        {
            evt = McsEvent.success;
            // Example: a total of 500 with 480 finished is reported as a total of 480.
            if(RestoreMsgManager.mMsgRestoreRes.getTotalMsgNum() != RestoreMsgManager.mMsgRestoreRes.getFinishMsgNum())
            {
                //总数与完成数不一致时，以完成数为准
                RestoreMsgManager.mMsgRestoreRes.setResultValue(MsgValueType.totalMsgNumType, RestoreMsgManager.mMsgRestoreRes.getFinishMsgNum());
            }
        }
        
        return evt;
    }

    /**
     * Synchronized lazy creation; the first call also passes the new instance to McsTask.append.
     */
    public synchronized static RestoreMsg getInstance()
    {
        if (mRestoreMsgConstant == null)
        {
            mRestoreMsgConstant = new RestoreMsg();
            McsTask.append(mRestoreMsgConstant);
            
        }
        return mRestoreMsgConstant;
    }

    /**
     * Page query over the whole mailbox: empty receiver, thread flag 0, numFlg 0, with the
     * inclusive range bNum to eNum.
     */
    private void getUniMsgAll(int bNum, int eNum)
    {
        Logger.i(TAG,"RestoreMsg, getUniMsgAll, bNum = "+bNum+", eNum = "+eNum);

        sendGetUniMsgReq("", 0, 0, bNum, eNum);
    }

    /**
     * numFlg 2 with bNum -1 asks only for the message count; the response is routed to the count
     * branch of doParseGetUniMsgResultAllSuc.
     */
    private void getUniMsgAllCount()
    {
        Logger.i(TAG,"RestoreMsg, getUniMsgAllCount");        
        sendGetUniMsgReq("", 0, 2, -1, 0);
    }
    
    /**
     * Guards, in order: when not running the request is dropped, since resume clears
     * curRestoreMmsID so it can be sent again; a null ID means the MMS queue is empty, so status
     * is reported; an ID equal to the one in flight is ignored.
     */
    private void getUniMsgByID(String mmsInfo){
        Logger.i(TAG,"RestoreMsg, getUniMsgByID, mmsMsgID = "+mmsInfo);

        if (status != McsStatus.running)
        {
            Logger.i(TAG,"RestoreMsg, getUniMsgByID : the status is "+status);
            return;
        }
        else if(mmsInfo == null)
        {
            callbackToApp(getCallbackEvent());
            return;
        }
        else if(curRestoreMmsID != null && curRestoreMmsID.equals(mmsInfo))
        {
            Logger.d(TAG,"RestoreMsg, mmsMsgID is restoring, mmsMsgID = "+mmsInfo);
            return;
        }
        else
        {
            curRestoreMmsID = mmsInfo;
            GetUniMsgByIDInput input = new GetUniMsgByIDInput();

            // The account comes from configuration for every lookup.
            input.account = McsConfig.get("user_account");
            input.msgID = curRestoreMmsID;
            mGetUniMsgByIDReq.input = input;

            mGetUniMsgByIDReq.init(mInvoker, this);
            mGetUniMsgByIDReq.send();
        }
    }
    
    /**
     * 获取下一条彩信，恢复完成一条彩信
     */
    private void getUniMsgByIDNext()
    {
        // The finished MMS is removed from the head of the queue before the next is peeked, so
        // getUniMsgByID sees a new ID; when not running, the current MMS stays queued for resume.
        Logger.i(TAG,"RestoreMsg, getUniMsgByIDNext");        
        if (status != McsStatus.running)
        {
            Logger.i(TAG,"RestoreMsg, getUniMsgByIDNext, curStatus is "+status);
            return;
        }
        else
        {
            isRestoreAttache = false;            
            RestoreMsgManager.removeCurMMSMsg();
            getUniMsgByID(RestoreMsgManager.getCurMMSMsg());   
        }
    }

    /**
     * A null contact means the contact queue is exhausted, so status is reported and the remaining
     * SMS are flushed.
     */
    private void getUniMsgContact(int bNum, int eNum, String rcv)
    {
        Logger.i(TAG,"RestoreMsg, getUniMsgContact, bNum = "+bNum+", eNum = "+eNum+", msgContact = "+rcv);        

        if(rcv == null){
            callbackToApp(getCallbackEvent());
            autoSaveMsg2DB();
        }
        else
        {            
            sendGetUniMsgReq(rcv, 1, 0, bNum, eNum);
        }
    }

    /**
     * Drops the finished contact and restarts paging at 1 for the next one; totalMsgNum becomes 0,
     * so the count query is not run again.
     */
    private void getUniMsgContactNext(){
        Logger.i(TAG,"RestoreMsg, getUniMsgContactNext");        
        RestoreMsgManager.removeCurContactSession();
        curMsgPos = 1;
        totalMsgNum = 0;
        getUniMsgContact(curMsgPos,curMsgPos+getUniMsgNumMaxOnce,RestoreMsgManager.getCurContactSession());
    }

    /**
     * Integer.parseInt throws NumberFormatException if the batch setting is absent or not numeric.
     * The setting minus 1 is stored, so 200 gives 199. Boolean.valueOf is true only for "true" in
     * any case, and absent keys default to ignoring drafts and not ignoring MMS.
     */
    private void initConfigValues()
    {
        Logger.i(TAG,"RestoreMsg, initConfigValues");        
        getUniMsgNumMaxOnce = Integer.parseInt(McsConfig.get("SmsBackupBatchCount")) - 1;
        isIgnoreDraftConfig = Boolean.valueOf((McsConfig.get("HiCloud_Msg_IgnorDraft")==null)?"true":McsConfig.get("HiCloud_Msg_IgnorDraft"));
        isIgnoreMMSConfig = Boolean.valueOf((McsConfig.get("HiCloud_Msg_IgnorMMS")==null)?"false":McsConfig.get("HiCloud_Msg_IgnorMMS"));
        initRetryTimes();
    }

    /**
     * The total is rebuilt from 0: each chosen node adds one, and each contact adds its cached
     * count, or 0 when unknown. Contacts are queued only when ListMsgSessionCache.isHaveNum() is
     * true.
     */
    private void initInputValues()
    {
        Logger.i(TAG,"RestoreMsg, initInputValues");        
        RestoreMsgManager.mMsgRestoreRes.setResultValue(MsgValueType.totalMsgNumType, 0);
        if (mMsgNodes == null && mMsgContacts == null)
        {
            isRestoreAll = true;
        }
        else
        {
            isRestoreAll = false;
            if (mMsgNodes != null)
            {
                RestoreMsgManager.addMsgNodes(mMsgNodes);
                RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgValueType.totalMsgNumType, mMsgNodes.length);
            }
            if (mMsgContacts != null && ListMsgSessionCache.isHaveNum())
            {
                for (String num : mMsgContacts)
                {
                    RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgValueType.totalMsgNumType, (ListMsgSessionCache.map.get(num)==null)?0:ListMsgSessionCache.map.get(num).intValue());
                    RestoreMsgManager.addContactSession(num);
                }
            }
        }
    }

    /**
     * When the setting is absent, the counter keeps its current value instead of returning to a
     * default.
     */
    private void initRetryTimes()
    {
        Logger.d(TAG,"RestoreMsg, initRetryTimes, cur retryTimes = "+retryTimes);
        if (McsConfig.get("Mcs_Network_RetryCount") != null)
        {
            retryTimes.set(Integer.valueOf(McsConfig.get("Mcs_Network_RetryCount")));
        }
    }

    /**
     * 状态或计数与上次回调时不同时，才需要回调给应用
     * @return
     */
    private boolean isNeedCallbackToApp()
    {
        return (curMcsStatusTmp != status 
                || curFinishMsgNumTmp != RestoreMsgManager.mMsgRestoreRes.getFinishMsgNum()
                || curCalMsgNumTmp != RestoreMsgManager.mMsgRestoreRes.getLocalCalMsgNum());
    }
    
    
    /**
     * Resumes after pause or hangup: an interrupted attachment download is resent; otherwise
     * curRestoreMmsID is cleared so the lookup cancelled by pause can be sent again. Paging then
     * continues from curMsgPos, and the count query runs again if no count was ever received.
     */
    private void resumeRestoreMsg()
    {
        Logger.i(TAG,"RestoreMsg, resumeRestoreMsg");
        //暂停时正在下载彩信附件，恢复时重新发送下载请求
        if(isRestoreAttache)
        {
            if(mDataTransferReq != null){
                mDataTransferReq.send();
            }
        }
        else
        {
            // 暂停或挂起时彩信获取请求已取消，恢复时允许重新获取
            curRestoreMmsID = null;
        }
        if (isRestoreAll)
        {
            Logger.i(TAG,"RestoreMsg, startRestoreMsg, isRestoreAll is true");        
            if (totalMsgNum == -1){
                getUniMsgAllCount();
            }
            else {
                getUniMsgAll(curMsgPos,curMsgPos+getUniMsgNumMaxOnce);
            }
        }
        else
        {
            Logger.i(TAG,"RestoreMsg, startRestoreMsg, isRestoreAll is false");            
            getUniMsgContact(curMsgPos,curMsgPos+getUniMsgNumMaxOnce,RestoreMsgManager.getCurContactSession());
            autoSaveMsg2DB();
        }
    }
    
    /**
     * Does nothing unless running. isRestoreAttache is set before sending, so a pause during the
     * download leads resume to resend it.
     */
    private void sendDataTransferReq(String url)
    {
        Logger.i(TAG,"RestoreMsg, sendDataTransferReq, url = "+url);
        if (status != McsStatus.running)
        {
            Logger.i(TAG,"parseMmsResult Download mms attache, but status is "+status);
            return;
        }
        mDataTransferReq = new DataTransfer(mInvoker, this, url, "GET");
        mDataTransferReq.init(mInvoker, this);
        isRestoreAttache = true;
        mDataTransferReq.send();        
    }

    /**
     * Shared query builder. Contact queries use threadFlag 1 with the contact as receiver and the
     * own account as sender, while all-mode queries leave the receiver empty. Requests are sent
     * only while running.
     */
    private void sendGetUniMsgReq(String rcv, int threadFlag, int numFlg, int bNum, int eNum)
    {
        Logger.i(TAG,"RestoreMsg, sendGetUniMsgReq, bNum = "+bNum+", eNum = "+eNum+", threadFlg = "+threadFlag+", rcv = "+rcv);
        if (status != McsStatus.running)
        {
            Logger.i(TAG,"getUniMsg, sendGetUniMsgReq, curStatus is "+status);
            return;
        }
        else
        {
            GetUniMsgInput input = new GetUniMsgInput();

            input.account = McsConfig.get("user_account");
            input.bNum = bNum;
            input.eNum = eNum;
            input.ctlg = "1,2"+((isIgnoreDraftConfig)?"":",3");
            input.lType = "0";
            input.numFlg = numFlg;
            input.srt = 0;
            input.dFlg = 0;
            input.rcv = rcv;
            input.threadFlag = threadFlag;
            input.mType =((isIgnoreMMSConfig)?1:5);
            if(threadFlag == 1)
            {
                input.snd = McsConfig.get("user_account");
            }
            input.impt = -1;

            mGetUniMsgReq.input = input;
            mGetUniMsgReq.init(mInvoker, this);
            mGetUniMsgReq.send();
        }
    }

    /**
     * On the first start, the local MD5 calculation runs before any request, and then the caller's
     * selection is loaded into the manager by initInputValues.
     */
    private void startRestoreMsg(){
        Logger.i(TAG,"RestoreMsg, startRestoreMsg");        
        isStartRestoreMsg = true;
        RestoreMsgManager.calLocalMsgMd5(isIgnoreMMSConfig);
        initInputValues();
        if (isRestoreAll)
        {
            Logger.d(TAG,"RestoreMsg, startRestoreMsg, isRestoreAll is true");
            if (totalMsgNum == -1)
            {
                getUniMsgAllCount();
            }
            else {
                getUniMsgAll(curMsgPos,curMsgPos+getUniMsgNumMaxOnce);
            }
        }
        else
        {
            Logger.d(TAG,"RestoreMsg, startRestoreMsg, isRestoreAll is false");                    
            getUniMsgContact(curMsgPos,curMsgPos+getUniMsgNumMaxOnce,RestoreMsgManager.getCurContactSession());
            autoSaveMsg2DB();
        }
        
    }
    
    /**
     * Errors carrying stateError are dropped without notifying; other errors are written into
     * result before callbackToApp, so the listener's result describes them.
     */
    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param)
    {
        Logger.d(TAG,"RestoreMsg, callback EVENT = "+event);
        if (event == McsEvent.error)
        {
            if (mcsError == McsError.stateError)
            {
                Logger.e(TAG,"RestoreMsg, callback, event = error, mcsError = stateError. no need to callback");
                return;
            }
            else
            {
                result.mcsError = mcsError;
                result.mcsDesc = mcsDesc;
            }
        }
        callbackToApp(event);
    }

    /**
     * The listener hears canceled before the requests are cancelled; the manager is disabled and
     * the selection cleared, so a new init is needed to restore again.
     */
    @Override
    public void cancel()
    {
        Logger.d(TAG,"RestoreMsg begin cancel");

        if (preCancel())
        {
            callbackToApp(McsEvent.canceled);

            if (mGetUniMsgReq != null)
            {
                mGetUniMsgReq.cancel();
            }

            if (mGetUniMsgByIDReq != null)
            {
                mGetUniMsgByIDReq.cancel();
            }

            // 只要cancel，业务不用RestoreManager，禁用
            RestoreMsgManager.disableSmsResore();
            cleanParam();
        }


    }

    /**
     * Returns without action when nothing is selected and all mode is off, for example after
     * cancel; otherwise the manager is enabled before starting or resuming.
     */
    @Override
    public void exec(){
        if (preExec())
        {
            if (mMsgNodes == null && mMsgContacts == null && !isRestoreAll)
            {
                Logger.d(TAG,"RestoreMsg, msgNodes is null and msgContacts is null and isRestoreAll is false, so no msg need to deal with.");
                return;
            }
            else
            {
                RestoreMsgManager.enableSmsResore();
                if(!isStartRestoreMsg)
                {
                    startRestoreMsg();
                }
                else
                {
                    resumeRestoreMsg();
                }
            }
        }
    }

    /**
     * Resets per-run state and creates new request objects. The total is set to -1 so that
     * getCallbackEvent reports only progress until initInputValues sets it.
     */
    public void init(Object invoker, final McsMsgNode[] msgs, final String[] phoneNums, final McsMsgListener evtCallback)
    {
        if (preInit())
        {
            mInvoker = invoker;
            mMsgNodes = msgs;
            mMsgContacts = phoneNums;
            msgCallback = evtCallback;
            isStartRestoreMsg = false;
            isDownloadAllFinished = false;
            initConfigValues();
            
            RestoreMsgManager.init(restoreManagerCallback);
            
            RestoreMsgManager.mMsgRestoreRes.setResultValue(MsgValueType.totalMsgNumType, -1);

            isRestoreAttache = false;
            curMsgPos = 1;
            totalMsgNum = -1;
            mDataTransferReq = null;
            curRestoreMmsID = null;
            
            mGetUniMsgReq = new GetUniMsg(mInvoker, this);
            mGetUniMsgByIDReq = new GetUniMsgByID(mInvoker, this);

            if (mMsgNodes == null && mMsgContacts == null)
            {
                isRestoreAll = true;
            }
        }

    }

    /**
     * The request's result is stored in the shared result field before dispatch, because
     * doNotRetry and the parse methods read it. Pending is forwarded to the listener whatever the
     * request type.
     */
    @Override
    public int mcsCallback(Object o, McsRequest request,McsEvent event, McsParam param)
    {
        result = ((McsBaseRequest) request).result;
        if (event == McsEvent.pendding)
        {
            callback(event, result.mcsError, result.mcsDesc, null);
        }
        else if (request instanceof GetUniMsg)
        {
            doParseGetUniMsgResult((McsBaseRequest)request, event);
        }
        else if(request instanceof GetUniMsgByID)
        {
            doParseGetUniMsgByIDResult((McsBaseRequest)request, event);
        }
        else if (request instanceof DataTransfer)
        {
            doParseDataTransferResult((McsBaseRequest)request, event);
        }
        
        return 0;
    }

    /**
     * Cancels every outstanding request but keeps positions and queues, so a later exec resumes
     * through resumeRestoreMsg.
     */
    @Override
    public void pause()
    {
        if (prePause())
        {
            if (mGetUniMsgReq != null)
            {
                mGetUniMsgReq.cancel();
            }
            if (mGetUniMsgByIDReq != null)
            {
                mGetUniMsgByIDReq.cancel();
            }
            if(mDataTransferReq != null)
            {
                mDataTransferReq.cancel();
            }
            // 暂停时，业务不用RestoreManager，禁用
            RestoreMsgManager.disableSmsResore();
            callbackToApp(McsEvent.paused);            
        }
    }

}
