/*
 * Builds the request for verifying a dynamic password. The attached input's pack() output becomes
 * the body, which is sent to a fixed relative path. McsConfig flags decide whether gzip and
 * routing headers are added. For the routing header the account field is preferred and msisdn is
 * the fallback. The input must be set before the body and headers are produced.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.verifydyncpwd.VerifyDyncPwdInput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class VerifyDyncPasswd extends AuthRequest
{
    private static final String TAG = "VerifyDyncPasswd";

    public VerifyDyncPwdInput input;

    public VerifyDyncPasswd(Object reqObj, McsResponse operation)
    {
        super(reqObj, operation);
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            // Reported as an illegal-input error, so a missing input fails before anything is
            // sent.
            throw new McsException(McsError.IllegalInputParam,
                    "VerifyDyncPasswd pack() input is null.", 0);
        }
        return input.pack();
    }

    @Override
    protected String getRequestUrl()
    {
        return "tellin/verifyDyncPasswd.do";
    }

    @Override
    protected void setRequestHead()
    {
        if ((Boolean) McsConfig.getObject("Mcs_GZip_Response"))
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }

        // add x-ExpRoute-Code
        if ((Boolean) McsConfig.getObject("autoFillRouteCode")
                && StringUtil.isNullOrEmpty(mRequestHeadMap
                        .get("x-ExpRoute-Code")))
        {
            String routeCode = null;
            String type = null;
            // Account wins when both fields are set. With only msisdn, a value containing "@" gets
            // type "11" and any other value gets "10", so msisdn "user1" yields
            // "routeCode=user1,type=10". When neither field is set, no header is written.
            if (!StringUtil.isNullOrEmpty(input.account))
            {
                routeCode = input.account;
                type = "2";
            }
            else if (!StringUtil.isNullOrEmpty(input.msisdn))
            {
                routeCode = input.msisdn;
                type = (input.msisdn.contains("@") ? "11" : "10");
            }
            if (type != null)
            {
                StringBuffer buffer = new StringBuffer();
                buffer.append("routeCode=").append(routeCode).append(",type=")
                        .append(type);
                mRequestHeadMap.put("x-ExpRoute-Code",
                        buffer.toString());
            }
        }
    }

    @Override
    protected int onSuccess()
    {
        Logger.d(TAG, "VerifyDyncPasswd onSuccess.");
        return 0;
    }

    @Override
    protected int onError()
    {
        return 0;
    }
    
}
