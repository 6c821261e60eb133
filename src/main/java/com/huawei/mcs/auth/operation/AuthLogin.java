/*
 * Runs one login and reports the outcome to a McsAuthListener along with a McsAuthNode. init()
 * stores the credentials and creates a Login and a VerfyCode request. exec() either reports
 * success at once when SaveLoginData is not offline, or checks the user name, builds the input in
 * setRequest() and sends Login. Replies come back through mcsCallback(): a Login result of "0"
 * saves the session and reports success, some failure codes fetch a captcha that is returned with
 * an error event, and other failures go to doError(). The offline flag in SaveLoginData is set on
 * success and failure and copied into authNode.
 */
package com.huawei.mcs.auth.operation;

import android.content.pm.PackageManager;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.login.LoginInput;
import com.huawei.mcs.auth.data.login.LoginResult;
import com.huawei.mcs.auth.request.Login;
import com.huawei.mcs.auth.request.VerfyCode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.Map;

public class AuthLogin extends McsBaseOperation {

    /** 日志tag */
    private static final String TAG = "AuthLogin";

    /** 用户名最大长度 */
    private static final int ACCOUNT_MAXLENGHT = 128;

    private Login loginRequest;

    private VerfyCode verfyCode;

    private McsAuthListener mCallback;

    /**
     * Passed to the listener on every callback. It carries the user and password types, the
     * offline flag and any captcha.
     */
    private McsAuthNode authNode;// 要返回的结果
    
    private McsAuthNode.UserType mUserType;

    private McsAuthNode.PwdType mPassType;

    private String userName, userPass, verifyCode;

    private String pintype, secinfo; // 根据密码类型赋值，用户登录使用

    private String extInfo;

    /**
     * Set from a failed Login reply and copied into result.serverCode when the follow-up VerfyCode
     * request finishes, so the listener sees the login's code rather than the captcha request's.
     */
    private String errorCode; // 服务器返回的错误码

    /**
     * Only set for thirdParty passwords, where it holds the raw password and is sent as
     * input.dycpwd.
     */
    private String dycpwd; // 第三方伪码

    public AuthLogin(Object invoker, McsAuthListener callback, String userName, String userPass, String verifyCode,
            McsAuthNode.UserType uType, McsAuthNode.PwdType pType) {
        // Forces the offline state before init(), so exec() takes the login path rather than the
        // immediate-success path unless the shared flag changes first.
        SaveLoginData.setOffline(true);
        init(invoker, callback, userName, userPass, verifyCode, uType, pType);
    }

    /**
     * Only the user name is validated here, with the same 128-character limit as the input
     * classes.
     */
    private boolean checkInput() {
        if (StringUtil.isNullOrEmpty(userName) || userName.length() > ACCOUNT_MAXLENGHT) {
            String mcsDesc = "AuthLogin checkInput() userName is empty or error.";
            Logger.e(TAG, mcsDesc);
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, mcsDesc);
            return false;
        }

