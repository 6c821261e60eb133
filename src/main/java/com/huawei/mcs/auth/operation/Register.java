/*
 * Completes registration by verifying the dynamic code obtained earlier and sending the account's
 * password. exec derives the request type from regTyp, checks the inputs, then builds a
 * VerifyDyncPasswd input whose secinfo is an MD5 of the stored registration random, the account
 * name and the verification code, and sends it. The server reply comes back through mcsCallback,
 * which marks success and forwards the event to the McsAuthListener via callback. callback clears
 * the inputs after any event except a pause. cancel and pause both stop the request.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.auth.McsAuthNode.RegTyp;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.verifydyncpwd.VerifyDyncPwdInput;
import com.huawei.mcs.auth.request.VerifyDyncPasswd;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.security.NoSuchAlgorithmException;

/**
 * 实现用户注册功能
 */
public class Register extends McsBaseOperation
{

    /**
     * Registration type from the caller. setReqType turns it into reqType, and a null value fails
     * exec.
     */
    private RegTyp regTyp;

    private static final String CELL_REQTYPE = "1";

    private static final String THIRD_REQTYPE = "3";

    private static final int ACCOUNT_MAXLENGHT = 128;

    private String mUserName;

    private String mVerifyCode;

    private String mUserPass;

    /**
     * MD5 digest built in setRequest and sent as the request's secinfo.
     */
    private String secinfo;

    /**
     * Request type string set by setReqType. checkInput and setRequest both call equals on it, so
     * it must be set before either runs.
     */
    private String reqType;

    private static final String TAG = "Register";

    private McsAuthNode authNode;

    private McsAuthListener mCallback;

    private VerifyDyncPasswd verifyDyncPasswd;

    /**
     * 构造方法
     */
    public Register(Object invoker, McsAuthListener callback, String userName, String userPass, RegTyp regTyp,
            String verifyCode)
    {
        init(invoker, callback, userName, userPass, regTyp, verifyCode);
    }

    /**
     * 参数检查
     */
    private boolean checkInput()
    {
        // Checks run in order: account name of 1 to 128 characters, non-empty verification code,
        // non-empty stored registration random, and a password only for the cell-phone request
        // type. Only the first failure is reported.
        if (StringUtil.isNullOrEmpty(mUserName) || mUserName.length() > ACCOUNT_MAXLENGHT)
        {
            Logger.e(TAG, "Register checkInput() userName is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "Register checkInput() userName is empty or error.");
            return false;
        }
        else if (StringUtil.isNullOrEmpty(mVerifyCode))
        {
            Logger.e(TAG, "Register checkInput() verifyCode is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "Register checkInput() verifyCode is empty.");
            return false;
        }
        else if (StringUtil.isNullOrEmpty(SaveLoginData.getRegRandom()))
        {
            Logger.e(TAG, "Register checkInput() random is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "Register checkInput() random is empty.");
            return false;
        }
        else if (reqType.equals(CELL_REQTYPE))
        {
            if (StringUtil.isNullOrEmpty(mUserPass))
            {
                Logger.e(TAG, "Register checkInput() mUserPass is empty.");
                status = McsStatus.failed;
                dealError(McsError.IllegalInputParam, "Register checkInput() mUserPass is empty.");
                return false;
            }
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
        verifyDyncPasswd = null;
        mUserName = null;
        mUserPass = null;
        mVerifyCode = null;
        reqType = null;
        secinfo = null;
    }

    private void setReqType()
    {
        // A null regTyp is reported here through dealError. exec then sees the null and skips
        // checkInput, so only this error is reported.
        if (regTyp == null)
        {
            Logger.e(TAG, "Register checkInput() regTyp is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "Register setReqType() regTyp is empty.");
            return;
        }
        else
        {
            // cellPhone and every other type map to CELL_REQTYPE, so checkInput always requires a
            // password.
            switch (regTyp)
            {
                case cellPhone:
                    reqType = CELL_REQTYPE;
                    break;
                default:
                    reqType = CELL_REQTYPE;
                    break;
            }
        }
    }

    private void setRequest() throws NoSuchAlgorithmException
    {
        VerifyDyncPwdInput input = new VerifyDyncPwdInput();
        input.account = mUserName;
        input.reqType = reqType;
        String random = SaveLoginData.getRegRandom();
        // secinfo is the MD5 of the plain concatenation random + name + code. For random "r1",
        // name "user1" and code "123", the hashed string is "r1user1123".
        secinfo = DecodeUtil.toMD5(random + mUserName + mVerifyCode);
        input.secinfo = secinfo;
        if (reqType.equals(THIRD_REQTYPE))
        {
            input.pwd = mUserPass;
        }
        else
        {
            // For the CELL_REQTYPE type that setReqType assigns, the password is sent as its
            // SHA-256 encoding.
            input.pwd = DecodeUtil.sha256Encode(mUserPass);
        }
        verifyDyncPasswd.input = input;
    }

    /**
     * 公共回调
     */
    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param)
    {
        // Error events overwrite result so the listener reads the given code and text.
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
            // Clears the account, password, code, reqType and secinfo after success, error or
            // cancel. regTyp is left as set.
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
            if (verifyDyncPasswd != null)
            {
                verifyDyncPasswd.cancel();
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
            // setReqType must run before checkInput, because checkInput compares reqType, which is
            // null until set.
            setReqType();
            if (regTyp != null && checkInput())
            {
                try
                {
                    // toMD5 declares NoSuchAlgorithmException. If it is thrown, the error goes to
                    // callback as sdkInnerError, which also clears the fields, and nothing is
                    // sent.
                    setRequest();
                }
                catch (NoSuchAlgorithmException e)
                {
                    Logger.e(TAG, "NoSuchAlgorithmException happenen when  string to MD5 ", e);
                    callback(McsEvent.error, McsError.sdkInnerError,
                            "NoSuchAlgorithmException happenen when  string to MD5 ", null);
                    return;
                }
                verifyDyncPasswd.send();
            }
        }
    }

    /**
     * 初始化成员变量
     */
    public void init(Object invoker, McsAuthListener callback, String userName, String userPass, RegTyp regTyp,
            String verifyCode)
    {
        if (preInit())
        {
            this.authNode = new McsAuthNode();

            verifyDyncPasswd = new VerifyDyncPasswd(invoker, this);

            mInvoker = invoker;
            mCallback = callback;
            mUserName = userName;
            this.regTyp = regTyp;
            mUserPass = userPass;
            mVerifyCode = verifyCode;
        }
    }

    /**
     * request回调函数
     */
    @Override
    public int mcsCallback(Object caller, McsRequest request, McsEvent event, McsParam param)
    {
        // Adopts the request's result so the listener gets the server's error code and
        // description.
        result = ((McsBaseRequest) request).result;
        if (request instanceof VerifyDyncPasswd)
        {
            if (event == McsEvent.success)
            {
                status = McsStatus.succeed;
            }
            // The incoming param is passed through unchanged, and no mode is added to it.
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
            if (verifyDyncPasswd != null)
            {
                //只是将request取消，并没有destroyRes(即不销毁数据)。
                verifyDyncPasswd.cancel();
            }
            // Reports paused with the inputs kept, since callback skips destroyRes for this event.
            callback(McsEvent.paused, null, null, null);
        }
    }
}
