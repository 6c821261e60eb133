/*
 * Changes the account's password through a ModifyPwd request. exec checks the account and the new
 * password, then sends both with the old one. When the server accepts, the base class calls
 * onSucceed, which stores the new password and its SHA-256 digest in McsConfig.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.custom.mCloudAuth.data.modifyPwd.ModifyPwdInput;
import com.huawei.mcs.custom.mCloudAuth.request.ModifyPwd;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * Sets a new password for the account; on success the stored password is the new one.
 */
public class McloudModifyPwd extends McloudAccountOperation {

    private final String account;

    private final String oldPwd;

    private final String newPwd;

    public McloudModifyPwd(Object invoker, McsAuthListener callback, String account, String oldPwd, String newPwd) {
        super(invoker, callback);
        this.account = account;
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        // oldPwd is not checked. A null or empty account or new password fails the operation
        // before anything is sent, so request stays null.
        if (StringUtil.isNullOrEmpty(account) || StringUtil.isNullOrEmpty(newPwd)) {
            status = McsStatus.failed;
            result.mcsError = McsError.IllegalInputParam;
            result.mcsDesc = "McloudModifyPwd account or newPwd is empty.";
            doError();
            return;
        }
        ModifyPwd modifyPwd = new ModifyPwd(mInvoker, this);
        modifyPwd.input = new ModifyPwdInput();
        modifyPwd.input.msisdn = account;
        modifyPwd.input.dycpwd = oldPwd;
        modifyPwd.input.passPwd = newPwd;
        // Kept so that cancel and pause can stop it.
        request = modifyPwd;
        modifyPwd.send();
    }

    @Override
    void onSucceed() {
        // Stored as 64 lower-case hex characters from DecodeUtil.sha256Encode.
        McsConfig.setString(McsConfig.USER_PASS_SHA, DecodeUtil.sha256Encode(newPwd));
        McsConfig.setString(McsConfig.USER_LOGIN_PASS, newPwd);
    }
}
