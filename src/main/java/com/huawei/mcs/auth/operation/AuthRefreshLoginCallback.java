/*
 * Adapts AuthLogin events back into the AuthRefresh that started the login. It copies the login
 * result into the refresh operation and, on success, the login's node as well, then reports
 * through setCallback or dealError so the refresh listener sees one outcome tagged 1.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.tep.utils.Logger;

class AuthRefreshLoginCallback implements McsAuthListener
{
    final AuthRefresh refresh;
    
    AuthRefreshLoginCallback(AuthRefresh refreshM)
    {
        refresh = refreshM;
    }
    
    @Override
    public int onMcsAuthEvent(Object sender, McsOperation oper, McsEvent event, McsParam param,
        McsAuthNode authNode)
    {
        Logger.d("AuthRefresh", "Login authCallback");
        refresh.operationTag = 1;
        // The login's result replaces the refresh result, so the error code and description
        // reported below are the login's.
        refresh.result = ((McsBaseOperation)oper).result;
        
        switch (event)
        {
        // 除成功外的事件都按失败处理
            case success:
                refresh.status = McsStatus.succeed;
                // 重新登录成功，更新用户信息
                refresh.authNode = authNode;
                // The node from AuthLogin has replaced the refresh node, and the login time is
                // recorded as the last token time.
                SaveLoginData.setLastTokenTime(System.currentTimeMillis());
                refresh.setCallback(event);
                break;
            case error:
            // Any non-success event, including canceled or paused, reaches the refresh listener as
            // an error.
            default:
                refresh.status = McsStatus.failed;
                refresh.dealError(((McsBaseOperation)oper).result.mcsError, ((McsBaseOperation)oper).result.mcsDesc);
                break;
        }
        return -1;
    }

}
