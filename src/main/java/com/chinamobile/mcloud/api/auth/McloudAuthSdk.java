/*
 * Implements the cloud auth API by forwarding every call to the McsApi given at first creation.
 * Each method wraps the caller's listener with McloudAuthAdapterOper.authListener, converts any
 * cloud enum with McloudAuthAdapterEnum, calls the matching lower-level method and wraps the
 * returned operation with McloudBaseAdapterOper.operation. Verification-code, password-reset and
 * update-check calls go to mcsAuthApi(), while registration, login, SSO login, password change,
 * logout and refresh go to mcsMcloudApi().
 */
package com.chinamobile.mcloud.api.auth;

import android.text.TextUtils;

import com.chinamobile.mcloud.api.auth.adapter.McloudAuthAdapterEnum;
import com.chinamobile.mcloud.api.auth.adapter.McloudAuthAdapterOper;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.huawei.mcs.api.McsApi;

import java.util.Map;

/**
 * 个人云authAdapter接口
 */
public class McloudAuthSdk implements McloudAuthApi {
    private static McloudAuthSdk instance = null;
    private McsApi mcsApi;

    /**
     * Only the first call's api is kept; later calls return the existing instance and ignore their
     * argument, so a null passed first stays for good.
     */
    public static synchronized McloudAuthSdk getInstance(McsApi api) {
        if (instance == null) {
            instance = new McloudAuthSdk(api);
        }

        return instance;
    }

    private McloudAuthSdk(McsApi api) {
        this.mcsApi = api;
    }

    /**
     * prepair注册，注册验证码
     */
    @Override
    public McloudOperation prepairRegister(Object userData, McloudAuthListener listener, String account,
            McloudAuthNode.RegTyp regTyp) {
        // First step of registration: the RegTyp is converted to the lower-level type, and
        // register later takes the code this step produces.
        return McloudBaseAdapterOper.operation(mcsApi.mcsAuthApi().prepairRegister(userData,
                McloudAuthAdapterOper.authListener(listener), account, McloudAuthAdapterEnum.regType(regTyp)));
    }

    /**
     * 重置密码，获取验证码，这会发送获取验证码的短信或邮件
     */
    @Override
    public McloudOperation prepairResetPwd(Object userData, McloudAuthListener listener, String account,
            McloudAuthNode.ResetType resetType) {
        return McloudBaseAdapterOper.operation(mcsApi.mcsAuthApi().prepairResetPwd(userData,
                McloudAuthAdapterOper.authListener(listener), account, McloudAuthAdapterEnum.resetType(resetType)));
    }

    /**
     * 重置密码，需要带上之前获取的验证码，新密码，这会更改密码，即之前的旧密码将失效
     */
    @Override
    public McloudOperation resetPwd(Object userData, McloudAuthListener listener, String account, String code,
            McloudAuthNode.ResetType resetType, String password) {
        // Takes the code requested through prepairResetPwd; resetType is converted the same way as
        // there.
        return McloudBaseAdapterOper.operation(mcsApi.mcsAuthApi().resetPwd(userData,
                McloudAuthAdapterOper.authListener(listener), account, code,
                McloudAuthAdapterEnum.resetType(resetType), password));
    }

    /**
     * 注册，带上之前获取的验证码，MD5加密的密码，终端ID等
     */
    @Override
    public McloudOperation register(Object userData, McloudAuthListener listener, String account, String code,
            String password, String terminalId) {
        // Unlike the preparation step, registration itself goes to mcsMcloudApi(), with every
        // string passed unchanged.
        return McloudBaseAdapterOper.operation(mcsApi.mcsMcloudApi().register(userData,
                McloudAuthAdapterOper.authListener(listener), account, code, password, terminalId));
    }

    /**
     * 登陆，这会发起登陆后台，设置相关管理的变量，这标志着登陆成功
     */
    @Override
    public McloudOperation mcloudLogin(Object userData, McloudAuthListener listener, String userId, String password,
            String deviceID, McloudAuthNode.PwdType pwdType, boolean isOffline, Map<String, String> fields) {
        // Parameters bind by position, so userId carries what the interface calls account and
        // deviceID the terminal ID; fields is forwarded as is, null included.
        return McloudBaseAdapterOper.operation(mcsApi.mcsMcloudApi().mcsAuthLogin(userData,
                McloudAuthAdapterOper.authListener(listener), userId, password, deviceID,
                McloudAuthAdapterEnum.passType(pwdType), isOffline, fields));
    }

    /**
     * 单点登陆，这会发起登陆后台，设置相关管理的变量，这标志着登陆成功
     */
    @Override
    public McloudOperation mcloudSsoLogin(Object userData, McloudAuthListener listener, String userID,
            String account, String email, String signToken, String sid, String sign, String byCode, String bizId,
            Map<String, String> fields) {
        // TextUtils.isEmpty treats null and "" alike, so either becomes the default "989", while a
        // value such as "123" passes through unchanged.
        String tempBiz = TextUtils.isEmpty(bizId) ? "989" : bizId;
        return McloudBaseAdapterOper.operation(mcsApi.mcsMcloudApi().mcloudSsoLogin(userData,
                McloudAuthAdapterOper.authListener(listener), userID, account, email, signToken, sid, sign, byCode,
                tempBiz, fields));
    }

    /** 
     * 设置或修改账号的密码，修改后你之前的旧密码将失效 
     */
    @Override
    public McloudOperation modifyPwd(Object userData, McloudAuthListener listener, String account, String oldPwd,
            String newPwd) {
        return McloudBaseAdapterOper.operation(mcsApi.mcsMcloudApi().modifyPwd(userData,
                McloudAuthAdapterOper.authListener(listener), account, oldPwd, newPwd));
    }

    /**
     * 退出登出，会释放authAdapter管理的变量
     */
    @Override
    public McloudOperation mcloudLogout(Object userData, McloudAuthListener listener, boolean isOffline) {
        // Logout and refresh both go to mcsMcloudApi() with only the caller data and the offline
        // flag; no account is passed.
        return McloudBaseAdapterOper.operation(mcsApi.mcsMcloudApi().mcloudAuthLogout(userData,
                McloudAuthAdapterOper.authListener(listener), isOffline));
    }

    @Override
    public McloudOperation mcloudRefresh(Object data, McloudAuthListener listener, boolean isOffline) {
        return McloudBaseAdapterOper.operation(mcsApi.mcsMcloudApi().mcloudAuthRefresh(data,
                McloudAuthAdapterOper.authListener(listener), isOffline));
    }

    @Override
    public McloudOperation checkUpdate(Object data, McloudAuthListener listener, String version) {
        // The update check goes to mcsAuthApi() with the version string untouched; its format is
        // not checked here.
        return McloudBaseAdapterOper.operation(mcsApi.mcsAuthApi().checkUpdate(data,
                McloudAuthAdapterOper.authListener(listener), version));
    }

}
