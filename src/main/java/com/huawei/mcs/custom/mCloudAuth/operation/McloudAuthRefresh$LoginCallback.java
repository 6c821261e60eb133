/*
 * Receives the result of the re-login that McloudAuthRefresh starts and writes it back into that
 * refresh operation. It marks the operation as in the login stage, copies the auth node and the
 * login's result, then on success records the token time and reports success, and on any other
 * event reports the login's error through dealError().
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.tep.utils.Logger;

/**
 * session login 联合登陆后回调
 */
class McloudAuthRefresh$LoginCallback implements McsAuthListener {
	private final McloudAuthRefresh refresh;

	McloudAuthRefresh$LoginCallback(McloudAuthRefresh refresh) {
		this.refresh = refresh;
	}

	@Override
	public int onMcsAuthEvent(Object invoker, McsOperation operation, McsEvent event, McsParam param, McsAuthNode authNode) {
		Logger.d("McloudAuthRefresh", "Login authCallback");
		refresh.operationTag = 1;
		refresh.authNode = authNode;
		refresh.result = ((McsBaseOperation) operation).result;
		switch (event) {
			case success:
				refresh.status = McsStatus.succeed;
				SaveLoginData.setLastTokenTime(System.currentTimeMillis()); // 设置刷新时间
				refresh.setCallback(event);
				break;
			default:
				refresh.status = McsStatus.failed;
				refresh.dealError(((McsBaseOperation) operation).result.mcsError, ((McsBaseOperation) operation).result.mcsDesc);
				break;
		}
		return -1;
	}
}
