/*
 * Handles the response to a ThirdLogin request for either McloudExLogin or McloudLogin, chosen by
 * the constructor used. A success whose output has returnResult "0" marks the session online and
 * saves the output through McloudLoginUtil. It also copies the client-version data and token
 * expiry into authNode and reports success. HTTP or socket failures are retried up to three times
 * through a Timer that calls reLogin after 6, 11 and 22 seconds. Other failures are sorted by
 * server code into a verification-code request, an update notice, a certificate refetch or a plain
 * error, all of which leave the session offline.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.auth.McsAuthNode.PwdType;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginResult;
import com.huawei.mcs.custom.mCloudAuth.request.ThirdLogin;
import com.huawei.tep.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

class ThirdLoginCallBack implements McsResponse {

    // 间隔时长6秒
    private static final int FIRST_TRY_INTERVAL = 6000;

    // 间隔时长11秒
    private static final int SECOND_TRY_INTERVAL = 11000;

    // 间隔时长22秒
    private static final int THIRD_TRY_INTERVAL = 22000;

    /**
     * Non-null only when built for McloudLogin; mcsCallback then delegates to mcsCallbackLogin.
     */
    final McloudLogin mcloudLogin;

    private static final String TAG = "McloudLogin";

    final McloudExLogin login;

    ThirdLoginCallBack(McloudExLogin mcloudExLogin) {
        this.login = mcloudExLogin;
        this.mcloudLogin = null;
    }

    ThirdLoginCallBack(McloudLogin mcloudLogin) {
        this.login = null;
        this.mcloudLogin = mcloudLogin;
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        if (mcloudLogin != null) {
            return mcsCallbackLogin(invoker, request, event, param);
        }
        // The operation takes over this request's result, so the error fields checked below and
        // reported later come from this response.
        login.result = ((McsBaseRequest) request).result;

        if (event == McsEvent.success) {
            ThirdLoginResult thirdloginInfo = ((ThirdLogin) request).output;
            // A missing output, or a returnResult other than "0", is treated as a bad response
            // even though the request itself succeeded.
            if (thirdloginInfo == null || !thirdloginInfo.returnResult.equals("0")) {
                login.dealError(McsError.IllegalOutputParam, "AasResult is null");
                Logger.e(TAG, "AasResult is null");
                return 0;
            }
            login.status = McsStatus.succeed;

            // The offline flag is cleared before saveConfig runs and before authNode copies it, so
            // the listener sees isOffline as false.
            SaveLoginData.setOffline(false);

            McloudLoginUtil.saveConfig(thirdloginInfo);

            login.authNode.isOffline = SaveLoginData.isOffline();
            // Client-version fields are copied only when the server sent them; otherwise authNode
            // keeps its earlier values.
            if (thirdloginInfo.clientVersion != null) {
                login.authNode.clientVersion.description = thirdloginInfo.clientVersion.description;
                login.authNode.clientVersion.forceupdate = thirdloginInfo.clientVersion.forceupdate;
                login.authNode.clientVersion.md5 = thirdloginInfo.clientVersion.md5;
                login.authNode.clientVersion.name = thirdloginInfo.clientVersion.name;
                login.authNode.clientVersion.size = thirdloginInfo.clientVersion.size;
                login.authNode.clientVersion.updateMode = thirdloginInfo.clientVersion.updateMode;
                login.authNode.clientVersion.url = thirdloginInfo.clientVersion.url;
                login.authNode.clientVersion.version = thirdloginInfo.clientVersion.version;
            }
            login.authNode.timeout = thirdloginInfo.atExpiretime;
            login.callback(event, login.result.mcsError, login.result.mcsDesc, param);
        } else {
            // Only HTTP and socket errors are retried.
            if (((McsBaseRequest) request).result.mcsError == McsError.HttpError
                    || ((McsBaseRequest) request).result.mcsError == McsError.SocketError) {
                // retryTime is raised before the delay is chosen: 0 becomes 1 and waits 6000 ms, 1
                // becomes 2 and waits 11000 ms, and 2 becomes 3 and waits 22000 ms. A failure with
                // retryTime already at 3 falls through to the error handling below.
                if (login.retryTime < 3) {
                    login.retryTime++;
                    int delayTime = 0;
                    switch (login.retryTime) {
                    case 1:
                        delayTime = 6000;
                        break;
                    case 2:
                        delayTime = 11000;
                        break;
                    case 3:
                        delayTime = 22000;
                        break;
                    default:
                        break;
                    }

                    // 延时调用
                    new Timer().schedule(new TimerTask() {

                        @Override
                        public void run() {
                            login.reLogin();
                        }
                    }, delayTime);

                    return 0;
                }
            }
            // Saved so that VerfyCodeCallBack can restore this code and description when it
            // reports the verification code.
            login.errorCode = login.result.serverCode;
            login.desc = login.result.mcsDesc;
            SaveLoginData.setOffline(true);
            login.authNode.isOffline = SaveLoginData.isOffline();

            final int errorCode200059504 = 200059504;
            
            final String errorCode9441 = "9441";
            
            final String errorCode9442 = "9442";

            // A verification code is requested for server code 200059504 in every case, and for
            // 9441 or 9442 only when the stored password type is not dynamic.
            if (String.valueOf(errorCode200059504).equals(login.errorCode)
                    || (((errorCode9441.equals(login.errorCode)) || (errorCode9442.equals(login.errorCode)))
                    && McsAuthNode.changeStr2PassType(McsConfig.get("user_passtype")) != PwdType.dynamic)) {
                // 从服务器获取验证码
                login.invokeVerfyCodeRequest();
            } else if ("9434".equals(login.errorCode)) {
                // Reads the output of the operation's current loginRequest; when there is none,
                // the error is reported as is.
                ThirdLoginResult aasResult = login.loginRequest.output;
                
                if(aasResult == null) {
                    login.doError();
                    return 0;
                }
                
                // The liveupdateurl entry of serverinfo is stored as addr_liveupdate, and the
                // client-version data goes to authNode before the error is reported.
                if(aasResult.serverinfo != null) {
                    McsConfig.setString("addr_liveupdate", (String) aasResult.serverinfo.get("liveupdateurl"));
                }
                login.authNode.clientVersion.description = aasResult.clientVersion.description;
                login.authNode.clientVersion.forceupdate = aasResult.clientVersion.forceupdate;
                login.authNode.clientVersion.md5 = aasResult.clientVersion.md5;
                login.authNode.clientVersion.name =  aasResult.clientVersion.name;
                login.authNode.clientVersion.size =  aasResult.clientVersion.size;
                login.authNode.clientVersion.updateMode =  aasResult.clientVersion.updateMode;
                login.authNode.clientVersion.url = aasResult.clientVersion.url;
                login.authNode.clientVersion.version = aasResult.clientVersion.version;
                login.doError();
            } else if ("200059509".equals(login.errorCode)) {
                // For server code 200059509, the stored certificate is cleared and fetched again
                // while getCerFailTime is 0 or 1, and the third such code takes the no-certificate
                // login. Clearing both values makes a later invokeLoginNeedCertificate fetch the
                // certificate instead of reusing it.
                if (login.getCerFailTime < 2) {
                    McsConfig.setString("server_cert_content", "");
                    McsConfig.setString("server_cert_not_before", "");
                    login.getCerFailTime++;
                    login.invokeGetCerRequest();
                } else {
                    // 多次获取证书失败，走不需要证书的登录流程
                    login.invokeLoginNoNeedCertificate();
                }
            } else {
                login.doError();
            }
        }
        return 0;
    }

    /**
     * The same steps for a sign-in run by McloudLogin.
     */
    private int mcsCallbackLogin(Object obj, McsRequest req, McsEvent event, McsParam param) {
        mcloudLogin.result = ((McsBaseRequest) req).result;
        if (event == McsEvent.success) {
            ThirdLoginResult output = ((ThirdLogin) req).output;
            if (output != null && output.returnResult.equals("0")) {
                mcloudLogin.status = McsStatus.succeed;
                SaveLoginData.setOffline(false);
                McloudLoginUtil.saveConfig(output);
                mcloudLogin.authNode.isOffline = SaveLoginData.isOffline();
                if (output.clientVersion != null) {
                    mcloudLogin.authNode.clientVersion.description = output.clientVersion.description;
                    mcloudLogin.authNode.clientVersion.forceupdate = output.clientVersion.forceupdate;
                    mcloudLogin.authNode.clientVersion.md5 = output.clientVersion.md5;
                    mcloudLogin.authNode.clientVersion.name = output.clientVersion.name;
                    mcloudLogin.authNode.clientVersion.size = output.clientVersion.size;
                    mcloudLogin.authNode.clientVersion.updateMode = output.clientVersion.updateMode;
                    mcloudLogin.authNode.clientVersion.url = output.clientVersion.url;
                    mcloudLogin.authNode.clientVersion.version = output.clientVersion.version;
                }

                mcloudLogin.authNode.timeout = output.atExpiretime;
                mcloudLogin.callback(event, mcloudLogin.result.mcsError, mcloudLogin.result.mcsDesc, param);
            } else {
                mcloudLogin.dealError(McsError.IllegalOutputParam, "AasResult is null");
                Logger.e(TAG, "AasResult is null");
            }
        } else if ((((McsBaseRequest) req).result.mcsError != McsError.HttpError // http异常
                && ((McsBaseRequest) req).result.mcsError != McsError.SocketError) // socket异常
                || mcloudLogin.retryTime >= 3) {
            mcloudLogin.errorCode = mcloudLogin.result.serverCode;
            mcloudLogin.desc = mcloudLogin.result.mcsDesc;
            SaveLoginData.setOffline(true);
            mcloudLogin.authNode.isOffline = SaveLoginData.isOffline();
            // && binds tighter than ||, so, as in the other path, 200059504 alone is enough, while
            // 9441 and 9442 also need a non-dynamic password type.
            if ("200059504".equals(mcloudLogin.errorCode)
                    || ("9441".equals(mcloudLogin.errorCode) || "9442"
                            .equals(mcloudLogin.errorCode)) && PwdType.dynamic != McsAuthNode.changeStr2PassType((McsConfig.get("user_passtype")))) {
                mcloudLogin.invokeVerfyCodeRequest();
            }else{
                // For 9434, the update data is copied when present. The code then fails the
                // 200059509 test below and ends in doError, as does a 9434 with no output.
                if("9434".equals(mcloudLogin.errorCode)){
                    ThirdLoginResult output = mcloudLogin.loginRequest.output;
                    if(output != null){
                        if(output.serverinfo != null){
                            McsConfig.setString("addr_liveupdate",
                                    (String) (output.serverinfo.get("liveupdateurl")));
                        }
                        mcloudLogin.authNode.clientVersion.description = output.clientVersion.description;
                        mcloudLogin.authNode.clientVersion.forceupdate = output.clientVersion.forceupdate;
                        mcloudLogin.authNode.clientVersion.md5 = output.clientVersion.md5;
                        mcloudLogin.authNode.clientVersion.name = output.clientVersion.name;
                        mcloudLogin.authNode.clientVersion.size = output.clientVersion.size;
                        mcloudLogin.authNode.clientVersion.updateMode = output.clientVersion.updateMode;
                        mcloudLogin.authNode.clientVersion.url = output.clientVersion.url;
                        mcloudLogin.authNode.clientVersion.version = output.clientVersion.version;
                    }
                }
                if("200059509".equals(mcloudLogin.errorCode)){
                    if(mcloudLogin.getCerFailTime < 2){
                        McsConfig.setString("server_cert_content", "");
                        McsConfig.setString("server_cert_not_before", "");
                        mcloudLogin.getCerFailTime ++;
                        mcloudLogin.invokeGetCerRequest();
                    }else{
                        mcloudLogin.invokeLoginNoNeedCertificate();
                    }
                }else{
                    mcloudLogin.doError();
                }
            }
        } else if (++mcloudLogin.retryTime != 0) {
            int interval = 0;
            switch (mcloudLogin.retryTime) {
            case 1:
                interval = FIRST_TRY_INTERVAL;
                break;
            case 2:
                interval = SECOND_TRY_INTERVAL;
                break;
            case 3:
                interval = THIRD_TRY_INTERVAL;
                break;
            default:
                break;
            }
            Timer timer = new Timer();
            // The field is copied into a final local so that the anonymous TimerTask can call
            // reLogin on it.
            final McloudLogin login = mcloudLogin;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    login.reLogin();
                }
            }, interval);
        }
        return 0;
    }
}
