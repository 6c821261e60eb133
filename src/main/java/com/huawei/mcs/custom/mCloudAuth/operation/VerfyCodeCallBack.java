/*
 * Handles the verification-code response that follows a failed login, for either McloudExLogin or
 * McloudLogin. On success, the saved server code and description of the failed login are put back
 * into result and the code is stored in authNode.captcha. The listener then gets an error event
 * carrying that captcha. On failure, the verification request's result replaces the operation's
 * and doError runs. The offline flag stays set in both cases.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.auth.request.VerfyCode;
import com.huawei.mcs.base.request.McsBaseRequest;

class VerfyCodeCallBack implements McsResponse {

    final McloudLogin mcloudLogin;

    final McloudExLogin login;

    VerfyCodeCallBack(McloudExLogin mcloudExLogin) {
        this.login = mcloudExLogin;
        this.mcloudLogin = null;
    }

    VerfyCodeCallBack(McloudLogin mcloudLogin) {
        this.login = null;
        this.mcloudLogin = mcloudLogin;
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        if (mcloudLogin != null) {
            return mcsCallbackLogin(invoker, request, event, param);
        }
        if(event == McsEvent.success) {
            // status records that the verification request worked, while the error event reports
            // the sign-in that still needs the code.
            login.status = McsStatus.succeed;
            login.result.serverCode = login.errorCode;
            login.result.mcsDesc = login.desc;
            
            SaveLoginData.setOffline(true);
            
            login.authNode.captcha = ((VerfyCode) request).output;
            login.authNode.isOffline = SaveLoginData.isOffline();
            login.callback(McsEvent.error, login.result.mcsError, login.result.mcsDesc, param);
        }else {
            login.result = ((McsBaseRequest) request).result;
            SaveLoginData.setOffline(true);
            // Cleared so that authNode carries no captcha with this error.
            login.authNode.captcha = null;
            login.authNode.isOffline = SaveLoginData.isOffline();
            login.doError();
        }
        return 0;
    }

    /**
     * The same steps for a sign-in run by McloudLogin.
     */
    private int mcsCallbackLogin(Object obj, McsRequest req, McsEvent event, McsParam param) {
        if (event == McsEvent.success) {
            mcloudLogin.status = McsStatus.succeed;
            mcloudLogin.result.serverCode = mcloudLogin.errorCode;
            mcloudLogin.result.mcsDesc = mcloudLogin.desc;
            SaveLoginData.setOffline(true);
            mcloudLogin.authNode.captcha = ((VerfyCode) req).output;
            mcloudLogin.authNode.isOffline = SaveLoginData.isOffline();
            mcloudLogin.callback(McsEvent.error, mcloudLogin.result.mcsError,mcloudLogin.result.mcsDesc, param);
        } else {
            mcloudLogin.result = ((McsBaseRequest) req).result;
            SaveLoginData.setOffline(true);
            mcloudLogin.authNode.captcha = null;
            mcloudLogin.authNode.isOffline = SaveLoginData.isOffline();
            mcloudLogin.doError();
        }
        return 0;
    }
}
