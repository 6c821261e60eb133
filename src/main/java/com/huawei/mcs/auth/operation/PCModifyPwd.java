/*
 * Changes the password of the configured account with a single PcModifyPWD request, built in init
 * with this object as its listener. exec checks both passwords, fills the request with the stored
 * account and SHA-256 encodings of the old and new passwords, and sends it. The reply comes back
 * through mcsCallback. On success that method saves the new password to McsConfig before callback
 * informs the McsAuthListener. callback clears the fields after every event except a pause.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.pcmodifypwd.PcModifyPWDInput;
import com.huawei.mcs.auth.request.PcModifyPWD;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 修改密码
 */
public class PCModifyPwd extends McsBaseOperation
{

    private static final String TAG = "ModifyPwd";

    private McsAuthListener mCallback;

    private PcModifyPWD pcModifyPWD;

    private String mUserPass;

    private String mUserNewPass;

    private McsAuthNode authNode;

    /**
     * 构造方法
     */
    public PCModifyPwd(Object invoker, McsAuthListener callback, String userPass, String userNewPass)
    {
        init(invoker, callback, userPass, userNewPass);
    }

    /**
     * 参数检查
     */
    private boolean checkInput()
    {
        // The old password is checked first, so when both are empty only the old-password error is
        // reported. Either failure goes through dealError and stops exec before anything is sent.
        if (StringUtil.isNullOrEmpty(mUserPass))
        {
            Logger.e(TAG, "ModifyPwd checkInput() mUserPass is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "ModifyPwd checkInput() mUserPass is empty.");
            return false;
        }
        else if (StringUtil.isNullOrEmpty(mUserNewPass))
        {
            Logger.e(TAG, "ModifyPwd checkInput() mUserNewPass is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "ModifyPwd checkInput() mUserNewPass is empty.");
            return false;
        }
        return true;
    }

    /**
     * Marks the operation failed and writes the error code and text into the shared result before
     * handing off to the base class doError.
     */
    private void dealError(McsError mcsError, String mcsDesc)
    {
        status = McsStatus.failed;
        result.mcsDesc = mcsDesc;
        result.mcsError = mcsError;
        doError();
    }

    /**
     * 销毁资源
     */
    private void destroyRes()
    {
        authNode = null;
        mCallback = null;
        pcModifyPWD = null;
        mUserNewPass = null;
        mUserPass = null;
    }

    private void setRequest()
    {
        PcModifyPWDInput input = new PcModifyPWDInput();

        // The account comes from stored configuration, not from a parameter, so the caller
        // supplies only the two passwords.
        input.user = McsConfig.get("user_account");
        // Both passwords travel as their SHA-256 encodings rather than as entered.
        input.oldpwd = DecodeUtil.sha256Encode(mUserPass);
        input.newpwd = DecodeUtil.sha256Encode(mUserNewPass);
        input.usertype = "0";
        pcModifyPWD.input = input;
    }

    /**
     * 公共回调
     */
    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param)
    {
        if (event == McsEvent.error)
        {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }

        if (mCallback != null)
        {
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
        }

        //pause状态直接返回，不清空资源
        if (event != McsEvent.paused)
        {
            // Every event other than paused nulls the listener, request and passwords, so a later
            // callback reaches no listener.
            destroyRes();
        }
    }

    /**
      * 取消事件
      */
    @Override
    public void cancel()
    {
        if (preCancel())
        {
            if (pcModifyPWD != null)
            {
                pcModifyPWD.cancel();
            }
            callback(McsEvent.canceled, null, null, null);
        }
    }

    /**
      * 执行方法
      */
    @Override
    public void exec()
    {
        if (preExec())
        {
            // setRequest reads the passwords that checkInput has just confirmed are non-empty.
            // send must follow setRequest so the request carries its input.
            if (checkInput())
            {
                setRequest();
                pcModifyPWD.send();
            }
        }
    }

    /**
     * 初始化成员变量
     */
    public void init(Object invoker, McsAuthListener callback, String userPass, String userNewPass)
    {
        if (preInit())
        {
            this.authNode = new McsAuthNode();
            pcModifyPWD = new PcModifyPWD(invoker, this);

            //调用函数
            mInvoker = invoker;
            //回调函数
            mCallback = callback;
            //用户密码
            mUserPass = userPass;
            //用户新密码
            mUserNewPass = userNewPass;
        }
    }

    /**
     * request回调函数
     */
    @Override
    public int mcsCallback(Object caller, McsRequest request, McsEvent event, McsParam param)
    {
        // Adopts the request's result object, so the listener sees the server's error code and
        // description.
        result = ((McsBaseRequest) request).result;
        if (event == McsEvent.success)
        {
            // Saving must happen before callback, because callback's destroyRes nulls
            // mUserNewPass. The hash goes under user_pass_sha and the plain new password under
            // user_loginpass.
            status = McsStatus.succeed;

            //保存密码信息
            McsConfig.setString("user_pass_sha", DecodeUtil.sha256Encode(mUserNewPass));
            //保存用户输入的账号密码
            McsConfig.setString("user_loginpass", mUserNewPass);
        }

        // The listener is notified only for a PcModifyPWD request, though the success bookkeeping
        // above runs for whichever request arrives.
        if (request instanceof PcModifyPWD)
        {
            callback(event, result.mcsError, result.mcsDesc, null);
        }

        return 0;
    }

    /**
      * pause事件
      */
    @Override
    public void pause()
    {
        if (prePause())
        {
            if (pcModifyPWD != null)
            {
                //只是将request取消，并没有destroyRes(即不销毁数据)。
                pcModifyPWD.cancel();
            }
            // Reports paused. callback skips destroyRes for this event, so the passwords and
            // listener survive.
            callback(McsEvent.paused, null, null, null);
        }
    }

}
