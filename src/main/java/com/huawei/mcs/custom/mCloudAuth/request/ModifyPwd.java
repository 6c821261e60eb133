/*
 * Auth request for a password change: it supplies the relative address and a body packed from
 * input, which the caller must set before sending.
 */
package com.huawei.mcs.custom.mCloudAuth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.custom.mCloudAuth.data.modifyPwd.ModifyPwdInput;

/**
 * 修改密码: sends input to tellin/usr/puc/ispace/topc/modifyPwd.do; the answer carries only the result code.
 */
public class ModifyPwd extends AuthRequest {

    private static final String TAG = "ModifyPwd";

    public ModifyPwdInput input;

    public ModifyPwd(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    @Override
    protected String getRequestUrl() {
        return "tellin/usr/puc/ispace/topc/modifyPwd.do";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A missing input fails with IllegalInputParam and a message prefixed by TAG, e.g.
        // "ModifyPwd pack() input is null."
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, TAG + " pack() input is null.", 0);
        }
        return input.pack();
    }
}
