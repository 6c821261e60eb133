/*
 * Keeps the session token valid, either by sending a token refresh request or by logging in again
 * with credentials stored in McsConfig. exec() picks the path: with forceTag it refreshes at once;
 * otherwise it re-logs in only when SaveLoginData reports the token expired, and reports success
 * straight away if not. A refresh reply arrives in mcsCallback(), which saves the new token or
 * falls back to login() on either rejection code; a login reply arrives in
 * McloudAuthRefresh$LoginCallback. operationTag travels with each reported event, 0 for the
 * refresh stage and 1 for login.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.auth.McsAuthNode.PwdType;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.tokenrefresh.TokenRefreshInput;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.auth.request.AuthTokenRefresh;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;

/**
 * 认证vToken有效期
 */
public class McloudAuthRefresh extends McsBaseOperation {
	private static final String TAG = "McloudAuthRefresh";
	/**
	 * 联合登陆
	 */
	private McloudLogin loginOper;
	/**
	 * 自动刷新
	 */
	private AuthTokenRefresh authTokenRefresh;
	/**
	 * 回调
	 */
	private McsAuthListener mCallback;
	/**
	 * Passed to the listener with each event; replaced by the login's node after a re-login and
	 * given the new timeout after a refresh.
	 */
	McsAuthNode authNode;
	/**
	 * 执行阶段标记token refresh阶段：0，联合登陆阶段：1
	 */
	int operationTag;
	/**
	 * 为true时直接刷新token，否则仅在token过期时重新登录
	 */
	private boolean mForceTag;

	/**
	 * The Boolean is unboxed when passed to init(), so a null forceTag throws
	 * NullPointerException.
	 */
	public McloudAuthRefresh(Object invoker, McsAuthListener authCallback, Boolean forceTag) {
		init(invoker, authCallback, forceTag);
	}

