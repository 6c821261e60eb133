/*
 * Downloads a URL straight to a local file through the shared transfer HTTP client and reports
 * state to a McsTransListener. The constructor creates the transfer node and init stores the URL,
 * path and operation. exec rejects GET_INFO, checks the local path, checks the URL, and then
 * queues a DownloadRequest whose TransTepCallback routes responses back into mcsCallback. pause
 * and cancel both cancel that queued request by its ID; they differ only in the status and event
 * they report.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.trans.operation.callback.TransTepCallback;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.component.net.http.DownloadRequest;
import com.huawei.tep.component.net.http.HttpConfig;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;

public class GetFileFromURL extends McsBaseOperation {
	private String mUrl;
	private String mLocalPath;
	/**
	 * A single-element array, because the listener receives the node as an array; every status
	 * change is written to transNode[0].
	 */
	private McsTransNode[] transNode = new McsTransNode[1];
	private McsTransListener transCallback;
	private McsTransNode.Oper mTransOper;
	/**
	 * Set only in sendTepDownloadReq, so pause and cancel can cancel by request ID; while it is
	 * null those methods only report the new state.
	 */
	private DownloadRequest downloadRequest;
	private final static String TAG = "GetFileFromURL";

	public GetFileFromURL(Object invoker, McsTransListener transCallback, String url, String localPath,
			McsTransNode.Oper oper) {
		this.transNode[0] = new McsTransNode();
		init(invoker, transCallback, url, localPath, oper);
	}

	/**
	 * Returns true only for a non-empty path that is not a directory and fits the operation; every
	 * rejection has already set failed status and fired an error event, so exec just stops. With
	 * RESUME an existing 4096-byte file gives completeSize 4096; a missing file or any other
	 * operation starts from 0.
	 */
	private boolean processLocalPath() {
		boolean isTrue = false;
		if (StringUtil.isNullOrEmpty(mLocalPath)) {
			status = McsStatus.failed;
			transNode[0].status = McsStatus.failed;
			Logger.e(TAG, "localPath is null");
			callback(McsEvent.error, McsError.IllegalInputParam, "localPath is null", null);
		} else {
			File f = new File(mLocalPath);
			if (f.isDirectory()) {
				status = McsStatus.failed;
				transNode[0].status = McsStatus.failed;
				Logger.e(TAG, "localPath should be <path + fileName> ");
				callback(McsEvent.error, McsError.IllegalInputParam, "localPath should be <path + fileName> ", null);
			} else {
				if (f.exists()) {
					if (mTransOper == McsTransNode.Oper.NEW) {
						status = McsStatus.failed;
						transNode[0].status = McsStatus.failed;
						Logger.e(TAG, "localPath already exist, but oper can't be NEW ");
						callback(McsEvent.error, McsError.IllegalInputParam, "localPath already exist, but oper can't be NEW ",
								null);
						return isTrue;
					} else if (mTransOper == McsTransNode.Oper.RESUME) {
						transNode[0].completeSize = f.length();
					} else {
						transNode[0].completeSize = 0;
					}
				} else {
					transNode[0].completeSize = 0;
				}
				transNode[0].localPath = mLocalPath;
				isTrue = true;
			}
		}

		return isTrue;
	}

	private void sendTepDownloadReq() {
		// This check runs after processLocalPath, so a bad local path is reported before a missing
		// URL.
		if (StringUtil.isNullOrEmpty(mUrl)) {
			status = McsStatus.failed;
			transNode[0].status = McsStatus.failed;
			Logger.e(TAG, "url is null");
			callback(McsEvent.error, McsError.IllegalInputParam, "url is null", null);
			return;
		}

		// Temp-dir use is off, so the request targets mLocalPath itself; the URL is passed through
		// CommonUtil.replaceSpecialStrs first.
		downloadRequest = new DownloadRequest();
        downloadRequest.setUsingTempDir(false);
		downloadRequest.setRequestUrl(CommonUtil.replaceSpecialStrs(mUrl));
		downloadRequest.setFileName(mLocalPath);

		// completeSize 4096 produces the header "bytes=4096-", which asks the server for the rest
		// of the file starting at byte 4096.
		if (mTransOper == McsTransNode.Oper.RESUME) {
			StringBuffer sb = new StringBuffer("bytes=");
			sb.append(transNode[0].completeSize).append("-");
			downloadRequest.addRequestProperty("Range", sb.toString());
			downloadRequest.setSupportBreakpoint(true);
		} else {
			downloadRequest.setSupportBreakpoint(false);
		}

        // 按配置决定是否对gzip返回内容解压缩
		Boolean gzip = (Boolean) McsConfig.getObject("hiCloud_GZip_Download");
		if (gzip) {
			downloadRequest.setWriteWithGzip(true);
		} else {
			downloadRequest.setWriteWithGzip(false);
		}

		// A missing transfer client is reported as a generic McsError rather than as bad input.
		if (McsClient.getTransHttpClient() == null) {
			status = McsStatus.failed;
			transNode[0].status = McsStatus.failed;
			Logger.e(TAG, "httpClient is null");
			callback(McsEvent.error, McsError.McsError, "httpClient is null", null);
		} else {
			// The progress interval is read from config and set on HttpConfig just before queuing.
			HttpConfig.setStateUpdateInterval((Integer) McsConfig.getObject("Mcs_ProgressInterval"));
			McsClient.getTransHttpClient().addRequest(downloadRequest, new TransTepCallback(this));
		}

	}

	@Override
	protected void callback(McsEvent event, McsError error, String desc, McsParam params) {
		if (event == McsEvent.error) {
			result.mcsError = error;
			result.mcsDesc = desc;
		}
		if (transCallback != null) {
			transCallback.onMcsTransEvent(mInvoker, this, event, params, transNode);
		}
	}

	@Override
	public void cancel() {
		// preCancel gates the whole step; a request that has not been sent yet is not cancelled,
		// but the event is still fired.
		if (preCancel()) {
			transNode[0].status = McsStatus.canceled;
			if (McsClient.getTransHttpClient() != null && downloadRequest != null) {
				McsClient.getTransHttpClient().cancelRequest(downloadRequest.getRequestID());
			}
			callback(McsEvent.canceled, null, null, null);
		}

	}

	@Override
	public void exec() {

		if (preExec()) {
			if (mTransOper == McsTransNode.Oper.GET_INFO) {
				status = McsStatus.failed;
				transNode[0].status = McsStatus.failed;
				Logger.e(TAG, "Not support this oper: GET_INFO");
				callback(McsEvent.error, McsError.IllegalInputParam, "Not support this oper: GET_INFO", null);
			} else {

				transNode[0].status = McsStatus.running;

				if (processLocalPath()) {
					sendTepDownloadReq();
				}
			}
		}

	}

	public void init(Object invoker, McsTransListener transCallback, String url, String localpath,
			McsTransNode.Oper operType) {

		if (preInit()) {

			this.mInvoker = invoker;
			this.transCallback = transCallback;

			mUrl = url;
			mLocalPath = localpath;
			mTransOper = operType;

			transNode[0].type = McsTransNode.Type.download;
		}
	}

	@Override
	public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam params) {

		// Always returns 0. Progress is forwarded only while status is running, so progress
		// arriving after a pause, cancel or failure is dropped.
		switch (event) {
			case progress:

				if (status == McsStatus.running) {
					callback(event, result.mcsError, result.mcsDesc, params);
				}
				break;
			case success:

				transNode[0].status = McsStatus.succeed;
				status = McsStatus.succeed;
				callback(event, result.mcsError, result.mcsDesc, params);
				break;
			case error:
				doError();
				break;

			default:
				break;
		}
		return 0;
	}

	@Override
	public void pause() {
		// Same steps as cancel, but it marks the node paused and fires the paused event.
		if (prePause()) {
			transNode[0].status = McsStatus.paused;
			if (McsClient.getTransHttpClient() != null && downloadRequest != null) {
				McsClient.getTransHttpClient().cancelRequest(downloadRequest.getRequestID());
			}
			callback(McsEvent.paused, null, null, null);
		}

	}

}
