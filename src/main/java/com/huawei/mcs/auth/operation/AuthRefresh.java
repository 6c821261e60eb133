/*
 * Keeps the user's session token valid. When forced, exec() refreshes the token with an
 * AuthTokenRefresh request. Otherwise it falls back to a full AuthLogin with stored credentials
 * when SaveLoginData says the token expired, or reports success at once. Refresh replies arrive in
 * mcsCallback, which saves the new token, access token and expiry to McsConfig. Login replies
 * arrive through AuthRefreshLoginCallback, which writes into this object's package-visible fields.
 * Every event reported via setCallback or dealError carries operationTag in param.paramInt[0]: 0
 * for the refresh path and 1 for the re-login path.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.auth.McsAuthNode.PwdType;
import com.huawei.mcs.api.auth.McsAuthNode.UserType;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.tokenrefresh.TokenRefreshInput;
import com.huawei.mcs.auth.request.AuthTokenRefresh;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class AuthRefresh extends McsBaseOperation
{
    private static final String TAG="AuthRefresh";
    
    McsAuthNode authNode;
    
    /**
     * Set by refeshToken, login and the callbacks just before reporting, so the listener can tell
     * which path produced the event.
     */
    int operationTag;
    private AuthTokenRefresh authTokenRefresh;
    
    /**
     * Created anew on each login() call; cancel and pause stop it if present.
     */
    private AuthLogin loginOper ;
    
    private McsAuthListener mCallback;
    
    private boolean mForceTag;
    
    /**
     * @param force 是否强制刷新获取，true时表示直接刷新token，false表示需要检测token是否过期
     */
    public AuthRefresh(Object obj,  McsAuthListener listener, Boolean force)
    {
        init(obj, listener, force);
    }
    
    /**
     * 调用前进行入参检测
     */
    private boolean checkInput()
    {
        // Token is required, while account and user id are alternatives: an empty account with a
        // non-empty user id passes.
        if (StringUtil.isNullOrEmpty(McsConfig.get("user_token")))
        {
            Logger.e(TAG, "AuthRefresh checkInput() token is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthRefresh checkInput() token is empty.");
            return false;
        }
        else if (StringUtil.isNullOrEmpty(McsConfig.get("user_account"))
            && StringUtil.isNullOrEmpty(McsConfig.get("user_sysid")))
        {
            // 账号与用户ID均为空
            Logger.e(TAG, "AuthRefresh checkInput() account and userid is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthRefresh checkInput() account and userid is empty.");
            return false;
        }
        return true;
    }
    
    /**
     * Package-visible so the login callback can report failures through it; the error event
     * carries the current operationTag.
     */
    final void dealError(McsError mcsError, String mcsDesc)
    {
        status = McsStatus.failed;
        result.mcsDesc = mcsDesc;
        result.mcsError = mcsError;
        
        McsParam param = new McsParam();
        param.paramInt = new int[] {operationTag};
        callback(McsEvent.error, mcsError, mcsDesc, param);
    }
    
    private void login()
    {
        // The tag is set before AuthLogin starts, so errors coming back through the login callback
        // are reported as the re-login path.
        operationTag = 1;
        String loginName = McsConfig.get("user_loginname");
        String loginPass = McsConfig.get("user_loginpass");
        UserType loginType = McsAuthNode.changeStr2LoginType(McsConfig.get("user_logintype"));
        PwdType passType = McsAuthNode.changeStr2PassType(McsConfig.get("user_passtype"));
        
        // This operation is passed as AuthLogin's invoker, and the wrapper routes the login events
        // back into this object.
        loginOper = new AuthLogin(this, new AuthRefreshLoginCallback(this), loginName, loginPass, null, loginType, passType);
        loginOper.exec();
    }
    
    private void refeshToken()
    {
        // Tag 0 is set even if validation then fails, so the resulting error event reports the
        // refresh path.
        operationTag = 0;
        if (checkInput())
        {
            setRequest();
            authTokenRefresh.send();
        }
    }

    /**
     * Reports the event with whatever result currently holds, tagged with operationTag; the login
     * callback calls it after copying the login result in.
     */
    final void setCallback(McsEvent event)
    {
        McsParam param = new McsParam();
        param.paramInt = new int[] {operationTag};
        callback(event, result.mcsError, result.mcsDesc, param);
    }
    
    /**
     * 刷新组件设置入参
     * 
     */
    private void setRequest()
    {
        TokenRefreshInput input = new TokenRefreshInput();
        input.account = McsConfig.get("user_account");
        input.token = McsConfig.get("user_token");
        input.userid = McsConfig.get("user_sysid");
        input.clienttype = McsConfig.get("applicationClientType");
        authTokenRefresh.input = input;
    }
    
    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param)
    {
        // No references are released after reporting, so authNode and both requests stay held
        // after any event.
        if (event == McsEvent.error)
        {
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        
        //反馈结果
        if (mCallback != null)
        {
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
        }
    }
    
    @Override
    public void cancel()
    {
        if (preCancel())
        {
            // Both are cancelled because either the refresh or the re-login path may be in flight.
            if (authTokenRefresh != null )
            {
                authTokenRefresh.cancel();
            }
            if (loginOper != null)
            {
                loginOper.cancel();
            }
            
            callback(McsEvent.canceled, null, null, null);
        }
    }
    
    @Override
    public void exec()
    {
        if (preExec())
        {
            // A forced refresh skips the expiry check entirely.
            if (mForceTag)
            {
                refeshToken();
            }
            else
            {
                if (SaveLoginData.isTokenExpire())
                {// 需要重新登录的情况
                    login();
                }
                else
                {
                    // Token still valid: nothing is sent, and success is reported with tag 0 and
                    // the current result.
                    status = McsStatus.succeed;
                    McsParam param = new McsParam();
                    param.paramInt = new int[] {operationTag};
                    callback(McsEvent.success, result.mcsError, result.mcsDesc, param);
                    Logger.d(TAG,"TOKEN has effective");
                }
            }
        }
    }
    
    public void init(Object invoker, McsAuthListener callback, boolean force)
    {
        if (preInit())
        {
            authNode = new McsAuthNode();
            authTokenRefresh = new AuthTokenRefresh(invoker, this);
            mInvoker = invoker;
            mCallback = callback;
            mForceTag = force;
            operationTag = 0;
        }
    }
    
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param)
    {
        result = ((McsBaseRequest)request).result;
        switch (event)
        {
            case success:
            {
                status = McsStatus.succeed;
                // The refresh time is recorded before the token check, so it is updated even when
                // the reply's token turns out empty.
                SaveLoginData.setLastTokenTime(System.currentTimeMillis());
                operationTag = 0;
                String token = authTokenRefresh.output.token;
                // 刷新token成功，重新保存配置
                if (!StringUtil.isNullOrEmpty(token))
                {
                    // 刷新token及过期时间
                    McsConfig.setString("user_token", token);
                    McsConfig.setString("userext_accessToken", authTokenRefresh.output.accessToken);
                    // Expiry is stored as decimal text, for example 7200 becomes "7200", and is
                    // also copied into authNode.timeout for the listener.
                    int expiretime = authTokenRefresh.output.expiretime;
                    authNode.timeout = expiretime;
                    McsConfig.setString("user_token_expire", expiretime + "");
                    setCallback(event);
                }
                else
                {
                    // A success reply without a token is reported as an IllegalOutputParam error
                    // event instead of success.
                    dealError(McsError.IllegalOutputParam, "Refresh token is null");
                    Logger.e(TAG, "Refresh token is null");
                }
                break;
            }
            case paused:
            case canceled:
            case error:
            default:
            {
                // paused, canceled and error all reach this branch; the listed cases fall through
                // into default.
                operationTag = 0;
                // This server code makes the operation retry through a full login with stored
                // credentials instead of reporting the failure; the listener then hears the login
                // outcome tagged 1.
                if ("200044006".equals(((McsBaseRequest)request).result.serverCode))
                {// 服务器返回该错误码时重新登录
                    login();
                }
                else
                {
                    setCallback(event);
                }
                break;
            }
        }
         
         return 0;
    }
    
    @Override
    public void pause()
    {
        if (prePause())
        {
            if (authTokenRefresh != null)
            {
                authTokenRefresh.cancel();
            }
            if (loginOper != null)
            {
                loginOper.cancel();
            }
            callback(McsEvent.paused, null, null, null);
        }
    }
}
