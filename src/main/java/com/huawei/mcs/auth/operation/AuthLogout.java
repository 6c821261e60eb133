/*
 * Logs the current user out of the service using the account, token and login identifiers held in
 * McsConfig, then wipes the stored credentials. exec() either finishes at once when SaveLoginData
 * reports offline, or validates the stored account and token, fills a LogoutInput and sends the
 * Logout request. The request's reply comes back through mcsCallback, which clears credentials on
 * success and forwards the event to the listener through callback. The wait flag decides whether
 * credentials are wiped right after sending or only once the server confirms. Every event except
 * paused drops the request, node and listener references.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.logout.LogoutInput;
import com.huawei.mcs.auth.request.Logout;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class AuthLogout extends McsBaseOperation
{
    /**
     * Upper bound on the stored account length: a 129-character account fails checkInput, while
     * 128 passes.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;
    
    private static final String TAG="AuthLogout";
    
    private McsAuthNode authNode;
    
    private Logout logout;
    
    private McsAuthListener mCallback;
    
    /**
     * When false, exec() clears credentials right after sending, without waiting for a successful
     * server reply.
     */
    private boolean mWaitTag;
    
    public AuthLogout(Object obj, McsAuthListener listener, boolean waitTag)
    {
        init(obj, listener, waitTag);
    }
    
    /**
     * 调用前进行入参检测
     */
    private boolean checkInput()
    {
        // The account is checked first, so when account and token are both empty only the account
        // error is reported.
        if (StringUtil.isNullOrEmpty(McsConfig.get("user_account")) || McsConfig.get("user_account").length() > ACCOUNT_MAXLENGHT)
        {
            Logger.e(TAG, "AuthLogout checkInput() msisdn is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthLogout checkInput() msisdn is empty or error.");
            return false;
        }
        else if (StringUtil.isNullOrEmpty(McsConfig.get("user_token")))
        {
            Logger.e(TAG, "AuthLogout checkInput() token is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthLogout checkInput() token is empty.");
            return false;
        }
        
        return true;
    }
    
    /**
     * Only the password hash, token, login id and authorization key are overwritten; user_account
     * and user_sysid stay in McsConfig. Because the token is emptied, a later online logout fails
     * checkInput.
     */
    private void cleanUserInfo()
    {
        // 清除保存的用户凭据
        McsConfig.setString("user_pass_sha", "");
        McsConfig.setString("user_token", "");
        McsConfig.setString("user_loginid", "");
        McsConfig.setString("user_author_key", "");
        // 清除登录缓存
        SaveLoginData.cleanCache();
    }
    
    private void dealError(McsError mcsError, String mcsDesc)
    {
        status = McsStatus.failed;
        result.mcsDesc = mcsDesc;
        result.mcsError = mcsError;
        doError();
    }
    
    /**
     * With the listener nulled, events arriving after a final event reach no one, since callback()
     * checks mCallback for null.
     */
    private void destroyRes()
    {
        authNode = null;
        mCallback = null;
        logout = null;
    }
    
    /**
     * 注销组件传入参数
     * 
     */
    private void setRequest()
    {
        // Values are read from McsConfig at send time, so anything written after init is used.
        LogoutInput input = new LogoutInput();
        input.msisdn = McsConfig.get("user_account");
        input.token = McsConfig.get("user_token");
        input.loginid = McsConfig.get("user_loginid");
        input.userid = McsConfig.get("user_sysid");
        logout.input = input;
    }
    
    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param)
    {
        // Only error events overwrite result; for other events result was already taken from the
        // request in mcsCallback.
        if (event == McsEvent.error)
        {
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        
        // 反馈结果
        if (mCallback != null)
        {
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
        }
        
        // 非暂停事件时，销毁资源
        if (event != McsEvent.paused)
        {
            // Paused keeps the Logout request and listener held; any other event ends the
            // operation by releasing them.
            destroyRes();
        }
    }
    
    @Override
    public void cancel()
    {
        if (preCancel())
        {
            if (logout != null)
            {
                logout.cancel();
            }
            
            callback(McsEvent.canceled, null, null, null);
        }
    }
    
    @Override
    public void exec()
    {
        if (preExec())
        {
            if (SaveLoginData.isOffline())
            {// 离线状态直接退出
                // When offline no request is sent: the listener gets success with whatever result
                // already holds, and credentials are cleared afterwards.
                status = McsStatus.succeed;
                callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
                cleanUserInfo();
            }
            else
            {
                // If validation fails, checkInput has already reported the error, so nothing is
                // sent.
                boolean isChecked = checkInput();
                if (isChecked)
                {
                    setRequest();
                    logout.send();
                }
            }
            
            // 不等待注销结果时直接清除用户信息
            if (!mWaitTag)
            {
                // This runs whether the request was sent or validation failed, so with waitTag
                // false the user is logged out locally even when the server call never happens.
                cleanUserInfo();
            }
        }
    }
    
    public void init(Object mInvoker, McsAuthListener callback, boolean isWaitCancel)
    {
        if (preInit())
        {
            this.mInvoker = mInvoker;
            authNode = new McsAuthNode();
            // The operation registers itself as the request's listener, so the Logout reply
            // arrives in mcsCallback.
            logout = new Logout(mInvoker, this);
            mCallback = callback;
            mWaitTag = isWaitCancel;
        }
    }
    
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param)
    {
        // The request's result becomes this operation's result, so server codes and descriptions
        // reach the listener unchanged.
        result = ((McsBaseRequest)request).result;
        
        switch (event)
        {
            case success:
            {
                status = McsStatus.succeed;
                cleanUserInfo();
                break;
            }
            default:
                break;
        }
        
        // Events from any other request type update status and result but are not forwarded.
        if (request instanceof Logout)
        {
            callback(event, result.mcsError, result.mcsDesc, param);
        }
        
        return 0;
    }
    
    @Override
    public void pause()
    {
        if (prePause())
        {
            if (logout != null)
            {
                logout.cancel();
            }
            
            // Paused is reported through callback, which keeps the references rather than
            // releasing them.
            callback(McsEvent.paused, null, null, null);
        }
    }
}
