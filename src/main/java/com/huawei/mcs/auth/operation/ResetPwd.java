/*
 * Resets a user's password by sending a single dynamic-password verification request and reporting
 * the outcome to an auth listener. The constructor runs init, which creates the request and stores
 * the credentials; exec then maps the reset type to a request type, validates the input, fills the
 * request and sends it. The reply arrives in mcsCallback, which on success saves the new password
 * in McsConfig and passes the event on through callback. Every event except paused clears the held
 * references, so the same instance cannot send again after a final event.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.auth.McsAuthNode.ResetType;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.verifydyncpwd.VerifyDyncPwdInput;
import com.huawei.mcs.auth.request.VerifyDyncPasswd;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.security.NoSuchAlgorithmException;

public class ResetPwd extends McsBaseOperation {
	private static final String TAG = "ResetPwd";
	private static final String CELL_REQTYPE = "2";
	private static final String THIRD_REQTYPE = "3";
	/**
	 * Upper bound for the account name in checkInput: a 129-character name is rejected, while a
	 * 128-character name passes.
	 */
	private static final int ACCOUNT_MAXLENGHT = 128;

	private McsAuthListener mCallback;
	private VerifyDyncPasswd verifyDyncPasswd;
	private McsAuthNode authNode;

	private String mUserName;
	private String mUserPass;
	private String mVerifyCode;
	private McsAuthNode.ResetType resetType;
	private String reqType;
	private String secinfo;// md5(rand + accout + verifycode)
	
	/**
	 * Runs after any event other than paused. resetType and mInvoker are left as they are.
	 */
	private void destroyRes() {
		this.authNode = null;
		this.mCallback = null;
		this.verifyDyncPasswd = null;
		this.mUserName = null;
		this.mUserPass = null;
		this.mVerifyCode = null;
		this.reqType = null;
		this.secinfo = null;
	}

	@Override
    public void exec() {
		if (!preExec()) {
			return;
		}

		// This must run before checkInput, because checkInput reads reqType to decide whether a
		// password is required.
		setReqType();

		if (!checkInput()) {
			return;
		}

		// Failing to hash ends the run with an sdkInnerError error event, and nothing is sent.
		try {
			setRequest();
		} catch (NoSuchAlgorithmException e) {
			Logger.e(TAG, "NoSuchAlgorithmException happenen when changing string to MD5 ", e);
			callback(McsEvent.error, McsError.sdkInnerError, "NoSuchAlgorithmException happenen when changing string to MD5 ", null);
			return;
		}

		// The request was built in init with this operation as its second argument.
		verifyDyncPasswd.send();
	}

    private void setRequest() throws NoSuchAlgorithmException {
		VerifyDyncPwdInput input = new VerifyDyncPwdInput();
		input.account = mUserName;
		input.reqType = reqType;
		// The reset random is stored by SaveLoginData.setResetRandom. For example, random "r",
		// account "u" and code "c" hash as MD5("ruc").
		secinfo = DecodeUtil.toMD5(SaveLoginData.getResetRandom() + mUserName + mVerifyCode);
		input.secinfo = secinfo;
		// The third-party type sends the password as given. The cell type sends its SHA-256.
		if (reqType.equals(THIRD_REQTYPE)) {
			input.pwd = mUserPass;
		} else {
			input.pwd = DecodeUtil.sha256Encode(mUserPass);
		}

		verifyDyncPasswd.input = input;
	}

	@Override
    public void cancel() {
		if (!preCancel()) {
			return;
		}

		// This can be null once destroyRes has run after an earlier final event.
		if (verifyDyncPasswd != null) {
			verifyDyncPasswd.cancel();
		}

		// A canceled event also triggers destroyRes through callback.
		callback(McsEvent.canceled, null, null, null);
	}

	@Override
    public void pause() {
		if (!prePause()) {
			return;
		}

		if (verifyDyncPasswd != null) {
			verifyDyncPasswd.cancel();
		}

		// A paused event skips destroyRes, so the kept fields let a later exec rebuild and resend
		// the request.
		callback(McsEvent.paused, null, null, null);
	}

	/** 重置密码功能的构造方法 */
	public ResetPwd(Object invoker, McsAuthListener callback, String userName, String userPass, McsAuthNode.ResetType resetType, String verifyCode) {
		init(invoker, callback, userName, userPass, resetType, verifyCode);
	}

    public void init(Object invoker, McsAuthListener callback, String userName, String userPass, McsAuthNode.ResetType resetType, String verifyCode) {
		if (!preInit()) {
			return;
		}

		// A fresh, empty node is passed to the listener with each event.
		this.authNode = new McsAuthNode();

		this.verifyDyncPasswd = new VerifyDyncPasswd(invoker, this);

		this.mInvoker = invoker;
		this.mCallback = callback;
		this.mUserName = userName;
		this.resetType = resetType;
		this.mUserPass = userPass;
		this.mVerifyCode = verifyCode;
	}

	/** 设置请求类型，密码重置：2-cell，3-第三方 */
	private void setReqType() {
		// With a null type, an IllegalInputParam error is reported and reqType stays unset.
		if (resetType == null) {
			Logger.e(TAG, "ResetPwd checkInput() resetType is empty.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "ResetPwd setReqType() resetType is empty.");
		} else {
			// Any type other than thirdParty maps to "2".
			switch (resetType) {
			case thirdParty:
				reqType = THIRD_REQTYPE;
				break;
			default:
				reqType = CELL_REQTYPE;
				break;
			}
		}
	}

	@Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param) {
		// The result is taken from the request so that callback can pass its mcsError and mcsDesc
		// on to the listener.
		result = ((McsBaseRequest) req).result;

		if (event == McsEvent.success) {
			status = McsStatus.succeed;
			// Only on success are the new password and its SHA-256 written to config.
			McsConfig.setString("user_pass_sha", DecodeUtil.sha256Encode(mUserPass));
			McsConfig.setString("user_loginpass", mUserPass);
		}

		// Only replies from VerifyDyncPasswd reach the listener. The method returns 0 in every
		// case.
		if (req instanceof VerifyDyncPasswd) {
			callback(event, result.mcsError, result.mcsDesc, param);
		}
		return 0;
	}

	/** 校验输入参数，不合法时回调错误并返回 false */
	private boolean checkInput() {
		boolean ret = true;

		// Checks stop at the first failure, so only one error is reported per run.
		if (StringUtil.isNullOrEmpty(mUserName) || (mUserName.length() > ACCOUNT_MAXLENGHT)) {
			ret = false;
			Logger.e(TAG, "ResetPwd checkInput() userName is empty or error.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "ResetPwd checkInput() userName is empty or error.");
		} else if (StringUtil.isNullOrEmpty(mVerifyCode)) {
			ret = false;
			Logger.e(TAG, "ResetPwd checkInput() verifyCode is empty.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "ResetPwd checkInput() verifyCode is empty.");
		} else if (StringUtil.isNullOrEmpty(SaveLoginData.getResetRandom())) {
			ret = false;
			Logger.e(TAG, "ResetPwd checkInput() random is empty.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "ResetPwd checkInput() random is empty.");
		} else if (reqType.equals(CELL_REQTYPE) && StringUtil.isNullOrEmpty(mUserPass)) {
			ret = false;
			Logger.e(TAG, "ResetPwd checkInput() mUserPass is empty.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "ResetPwd checkInput() mUserPass is empty.");
		}
		return ret;
	}

	@Override
    protected void callback(McsEvent event, McsError error, String errorDesc, McsParam param) {
		// The error details are copied into result only for error events.
		if (event == McsEvent.error) {
			result.mcsError = error;
			result.mcsDesc = errorDesc;
		}

		if (mCallback != null)
			mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);

		// Resources are cleared only after the listener has been notified.
		if (event != McsEvent.paused) {
			destroyRes();
		}
	}

	/** 统一处理错误 */
	private void dealError(McsError error, String errorStr) {
		status = McsStatus.failed;
		result.mcsDesc = errorStr;
		result.mcsError = error;
		doError();
	}
}