        return true;
    }

    /**
     * Records the error in result, marks the session offline, mirrors that into authNode and hands
     * off to the inherited doError().
     */
    private void dealError(McsError mcsError, String mcsDesc) {
        status = McsStatus.failed;
        result.mcsDesc = mcsDesc;
        result.mcsError = mcsError;
        SaveLoginData.setOffline(true);
        authNode.isOffline = SaveLoginData.isOffline();
        doError();
    }

    private void destroyRes() {
        authNode = null;
        loginRequest = null;
        verfyCode = null;
        mCallback = null;
        userName = null;
        userPass = null;
        verifyCode = null;
        mUserType = null;
        mPassType = null;
    }

    /**
     * Fills a LoginInput from the stored credentials and attaches it to loginRequest. mUserType
     * and mPassType must be non-null, because a switch on null throws NullPointerException.
     */
    private void setRequest() {
        LoginInput input = new LoginInput();
        input.user = userName;
        String salt = StringUtil.createRandomString(3, 7);
        input.random = salt;
        input.usertype = "0";
        switch (mUserType) {
        case account:
            input.usertype = "0";
            break;
        case bindMobile:
            input.usertype = "10";
            break;
        case bindEmail:
            input.usertype = "11";
            break;
        case email:
            input.usertype = "2";
            break;
        default:
            break;
        }
        
        // pintype and secinfo are kept in fields because a successful login passes them to
        // SaveLoginData.saveConfig().
        switch(mPassType){
        case encrypted://加密
            // The password is hashed alone, then hashed again with the user name before it and the
            // fresh random salt after it, so the same password yields a different secinfo whenever
            // the salt differs.
            secinfo = DecodeUtil.sha256Encode((userName + DecodeUtil.sha256Encode(userPass) + salt));
            pintype = "0";
            break;
        case dynamic:
            secinfo = userPass;
            pintype = "1";
            break;
        case thirdParty:
            // Third-party passwords go in dycpwd, with an empty secinfo.
            secinfo = "";
            pintype = "2";
            dycpwd = userPass;
            input.dycpwd = dycpwd;
            break;
        default:
            secinfo = userPass;
            pintype = "0";
            break;
        }
        input.pintype = pintype;
        input.secinfo = secinfo;

        String versionName;
        try {
            versionName = McsRuntime.getContext().getPackageManager()
                    .getPackageInfo(McsRuntime.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "get verName exception");
            String mcsDesc = "AuthLogin checkInput() userName is empty or error.";
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, mcsDesc);
            return;
        }
        input.version = versionName;
        input.clienttype = "200001";
        input.vcStr = verifyCode;
        input.requestip = CommonUtil.getLocalIpAddress();
        // clientkeyDecrypt is the SHA-256 of the password for every password type, including
        // dynamic and third-party.
        input.clientkeyDecrypt = DecodeUtil.sha256Encode(userPass);
        loginRequest.input = input;
        // With no ext info from setExtInfo(), one is built from the configured client type and
        // version and stored under user_loginextinfo. Only a value already set is copied onto the
        // request.
        if (extInfo == null) {
            StringBuffer bufExt = new StringBuffer();
            bufExt.append("<ClientType>").append(McsConfig.get("applicationClientType")).append("</ClientType>");
            bufExt.append("<Version>").append(McsConfig.get("applicationVersion")).append("</Version>");
            extInfo = bufExt.toString();
            McsConfig.setString("user_loginextinfo", extInfo);
        } else {
            loginRequest.input.extInfo = extInfo;
        }
    }

    /**
     * Asks the server for a captcha for the same account. Its reply also arrives in mcsCallback().
     */
    private void verfyCode() {
        verfyCode.input.account = userName;
        verfyCode.send();
    }

    /**
     * Single exit to the listener. Error events copy their details into result, and every event
     * except paused releases resources through destroyRes().
     */
    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param) {
        if (event == McsEvent.error) {

            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
        }
        if (event != McsEvent.paused) {
            destroyRes();
        }
    }

    @Override
    public void cancel() {
        if (preCancel()) {
            if (loginRequest != null) {
                loginRequest.cancel();
            }

            if (verfyCode != null) {
                verfyCode.cancel();
            }

            callback(McsEvent.canceled, null, null, null);
        }
    }

    @Override
    public void exec() {
        // When SaveLoginData reports online, no request is sent; success is reported straight away
        // with authNode marked online.
        if (preExec()) {
            if (SaveLoginData.isOffline()) {
                if (!checkInput()) {
                    return;
                }
                setRequest();
                loginRequest.send();
            } else {
                SaveLoginData.setOffline(false);
                authNode.isOffline = SaveLoginData.isOffline();
                callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
            }
        }
    }

    public void init(Object invoker, McsAuthListener callback, String userName, String userPass, String verifyCode,
            McsAuthNode.UserType uType, McsAuthNode.PwdType pType) {
        if (preInit()) {
            authNode = new McsAuthNode();
            loginRequest = new Login(invoker, this);
            verfyCode = new VerfyCode(invoker, this);

            mInvoker = invoker;
            mCallback = callback;
            this.userName = userName;
            this.userPass = userPass;
            this.verifyCode = verifyCode;
            mUserType = uType;
            mPassType = pType;
            authNode.userType =  mUserType;
            authNode.pwdType =  mPassType;
            
            // Credentials and types are written to McsConfig. mcsCallback() later reads
            // user_passtype back to decide whether a captcha is needed.
            McsConfig.setString("user_loginname", userName);
            McsConfig.setString("user_loginpass", this.userPass);
            McsConfig.setString("user_logintype", McsAuthNode.changeLoginType2Str(uType));
            McsConfig.setString("user_loginextinfo", userName);
            McsConfig.setString("user_passtype", McsAuthNode.changePassType2Str(mPassType));
        }
    }

    @Override
    public int mcsCallback(Object object, McsRequest request, McsEvent event, McsParam param) {
        // Takes the finished request's result, so error and server codes from either request flow
        // through to the listener.
        result = ((McsBaseRequest) request).result;

        if (event == McsEvent.success) {
            status = McsStatus.succeed;
            if (request instanceof VerfyCode) {
                // A captcha fetch that succeeds is still reported as an error event, since the
                // login itself failed; the captcha travels in authNode.
                result.serverCode = errorCode;
                SaveLoginData.setOffline(true);
                authNode.captcha = verfyCode.output;
                authNode.isOffline = SaveLoginData.isOffline();
                callback(McsEvent.error, result.mcsError, result.mcsDesc, param);
            } else if (request instanceof Login) {
                LoginResult logResult = loginRequest.output;
                // Only a result string of "0" counts as a successful login; a null output or any
                // other result goes to dealError().
                if (logResult != null && logResult.result.equals("0")) {
                    SaveLoginData.setOffline(false);
                    SaveLoginData.saveConfig(loginRequest.output, pintype, dycpwd, secinfo);
                    authNode.isOffline = SaveLoginData.isOffline();
                    callback(event, result.mcsError, result.mcsDesc, param);
                } else {
                    dealError(McsError.IllegalOutputParam, "AasResult is null");
                    Logger.e(TAG, "AasResult is null");
                }

            }
        } else {
            if (request instanceof VerfyCode) {
                result.serverCode = errorCode;
                SaveLoginData.setOffline(true);
                authNode.captcha = null;
                authNode.isOffline = SaveLoginData.isOffline();
                doError();
            } else if (request instanceof Login) {
                // && binds tighter than ||, so 200059504 asks for a captcha under any password
                // type, while 200049442 and 200049441 do so only when the stored password type is
                // not dynamic.
                errorCode = ((McsBaseRequest) request).result.serverCode;// 服务器错误码
                // 需要验证码的错误码，先获取验证码
                if ("200059504".equals(errorCode)
                        || ("200049442".equals(errorCode) || "200049441".equals(errorCode))
                        && McsAuthNode.changeStr2PassType(McsConfig.get("user_passtype")) != McsAuthNode.PwdType.dynamic) {
                    // Returning without doError() keeps the operation open until the VerfyCode
                    // reply arrives.
                    verfyCode();
                    return 0;
                }
                // The upgrade address comes from the static LoginResult.serverInfo map, and the
                // failure is then reported like any other.
                if ("200049434".equals(errorCode)) {
                    // 需要升级的错误码
                    McsConfig.setString("addr_liveupdate", (String) LoginResult.serverInfo.get("liveupdateurl"));
                }
                SaveLoginData.setOffline(true);
                authNode.isOffline = SaveLoginData.isOffline();
                result.serverCode = errorCode;
                doError();
            }
        }
        return 0;
    }

    @Override
    public void pause() {
        // Cancels both requests as cancel() does but sends paused, so destroyRes() is skipped and
        // the stored state stays.
        if (prePause()) {
            if (loginRequest != null) {
                loginRequest.cancel();
            }

            if (verfyCode != null) {
                verfyCode.cancel();
            }

            callback(McsEvent.paused, null, null, null);
        }
    }

    /**
     * A null or empty map is ignored and the earlier ext info is kept. Otherwise the map is
     * flattened by CommonUtil.map2Str and saved to McsConfig.
     */
    public void setExtInfo(Map<String, String> extInfo) {
        if (extInfo != null && extInfo.size() > 0) {
            this.extInfo = CommonUtil.map2Str(extInfo);
            McsConfig.set("user_loginextinfo", this.extInfo);
        }

    }
}
