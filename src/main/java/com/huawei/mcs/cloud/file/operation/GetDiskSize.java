/*
 * Fetches the total and free cloud disk size for the configured user account with one GetDiskInfo
 * request and reports them to a file listener. exec fills the request input and sends it.
 * mcsCallback adopts the request's result and, on success, checks the output before reporting both
 * sizes in paramLong.
 */
package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.data.DiskInfo;
import com.huawei.mcs.cloud.file.data.getdiskinfo.GetDiskInfoInput;
import com.huawei.mcs.cloud.file.request.GetDiskInfo;
import com.huawei.tep.utils.Logger;

public class GetDiskSize extends McsBaseOperation {
	private static final String TAG = "GetDiskSize";
	private GetDiskInfo getDiskInfo;
	private DiskInfo diskInfo;
	private McsFileListener fileCallback;

	public GetDiskSize(Object invoker, McsFileListener callback) {
		init(invoker, callback);
	}

	/**
	 * A null output or a null diskInfo is reported as an IllegalOutputParam error, with both sizes
	 * set to 0.
	 */
	private void doAfterSuccess() {
		if (getDiskInfo == null || getDiskInfo.output == null) {
			callback(McsEvent.error, McsError.IllegalOutputParam, "getDiskInfo output is null", initParamLong());
			Logger.e(TAG, "getDiskInfo output is null");
			return;
		}
		diskInfo = getDiskInfo.output.diskInfo;
		if (diskInfo == null) {
			callback(McsEvent.error, McsError.IllegalOutputParam, "diskInfo is null", initParamLong());
			Logger.e(TAG, "diskInfo is null");
		} else {
			status = McsStatus.succeed;
			callback(McsEvent.success, result.mcsError, result.mcsDesc, initParamLong());
		}
	}

	/**
	 * Builds {diskSize, freeDiskSize}; both stay 0 while diskInfo is unset.
	 */
	private McsParam initParamLong() {
		McsParam param = new McsParam();
		long[] paramlong = new long[2];
		if (diskInfo != null) {
			paramlong[0] = diskInfo.diskSize;
			paramlong[1] = diskInfo.freeDiskSize;
		}
		param.paramLong = paramlong;
		return param;
	}

	private void parseGetDiskSize(McsEvent event) {
		switch (event) {
		case success:
			doAfterSuccess();
			break;
		case error:
			doError();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param) {
		if (event == McsEvent.error) {
			result.mcsError = mcsError;
			result.mcsDesc = mcsDesc;
			status = McsStatus.failed;
		}

		if (fileCallback != null) {
			fileCallback.onMcsFileEvent(mInvoker, this, event, param, null);
		}
	}

	@Override
	public void cancel() {
		if (preCancel()) {
			getDiskInfo.cancel();
			callback(McsEvent.canceled, null, null, null);
		}
	}

	@Override
	public void exec() {
		if (preExec()) {
			// A fresh input is built on each exec, using the account stored in configuration.
			getDiskInfo.input = new GetDiskInfoInput();
			getDiskInfo.input.msisdn = McsConfig.get("user_account");
			getDiskInfo.send();
		}
	}

	public void init(Object invoker, McsFileListener callback) {
		if (preInit()) {
			getDiskInfo = new GetDiskInfo(invoker, this);
			fileCallback = callback;
			mInvoker = invoker;
		}
	}

	@Override
	public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
		// The request's own result object becomes this operation's result, so later error details
		// are written into it.
		result = ((McsBaseRequest) request).result;
		if (request instanceof GetDiskInfo) {
			parseGetDiskSize(event);
		}
		return 0;
	}

	@Override
	public void pause() {
		if (prePause()) {
			// Pausing only cancels the request and reports paused; no partial state is kept.
			getDiskInfo.cancel();
			callback(McsEvent.paused, null, null, null);
		}
	}
}
