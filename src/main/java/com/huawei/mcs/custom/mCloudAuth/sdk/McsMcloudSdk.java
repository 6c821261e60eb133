/*
 * Acts as a factory for the mobile-cloud authentication API. Each method creates a new operation
 * object from the custom auth operation package and passes the caller's context, listener and
 * arguments to it unchanged. Nothing is stored between calls, so two calls with the same arguments
 * give two separate operations.
 */
package com.huawei.mcs.custom.mCloudAuth.sdk;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.mcloud.McsMcloudApi;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudAuthRefresh;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudLogin;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudLogout;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudModifyPwd;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudRegister;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudSsoLogin;

import java.util.Map;

public class McsMcloudSdk implements McsMcloudApi {
	/**
	 * Builds a logout operation; clearAccount is forwarded as given and is not checked here.
	 */
	@Override
	public McsBaseOperation mcloudAuthLogout(Object ctx, McsAuthListener listener, boolean clearAccount) {
		return new McloudLogout(ctx, listener, clearAccount);
	}

	/**
	 * rememberMe is a boxed Boolean, so a null value reaches McloudAuthRefresh as null rather than
	 * false.
	 */
	@Override
	public McsBaseOperation mcloudAuthRefresh(Object ctx, McsAuthListener listener, Boolean rememberMe) {
		return new McloudAuthRefresh(ctx, listener, rememberMe);
	}

    /**
     * Returns the wider McsOperation type and forwards all eleven arguments in their declared
     * order, including the redirectParams map as the same reference.
     */
    @Override
    public McsOperation mcloudSsoLogin(Object ctx, McsAuthListener listener, String accountType, String clientId,
                                       String accessToken, String rememberMe, String account, String loginUrl,
                                       String redirectUrl, String timestamp, Map<String, String> redirectParams) {
        return new McloudSsoLogin(ctx, listener, accountType, clientId, accessToken, rememberMe, account,
                                  loginUrl, redirectUrl, timestamp, redirectParams);
    }

    /**
     * Password login, where pwdType and the optional customizeMap go straight to McloudLogin with
     * no checks here.
     */
    @Override
    public McsBaseOperation mcsAuthLogin(Object ctx, McsAuthListener listener, String account, String password,
                                         String verify, McsAuthNode.PwdType pwdType, boolean rememberMe,
                                         Map<String, String> customizeMap) {
        return new McloudLogin(ctx, listener, account, password, verify, pwdType, rememberMe, customizeMap);
    }

	/**
	 * Password change, again typed as McsOperation rather than McsBaseOperation.
	 */
	@Override
	public McsOperation modifyPwd(Object ctx, McsAuthListener listener, String account, String oldPwd, String newPwd) {
		return new McloudModifyPwd(ctx, listener, account, oldPwd, newPwd);
	}
	
	/**
	 * Registration forwards pwd, uid, userSrvPwd and verifyCode in that order, and that order must
	 * match the McloudRegister constructor.
	 */
	@Override
	public McsBaseOperation register(Object ctx, McsAuthListener listener, String pwd, String uid, String userSrvPwd, String verifyCode) {
		return new McloudRegister(ctx, listener, pwd, uid, userSrvPwd, verifyCode);
	}
    
}
