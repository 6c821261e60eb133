/*
 * Backs up SMS and MMS messages to the cloud on behalf of one listener, using a single shared
 * instance that fans the work out over several worker keys ("msg0", "msg1", …). init resets all
 * state and builds one batch request (AddMultiMsg, used for SMS) and one single request (AddMsg,
 * used for MMS) per key. exec runs in one of two modes. In full mode it reads the phone database
 * page by page through shared offsets. In selected mode it splits the given nodes into per-key
 * queues. Every response comes back through mcsCallback, which updates the counters, reports
 * progress and sends that key's next request. An MMS with an attachment needs a further
 * DataTransfer upload before it counts. The final success is reported only once the responses have
 * caught up with the sends.
 */
package com.huawei.mcs.cloud.msg.operation;

import android.annotation.SuppressLint;
import android.content.Context;

import com.huawei.mcs.ability.net.NetMonitor;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.api.msg.McsMsgNode.MsgType;
import com.huawei.mcs.api.msg.McsMsgNode.Result;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.McsTask;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.base.mms.DataTransfer;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgReq;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgRes;
import com.huawei.mcs.cloud.msg.data.addmsg.Upld;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgReq;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgRes;
import com.huawei.mcs.cloud.msg.data.addmultimsg.DupMsgRt;
import com.huawei.mcs.cloud.msg.data.addmultimsg.FailMsgRt;
import com.huawei.mcs.cloud.msg.data.addmultimsg.SuccAddMsgRt;
import com.huawei.mcs.cloud.msg.request.AddMsg;
import com.huawei.mcs.cloud.msg.request.AddMultiMsg;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BackupMsg extends McsBaseOperation {

	private static final String TAG = "BackupMsg";
	/**
	 * Created once by getInstance and appended to McsTask, so every caller shares its state and
	 * counters.
	 */
	private static BackupMsg backupMsg;
	private Context context = McsRuntime.getContext();
	private McsMsgListener msgCallback;
	private McsMsgNode[] msgNodes;
	private String[] sessionIDs;
	
	/**
	 * Nodes handed to the listener with the next callback; each parse method clears it first, so a
	 * callback carries only the latest response's nodes.
	 */
	private List<McsMsgNode> callbackMsgNode = new ArrayList<McsMsgNode>();

	/**
	 * Per-key work. In selected mode this is the remaining queue, with SMS ahead of MMS. In full
	 * mode it is the batch or MMS most recently read for that key.
	 */
	private Map<String, List<McsMsgNode>> backupMap = new HashMap<String, List<McsMsgNode>>();
	/**
	 * Request objects per key, built in init and reused for every send, so that pause and cancel
	 * can reach whatever is in flight.
	 */
	private Map<String, McsBaseRequest> reqMapMultMsg = new HashMap<String, McsBaseRequest>();
	private Map<String, McsBaseRequest> reqMapMsg = new HashMap<String, McsBaseRequest>();
	/**
	 * Which request object ("sms" or "mms") each key used last; exec resends that one when
	 * resuming.
	 */
	private Map<String, String> msgTypeMap = new HashMap<String, String>();

	private int msgCount;//统计的总的条数
	private int threadNum = 2;//多线程数,默认为2
	/**
	 * Reported through getMcsParam; responses on different keys update them.
	 */
	private volatile int skipCounts = 0;//跳过的消息
	private volatile  int successCounts = 0;//成功
	private volatile int failedCounts = 0;//失败
	private volatile int duplicateCounts = 0;//重复
 
	/**
	 * Number of SMS per AddMultiMsg request; init resets it to 200 and caps the configured value
	 * at 200.
	 */
	private int requestNum = 200 ;//每次请求的条数
 
	private int smsAllNum = 0;
	private int mmsAllNum = 0;
	/**
	 * Next database offsets, shared by all keys in full mode; sendSingleAllRequest is synchronized
	 * so two keys do not read the same range.
	 */
	private volatile int smsPos = 0;
	private volatile int mmsPos = 0;
	/**
	 * Consecutive socket-error retries per key, reset to 0 after a success or once doNotRetry
	 * gives up.
	 */
	private HashMap<String, Integer> transNumMap = new HashMap<String, Integer>();
	private int retryNum = 3;//重试次数
	private boolean isBackupAll = false;
	private boolean isIgnoreMMS = false;
	/**
	 * Sends versus responses; callback withholds a success event while requests outnumber
	 * responses.
	 */
	private volatile int backupMsgNumReq = 0;
	private volatile int backupMsgNumResp = 0;
	/**
	 * Shared by all keys: once one key runs out of SMS and sets it, every key reads MMS from then
	 * on.
	 */
	private boolean isBeginBackMMS = false ;
	private boolean isCancel = false;
	
	private McsMsgNode[] msgSessNodes;

	private DataTransfer dataTransfer;


	public static synchronized BackupMsg getInstance() {
		if (backupMsg == null) {
			backupMsg = new BackupMsg();
			McsTask.append(backupMsg);
		}
		return backupMsg;
	}

	
	/**
	 * With these cleared, exec returns at once until init is called again.
	 */
	private void cleanParam(){
		this.msgNodes = null;
		this.sessionIDs = null;
		this.isBackupAll = false ;
	}
	
	/**
	 * 
	 * synchronized 解析addmultimsgrequest回应的方法
	 * @param invoker
	 * @param request
	 * @param mcsEvent
	 * @param addMultiMsgRes
	 */
	private synchronized void parseAddMultiMsgProg(Object invoker,McsBaseRequest request, McsEvent mcsEvent,AddMultiMsgRes addMultiMsgRes) {
		
		// Cleared before anything else, so even an early return leaves no stale nodes for the next
		// callback.
		callbackMsgNode.clear();
		
		AddMultiMsgReq addMultiMsgReq = ((AddMultiMsg) request).input;
		if(addMultiMsgReq == null){
			Logger.d(TAG, "parseAddMultiMsgProg addMultiMsgReq is null." );
			return ;
		}
		
		// One node is rebuilt per UniMsg sent, with the request's oID as the id, so the response
		// sequence numbers can be matched to it.
		UniMsg[] uniMsgs = ((AddMultiMsg) request).input.uniMsgs ;
				
		switch (mcsEvent) {
		case success:
			// A success ends any run of socket errors on this key.
			transNumMap.put((String) invoker, 0);

			List<SuccAddMsgRt> succMsgList = addMultiMsgRes.addMultiMsgRt.succMsgRtList.succAddMsgRtList ;
			List<FailMsgRt> failMsgList = addMultiMsgRes.addMultiMsgRt.failMsgRtList.failMsgRtList ;
			List<DupMsgRt> dupMsgList = addMultiMsgRes.addMultiMsgRt.dupMsgRtList.dupMsgRtList ;
			
			for(UniMsg uni : uniMsgs ){
				McsMsgNode msgNode = new McsMsgNode();
				DBHandler.getInstance().uniMsg2MsgNode(uni,msgNode);
				msgNode.id = uni.oID;
				// isSucc means "not matched yet". A node is checked against the success, duplicate
				// and failure lists in turn, and the first match sets its result. A node in none
				// of the lists keeps the result it was built with.
				boolean isSucc = true ;
				if (succMsgList != null) {
					for (SuccAddMsgRt i : succMsgList) {
						if (msgNode.id.equals(i.seq)) {
							isSucc = false ;
							msgNode.result = Result.success;
							break;
						}
					}
				}
				if(isSucc && dupMsgList != null){
					for(DupMsgRt j : dupMsgList ){
						if(msgNode.id.equals(j.seq)){
							isSucc = false ;
							msgNode.result = Result.duplication;
							break;
						}
					}
				}
				if(isSucc && failMsgList != null){
					for(FailMsgRt f : failMsgList ){
						if(msgNode.id.equals(f.seq)){
							msgNode.result = Result.fail;
							break;
						}
					}
				}
				callbackMsgNode.add(msgNode);
			}
			
			// Counts come from each list wrapper's length field. Duplicates are added both to
			// duplicateCounts and to successCounts, so the success count includes them.
			if (addMultiMsgRes.addMultiMsgRt.succMsgRtList.succAddMsgRtList != null) {
				this.successCounts += addMultiMsgRes.addMultiMsgRt.succMsgRtList.length;
			}
			if (addMultiMsgRes.addMultiMsgRt.failMsgRtList.failMsgRtList != null) {
				this.failedCounts += addMultiMsgRes.addMultiMsgRt.failMsgRtList.length;
			}
			if (addMultiMsgRes.addMultiMsgRt.dupMsgRtList.dupMsgRtList != null) {
				this.duplicateCounts += addMultiMsgRes.addMultiMsgRt.dupMsgRtList.length;
				this.successCounts += addMultiMsgRes.addMultiMsgRt.dupMsgRtList.length;
			}

			// Progress is reported before the next send because the next response clears
			// callbackMsgNode.
			callback(McsEvent.progress, result.mcsError, result.mcsDesc,
					this.getMcsParam());
			// Full mode reads the next page from the database. Selected mode first drops the batch
			// just answered from the key's queue (subReqList), then sends from the new head.
			if (isBackupAll) {
				sendSingleAllRequest((String) invoker);
			} else {
				subReqList((String) invoker);// 将多块的UniMsg请求微单块的UniMsg请求
				sendSingleBatchRequest((String) invoker);
			}
			break;
		case error:
			Logger.d(TAG, "BackupMsg parseAddMultiMsgProg error: invoker = "
					+ invoker + " mcsError = " + result.mcsError + " , mcsDec = "
					+ result.mcsDesc);

			// A stateError is only logged and nothing further is sent for this key.
			if (result.mcsError == McsError.stateError) {
				Logger.d(TAG, "parseAddMultiMsgProg McsError.stateError. No need to call back");
			} else {

				// doNotRetry returns false for a socket error, after either resending this same
				// request or hanging up, so no failure is reported in that case.
				if (doNotRetry(invoker, request)) {
					failedCounts += ((AddMultiMsg) request).input.uniMsgs.length;
					if (isBackupAll) {
							// In full mode backupMap holds exactly the batch that
							// sendSingleAllRequest just sent, so all of it is marked failed.
							List<McsMsgNode> msgNodes = backupMap.get(invoker);
							if(msgNodes != null){
								 for (McsMsgNode node : msgNodes) {
									 node.result = McsMsgNode.Result.fail;
									 callbackMsgNode.add(node);
								 }
							}
						 callback(McsEvent.progress, result.mcsError,
									result.mcsDesc, this.getMcsParam());
						 sendSingleAllRequest((String) invoker);
					} else {
						// In selected mode backupMap still holds the whole remaining queue, so the
						// failed nodes are rebuilt from the request's own UniMsgs instead.
						for (UniMsg uni : uniMsgs) {
							McsMsgNode msgNode = new McsMsgNode();
							DBHandler.getInstance().uniMsg2MsgNode(uni,msgNode);
							msgNode.id = uni.oID;
							msgNode.result = McsMsgNode.Result.fail;
							callbackMsgNode.add(msgNode);
						}
						
						callback(McsEvent.progress, result.mcsError,
								result.mcsDesc, this.getMcsParam());
						
						subReqList((String) invoker);// 将多块的UniMsg请求微单块的UniMsg请求
						sendSingleBatchRequest((String) invoker);
					}
				}
			}
			break;
		default:
			// Events other than success and error are passed straight to the listener.
			callback(mcsEvent, result.mcsError, result.mcsDesc, getMcsParam());
			Logger.e(TAG, "BackMsg NO care sate: invoker = " + invoker
					+ " mcsError = " + result.mcsError + " , mcsDec = "
					+ result.mcsDesc);
			break;
		}

	}

	
	
	/**
	 * 解析AddMsg返回的数据
	 * 
	 * @param invoker
	 * @param request
	 * @param mcsEvent
	 * @param addMsgRes
	 */
	private void parseAddMsgRes(Object invoker, McsBaseRequest request, McsEvent mcsEvent,AddMsgRes addMsgRes) {

		switch (mcsEvent) {
		case success:
			transNumMap.put((String) invoker, 0);
			if (addMsgRes.result != null) {
					// deduplicate is added as a number, so any value other than 0 also skips the
					// attachment upload below.
					int deduplicate = addMsgRes.result.deduplicate;
					this.duplicateCounts += deduplicate;

					// The attachment is uploaded only when the server did not flag the message as
					// duplicate and returned a redirection URL.
					if (deduplicate == 0 && addMsgRes.result.upld != null && addMsgRes.result.upld.redirectionUrl != null) {
						Upld upld = addMsgRes.result.upld;
						// The key's head node is the MMS just sent. Its id must parse as a long,
						// or Long.parseLong throws before the attachment read.
						Long id = Long.parseLong(backupMap.get(invoker).get(0).id);
						byte[] attachment = DBHandler.getInstance().getAttachment(id);
						if (attachment != null && attachment.length > 0) {
							Logger.i(TAG, "BackupMsg upload mms ,and need upload attachment. " + invoker);
							// 上传彩信成功后，还需上传对应的附件，需再次发送上传彩信文件请求
							dataTransfer = new DataTransfer(invoker, this, upld.redirectionUrl, "POST");
							dataTransfer.setParam(upld,attachment);
							dataTransfer.init(invoker, this);

							// The upload is sent only while running and is counted in
							// backupMsgNumReq, so the final success waits for its response, which
							// parseDataTransfer counts.
							if (status != McsStatus.running) {
								Logger.i(TAG, "getUniMsg : the status is " + status);
							} else {
								this.backupMsgNumReq ++ ;
								dataTransfer.send();
							}
						} else {
							// 获取附件失败
							Logger.i(TAG, "BackupMsg upload mms ,and need upload attachment, but get the attachment fail." + invoker);
							// No attachment could be read: the key moves on to its next MMS
							// without changing any counter.
							nextGetUniMsgByID(invoker);
						}
					} else {
						// 上传成功直接回调
						successCounts++;
						callbackMsgNode.clear();
						McsMsgNode msgNode = backupMap.get(invoker).get(0);
						msgNode.result = McsMsgNode.Result.success;
						callbackMsgNode.add(msgNode);
						Logger.i(TAG, "BackupMsg upload mms ,but need not upload attachment." + invoker);
						
						callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
						nextGetUniMsgByID(invoker);
					}
			} else {
				Logger.w(TAG, "BackupMsg parseAddMsgRes error: invoker = "
						+ invoker + " error = addMsgRes.result is null");
			}
			break;
		case error:
			Logger.d(TAG, "BackupMsg parseAddMsgRes error: invoker = "
					+ invoker + " mcsError = " + result.mcsError
					+ " , mcsDec = " + result.mcsDesc);

			if (result.mcsError == McsError.stateError) {
				Logger.d(TAG,
						"parseAddMsgRes McsError.stateError. No need to call back");
			} else {
				
				// Same retry rule as the batch path: socket errors resend or hang up, and only
				// other errors mark the MMS failed and move on.
				if (doNotRetry(invoker, request)) {
					failedCounts++;
					callbackMsgNode.clear();
					McsMsgNode msgNode = backupMap.get(invoker).get(0);
					msgNode.result = Result.fail;
					callbackMsgNode.add(msgNode);
					Logger.i(TAG, "BackupMsg upload mms , msgNode:" + msgNode.toString());
					callback(McsEvent.progress, result.mcsError, result.mcsDesc,
							this.getMcsParam());
					nextGetUniMsgByID(invoker);
				}
				
			}
			break;
		default:
			callback(mcsEvent, result.mcsError, result.mcsDesc, getMcsParam());
			Logger.e(TAG, "BackMsg NO care sate: invoker = " + invoker
					+ " mcsError = " + result.mcsError + " , mcsDec = "
					+ result.mcsDesc);
			break;
		}
	}

	/**
	 * Returns true only for errors other than SocketError. With retryNum 3, the first three
	 * consecutive socket errors on a key each sleep 1s and resend, storing retry counts 1, 2 and
	 * 3. The fourth hangs the operation up and resets the count to 0. When called from the
	 * synchronized mcsCallback, the sleep holds the instance lock, so other keys' responses wait
	 * meanwhile.
	 */
	private boolean doNotRetry(Object invoker, McsBaseRequest request) {
		boolean isReturn = false;
		int retry = 0;
		if(transNumMap.get(invoker) == null){
			retry = 0 ;
		}else{
			retry = transNumMap.get(invoker) ;
		}

		if ((result.mcsError == McsError.SocketError)) {
			Logger.d(TAG, "doNotRetry invoker: " + invoker + " retry: "+retry);
			if (retry < retryNum) {// 手动重试，1S后重试
				try {
					Thread.currentThread().sleep(1000);
				} catch (InterruptedException e) {
					Logger.e(TAG, "doNotRetry, exception occurs, e = " + e);
					e.printStackTrace();
				}
				// The resend is counted so the success gate in callback stays balanced.
				this.backupMsgNumReq ++ ;
				request.send();
				retry ++ ; 
				transNumMap.put((String) invoker, retry);// 手动重试++
				Logger.d(TAG, "doNotRetry invoker: " + invoker + " begin the Request: "+retry);
			} else {
				// 重试次数达到限制，进入网络检测，转为pendding状态
				this.hangup();// pendding
				transNumMap.put((String) invoker, 0);// 手动重试置为0
				Logger.d(TAG, "doNotRetry invoker: " + invoker + " state turn pendding.");
			}
		} else {//mcsError 不是 socketerror 就回调处理
			Logger.d(TAG, "doNotRetry is not socketError.");
			transNumMap.put((String) invoker, 0);// 手动重试置为0
			isReturn = true;
		}
		return isReturn;
	}

	@Override
	public void cancel() {
		Logger.d(TAG, "BackupMsg cancel BEGIN");
		if (preCancel()) {
			// The canceled event goes out before isCancel is set; once it is set, callback stops
			// calling the listener.
			callback(McsEvent.canceled, result.mcsError, result.mcsDesc,
					getMcsParam());
			isCancel = true ;
			this.backupMsgNumReq=0;
			this.backupMsgNumResp=0;
			this.transNumMap.clear();
			Logger.d(TAG, "BackupMsg cancel threadNum : "+threadNum);
			for(int i=0;i<threadNum;i++){
				Logger.d(TAG, "BackupMsg cancel begin cancel :msg"+i);
				// Relies on init having created entries "msg0" to "msg(threadNum-1)" in both
				// request maps.
				reqMapMsg.get("msg" + i).cancel();
				reqMapMultMsg.get("msg" + i).cancel();
				Logger.d(TAG, "BackupMsg cancel end cancel :msg"+i);
			}
			
			cleanParam();
		}
	}

	@Override
	protected void callback(McsEvent mcsEvent, McsError mcsError,
			String mcsDesc, McsParam mcsParam) {

		Logger.d(TAG, "backupMsgNumReq = " + this.backupMsgNumReq
				+ ", backupMsgNumResp = " + this.backupMsgNumResp + ", mcsEvent = " + mcsEvent
				+ ", mcsError = " + mcsError);
		
		// A stateError error is dropped entirely; other errors are stored in result so that later
		// events carry them.
		if(mcsEvent == McsEvent.error){
			if(mcsError == McsError.stateError){
				Logger.e(TAG, "stateError no need to callback");
				return;
			}else
			{
				result.mcsError = mcsError ;
				result.mcsDesc = mcsDesc ;
			}
		}
		//表面是成功，但backupMsgNumReq > backupMsgNumResp 时其实是没有结束的,必须首先都调用完过才能回调
		if((mcsEvent != McsEvent.success) || (this.backupMsgNumReq <= this.backupMsgNumResp) ){
			if (this.msgCallback != null && !isCancel) {
					Logger.d(TAG, "callback[ this.mInvoke= " + this.mInvoker
							+ ", mcsEvent = " + mcsEvent + "]");
					// The listener gets a fresh array built from callbackMsgNode, not the list
					// itself.
					msgCallback.onMcsMsgEvent(this.mInvoker, this, mcsEvent,
							mcsParam,callbackMsgNode.toArray(new McsMsgNode[callbackMsgNode.size()]));
			}

			// Marking succeed and clearing the parameters makes a later exec a no-op until init
			// runs again.
			if (mcsEvent == McsEvent.success) {
				Logger.d(TAG, "BackupMsg callback succ.");
				status = McsStatus.succeed;
				this.cleanParam();
			}
		}
	}

	private McsParam getMcsParam() {
		McsParam mcsParam = new McsParam();
		// The listener reads the counts by position: total, success (including duplicates),
		// duplicate, failed, skipped.
		int[] counts = { msgCount, successCounts, duplicateCounts,
				failedCounts, skipCounts };
		mcsParam.paramInt = counts;
		Logger.d(TAG, "BackupMsg: total = " + msgCount + ", succ = "
				+ successCounts + ", dup = " + duplicateCounts + ",fail = "
				+ failedCounts + ", skip = " + skipCounts);
		return mcsParam;
	}

	/**
	 * Copies list[start, end) with end clamped to the size. For example, size 250, start 200 and
	 * end 400 give elements 200 to 249; a start at or past the size gives an empty list.
	 */
	private synchronized List<McsMsgNode> cutList(List<McsMsgNode> list, int start,
			int end) {
		List<McsMsgNode> subList = new ArrayList<McsMsgNode>();
		if (list.size() <= end) {
			end = list.size();
		}

		for (int i = start; i < end; i++) {
			McsMsgNode msgNode = new McsMsgNode();
			subList.add(list.get(i));
		}
		return subList;
	}

	/**
	 * Reads one MMS at mmsPos. mmsPos is advanced before
	 * the read is checked, so an unreadable position is skipped rather than read again.
	 */
	private void sendSingleMms(String threadKey) {
		McsMsgNode[] mmsNode = DBHandler.getInstance().getLimitMsg(DBHandler.MSG_MMS, mmsPos,1);
		mmsPos++;
		if (mmsNode != null && mmsNode.length > 0) {
			 backupMap.put(threadKey,Arrays.asList(mmsNode));
			 subSendMms(threadKey,mmsNode[0]);
			 Logger.d(TAG, "BackupMsg mms is beginning the " +  mmsPos);
		} else {
			 // Example: with mmsAllNum 3, a failed read at position 1 leaves mmsPos at 2, so
			 // position 2 is tried; a failed read at position 2 ends the backup with success.
			 if (mmsPos < mmsAllNum) {
				 Logger.e(TAG, "BackupMsg read mms failed." +  mmsPos);
				 sendSingleAllRequest(threadKey);
			 } else {
				 callback(McsEvent.success, result.mcsError, result.mcsDesc,getMcsParam());
			 }
		}

	}

	/**
	 * Gives the key its next unit of full-mode work: a page of up to requestNum SMS while any
	 * remain, then one MMS at a time, and a success event when both are exhausted.
	 */
	private synchronized void sendSingleAllRequest(String threadKey) {
		
		if (isBeginBackMMS) {
			if(mmsPos < mmsAllNum){
				sendSingleMms(threadKey);
			}else{
				callback(McsEvent.success, result.mcsError, result.mcsDesc,getMcsParam());
			}
		} else {

			if (smsPos <= smsAllNum - 1) {
				McsMsgNode[] limitMsg = DBHandler.getInstance()
						.getLimitMsg(DBHandler.MSG_SMS,smsPos, requestNum);
				int nextPos = 0;
				// An empty page still advances the offset by requestNum, so a range that cannot be
				// read is not read again. For example, smsPos 400 becomes 600 with requestNum 200.
				if (limitMsg.length == 0) {
					nextPos = smsPos + requestNum;
				} else {
					nextPos = smsPos + limitMsg.length;
				}
				Logger.d(TAG, "BackupMsg sms is beginning the " + smsPos+" - "
						+ nextPos);
				smsPos = nextPos;
				// The page is also stored for the key so that the error path can mark these nodes
				// failed.
				subSendSms(threadKey,Arrays.asList(limitMsg));
				backupMap.put(threadKey, Arrays.asList(limitMsg));
			} else {
				// The switch to MMS is made only once SMS are exhausted; when MMS are ignored the
				// backup ends here.
				if (!isIgnoreMMS) {
					isBeginBackMMS = true ;
					sendSingleMms(threadKey);
				}else{
					callback(McsEvent.success, result.mcsError, result.mcsDesc,getMcsParam());
				}
			}
		}
	}
	
	
	/**
	 * Single entry point for all responses; being synchronized, it handles one key's response at a
	 * time.
	 */
	@Override
	public synchronized int mcsCallback(Object invoker, McsRequest request,
			McsEvent action, McsParam param) {
		// Stored first because the parse methods and callback all read result.
		result = ((McsBaseRequest) request).result;
		
		if (request instanceof AddMultiMsg) {
			
			// AddMultiMsg and AddMsg responses are counted here; DataTransfer responses are
			// counted inside parseDataTransfer, and only for success and error.
			this.backupMsgNumResp ++ ;
			parseAddMultiMsgProg(invoker,(McsBaseRequest) request, action,
					((AddMultiMsg) request).output);

		} else if (request instanceof AddMsg) {
			
			this.backupMsgNumResp ++ ;
			parseAddMsgRes(invoker, (McsBaseRequest) request, action,((AddMsg) request).output);
		} else if (request instanceof DataTransfer) {
			parseDataTransfer(invoker, (McsBaseRequest) request, action, param);
		}
		// After a pause or cancel the request and response counts start again from zero, matching
		// the resend made on resume.
		if(action == McsEvent.paused || action == McsEvent.canceled){//清除
			backupMsgNumReq = 0;
			backupMsgNumResp = 0;
		}
		return 0;
	}

	/**
	 * Handles the attachment upload that follows an MMS. Success or final failure reports that MMS
	 * and moves the key on; socket errors go through doNotRetry first.
	 */
	public int parseDataTransfer(Object invoker,McsBaseRequest request,McsEvent action,McsParam param) {
		callbackMsgNode.clear();
		switch (action) {
	
		case success:			
			
			backupMsgNumResp++;
			
			//上传成功直接回调
			transNumMap.put((String) invoker, 0);
			successCounts++;
			
			//获取附件成功，附件上传成功，通知成功回调，继续其他操作
			Logger.i(TAG, "BackupMsg upload mms ,and upload attachment successed ." + invoker );
			
			// The key's head node is still the MMS whose attachment was uploaded.
			McsMsgNode msgNode = backupMap.get(invoker).get(0);
			msgNode.result = McsMsgNode.Result.success;
			callbackMsgNode.add(msgNode);
			//彩信及附件上传成功之后，需要再进行下一条操作
			callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
			nextGetUniMsgByID(invoker);

			break;
		case error:
		{
			backupMsgNumResp++;
			
			Logger.d(TAG, "BackupMsg parseDataTransfer error: invoker = " + invoker + " mcsError = " + result.mcsError
					+ " , mcsDec = " + result.mcsDesc);

			if (result.mcsError == McsError.stateError) {
				Logger.d(TAG,"parseDataTransfer McsError.stateError. No need to call back");
			} else {
				Logger.i(TAG, "BackupMsg upload mms ,but upload attachment failed ."+ invoker );
				if (doNotRetry(invoker, request)) {
					failedCounts++;
					msgNode = backupMap.get(invoker).get(0);
					msgNode.result = Result.fail;
					callbackMsgNode.add(msgNode);
					//彩信成功，附件上传失败之后，需要再进行下一条操作
					callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
					nextGetUniMsgByID(invoker);
				}
			}

		}
			break;
		default:
			callback(action, result.mcsError, result.mcsDesc, getMcsParam());
			Logger.e(TAG, "BackMsg NO care sate: invoker = " + invoker + " mcsError = " + result.mcsError + " , mcsDec = "
					+ result.mcsDesc);
			break;
		}
		return 0;
	}

	@SuppressLint("UseValueOf")
	public void init(Object invoker, McsMsgNode[] msgNodes,String[] sessionIDs,
			McsMsgListener listener) {
		
		// preInit decides whether a new run may be set up; when it refuses, nothing is reset.
		if (preInit()) {
			this.mInvoker = invoker;
			this.msgCallback = listener;
			this.msgNodes = msgNodes ; 
			this.sessionIDs = sessionIDs ;
			
			// All counters and offsets are reset here, since the singleton keeps them between
			// runs.
			status = McsStatus.waitting;
			this.isBeginBackMMS = false ;
			this.callbackMsgNode.clear();
			this.transNumMap.clear();
			this.msgSessNodes  = null;
			this.backupMap.clear();
			this.smsPos = 0;
			this.mmsPos = 0;
			this.msgCount = 0;
			this.skipCounts = 0;
			this.successCounts = 0;
			this.failedCounts = 0;
			this.duplicateCounts = 0;
			backupMsgNumReq = 0;
			backupMsgNumResp = 0;
			this.requestNum = 200 ;
			smsAllNum = 0;
			mmsAllNum = 0;
			this.isCancel = false;
			
			// Integer.parseInt throws on a non-numeric configured value, and so does the retry
			// count below.
			if (McsConfig.get("HiCloudMsgBackupThreads") != null) {
				this.threadNum = Integer.parseInt(McsConfig.get("HiCloudMsgBackupThreads"));
			}
			Logger.d(TAG, "BackupMsg using num of thread is :" + threadNum);
			
			if (McsConfig.get("SmsBackupBatchCount") != null) {
				int tempNum = Integer.parseInt(McsConfig.get("SmsBackupBatchCount"));
				// Values above 200 are capped, so one batch never exceeds 200 messages.
				requestNum = tempNum <= 200 ? tempNum : 200 ;
			}
			
			Logger.d(TAG, "BackupMsg the num of a request is :"+requestNum);
			
			// Boolean.valueOf yields true only for the text "true", ignoring case; any other value
			// keeps MMS in the backup.
			isIgnoreMMS = Boolean.valueOf((McsConfig.get("HiCloud_Msg_IgnorMMS") == null) ? "false"
					: McsConfig.get("HiCloud_Msg_IgnorMMS"));
			
			Logger.d(TAG, "BackupMsg backup is Ignoreing MMS :"+isIgnoreMMS);


			this.retryNum = Integer.parseInt(McsConfig
					.get("Mcs_Network_RetryCount") == null ? "3" : McsConfig
					.get("Mcs_Network_RetryCount"));

			// Passing neither nodes nor session ids selects a full backup of the whole message
			// database.
			if (msgNodes == null && sessionIDs == null) {
				this.isBackupAll = true ;
				Logger.d(TAG, "BackupMsg the type of backupping is full back up.");
			} else {
				this.isBackupAll = false ;
				Logger.d(TAG, "BackupMsg the type of backupping is user deliver.");
			}
			

			// Each key gets its own pair of request objects and starts out marked as "sms" for
			// resume.
			for (int i = 0; i < threadNum; i++) {
				AddMultiMsg addMultiMsg = new AddMultiMsg("msg" + i, this);
				reqMapMultMsg.put("msg" + i, addMultiMsg);

				AddMsg addMmsMsg = new AddMsg("msg" + i, this);
				reqMapMsg.put("msg" + i, addMmsMsg);
				msgTypeMap.put("msg" + i, "sms");
			}
		}
	}


	/**
	 * 将消息按短信和彩信分类后平分给n个线程
	 */
	private void divideMsg() {
		
		

		// Sorts the selected nodes and the nodes of the selected sessions into SMS and non-SMS
		// lists. SMS are split into runs of whole requests per key, and the non-SMS nodes are
		// appended behind them, so each key's queue holds SMS first and MMS last.
		List<McsMsgNode> smsNode = new ArrayList<McsMsgNode>();
		List<McsMsgNode> mmsNode = new ArrayList<McsMsgNode>();

		
		// Every node that is not sms, whatever its type, goes to the MMS list.
		if (msgNodes != null) {
			for (McsMsgNode i : msgNodes) {
				if (i.msgType == MsgType.sms) {
					smsNode.add(i);
				} else {
					mmsNode.add(i);
				}
			}
		}

		if (msgSessNodes != null) {
			for (McsMsgNode i : msgSessNodes) {
				if (i.msgType == MsgType.sms) {
					smsNode.add(i);
				} else {
					mmsNode.add(i);
				}
			}
		}

		// Example: with 500 SMS, requestNum 200 and 2 keys, if getLoopNum gives 3 then avgNum is
		// 1. msg0 gets SMS 0 to 199, and msg1, as the last key, gets SMS 200 to 499.
		int totalNumOfSmsReq = DBHandler.getInstance().getLoopNum(smsNode.size(), requestNum);//获取短信请求数目
		Logger.d(TAG, "BackupMsg sms Num:"+smsNode.size()+", mms Num:"+mmsNode.size());
		int avgNum = totalNumOfSmsReq / threadNum;
		if(avgNum <= 0){
			avgNum = 1 ;
		}

		int smsCount = smsNode.size();
		for (int i = 0; i < threadNum; i++) {
			// When there are fewer requests than keys, the remaining keys get no SMS list at all.
			if(totalNumOfSmsReq <= i){
				break;
			}
			// The last key takes every remaining SMS, however many whole requests that is.
			if (i == threadNum-1) {
				List<McsMsgNode> subList = cutList(smsNode,
						requestNum * i * avgNum, smsCount);
				backupMap.put("msg"+i, subList);
				break;
			}
			int end = requestNum * (i+1)* avgNum;
			if (end > smsCount) {
				end = smsCount;
			}
			List<McsMsgNode> subList = cutList(smsNode,  requestNum * i * avgNum, end);
			backupMap.put("msg"+ i, subList);
		}

		// With no more MMS than keys, one MMS is added to each key from the last key down. For
		// example, 1 MMS and 2 keys puts it on msg1.
		if (mmsNode.size() <= threadNum) {
			int loop = 0;
			for (int k = threadNum - 1; k >= 0; k--) {
				if(loop >= mmsNode.size()){
					break ;
				}
				List<McsMsgNode> curList = backupMap.get("msg" + k);
				if(curList == null){
					curList = new ArrayList<McsMsgNode>();
				}
				curList.add(mmsNode.get(loop));
				backupMap.put("msg" + k, curList);
				loop++;
			}
		} else {
			// Otherwise each key in turn receives a run of getLoopNum(mmsCount, threadNum) MMS,
			// copied after its SMS into a new list.
			int mmsCount = mmsNode.size();
			int totalNumOfMmsReq = DBHandler.getInstance().getLoopNum(mmsCount,threadNum);
			int pos = 0;
			for (int i = 0; i < threadNum && pos < mmsCount ; i++, pos += totalNumOfMmsReq) {
				List<McsMsgNode> list = new ArrayList<McsMsgNode>();
				if (backupMap.get("msg" + i) != null) {
					for (McsMsgNode j : backupMap.get("msg" + i)) {
						list.add(j);
					}
				}
				int bias = pos + totalNumOfMmsReq;
				if (bias > mmsCount) {
					bias = mmsCount;
				}
				for (int k = pos; k < bias; k++) {
					McsMsgNode msgNode = new McsMsgNode();
					list.add(mmsNode.get(k));
				}
				backupMap.put("msg" + i, list); 
			}
		}
		// msgCount becomes the number of nodes actually queued across all keys.
		for (String key : backupMap.keySet()) {
			List<McsMsgNode> value = backupMap.get(key);
			if (value != null) {
				msgCount += value.size();
				Logger.d(TAG, "BackupMsg key:" + key + ", num:" + value.size());
			}
		}
		Logger.d(TAG, "BackupMsg msg count:" + msgCount);
	}

	/**
	 * 多线程的批量发送请求
	 */
	private void sendMultBatchRequest() {
		// Starts every key that has queued work; keys with an empty list are skipped.
		for (String key : backupMap.keySet()) {
			if (backupMap.get(key).size() <= 0) {
				continue;
			}
			Logger.d(TAG, "BackupMsg backup:" + key);
			sendSingleBatchRequest(key);
		}
	}

		

	/**
	 * Sends the next unit from the head of the key's queue: a batch of SMS, or a single MMS, or a
	 * success event when the queue is empty.
	 */
	private void sendSingleBatchRequest(String threadKey) {

		List<McsMsgNode> toBackupMsg = backupMap.get(threadKey);

		if (toBackupMsg.size() > 0) {
			if (toBackupMsg.get(0).msgType == MsgType.sms) {
				// 计算本批最后一条的位置
				int tail = -1;
				// tail is the last index of a full batch, limited by the queue length.
				if(requestNum > toBackupMsg.size()){
					tail = toBackupMsg.size()-1 ;
				}else{
					tail = requestNum -1;
				}
				// Example: a queue of 50 SMS followed by 1 MMS gives tail 50, which is the MMS, so
				// only the 50 leading SMS are sent. A queue of 250 SMS gives tail 199, so the
				// first 200 are sent.
				if (toBackupMsg.get(tail)
						.msgType != MsgType.sms) {// 如果最后一条不是短信，
					List<McsMsgNode> list = new ArrayList<McsMsgNode>();
					for (McsMsgNode i : toBackupMsg) {
						if (i.msgType == MsgType.mms) {
							break;
						} else {
							list.add(i);
						}
					}
					subSendSms(threadKey, list);
				} else {
					tail = tail +1 ;
					subSendSms(threadKey, toBackupMsg.subList(0, tail));
				}
			} else {
				// MMS go one per AddMsg request, because each may need its own attachment upload.
				subSendMms(threadKey, toBackupMsg.get(0));
			}
		} else {
			// Passes through the success gate in callback, so it ends the backup only once every
			// sent request has been answered.
			callback(McsEvent.success, result.mcsError, result.mcsDesc,
					getMcsParam());
		}
	}

	/**
	 * Converts the nodes to UniMsgs and reuses the key's AddMultiMsg. init rebinds it to the key
	 * before the send.
	 */
	private void subSendSms(String threadKey, List<McsMsgNode> toSendList) {
		AddMultiMsgReq addMultiMsgReq = new AddMultiMsgReq();
		UniMsg[] uniMsg = new UniMsg[toSendList.size()];
		for (int i = 0; i < toSendList.size(); i++) {
			uniMsg[i] = new UniMsg();
			DBHandler.getInstance().msgNode2UniMsg(toSendList.get(i), uniMsg[i],
					false);
		}
		addMultiMsgReq.uniMsgs = uniMsg;
		addMultiMsgReq.usrType = 0;
		((AddMultiMsg) reqMapMultMsg.get(threadKey)).input = addMultiMsgReq;
		reqMapMultMsg.get(threadKey).init(threadKey, this);

		// Recorded even when the send is skipped, so that resume resends this batch request.
		msgTypeMap.put(threadKey, "sms");

		// When the operation is paused or pending, the request is prepared but not sent; exec
		// resends it on resume.
		if (status != McsStatus.running) {
			Logger.i(TAG, "getUniMsg : the status is " + status);
		} else {
			this.backupMsgNumReq ++ ;
			reqMapMultMsg.get(threadKey).send();
		}
	}

	private void subSendMms(String threadKey, McsMsgNode msgNode) {
		UniMsg uniMsg = new UniMsg();
		AddMsgReq addMsgReq = new AddMsgReq();
		DBHandler.getInstance().msgNode2UniMsg(msgNode, uniMsg,true);
		addMsgReq.uniMsg = uniMsg;
		addMsgReq.usrType = 0;
		((AddMsg) reqMapMsg.get(threadKey)).attachment = msgNode.attachment;
		((AddMsg) reqMapMsg.get(threadKey)).input = addMsgReq;
		reqMapMsg.get(threadKey).init(threadKey, this);

		msgTypeMap.put(threadKey, "mms");

		if (status != McsStatus.running) {
			Logger.i(TAG, "getUniMsg : the status is " + status);
		} else {
			this.backupMsgNumReq ++ ;
			reqMapMsg.get(threadKey).send();
		}
	}

	/**
	 * Drops the batch just answered from the key's queue, working out its size by the same rule as
	 * sendSingleBatchRequest. Example: 250 SMS plus 1 MMS with requestNum 200 leaves 50 SMS plus
	 * the MMS. The next round counts 50 leading SMS, sets tail to 49, and leaves only the MMS.
	 */
	private void subReqList(String threadKey) {
		List<McsMsgNode> toSendList = backupMap.get(threadKey);
		int c = 0;
		// An empty queue ends the backup only when every key's queue is empty; otherwise the other
		// keys are still working.
		if (toSendList.size() <= 0){
			boolean end = true ;
			for(String key : backupMap.keySet()){
				if(backupMap.get(key).size() > 0){
					end = false ;
					break ;
				}
			}
			if(end){
				callback(McsEvent.success, result.mcsError, result.mcsDesc,
						this.getMcsParam());
			}
			return;
		}

		int tail = -1;
		if(requestNum > toSendList.size()){
			tail = toSendList.size()- 1;
		}else{
			tail = requestNum -1 ;
		}
		if (toSendList.get(tail).msgType == MsgType.mms) {
			for (McsMsgNode i : toSendList) {
				if (i.msgType == MsgType.mms) {
					break;
				}
				c++;
			}
			tail = c - 1;
		}

		// The rest is kept as a subList view of the old queue.
		if (toSendList.size() > tail + 1) {
			int bias = tail + 1;
			List<McsMsgNode> delNode = toSendList.subList(bias, toSendList.size());
			backupMap.put(threadKey, delNode);
		} else {
			backupMap.put(threadKey, new ArrayList<McsMsgNode>());
		}

	}

	/**
	 * Moves a key past the MMS it just finished: full mode reads the next item from the database,
	 * and selected mode sends the next queued node.
	 */
	private void nextGetUniMsgByID(Object invoker) {
		
		if (isBackupAll) {
			sendSingleAllRequest((String) invoker);
		} else {
			List<McsMsgNode> msgList = backupMap.get(invoker);
			// Every node after an MMS is also an MMS, because divideMsg puts each key's MMS behind
			// its SMS.
			if (msgList.size() > 1) {
				backupMap.put((String) invoker, msgList.subList(1, msgList.size()));
				subSendMms((String) invoker, msgList.get(1));
			} else {
				backupMap.put((String) invoker, new ArrayList<McsMsgNode>());
				callback(McsEvent.success, result.mcsError, result.mcsDesc,getMcsParam());
			}
		}
	}

	/**
	 * Cancels every key's requests and clears the counts. The key queues, offsets and msgTypeMap
	 * are kept, so exec can resume from them.
	 */
	@Override
	public void pause() {
		if (prePause()) {
			for(int i=0;i<threadNum;i++){
				reqMapMsg.get("msg" + i).cancel();
				reqMapMultMsg.get("msg" + i).cancel();
			}
			this.backupMsgNumReq=0;
			this.backupMsgNumResp=0;
			this.transNumMap.clear();
			this.callback(McsEvent.paused, result.mcsError, result.mcsDesc, getMcsParam());
		}
	}

	@Override
	public void hangup() {
		//已处于pendding状态时不再重复挂起
		if (this.status == McsStatus.pendding) {
			Logger.d(TAG, "BackupMsg current status is pendding, donot callback again.");
		}else
		{
			NetMonitor.refresh(true);//立即检测网络
			Logger.d(TAG, "BackupMsg status turn to pendding.");
			super.hangup();
		}
	}

	//开始备份
	@Override
	public void exec() {
		
		// Nothing is queued and no full backup was chosen, as after a finished run, so exec does
		// nothing.
		if(this.msgNodes == null && this.sessionIDs == null && !this.isBackupAll){
			Logger.d(TAG, "RestoreMsg msgNodes is null and sessionIDs is null and isBackupAll is false, so no msg need to deal with.");
			return ;
		} else {
			callback(McsEvent.started, result.mcsError, result.mcsDesc,getMcsParam());
			this.isCancel = false ;
			// Resuming after a pause or hang-up resends each key's current request instead of
			// starting over.
			if (status == McsStatus.paused || status == McsStatus.pendding) {
				// 换线程恢复
				status = McsStatus.running;
				if (isBackupAll) {
					for (int i = 0; i < threadNum; i++) {
						McsBaseRequest mcsBaseRequest;
						// Full mode resends whichever request the key used last, with its existing
						// input, so the batch that was interrupted is sent again.
						if ("sms".equals(msgTypeMap.get("msg" + i))) {
							mcsBaseRequest = reqMapMultMsg.get("msg" + i);
						} else {
							mcsBaseRequest = reqMapMsg.get("msg" + i);
						}
						if (mcsBaseRequest != null) {
							this.backupMsgNumReq ++ ;
							mcsBaseRequest.init("msg" + i, this);
							mcsBaseRequest.send();
						}
						
						Logger.d(TAG, "BackupMsg thread:msg" + i);
					}
				}else{
					// In selected mode the answered batches have already been dropped from
					// backupMap, so the queues are sent again from their heads.
					sendMultBatchRequest();
				}
				return; 
			}
			
			// preExec decides whether a fresh run may start; when it refuses, exec returns.
			if (!preExec()) {
				return;
			}
			
			
			if (isBackupAll) {
				
				this.smsAllNum = DBHandler.getInstance().getTotalCount(DBHandler.MSG_SMS);
				Logger.d(TAG, "BackupMsg is backing all,and the num of sms is :"+smsAllNum);
				if (!this.isIgnoreMMS) {
					this.mmsAllNum = DBHandler.getInstance().getTotalCount(DBHandler.MSG_MMS);
					Logger.d(TAG, "BackupMsg is backing all, and the num of mms is: "+mmsAllNum);
				}
				
				// When MMS are ignored, mmsAllNum stays 0, so the total counts SMS only.
				this.msgCount = smsAllNum + mmsAllNum ;
				Logger.d(TAG, "BackupMsg is backing all,and the num of msg is :"+msgCount);
				if(this.msgCount <= 0){
					callback(McsEvent.success, result.mcsError, result.mcsDesc,getMcsParam());
					return ;
				}
				
				
				// Each key takes its first page; further pages are pulled as responses come back.
				for (int i = 0; i < threadNum; i++) {
					sendSingleAllRequest("msg" + i);
					Logger.d(TAG, "BackupMsg thread:msg" + i);
				}
			} else {
				
				if (sessionIDs != null) {
					// The flag asks for MMS in the session messages only when MMS are not ignored.
					msgSessNodes = DBHandler.getInstance().getMsgBySession(sessionIDs, isIgnoreMMS?false:true);
				}
				
				this.divideMsg();
				
				if (this.msgCount <= 0) {
					callback(McsEvent.success, result.mcsError, result.mcsDesc,this.getMcsParam());
				} else {
					this.sendMultBatchRequest();
				}
			}
		}
	}
}
