package com.chinamobile.mcloud.api.auth;

import com.chinamobile.mcloud.api.base.McloudOperation;

import java.util.Map;

/**
 * 个人云authAdapter接口
 */
public interface McloudAuthApi {
    /**
     * prepair注册，注册验证码
     * @param userData 用户附加数据
     * @param listener 结果回调
     * @param account 用户账号
     * @param regTyp 注册的账号类型
     * @return 若成功，通过callback启起相应的处理返回，若失败直接返回异常voOperation
     */
    public McloudOperation prepairRegister(Object userData, McloudAuthListener listener, String account,
            McloudAuthNode.RegTyp regTyp);

    /**
     * 重置密码，获取验证码，这会发送获取验证码的短信或邮件
     * @param userData 用户附加数据
     * @param listener 结果回调
     * @param account 用户账号
     * @param resetType 账号类型
     * @return 若成功，通过callback启起相应的处理返回，若失败直接返回异常voOperation
     */
    public McloudOperation prepairResetPwd(Object userData, McloudAuthListener listener, String account,
            McloudAuthNode.ResetType resetType);

    /**
     * 重置密码，需要带上之前获取的验证码，新密码，这会更改密码，之前的旧密码将失效
     * @param userData 用户附加数据
     * @param listener 结果回调
     * @param account 用户账号
     * @param resetType 账号类型
     * @param code 之前获得的验证码
     * @param password 原始密码
     * @return 若成功，通过callback启起相应的处理返回，若失败直接返回异常voOperation
     */
    public McloudOperation resetPwd(Object userData, McloudAuthListener listener, String account, String code,
            McloudAuthNode.ResetType resetType, String password);

    /**
     * 注册，带上之前获取的验证码，MD5加密的密码，终端ID等
     * @param userData 用户附加数据
     * @param listener 结果回调
     * @param account 用户账号
     * @param code 之前获得的验证码
     * @param password MD5加密的密码
     * @param terminalId 终端ID
     * @return 若成功，通过callback启起相应的处理返回，若失败直接返回异常voOperation
     */
    public McloudOperation register(Object userData, McloudAuthListener listener, String account, String code,
            String password, String terminalId);

    /**
     * 登陆，这会发起登陆后台，设置相关管理的变量，这标志着登陆成功
     * @param userData 用户附加的数用户附加数据
     * @param listener 结果回调
     * @param account 用户账号
     * @param password 原始的或MD5加密的密码
     * @param terminalId terminal ID or device ID
     * @param pwdType 指示password是什么密码
     * @param isOffline offline or not
     * @param fields 特定字段
     * @return 若成功，通过callback启起相应的处理返回，若失败直接返回异常voOperation
     */
    public McloudOperation mcloudLogin(Object userData, McloudAuthListener listener, String account, String password,
            String terminalId, McloudAuthNode.PwdType pwdType, boolean isOffline, Map<String, String> fields);

    /**
     * 单点登陆，这会发起登陆后台，设置相关管理的变量，这标志着登陆成功
     * @param userData 用户附加的数用户附加数据
     * @param listener 结果回调
     * @param userId 用户ID
     * @param account 用户账号
     * @param email 邮箱
     * @param signToken 登陆token
     * @param sid 区域通信唯一的标识
     * @param sign 登陆的验证码
     * @param byCode
     * @param bizId 业务ID，置空采用默认的"989"
     * @param fields 特定字段
     * @return 若成功，通过callback启起相应的处理返回，若失败直接返回异常voOperation
     */
    public McloudOperation mcloudSsoLogin(Object userData, McloudAuthListener listener, String userId, String account,
            String email, String signToken, String sid, String sign, String byCode, String bizId,
            Map<String, String> fields);

    /**
     * 设置或修改账号的密码，修改后你之前的旧密码将失效
     * @param userData 用户附加的数据
     * @param listener 结果回调
     * @param account 用户账号
     * @param oldPassword 原始密码
     * @param newPassword 待设置的原始密码
     * @return 若成功，通过callback启起相应的处理返回，若失败直接返回异常voOperation
     */
    public McloudOperation modifyPwd(Object userData, McloudAuthListener listener, String account, String oldPassword,
            String newPassword);

    /** 
     * 退出登出，会释放authAdapter管理的变量 
     * @param userData 用户附加数数据
     * @param listener 结果回调
     * @param isOffline offline or not
     * 
     * @return 若成功，通过callback启起相应的处理返回，若失败直接返回异常voOperation
     */
    public McloudOperation mcloudLogout(Object userData, McloudAuthListener listener, boolean isOffline);

    /** 
     * 登陆状态刷新，这会刷新authAdapter的token,这是登陆状态掉线时进行的操作
     * @param data 用户附加的数据
     * @param listener 结果回调
     * @param isOffline offline or not
     * 
     * @return 若成功，通过callback启起相应的处理返回，若失败直接返回异常voOperation
     */
    public McloudOperation mcloudRefresh(Object data, McloudAuthListener listener, boolean isOffline);

    /** 
    * 检查客户端版本，主要用来判断是否需要升级
    * @param data 用户附加的数据
    * @param listener 结果回调
    * 
    * @return 若成功，通过callback启起相应的处理返回，若失败直接返回异常voOperation
    */
    public McloudOperation checkUpdate(Object data, McloudAuthListener listener, String version);
}
