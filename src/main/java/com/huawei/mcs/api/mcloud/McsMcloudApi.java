package com.huawei.mcs.api.mcloud;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsOperation;

import java.util.Map;

/**
 * mCloud account calls. Each method takes an untyped context and an McsAuthListener, and returns
 * an McsOperation. mcloudAuthRefresh takes a boxed Boolean, so null is a third possible value
 * besides true and false, and unboxing a null would throw NullPointerException. extParams and
 * expandMap carry extra string key/value pairs beyond the named arguments.
 */
public interface McsMcloudApi {
    /**
     * mCloud认证登录接口
     * 
     * @param context
     * @param listener
     * @param userName
     * @param password
     * @param textcode
     * @param pwdType
     * @param isTmpPassword
     * @param extParams
     * @return
     */
    public McsOperation mcsAuthLogin(Object context, McsAuthListener listener, String userName, String password,
            String textcode, McsAuthNode.PwdType pwdType, boolean isTmpPassword, Map<String, String> extParams);

    /**
     * mCloud单点登陆接口
     * 
     * @param context
     * @param listener
     * @param account
     * @param spToken
     * @param appId
     * @param bizCode
     * @param deviceId
     * @param deviceType
     * @param userConfig
     * @param clientType
     * @param expandMap
     * @return
     */
    public McsOperation mcloudSsoLogin(Object context, McsAuthListener listener, String account, String spToken,
            String appId, String bizCode, String deviceId, String deviceType, String userConfig, String clientType,
            Map<String, String> expandMap);

    /**
     * mCloud修改密码接口
     * 
     * @param context
     * @param listener
     * @param username
     * @param currentPassword
     * @param newPassword
     * @return
     */
    public McsOperation modifyPwd(Object context, McsAuthListener listener, String username, String currentPassword,
            String newPassword);

    /**
     * mCloud登出接口
     * 
     * @param context
     * @param listener
     * @param logoutLastAccount
     * @return
     */
    public McsOperation mcloudAuthLogout(Object context, McsAuthListener listener, boolean logoutLastAccount);

    /**
     * mCloud注册接口
     * 
     * @param context
     * @param listener
     * @param realName
     * @param password
     * @param email
     * @param channelId
     * @return
     */
    public McsOperation register(Object context, McsAuthListener listener, String realName, String password,
            String email, String channelId);

    /**
     * mCloud刷新自动登录接口
     * 
     * @param context
     * @param listener
     * @param autoLogin
     * @return
     */
    public McsOperation mcloudAuthRefresh(Object context, McsAuthListener listener, Boolean autoLogin);

}
