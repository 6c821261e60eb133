/*
 * Requests a dynamic verification code for an account before a password reset. init stores the
 * account and reset type and builds a GetDyncPasswd request bound to this object. exec checks the
 * account and fills the input with a random string, which also goes to
 * SaveLoginData.setResetRandom, and with a request type chosen from the reset type, then sends it.
 * mcsCallback places a successful reply's mode in a one-element paramInt array for the listener.
 * callback clears the fields after every event except pause.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.auth.McsAuthNode.ResetType;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.getdyncpasswd.GetDyncPasswdInput;
import com.huawei.mcs.auth.request.GetDyncPasswd;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 重置密码前获取随机验证码
 */
public class PrepairResetPwd extends McsBaseOperation
{

    private static final String TAG = "PrepairResetPwd";

    private McsAuthNode authNode;

    public static final int ACCOUNT_MAXLENGHT = 128;

    private McsAuthListener mCallback;

    private GetDyncPasswd dyncPasswd;

    private String userName;

    /**
     * Mode parsed from the last successful reply. It is unchanged when the reply leaves the mode
     * empty.
     */
    private int mode;

    /**
     * Selects the request type in setRequest. destroyRes does not clear it.
     */
    private ResetType resetType;

    /**
     * 构造方法
     */
    public PrepairResetPwd(Object invoker, McsAuthListener callback, String userName, ResetType resetType)
    {
        init(invoker, callback, userName, resetType);
    }

    /**
     * 参数检查
     */
    private boolean checkInput()
    {
        // The account must be 1 to 128 characters long. Otherwise dealError reports
        // IllegalInputParam and nothing is sent.
        if (StringUtil.isNullOrEmpty(userName) || userName.length() > ACCOUNT_MAXLENGHT)
        {
            Logger.e(TAG, "PrepairRegister checkInput() userName is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "PrepairRegister checkInput() userName is empty or error.");
            return false;
        }
        return true;
    }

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
        dyncPasswd = null;
        userName = null;
    }

    private void setRequest()
    {
        GetDyncPasswdInput input = new GetDyncPasswdInput();
        input.account = userName;
        // Stored through SaveLoginData.setResetRandom, apart from the registration value kept by
        // setRegRandom.
        input.random = StringUtil.createRandomString(1, 6);
        SaveLoginData.setResetRandom(input.random);
        input.mode = "0";
        String reqType = "";
        // thirdParty maps to request type "6". cellPhone and any other value fall through to "2".
        switch (resetType)
        {
            case thirdParty:
                reqType = "6";
                break;
            case cellPhone:
            default:
                reqType = "2";
                break;
        }
        input.reqType = reqType;
        dyncPasswd.input = input;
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

        // Every event except paused ends with destroyRes, so a later event reaches no listener.
        if (event != McsEvent.paused)
        {
            //pause状态直接返回，不清空资源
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
            if (dyncPasswd != null)
            {
                // Stops the request before reporting canceled. The canceled callback then clears
                // the fields.
                dyncPasswd.cancel();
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
            if (checkInput())
            {
                setRequest();
                dyncPasswd.send();
            }
        }
    }

    /**
     * 初始化成员变量
     */
    public void init(Object invoker, McsAuthListener callback, String userName, ResetType resetType)
    {
        if (preInit())
        {
            this.authNode = new McsAuthNode();
            dyncPasswd = new GetDyncPasswd(invoker, this);

            mInvoker = invoker;
            mCallback = callback;
            this.userName = userName;
            this.resetType = resetType;
        }
    }

    /**
     * request回调函数
     */
    @Override
    public int mcsCallback(Object caller, McsRequest request, McsEvent event, McsParam param)
    {
        result = ((McsBaseRequest) request).result;
        // Only GetDyncPasswd replies reach the listener. Any other request returns 0 with no
        // event.
        if (request instanceof GetDyncPasswd)
        {
            if (event == McsEvent.success)
            {
                status = McsStatus.succeed;
                // Example: mode "1" becomes paramInt {1}. An empty or null mode keeps the previous
                // field value, which is 0 by default.
                String modeStr = dyncPasswd.output.mode;
                if (!StringUtil.isNullOrEmpty(modeStr))
                {
                    mode = Integer.parseInt(modeStr);
                }
                // A null param is replaced so the mode can be attached. A supplied one is reused.
                if (param == null)
                {
                    param = new McsParam();
                }
                param.paramInt = new int[] {mode};
            }
            callback(event, result.mcsError, result.mcsDesc, param);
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
            if (dyncPasswd != null)
            {
                //只是将request取消，并没有destroyRes(即不销毁数据)。
                dyncPasswd.cancel();
            }
            // paused is the one event after which callback keeps the fields.
            callback(McsEvent.paused, null, null, null);
        }
    }
}
