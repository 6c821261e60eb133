/*
 * Runs a login for one user name and password type, keeps the login settings in McsConfig, and
 * reports each outcome to an McsAuthListener along with an McsAuthNode. exec checks the input
 * first. If no server certificate is cached, it sends a GetCert request. Otherwise it sends a
 * ThirdLogin whose headers carry a random client key, RSA-encrypted with that certificate. Replies
 * go to GetCertCallBack, ThirdLoginCallBack and VerfyCodeCallBack, and each of them is given this
 * operation. The shared SaveLoginData offline flag decides the path: exec and reLogin send a login
 * only while it is set, and otherwise they report success at once.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import android.content.pm.PackageManager;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.auth.McsAuthNode.PwdType;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.verfyCode.VerfyCodeInput;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.auth.request.GetCert;
import com.huawei.mcs.auth.request.VerfyCode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginInput;
import com.huawei.mcs.custom.mCloudAuth.request.ThirdLogin;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

public class McloudLogin extends McsBaseOperation{
	
	private final static String TAG = "McloudLogin";
	
	// 间隔时长6秒
	private static final int FIRST_TRY_INTERVAL = 6000;

	// 间隔时长11秒
	private static final int SECOND_TRY_INTERVAL = 11000;

	// 间隔时长22秒
	private static final int THIRD_TRY_INTERVAL = 22000;

	// 账号最大长度
	private static final int ACCOUNT_MAXLENGHT = 128;
	
	// 重试次数
	int retryTime = 0;
	/**
	 * Sent to the listener with every event; carries pwdType, and its isOffline copies
	 * SaveLoginData on success and in dealError.
	 */
	McsAuthNode authNode;
	ThirdLogin loginRequest;
	private GetCert getCertRequest;
	private VerfyCode verfyCodeRequest;
	private String userName;
	private String userPass;
	private String verifyCode;
	private boolean isAuto;
	private String extInfo;
	private McsAuthListener mCallback;
	private String mXSource;
	String errorCode,desc;
	
	// 证书校验次数
	int checkCerValidateTime = 0;
	/**
	 * Reset to zero, together with retryTime and checkCerValidateTime, each time init passes
	 * preInit.
	 */
	int getCerFailTime = 0;
	/**
	 * Set once the certificate-free path has run, so that reLogin keeps using that path; init does
	 * not clear it.
	 */
	private boolean noNeedCerLogin =false;
	
	public McloudLogin(Object obj, McsAuthListener callback, String userName,
			String userPass, String verifyCode, McsAuthNode.PwdType pwdType,
			boolean isAuto, String extInfo) {
		// Marks the shared login state offline, so that exec takes the login path instead of
		// reporting success straight away.
		SaveLoginData.setOffline(true);
		init(obj, callback, userName, userPass, verifyCode, pwdType, isAuto, extInfo);
	}
	
	public McloudLogin(Object obj, McsAuthListener callback, String userName,
			String userPass, String verifyCode, McsAuthNode.PwdType pwdType,
			boolean isAuto, Map<String, String> extInfo) {
		SaveLoginData.setOffline(true);
		// The map is flattened to a string so both constructors store extInfo the same way.
		init(obj, callback, userName, userPass, verifyCode, pwdType, isAuto,CommonUtil.map2Str(extInfo));
	}
	
	/**
	 * Accepts user names of 1 to 128 characters; a 129-character name fails here. Only the
	 * dynamic, original and thirdParty password types are accepted. On failure, dealError has
	 * already reported the error when false is returned.
	 */
	private boolean checkInput() {
		if (StringUtil.isNullOrEmpty(userName)
				|| (userName.length() > ACCOUNT_MAXLENGHT)) {
			Logger.e(TAG, "AuthLogin checkInput() userName is empty or error.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam,
					"AuthLogin checkInput() userName is empty or error.");
			return false;
		} else if (authNode.pwdType != PwdType.dynamic
				&& authNode.pwdType != PwdType.original
				&& authNode.pwdType != PwdType.thirdParty) {
			Logger.e(TAG, "AuthLogin checkInput() pwdType is "
					+ authNode.pwdType);
			status = McsStatus.failed;
			dealError(
					McsError.IllegalInputParam,
					"AuthLogin checkInput() pwdType must be AuthNode.PwdType.dynamic or AuthNode.PwdType.original or AuthNode.PwdType.thirdParty.");
			return false;
		}

		return true;
	}

	/**
	 * Besides filling result and calling doError, this forces the shared offline flag back on, so
	 * a later exec or reLogin sends a login again.
	 */
	final void dealError(McsError error, String desc) {
		status = McsStatus.failed;
		result.mcsDesc = desc;
		result.mcsError = error;
		SaveLoginData.setOffline(true);
		authNode.isOffline = SaveLoginData.isOffline();
		doError();

	}
	/**
	 * 使用证书加密秘钥
	 * @param cert 证书
	 * @param pubKey 秘钥
	 * @return 加密结果（大写十六进制），失败时为 null
	 */
	private String getSKey(String cert,String pubKey){
        ByteArrayInputStream bais = null;
        String sKey = null;
        try  {
            byte[] clientKey = pubKey.getBytes();
            byte[] certcontent = cert.getBytes();
            bais = new ByteArrayInputStream(certcontent);
            // The cert string must be an X.509 certificate that the factory can parse; any parse
            // or cipher exception ends in the catch below.
            CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
            java.security.cert.Certificate certificate = certificatefactory.generateCertificate(bais);
            PublicKey pk = certificate.getPublicKey();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pk);
            byte[] bytes = cipher.doFinal(clientKey);
            // PKCS#1 output is as long as the key's modulus, so a 2048-bit key gives 256 bytes,
            // which is 512 hex characters.
            sKey = DecodeUtil.bytes2Hex(bytes).toUpperCase();
        }
        catch (Exception e) {
            Logger.e(TAG, "getSKey failed.", e);
        } finally {
            if (null != bais) {
            	try {
    				bais.close();
    			} catch (IOException e) {
    				Logger.d(TAG, "cert ByteArrayInputStream close failed.");
    			}
            }
        }
        return sKey;
	}
	
	/**
	 * Unlike invokeLoginNeedCertificate, this sends GetCert without looking at the cached
	 * certificate fields.
	 */
	final void invokeGetCerRequest(){
		getCertRequest = new GetCert(mInvoker,new GetCertCallBack(this));
		getCertRequest.send();
	}
	
	final void invokeLoginNeedCertificate(){
		Logger.d(TAG, "loginNeedCertificate begin");
		String content = McsConfig.get("server_cert_content");
		String utc = McsConfig.get("server_cert_not_before");
		// GetCert is chosen only when both cached values are empty; if either one is present, the
		// login is sent with them.
		if(StringUtil.isNullOrEmpty(content) && StringUtil.isNullOrEmpty(utc)){
			Logger.d(TAG, " getCertificateInfo begin invoke GetCert");
			getCertRequest = new GetCert(mInvoker, new GetCertCallBack(this));
			getCertRequest.send();
		}else{
			loginRequest = new ThirdLogin(mInvoker,new ThirdLoginCallBack(this));
			ThirdLoginInput input = new ThirdLoginInput();
			loginRequest.input = input;
			// setRequest must fill the input before the certificate step writes clientkeyEncrypt
			// into it, and every header must be added before send.
			setRequest();
			setCertificateInfo2Request(content, utc);
			setXSource2Request();
			loginRequest.send();
		}
	}
	
	final void invokeLoginNoNeedCertificate(){
		Logger.d(TAG, "loginNoNeedCertificate begin");
		// The flag is set before sending, so a reLogin triggered by this attempt stays on this
		// path.
		noNeedCerLogin = true;
		loginRequest = new ThirdLogin(mInvoker,new ThirdLoginCallBack(this));
		ThirdLoginInput input = new ThirdLoginInput();
		loginRequest.input = input;
		setRequest();
		setXSource2Request();
		loginRequest.send();
	}
	
	final void invokeVerfyCodeRequest(){
		verfyCodeRequest = new VerfyCode(mInvoker, new VerfyCodeCallBack(this));
		VerfyCodeInput input = new VerfyCodeInput();
		verfyCodeRequest.input = input;
		// The verification-code request carries only the account name.
		verfyCodeRequest.input.account = userName;
		verfyCodeRequest.send();
	}
	
	final void reLogin(){
		// A retry scheduled before cancel or pause sends no new login.
		if (status == McsStatus.canceled || status == McsStatus.paused) {
			return;
		}
		status = McsStatus.running;
		// When another login has already cleared the offline flag, the retry reports success with
		// whatever result already holds.
		if (SaveLoginData.isOffline()) {
			if(noNeedCerLogin){
				invokeLoginNoNeedCertificate();
			}else{
				invokeLoginNeedCertificate();
			}
		}else {
			authNode.isOffline = SaveLoginData.isOffline();
			callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
		}
	}
	
	/**
	 * Stores the credentials in McsConfig as given, with pwdType converted to its string form.
	 */
	private void saveLoginParam(String userName, String password,
			McsAuthNode.PwdType pwdType, String extInfo) {
		McsConfig.setString("user_loginname", userName);
		McsConfig.setString("user_passtype",
				McsAuthNode.changePassType2Str(pwdType));
		McsConfig.setString("user_loginpass", password);
		McsConfig.setString("user_loginextinfo", extInfo);
	}
	private void setCertificateInfo2Request(String content , String ut8){		
		String uuid = UUID.randomUUID().toString();
		// A UUID string is laid out as 8-4-4-4-12 characters. Index 19 to 22 is the fourth group
		// and index 24 onward is the last group, so the key is 4 + 12 = 16 hex characters with no
		// dashes.
		loginRequest.input.clientkeyEncrypt = uuid.substring(19, 23) + uuid.substring(24);
		String sKey = getSKey(content,loginRequest.input.clientkeyEncrypt);
        Map<String, String> head = new HashMap<String, String>();
        head.put("x-SKey", sKey);
        head.put("x-CertNotBefore", ut8);
        // x-SKey carries the encrypted client key and x-CertNotBefore carries the cached
        // not-before value.
        loginRequest.addRequestHead(head);
	}
	/**
	 * Fills the login input from the stored fields; a missing package version or an MD5 failure is
	 * reported through dealError.
	 */
	private void setRequest() {
		try {
			McloudLoginUtil.setRequest(loginRequest.input, userName,
					authNode.pwdType, userPass, null, verifyCode, isAuto,
					extInfo);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, "get verName exception");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "get version exception.");
			return;
		} catch (NoSuchAlgorithmException e) {
			Logger.e(TAG, "DecodeUtil.toMD5 exception", e);
			status = McsStatus.failed;
			dealError(McsError.sdkInnerError, "DecodeUtil.toMD5 exception.");
			return;
		}
		Logger.d(TAG, "setRequest:  this.invoker" + mInvoker
				+ " loginRequest.input " + loginRequest.input);
	}

	private void setXSource2Request() {
        Map<String, String> head = new HashMap<String, String>();
        head.put("x-Source", mXSource);
        loginRequest.addRequestHead(head);
        // The x-Source value is also saved in McsConfig next to the other login parameters.
        McsConfig.setString("user_loginxsource", mXSource);
	}

	@Override
	protected void callback(McsEvent event, McsError type, String desc,
			McsParam param) {
		// Only error events overwrite result, so a success keeps the error and description already
		// stored there.
		if (event == McsEvent.error) {
			result.mcsError = type;
			result.mcsDesc = desc;
		}
		if (mCallback != null) {
			mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
		}
		Logger.d(TAG, "callback: this.mInvoker" + mInvoker + " mcsEvent: "
				+ event);
	}

	@Override
	public int mcsCallback(Object obj, McsRequest req, McsEvent event,
			McsParam param) {
		// Request replies are handled by the dedicated callback classes, so this override does
		// nothing and returns 0.
		return 0;
	}

	@Override
	public void cancel() {
		// Any of the three requests may be null if the flow never reached it, so each one is
		// checked before it is cancelled.
		if (preCancel()) {

			if (loginRequest != null) {
				loginRequest.cancel();
			}
			if(verfyCodeRequest != null){
				verfyCodeRequest.cancel();
			}
			if(getCertRequest != null){
				getCertRequest.cancel();
			}
			callback(McsEvent.canceled, null, null, null);
		}
	}

	@Override
	public void pause() {
		if (prePause()) {
			if (loginRequest != null) {
				loginRequest.cancel();
			}
			if(verfyCodeRequest != null){
				verfyCodeRequest.cancel();
			}
			if(getCertRequest != null){
				getCertRequest.cancel();
			}
			// reLogin checks for the paused status, so a retry that fires after this point sends
			// nothing.
			callback(McsEvent.paused, null, null, null);
		}
	}

	@Override
	public void exec() {
		Logger.i(TAG, "exec begin");
		if (preExec()) {
			// The constructors set the flag, so this branch runs unless the shared state was
			// changed between construction and exec.
			if (SaveLoginData.isOffline()) {
				if (checkInput()) {
					invokeLoginNeedCertificate();
				}
			} else {
				authNode.isOffline = SaveLoginData.isOffline();
				callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
			}
		}
	}
	public void init(Object obj, McsAuthListener callback, String userName,
			String userPass, String verifyCode, McsAuthNode.PwdType pwdType,
			boolean isAuto, String extInfo) {
		// Any of the three requests from an earlier run is discarded, and the counters restart at
		// zero before the credentials are saved.
		if (preInit()) {
			authNode = new McsAuthNode();
			loginRequest = null;
			verfyCodeRequest = null;
			getCertRequest = null;
			mInvoker = obj;
			mCallback = callback;
			this.userName = userName;
			this.userPass = userPass;
			this.verifyCode = verifyCode;
			this.isAuto = isAuto;
			this.extInfo = extInfo;
			authNode.pwdType = pwdType;
			retryTime = 0;
			checkCerValidateTime = 0;
			getCerFailTime = 0;
			saveLoginParam(userName, userPass, pwdType, this.extInfo);
		}
	}
	/**
	 * A null argument is ignored, so the previous value is kept for the x-Source header.
	 */
	public void setXSource(String xSource) {
		if (xSource != null) {
			this.mXSource = xSource;
		}
	}

}
