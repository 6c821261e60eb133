/*
 * Runs a sign-in to the cloud service and reports each outcome to an McsAuthListener together with
 * an McsAuthNode. exec only logs in while SaveLoginData marks the session offline, which both
 * constructors set first. It then checks the account and password type and sends a ThirdLogin
 * carrying an RSA-encrypted key and the stored certificate's not-before time, fetching the
 * certificate first when none is stored. The GetCertCallBack, ThirdLoginCallBack and
 * VerfyCodeCallBack objects created here handle each response. They call back into the
 * package-private methods and fields, which hold the retry counters, the last error and the
 * pending requests that cancel and pause stop.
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
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * 登录
 */
public class McloudExLogin extends McsBaseOperation {


    private static final String TAG = "McloudLogin";
    
    /**
     * Upper bound on userName length in checkInput: 128 characters pass and 129 fail.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;
    
    /**
     * 6, 11 and 22 seconds, the same delays ThirdLoginCallBack waits before retries one, two and
     * three.
     */
    private static final int FIRST_TRY_INTERVAL = 6000;

    private static final int SECOND_TRY_INTERVAL = 11000;

    private static final int THIRD_TRY_INTERVAL = 22000;

    /**
     * 登录账号
     */
    private String userName;

    /**
     * 用户密码或令牌
     */
    private String userPass;

    /**
     * 验证码
     */
    private String verifyCode;

    /**
     * 终端类型ID
     */
    private String clientType;

    /**
     * CPID,渠道ID
     */
    private String cpid;

    /**
     * 当前软件版本号
     */
    private String version;

    /**
     * 扩展信息
     */
    private String extInfo;

    /**
     * 用于生成clientkeyDecrypt的密钥
     */
    private String exKey;

    /**
     * Only read, in setRequest, so it keeps its default false here.
     */
    private boolean isAuto;

    /**
     * The pending requests are kept so that cancel and pause can stop whichever is in flight; each
     * invoke method replaces the earlier one.
     */
    private GetCert getCertRequest;

    private VerfyCode verfyCodeRequest;

    /**
     * 认证事件回调
     */
    private McsAuthListener mCallback;

    /**
     * 登录请求
     */
    ThirdLogin loginRequest;

    /**
     * 认证节点信息
     */

    McsAuthNode authNode;


    /**
     * Network retries counted by ThirdLoginCallBack, which schedules reLogin while the count is
     * below 3.
     */
    int retryTime = 0;
    
    /**
     * Chain-validation failures counted by GetCertCallBack; while the count is below 2, it fetches
     * the certificate again.
     */
    int checkCerValidateTime = 0;

    /**
     * Counted by ThirdLoginCallBack on server code 200059509. While the count is below 2, the
     * stored certificate is cleared and fetched again; after that, the login proceeds without a
     * certificate.
     */
    int getCerFailTime = 0;


    /**
     * Server code and description of the last failed login, copied back into result by
     * VerfyCodeCallBack when a verification code arrives.
     */
    String errorCode;
    
    String desc;
    
    /**
     * Value of the x-Source header; it stays null unless setXSource is given a non-null value.
     */
    private String mXSource;
    

    /**
     * @param invoker
     *            Caller
     * @param mcsAuthListener
     *            Callback function
     * @param userName
     *            UserName
     * @param userPass
     *            UserPass
     * @param pwdType
     *            Password type
     * @param exKey
     *            Password encryption secret key
     * @param verifyCode
     *            Verification code
     * @param clientType
     *            Terminal type
     * @param cpId
     *            CPId
     * @param version
     *            Version
     * @param extendParam
     *            Extend parameter, not used
     * @param extInfo
     *            general information
     */
    public McloudExLogin(Object invoker, McsAuthListener mcsAuthListener, String userName, String userPass, McsAuthNode.PwdType pwdType,
                         String exKey, String verifyCode, String clientType, String cpId, String version, String extendParam, String extInfo) {
        // Marking the session offline first is what lets exec send a login instead of reporting
        // the existing session as success.
        SaveLoginData.setOffline(true);
        init(invoker, mcsAuthListener, userName, userPass, pwdType, exKey, verifyCode, clientType, cpId, version, extendParam, extInfo);
    }

    /**
     * Login
     * <p/>
     * The else parameters are same with up interface, the extInfo's form is map
     *
     * @param extInfo
     *            general information
     */
    public McloudExLogin(Object invoker, McsAuthListener mcsAuthListener, String userName, String userPass, McsAuthNode.PwdType pwdType,
            String exKey, String verifyCode, String clientType, String cpId, String version, String extendParam, Map<String, String> extInfo) {
        SaveLoginData.setOffline(true);
        init(invoker, mcsAuthListener, userName, userPass, pwdType, exKey, verifyCode, clientType, cpId, version, extendParam,
                CommonUtil.map2Str(extInfo));
    }

