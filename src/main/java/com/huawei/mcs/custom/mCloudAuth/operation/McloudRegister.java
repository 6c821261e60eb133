/*
 * Registers an account through a CreateUser request built from the account, the verification code,
 * the password and the client type from McsConfig. Unlike the password change, exec checks none of
 * its inputs, and onSucceed stores nothing.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.custom.mCloudAuth.data.createUser.CreateUserInput;
import com.huawei.mcs.custom.mCloudAuth.request.CreateUser;

/**
 * Registers an account with the verification code it was sent and its (MD5) password; the
 * terminal ID becomes the device ID of later requests.
 */
public class McloudRegister extends McloudAccountOperation {

    private final String account;

    private final String verifyCode;

    private final String password;

    private final String terminalId;

    public McloudRegister(Object invoker, McsAuthListener callback, String account, String verifyCode, String password,
            String terminalId) {
        super(invoker, callback);
        this.account = account;
        this.verifyCode = verifyCode;
        this.password = password;
        this.terminalId = terminalId;
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        // Written before the request is sent and kept even if registration then fails; a null
        // terminal ID leaves the stored device ID as it was.
        if (terminalId != null) {
            McsConfig.setString(McsConfig.USER_DEVICEID, terminalId);
        }
        CreateUser createUser = new CreateUser(mInvoker, this);
        createUser.input = new CreateUserInput();
        createUser.input.msisdn = account;
        createUser.input.dycpwd = verifyCode;
        createUser.input.passPwd = password;
        createUser.input.clienttype = McsConfig.get(McsConfig.MCS_APPLICATION_CLIENTTYPE);
        // Kept so that cancel and pause can stop it.
        request = createUser;
        createUser.send();
    }

    @Override
    void onSucceed() {
    }
}
