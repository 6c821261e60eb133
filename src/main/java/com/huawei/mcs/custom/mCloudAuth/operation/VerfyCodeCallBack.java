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

    final McloudExLogin login;

    VerfyCodeCallBack(McloudExLogin mcloudExLogin) {
        this.login = mcloudExLogin;
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        if(event == McsEvent.success) {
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
            login.authNode.captcha = null;
            login.authNode.isOffline = SaveLoginData.isOffline();
            login.doError();
        }
        return 0;
    }
}