    /**
     * 初始化所需要的参数
     */
    public void init(Object invoker, McsAuthListener mcsAuthListener, String userName, String userPass, McsAuthNode.PwdType pwdType,
            String exKey, String verifyCode, String clientType, String cpId, String version, String extendParam, String extInfo) {
        // When preInit fails, no field is set and the object keeps its previous state.
        if(preInit() == false) {
            return;
        }

        // 实例化对象
        authNode = new McsAuthNode();
        loginRequest = null;
        verfyCodeRequest = null;
        getCertRequest = null;

        // 初始化变量
        this.mInvoker = invoker;
        this.mCallback = mcsAuthListener;
        this.userName = userName;
        this.userPass = userPass;
        this.exKey = exKey;
        this.verifyCode = verifyCode;
        this.clientType = clientType;
        this.cpid = cpId;
        this.version = version;
        this.extInfo = extInfo;
        this.authNode.pwdType = pwdType;
        // The counters are reset so that each init gets a fresh budget for network retries and
        // certificate problems.
        retryTime = 0;
        checkCerValidateTime = 0;
        getCerFailTime = 0;
        saveLoginParam(userName, userPass, pwdType, extInfo);

    }

    /**
     * 保存登录所需要的参数
     */
    private void saveLoginParam(String userName, String userPass, McsAuthNode.PwdType pwdType, String extInfo) {
        McsConfig.setString("user_loginname", userName);
        McsConfig.setString("user_passtype", McsAuthNode.changePassType2Str(pwdType));
        McsConfig.setString("user_loginpass", userPass);
        McsConfig.setString("user_loginextinfo", extInfo);

    }

    /**
     * 验证账号、密码类型等登录参数合法性
     * 
     * @return Result of verify
     */
    private boolean checkInput() {

        // 账号不能为空、不能为null, 并且不超过128个字符
        if (!StringUtil.isNullOrEmpty(userName) && (userName.length() <= ACCOUNT_MAXLENGHT)) {
            // Only the dynamic, original and thirdParty password types are accepted; any other
            // type, including null, reports IllegalInputParam.
            if ((PwdType.dynamic == authNode.pwdType) || (PwdType.original == authNode.pwdType)
                    || (PwdType.thirdParty == authNode.pwdType)) {
                return true;
            } else {
                Logger.e(TAG, "AuthLogin checkInput() pwdType is " + authNode.pwdType);
                status = McsStatus.failed;
                dealError(McsError.IllegalInputParam, "AuthLogin checkInput() pwdType must be AuthNode.PwdType.dynamic or "
                        + "AuthNode.PwdType.original or AuthNode.PwdType.thirdParty.");
                return false;
            }

        }
        
        // Reached for a null, empty or over-long userName.
        Logger.e(TAG, "AuthLogin checkInput() userName is empty or error.");
        status = McsStatus.failed;
        dealError(McsError.IllegalInputParam, "AuthLogin checkInput() userName is empty or error.");
        return false;
    }

    /**
     * 异常时处理内容
     * 
     * @param mcsError
     *            Error Type
     * @param mcsDesc
     *            Error Description
     */
    final void dealError(McsError mcsError, String mcsDesc) {
        // Forces the offline flag on, so a later exec or reLogin attempts the login again, and
        // mirrors the flag in authNode before doError runs.
        status = McsStatus.failed;
        result.mcsDesc = mcsDesc;
        result.mcsError = mcsError;
        SaveLoginData.setOffline(true);
        authNode.isOffline = SaveLoginData.isOffline();
        doError();
    }

