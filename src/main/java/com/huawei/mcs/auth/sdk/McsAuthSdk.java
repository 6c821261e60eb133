/*
 * Implements the auth API as a thin factory: each method wraps its arguments in a new operation
 * object and returns it, and nothing else happens in this class. No state is kept between calls,
 * so one instance can serve any number of operations. loginStatus has an empty body.
 */
package com.huawei.mcs.auth.sdk;

import com.huawei.mcs.api.auth.McsAuthApi;
import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.auth.operation.AuthLogin;
import com.huawei.mcs.auth.operation.AuthLogout;
import com.huawei.mcs.auth.operation.AuthRefresh;
import com.huawei.mcs.auth.operation.CheckUpdate;
import com.huawei.mcs.auth.operation.PCModifyPwd;
import com.huawei.mcs.auth.operation.PrepairRegister;
import com.huawei.mcs.auth.operation.PrepairResetPwd;
import com.huawei.mcs.auth.operation.Register;
import com.huawei.mcs.auth.operation.ResetPwd;
import com.huawei.mcs.base.operation.McsBaseOperation;

public class McsAuthSdk implements McsAuthApi
{
    // 认证相关
    @Override
    public void loginStatus()
    {
    }

    @Override
    public McsBaseOperation authLogin(Object reqObj, McsAuthListener authListener,
            String account, String pwd,
            String checkCode, McsAuthNode.UserType userType, McsAuthNode.PwdType pwdType)
    {
        // All seven arguments are passed on in the same order; userType and pwdType reach
        // AuthLogin unchanged.
        return new AuthLogin(reqObj, authListener, account, pwd, checkCode, userType,
                pwdType);
    }

    @Override
    public McsBaseOperation authLogout(Object reqObj,
            McsAuthListener authListener, boolean force)
    {
        // force is passed through as given; what it changes is decided inside AuthLogout.
        return new AuthLogout(reqObj, authListener, force);
    }

    @Override
    public McsBaseOperation authRefresh(Object reqObj, McsAuthListener authListener,
            boolean force)
    {
        return new AuthRefresh(reqObj, authListener, force);
    }

    @Override
    public McsBaseOperation modifyPwd(Object reqObj,
            McsAuthListener authListener, String oldPwd, String newPwd)
    {
        // The old and new password strings go straight to PCModifyPwd, with no check here.
        return new PCModifyPwd(reqObj, authListener, oldPwd, newPwd);
    }
    
    @Override
    public McsBaseOperation prepairRegister(Object reqObj, McsAuthListener authListener, String account, McsAuthNode.RegTyp regType)
    {
        return new PrepairRegister(reqObj, authListener, account);
    }
    
    @Override
    public McsBaseOperation register(Object reqObj, McsAuthListener authListener, String account,
            String pwd, McsAuthNode.RegTyp regTyp, String userName)
    {
        return new Register(reqObj, authListener, account,pwd,regTyp,userName);
    }
    
    @Override
    public McsBaseOperation prepairResetPwd(Object reqObj, McsAuthListener authListener,
            String account, McsAuthNode.ResetType resetType)
    {
        return new PrepairResetPwd(reqObj, authListener, account,resetType);
    }
    
    @Override
    public McsBaseOperation resetPwd(Object reqObj,
            McsAuthListener authListener,String account,String pwd, McsAuthNode.ResetType resetType, String authKey)
    {
        // authKey is handed to ResetPwd last, after the reset type, unchanged.
        return new ResetPwd(reqObj, authListener, account, pwd,resetType,authKey);
    }

    // 升级相关
    @Override
    public McsBaseOperation checkUpdate(Object reqObj,McsAuthListener authListener,String verCode)
    {
        // The argument order differs from this method's own signature: verCode is passed before
        // the listener.
        return new CheckUpdate(reqObj,verCode,authListener);
    }
}
