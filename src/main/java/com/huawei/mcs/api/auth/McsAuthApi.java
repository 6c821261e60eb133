package com.huawei.mcs.api.auth;

import com.huawei.mcs.api.base.McsOperation;

/**
 * Account operations. Each call takes an event context and a listener, and returns the
 * McsOperation it creates. The enum parameters (RegTyp, ResetType, UserType, PwdType) are the
 * types declared in McsAuthNode. loginStatus is the only method here that returns nothing.
 */
public interface McsAuthApi {

    /**
     * 预先注册:当输入用户名等注册信息后
     *
     * @param eventsContext 关联到资源的事件上下文
     * @param listener 事件监听器
     * @param number 手机号码
     * @param regType 注册类型: 手机号
     * @return 发送验证码流程的
     */
    McsOperation prepairRegister(Object eventsContext, McsAuthListener listener, String number, McsAuthNode.RegTyp regType);

    /**
     * 修改密码
     *
     * @param eventsContext 关联到资源的事件上下文
     * @param listener 事件监听器
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @return
     */
    McsOperation modifyPwd(Object eventsContext, McsAuthListener listener, String oldPassword, String newPassword);

    /**
     * 预先验证:当使用其它手机或其它设备重置密码和注册时
     *
     * @param eventsContext 关联到资源的事件上下文
     * @param listener 事件监听器
     * @param number 手机号码或邮箱地址
     * @param pwdResetType 密码重置类型: 手机号或第三方
     * @return 发送验证码流程的
     */
    McsOperation prepairResetPwd(Object eventsContext, McsAuthListener listener, String number, McsAuthNode.ResetType pwdResetType);

    /**
     * 完成注册
     *
     * @param eventsContext 关联到资源的事件上下文
     * @param listener 事件监听器
     * @param appSource 完成注册的来源 渠道号
     * @param verifyCode 获取验证码或邮件中的验证码
     * @return 执行的操作
     */
    McsOperation register(Object eventsContext, McsAuthListener listener, String appSource, String verifyCode, McsAuthNode.RegTyp regType, String source);

    /**
     * 登陆
     * 
     * @param eventsContext 关联到资源的事件上下文
     * @param listener 事件监听器
     * @param usr 登录使用的用户名
     * @param pwd 密码
     * @param source 登录的来源
     * @param loginType 用户类型
     * @param pwdType 登录方式：密码登录，动态码，第三方
     * @return 执行的操作
    **/
    McsOperation authLogin(Object eventsContext, McsAuthListener listener, String usr, String pwd, String source,
            McsAuthNode.UserType loginType, McsAuthNode.PwdType pwdType);

    /**
     * 登出
     * @param eventsContext 关联到资源的事件上下文
     * 
     * @return 执行的操作
    **/
    McsOperation authLogout(Object eventsContext, McsAuthListener listener,boolean needblock);

    /**
     * Token刷新
     * @param eventsContext 关联到资源的事件上下文
     * @param listener 事件监听器
     * @return
     */
    McsOperation authRefresh(Object eventsContext, McsAuthListener listener, boolean isblock);

    /**
     * 重置密码
     *
     * @param eventsContext 关联到资源的事件上下文
     * @param listener 事件监听器
     * @param number 手机号码或邮箱地址
     * @param pwd
     * @param pwdResetType 密码重置类型: 手机号，第三方登录等
     * @param verifyCode
     * @return
     */
    McsOperation resetPwd(Object eventsContext, McsAuthListener listener, String number, String pwd, McsAuthNode.ResetType pwdResetType, String verifyCode);

    /**
     * 查看登录状态
     */
    void loginStatus();

    /**
     * 查看版本信息
     * @param eventsContext 关联到资源的事件上下文
     * @param listener 事件监听器
     * @param updateMode 查看版本方式
     */
    McsOperation checkUpdate(Object eventsContext, McsAuthListener listener, String updateMode);
}
