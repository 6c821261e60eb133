/*
 * Downloads a thumbnail of a cached remote file to a local path and reports state to a
 * McsTransListener. exec rejects GET_INFO, checks the local path and a non-null remote path, then
 * asks SetFolderPreset to save that path with this as its listener. setPresetSuccess continues: it
 * looks up the file node in the cache DB, picks the big or small thumbnail URL, and sends a
 * PcDownloadFile request. Responses return through mcsCallback, which adopts the request's result
 * before relaying progress, success or error.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.file.McsFileNode.ThumbType;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset.SetFolderPresetListener;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.PcDownloadFileInput;
import com.huawei.mcs.cloud.trans.request.PcDownloadFile;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;

public class GetThumb extends McsBaseOperation implements SetFolderPresetListener {
	private McsTransNode[] transNode = new McsTransNode[1];
	private String mRemotePath;
	private String mLocalPath;
	private McsTransListener transCallback;
	private McsTransNode.Oper mTransOper;
	private ThumbType mThumbType;
	private final static String TAG = "GetThumb";

	/**
	 * Created in sendPcDownloadFileReq; it stays null until the preset step succeeds, and pause or
	 * cancel then only report.
	 */
	private PcDownloadFile pcDownloadFile;

	public GetThumb(Object invoker, McsTransListener transCallback, String remotePath, String localPath,
			McsTransNode.Oper oper, ThumbType thumbType) {
		this.transNode[0] = new McsTransNode();

		init(invoker, transCallback, remotePath, localPath, oper, thumbType);
	}

	/**
	 * Runs only from setPresetSuccess, so no download starts unless the preset save calls back.
	 */
	private void execContinue() {
		if (processRemotePath()) {
			sendPcDownloadFileReq();
		}

	}

	/**
	 * Progress is forwarded only while status is running; success marks both node and operation
	 * succeeded; error is handed to doError.
	 */
	private void handlerPcDownloadFileRes(Object invoker, McsEvent event, McsParam params) {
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
	}

	/**
	 * Same checks as the URL download. With RESUME, though, completeSize is one less than the
	 * existing length: a 1000-byte file gives 999.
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
						transNode[0].completeSize = f.length() - 1;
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

	/**
	 * The remote path must already be in the local cache DB. For a ThumbType other than bigThumb
	 * or smallThumb, url is left unset, and sendPcDownloadFileReq then fails with "url is null".
	 */
	private boolean processRemotePath() {
		boolean ret = false;
		McsFileNode file = CacheDbUtil.getFileNodeByRemotePath(mRemotePath);
		if (file == null) {
			status = McsStatus.failed;
			transNode[0].status = McsStatus.failed;
			Logger.e(TAG, "File is not found. ");
			callback(McsEvent.error, McsError.FsNotFound, "File is not found. ", null);
		} else {
			transNode[0].file = file;
			switch (mThumbType) {
			case bigThumb:
				transNode[0].url = file.bigThumbURL;
				break;
			case smallThumb:
				transNode[0].url = file.thumbnailURL;
				break;
			default:
				break;
			}
			ret = true;
		}
		return ret;
	}

	private void sendPcDownloadFileReq() {
		PcDownloadFileInput input = new PcDownloadFileInput();

		// This also catches a cached file whose chosen thumbnail URL is empty.
		if (StringUtil.isNullOrEmpty(transNode[0].url)) {
			status = McsStatus.failed;
			transNode[0].status = McsStatus.failed;
			callback(McsEvent.error, McsError.IllegalInputParam, "url is null", null);
			Logger.e(TAG, "url is null");
		} else {
			input.url = transNode[0].url;
			input.localFilePath = transNode[0].localPath;
			// Only RESUME sends a Range header, for example "bytes=999-". localFileOffset is
			// always completeSize, which is 0 outside RESUME.
			if (mTransOper == McsTransNode.Oper.RESUME) {
				StringBuffer sb = new StringBuffer("bytes=");
				sb.append(transNode[0].completeSize).append("-");
				input.range = sb.toString();
			}
			input.localFileOffset = transNode[0].completeSize;

			// Passing this as the callback routes the request's responses into mcsCallback.
			pcDownloadFile = new PcDownloadFile(mInvoker, this);
			pcDownloadFile.input = input;
			Logger.d(TAG, "sendPcDownloadFileReq, range = " + input.range);
			pcDownloadFile.send();
		}
	}

	@Override
	protected void callback(McsEvent event, McsError error, String desc, McsParam params) {
		Logger.d(TAG, "callback...");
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
		if (preCancel()) {
			transNode[0].status = McsStatus.canceled;
			if (pcDownloadFile != null) {
				pcDownloadFile.cancel();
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
					// Only null is rejected here; an empty remote path goes on to the preset save
					// and the cache lookup.
					if (mRemotePath == null) {
						status = McsStatus.failed;
						transNode[0].status = McsStatus.failed;
						Logger.e(TAG, "remotePath is null");
						callback(McsEvent.error, McsError.IllegalInputParam, "remotePath is null", null);
					} else {
						// exec returns here without sending anything; the download carries on
						// asynchronously once setPresetSuccess is called.
						SetFolderPreset.getInstance().saveFolderPreset(new String[] { mRemotePath }, this);
					}

				}
			}
		}
	}

	public void init(Object invoker, McsTransListener transCallback, String remotePath, String localpath,
			McsTransNode.Oper oper, ThumbType thumbType) {
		if (preInit()) {

			this.mInvoker = invoker;
			this.transCallback = transCallback;

			mRemotePath = remotePath;
			mLocalPath = localpath;
			mTransOper = oper;
			mThumbType = thumbType;

			transNode[0].type = McsTransNode.Type.download;
		}
	}

	@Override
	public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam params) {
		// The request's result replaces this operation's result, so the error code and description
		// seen by the listener come from the download request.
		result = ((McsBaseRequest) request).result;
		handlerPcDownloadFileRes(invoker, event, params);

		return 0;
	}

	@Override
	public void pause() {
		// Mirrors cancel, but marks the node paused and fires the paused event.
		if (prePause()) {
			transNode[0].status = McsStatus.paused;
			if (pcDownloadFile != null) {
				pcDownloadFile.cancel();
			}
			callback(McsEvent.paused, null, null, null);
		}
	}

	@Override
	public void setPresetSuccess() {
		execContinue();
	}
}