	/**
	 * Needs a stored token plus at least one of account or system user id; on failure it reports
	 * through dealError() and returns false, so no request is sent.
	 */
	private boolean checkInput() {
		boolean checkSucceed = false;

		String token = McsConfig.get("user_token");
		if (StringUtil.isNullOrEmpty(token)) {
			Logger.e(TAG, "AuthRefresh checkInput() token is empty.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "AuthRefresh checkInput() token is empty.");
		} else if (StringUtil.isNullOrEmpty(McsConfig.get("user_account")) && StringUtil.isNullOrEmpty(McsConfig.get("user_sysid"))) {
			Logger.e(TAG, "AuthRefresh checkInput() account and userid is empty.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "AuthRefresh checkInput() token is empty.");
		} else {
			checkSucceed = true;
		}

		return checkSucceed;
	}

	/**
	 * Stores the error in result and forwards it with the current operationTag, so the listener
	 * can tell a refresh failure (0) from a login failure (1).
	 */
	final void dealError(McsError mcsError, String mcsDesc) {
		status = McsStatus.failed;
		result.mcsDesc = mcsDesc;
		result.mcsError = mcsError;

		McsParam callbackParam = new McsParam();
		callbackParam.paramInt = new int[] { operationTag };
		callback(McsEvent.error,mcsError,mcsDesc,callbackParam);
	}

	/**
	 * operationTag is set to 1 first, so any error reported from here on is tagged as the login
	 * stage.
	 */
	private void login() {
		Logger.i(TAG, "BEGIN LOGIN");
		operationTag = 1;
		String userName = McsConfig.get("user_loginname");
		String userPwd = McsConfig.get("user_loginpass");
		String userExtIn = McsConfig.get("user_loginextinfo");
		String passType = McsConfig.get("user_passtype");
		McsAuthNode.PwdType passTypeInt = McsAuthNode.changeStr2PassType(passType);

		loginOper = new McloudLogin(this,new McloudAuthRefresh$LoginCallback(this),userName,userPwd,null,passTypeInt,true,userExtIn);

		// 登录来源标识
		String xSource = McsConfig.get("user_loginxsource");
		loginOper.setXSource(xSource);

		loginOper.exec();
	}

	/**
	 * Tags the stage 0, then builds and sends the request only if checkInput() passes.
	 */
	private void refeshToken() {
		operationTag = 0;
		if (checkInput()) {
			setRequest();
			authTokenRefresh.send();
		}
	}

	final void setCallback(McsEvent event) {
		McsParam callbackParam = new McsParam();
		callbackParam.paramInt = new int[] { operationTag };
		callback(event,result.mcsError,result.mcsDesc,callbackParam);
	}

	private void setRequest() {

		TokenRefreshInput input = new TokenRefreshInput();

		input.account = McsConfig.get("user_account");
		input.token = McsConfig.get("user_token");
		input.userid = McsConfig.get("user_sysid");
		input.clienttype = McsConfig.get("applicationClientType");

		Logger.d(TAG, "setRequest: this.mInvoker" + this.mInvoker + " authTokenRefresh.input " + authTokenRefresh.input);
		authTokenRefresh.input = input;
	}

	@Override
	protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam callbackParam) {
		if (mcsEvent == McsEvent.error) {
			result.mcsError = mcsError;
			result.mcsDesc = mcsDesc;
		}
		if (null != mCallback) {
			mCallback.onMcsAuthEvent(mInvoker, this, mcsEvent, callbackParam, authNode);
		}

		Logger.d(TAG, "callback: this.mInvoker" + this.mInvoker + " mcsEvent: " + mcsEvent);
	}

	@Override
	public void cancel() {
		if (preCancel()) {
			if (authTokenRefresh != null) {
				authTokenRefresh.cancel();
			}

			if (loginOper != null) {
				loginOper.cancel();
			}
			callback(McsEvent.canceled,null,null,null);
		}
	}

	@Override
	public void exec() {
		if (preExec()) {
			if (mForceTag) {
				refeshToken();
			} else {
				if (SaveLoginData.isTokenExpire()) {
					// 重新登陆
					login();
				} else {
					status = McsStatus.succeed;
					operationTag = 0;
					setCallback(McsEvent.success);
					Logger.d(TAG, "TOKEN has effective");
				}
			}
		}
	}

	public void init(Object invoker, McsAuthListener callback, boolean forceTag) {
		if (preInit()) {
			authNode = new McsAuthNode();
			// The refresh request is created once with this operation as its listener, so its
			// reply reaches mcsCallback().
			authTokenRefresh = new AuthTokenRefresh(invoker, this);
			this.mInvoker = invoker;
			this.mCallback = callback;

			mForceTag = forceTag;

			operationTag = 0;
		}
	}

	@Override
	public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param) {
		result = ((McsBaseRequest) req).result;
		if (event==McsEvent.success) {
			status = McsStatus.succeed;
			SaveLoginData.setLastTokenTime(System.currentTimeMillis()); // 设置刷新时间
			operationTag = 0;
			String token = authTokenRefresh.output.token;
			if (!StringUtil.isNullOrEmpty(token)) {
				McsConfig.setString("user_token" ,token);
				McsConfig.setString("userext_accessToken" ,authTokenRefresh.output.accessToken);

				// The expire time is stored as text, so 3600 becomes the string 3600, and is also
				// set on authNode.timeout.
				int tokentimeout = authTokenRefresh.output.expiretime;
				McsConfig.setString("user_token_expire" , String.valueOf(tokentimeout));
				authNode.timeout = tokentimeout;
				HashMap<String, String> infos = new HashMap<String, String>();
				McloudLoginUtil.addUserInfo2Map(infos);
				McloudLoginUtil.addServerInfo2Map(infos);
				// User and server info are gathered into one map and saved after the new token
				// values are set.
				McsConfig.save(infos);
				setCallback(event);
			} else {
				dealError(McsError.IllegalOutputParam,"Refresh token is null");
				Logger.e(TAG, "Refresh token is null");
			}
		} else {
			String errorCode = ((McsBaseRequest)req).result.serverCode;
			// token失效时重新登录
			if ("4006".equals(errorCode) || "200044006".equals(errorCode)) {
				// The re-login's outcome is then reported by McloudAuthRefresh$LoginCallback with
				// tag 1, not by this method.
				login();
			} else {
				operationTag = 0;
				setCallback(event);
			}
		}
		return 0;
	}

	@Override
	public void pause() {
		if (prePause()) {
			if (authTokenRefresh != null) {
				authTokenRefresh.cancel();
			}

			if (loginOper != null) {
				loginOper.cancel();
			}
			callback(McsEvent.paused,null,null,null);
		}
	}

}