    /**
     * 获取登陆加密skey
     *
     * 使用证书公钥加密"clientkeyEncrypt"得到
     * 
     * @param cert
     *            Certificate
     * @param clientkeyEncrypt
     *            ClientkeyEncrypt
     * @return 加密结果的大写十六进制串，失败时为null
     */
    private String getSKey(String cert, String clientkeyEncrypt) {
        String skey = null;
        ByteArrayInputStream bais = null;

        try {
            byte[] byteEncrypt = clientkeyEncrypt.getBytes();

            // 解析证书，生成公钥
            bais = new ByteArrayInputStream(cert.getBytes());
            CertificateFactory cfByte = CertificateFactory.getInstance("X.509");
            Certificate certByte = cfByte.generateCertificate(bais);
            // Only the public key is used here; the chain itself was checked by GetCertCallBack
            // before it was stored.
            PublicKey certPublicKey = certByte.getPublicKey(); // 生成公钥
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, certPublicKey);

            // 加密并转为大写
            skey = DecodeUtil.bytes2Hex(cipher.doFinal(byteEncrypt)).toUpperCase();
        } catch (Exception e) {
            Logger.e(TAG, "getSKey failed.", e);
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    // 此处不抛出异常，主流程不影响
                    Logger.d(TAG, "cert ByteArrayInputStream close failed.");
                }
            }
        }
        return skey;
    }

    /**
     * 获取证书内容
     */
    final void invokeGetCerRequest() {
        // Called by GetCertCallBack after a failed chain check and by ThirdLoginCallBack after
        // server code 200059509; GetCertCallBack then drives the next step.
        getCertRequest = new GetCert(mInvoker, new GetCertCallBack(this));
        getCertRequest.send();
    }

    /**
     * 调用登录接口(有证书信息)
     */
    final void invokeLoginNeedCertificate() {
        Logger.d(TAG, "loginNeedCertificate begin");

        // 获取已保存的证书信息
        String certificate = McsConfig.get("server_cert_content");
        String certNotBefore = McsConfig.get("server_cert_not_before");
        // Either stored value being non-empty is enough to log in with the certificate. Only when
        // both are empty is the certificate fetched, and GetCertCallBack then stores it and calls
        // this method again.
        if (!StringUtil.isNullOrEmpty(certificate) || !StringUtil.isNullOrEmpty(certNotBefore)) {
            // A new ThirdLogin is built for every attempt. Its input must exist before setRequest
            // and setCertificateInfo2Request write into it, and x-Source is added last, just
            // before sending.
            loginRequest = new ThirdLogin(mInvoker, new ThirdLoginCallBack(this));
            // 创建入参
            loginRequest.input = new ThirdLoginInput();
            // 设置通用的请求参数
            setRequest();
            // 生成 clientkeyEncrypt并加密SKey
            setCertificateInfo2Request(certificate, certNotBefore);
            setXSource2Request();
            loginRequest.send();
        } else {
            // 需要获取证书信息
            Logger.d(TAG, " getCertificateInfo begin invoke GetCert");
            getCertRequest = new GetCert(mInvoker, new GetCertCallBack(this));
            getCertRequest.send();
        }
    }

    /**
     * 调用登录接口(无证书无加密)
     */
    final void invokeLoginNoNeedCertificate() {
        Logger.d(TAG, "loginNoNeedCertificate begin");
        // Set before sending, so that reLogin retries of this attempt stay on the no-certificate
        // path.
        noNeedCerLogin = true;
        loginRequest = new ThirdLogin(mInvoker, new ThirdLoginCallBack(this));
        // 创建入参
        loginRequest.input = new ThirdLoginInput();
        // 设置通用的请求参数
        setRequest();
        setXSource2Request();
        loginRequest.send();
    }

    /**
     * 获取验证码
     */
    final void invokeVerfyCodeRequest() {
        // Requests a verification code for userName after the server asks for one;
        // VerfyCodeCallBack reports the result to the listener.
        verfyCodeRequest = new VerfyCode(mInvoker, new VerfyCodeCallBack(this));
        verfyCodeRequest.input = new VerfyCodeInput();
        verfyCodeRequest.input.account = userName;
        verfyCodeRequest.send();
    }

    /**
     * Run on a Timer thread by ThirdLoginCallBack after a network failure.
     */
    final void reLogin() {
        // A retry scheduled before cancel or pause sends no new login.
        if (status == McsStatus.canceled || status == McsStatus.paused) {
            return;
        }
        status = McsStatus.running;
        // If the offline flag was cleared in the meantime, the current session is reported as
        // success instead of logging in again.
        if (SaveLoginData.isOffline()) {
            if (noNeedCerLogin) {// 不需要证书信息
                invokeLoginNoNeedCertificate();
            } else { // 需要证书信息
                invokeLoginNeedCertificate();
            }
        } else {// 如果不是离线
            authNode.isOffline = SaveLoginData.isOffline();
            callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
        }
    }

    /**
     * 生成clientkeyEncrypt，并把SKey和证书生效时间加入请求头
     *
     * @param certificate
     *            Certificate
     * @param certNotBefore
     *            Certificate not-before time
     */
    private void setCertificateInfo2Request(String certificate, String certNotBefore) {
        // 生成16位随机串
        UUID uuid = UUID.randomUUID();
        String uuidStr = uuid.toString();
        // A UUID string has the form 8-4-4-4-12. Characters 19 to 22 are the fourth group and 24
        // onward are the last twelve, giving 16 hex characters:
        // 123e4567-e89b-12d3-a456-426614174000 gives a456426614174000.
        loginRequest.input.clientkeyEncrypt = uuidStr.substring(19, 23) + uuidStr.substring(24);

        // The stored certificate's public key encrypts that string into x-SKey, which is sent with
        // the certificate's not-before time. A null result from getSKey goes into the header as it
        // is.
        String skey = getSKey(certificate, loginRequest.input.clientkeyEncrypt);

        Map<String, String> userOperaterHead = new HashMap<String, String>();
        userOperaterHead.put("x-SKey", skey);
        userOperaterHead.put("x-CertNotBefore", certNotBefore);
        loginRequest.addRequestHead(userOperaterHead);
    }

    /**
     * 设置通用的请求参数
     */
    private void setRequest() {
        try {
            McloudLoginUtil.setRequest(loginRequest.input, userName, authNode.pwdType, userPass, "", verifyCode, isAuto, extInfo);
            loginRequest.input.version = version;
            loginRequest.input.cpid = cpid;
            loginRequest.input.clienttype = clientType;
            // clientkeyDecrypt is the first 16 characters, upper-cased, of
            // DecodeUtil.toMD5(DecodeUtil.toMD5(userPass) + exKey).
            loginRequest.input.clientkeyDecrypt = DecodeUtil.toMD5(DecodeUtil.toMD5(userPass) + exKey).substring(0, 16).toUpperCase();
        } catch (PackageManager.NameNotFoundException nnfe) {
            Logger.e(TAG, "get verName exception");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "get version exception.");
            return;
        } catch (NoSuchAlgorithmException nsae) {
            Logger.e(TAG, "DecodeUtil.toMD5 exception", nsae);
            status = McsStatus.failed;
            dealError(McsError.sdkInnerError, "DecodeUtil.toMD5 exception.");
            return;
        }
        Logger.d(TAG, "setRequest:  this.invoker" + mInvoker + " loginRequest.input " + loginRequest.input);
    }
    
    /**
     * 设置X-source
     */
    private void setXSource2Request() {
        // A null mXSource is put into the header and saved to McsConfig unchanged.
        Map<String, String> userOperaterHead = new HashMap<String, String>();
        userOperaterHead.put("x-Source", mXSource);

        loginRequest.addRequestHead(userOperaterHead);
        McsConfig.setString("user_loginxsource", mXSource);
    }

    /**
     * 回调函数
     * 
     * @param event
     *            Callback state
     * @param param
     *            Callback parameter
     */
    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param) {
        // Error details are recorded in result only for error events; for other events, result
        // keeps what the request set.
        if (event == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }

        // Without a listener, the event is only logged.
        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
        }
        Logger.d(TAG, "callback: this.mInvoker" + mInvoker + " mcsEvent: " + event);
    }

    @Override
    public void cancel() {
        // Each request field that is set is cancelled, and then the listener receives canceled.
        if (!preCancel()) {
            return;
        }
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        if (verfyCodeRequest != null) {
            verfyCodeRequest.cancel();
        }
        if (getCertRequest != null) {
            getCertRequest.cancel();
        }
        callback(McsEvent.canceled, null, null, null);

    }

    @Override
    public void exec() {
        Logger.i(TAG, "exec begin");
        if (!preExec()) {
            return;
        }
        // When the session is already online, success is reported with the current result and
        // nothing is sent.
        if(SaveLoginData.isOffline()) {
        // On invalid input, checkInput has already reported the error through dealError.
        if (checkInput()) {
            // 调用登录接口(有证书信息)
            invokeLoginNeedCertificate();
        } } else {
            authNode.isOffline = SaveLoginData.isOffline();
            callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        return 0;
    }

    @Override
    public void pause() {
        // Stops the same requests as cancel, but reports paused.
        if (!prePause()) {
            return;
        }
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        if (verfyCodeRequest != null) {
            verfyCodeRequest.cancel();
        }
        if (getCertRequest != null) {
            getCertRequest.cancel();
        }
        callback(McsEvent.paused, null, null, null);
    }

    /**
     * 标识是否使用不需要证书的登录
     */
    private boolean noNeedCerLogin = false;

    /**
     * 设置请求头x-Source，为null时不做处理
     */
    public void setXSource(String xSource) {
        // A null argument leaves any earlier value in place.
        if(xSource != null) {
            mXSource = xSource;
        }
        
    }

}
